/*
 * Raw received frame: a byte body, its length and a type string.
 */
package com.sellelor.calendarsdk.mq;

public class MessageRecv {
    public byte[] body;
    public int length;
    public String type; // noop, data

    public static final String RECV_TYPE_DATA = "data";
    public static final String RECV_TYPE_NOOP = "noop";

    public MessageRecv() {
    }

    public MessageRecv(byte[] body, int length, String type) {
        this.body = body;
        this.length = length;
        this.type = type;
    }

    /**
     * Any type other than "data" or "noop", compared ignoring case, is an error. That includes a
     * null type, because the constant is the receiver of equalsIgnoreCase. For example, "NOOP"
     * counts as noop and "ping" as an error.
     */
    public boolean isErrorMsg() {
        return !isDataMsg() && !isNoopMsg();
    }

    public boolean isDataMsg() {
        return RECV_TYPE_DATA.equalsIgnoreCase(type);
    }

    public boolean isNoopMsg() {
        return RECV_TYPE_NOOP.equalsIgnoreCase(type);
    }
}
