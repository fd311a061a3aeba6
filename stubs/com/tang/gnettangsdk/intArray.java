// Stand-in for the Tang meeting engine (no registry serves it): fixed-size array of conference user ids.
package com.tang.gnettangsdk;

public class intArray {
    private final long[] items;

    public intArray(int count) {
        items = new long[count];
    }

    public void setitem(int index, long value) {
        items[index] = value;
    }

    public long getitem(int index) {
        return items[index];
    }
}
