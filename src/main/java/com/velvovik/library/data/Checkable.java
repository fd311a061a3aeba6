package com.velvovik.library.data;

/**
 * An item that is already checked (for example already a member) in a selection list.
 */
public interface Checkable {

    /**
     * The checked state is kept apart from the selected state of Selectable.
     */
    void setChecked(boolean checked);

    boolean isChecked();
}
