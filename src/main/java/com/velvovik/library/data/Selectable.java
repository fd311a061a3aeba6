package com.velvovik.library.data;

/**
 * An item the user can select in a selection list.
 */
public interface Selectable {

    /**
     * The selected state is kept apart from the checked state of Checkable.
     */
    void setSelected(boolean selected);

    boolean isSelected();
}
