// Stand-in for the Tang meeting engine (no registry serves it): a tagged value (uint, int, bool or string).
package com.tang.gnettangsdk;

public class CGNetTangVariant {
    private int vt = TANG_VARENUM.TANG_VT_EMPTY.swigValue();
    private long uintVal;
    private int intVal;
    private boolean boolVal;
    private String utf8Val;

    public CGNetTangVariant() {
    }

    public CGNetTangVariant(String value) {
        setPUtf8Val(value);
    }

    public int getVt() {
        return vt;
    }

    public long getUintVal() {
        return uintVal;
    }

    public int getIntVal() {
        return intVal;
    }

    public boolean getBoolVal() {
        return boolVal;
    }

    public String getPUtf8Val() {
        return utf8Val;
    }

    public void setUintVal(long value) {
        vt = TANG_VARENUM.TANG_VT_UINT.swigValue();
        uintVal = value;
    }

    public void setIntVal(int value) {
        vt = TANG_VARENUM.TANG_VT_I4.swigValue();
        intVal = value;
    }

    public void setBoolVal(boolean value) {
        vt = TANG_VARENUM.TANG_VT_BOOL.swigValue();
        boolVal = value;
    }

    public void setPUtf8Val(String value) {
        vt = TANG_VARENUM.TANG_VT_BSTR.swigValue();
        utf8Val = value;
    }

    /** Copies another variant's type and value into this one. */
    void copyFrom(CGNetTangVariant other) {
        vt = other.vt;
        uintVal = other.uintVal;
        intVal = other.intVal;
        boolVal = other.boolVal;
        utf8Val = other.utf8Val;
    }

    CGNetTangVariant copy() {
        CGNetTangVariant v = new CGNetTangVariant();
        v.copyFrom(this);
        return v;
    }
}
