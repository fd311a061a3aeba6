package com.velvovik.library.util;

/**
 * Base64 (standard alphabet) of bytes.
 */
public class Base64 {

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        // NO_WRAP yields a single line with no line breaks, and decode with DEFAULT accepts it.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
