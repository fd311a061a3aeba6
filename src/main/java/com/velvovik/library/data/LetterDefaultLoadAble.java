package com.velvovik.library.data;

/**
 * A person's avatar: when no picture can be loaded, the first letter of the name stands in.
 */
public interface LetterDefaultLoadAble extends ImageLoadAble {

    /**
     * The letter shown in place of a picture is taken from this name.
     */
    String getName();

    String getOutId();

    int getMemberId();
}
