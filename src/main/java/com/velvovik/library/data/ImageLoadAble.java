package com.velvovik.library.data;

/**
 * An item that shows an image: what kind of image it is and where to load it from.
 */
public interface ImageLoadAble {

    enum ImageType {
        MEMBER, DIALOG, LIBRARY, FILE, SYS
    }

    ImageType getAvatarType();

    /**
     * Where to load the image from; read it together with getAvatarType.
     */
    String getAvatarUrl();
}
