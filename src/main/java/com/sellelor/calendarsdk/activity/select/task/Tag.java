/*
 * Holds a single arbitrary object, set and read back unchanged.
 */
package com.sellelor.calendarsdk.activity.select.task;

public class Tag {
    protected Object mTag;

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }
}
