// Stand-in for the Tang meeting engine (no registry serves it): fixed-size array of numbers to dial.
package com.tang.gnettangsdk;

public class phoneCallNumArray {
    private final PhoneCallNum[] items;

    public phoneCallNumArray(int count) {
        items = new PhoneCallNum[count];
    }

    public void setitem(int index, PhoneCallNum value) {
        items[index] = value;
    }

    public PhoneCallNum getitem(int index) {
        return items[index];
    }
}
