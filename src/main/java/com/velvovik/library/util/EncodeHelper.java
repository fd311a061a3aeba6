package com.velvovik.library.util;

/**
 * Guesses the character set of a text file's bytes: a byte order mark, else UTF-8 when the bytes
 * are valid UTF-8, else GBK.
 */
public class EncodeHelper {

    public static String getEncoding(byte[] bytes) {
        // Byte order marks are checked before any content test.
        if (bytes.length >= 3 && (bytes[0] & 0xff) == 0xef && (bytes[1] & 0xff) == 0xbb && (bytes[2] & 0xff) == 0xbf) {
            return "UTF-8";
        }
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xfe) {
            return "UTF-16LE";
        }
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xfe && (bytes[1] & 0xff) == 0xff) {
            return "UTF-16BE";
        }
        int i = 0;
        while (i < bytes.length) {
            int b = bytes[i] & 0xff;
            int follow;
            // The lead bytes 0xxxxxxx, 110xxxxx, 1110xxxx and 11110xxx announce 0 to 3
            // continuation bytes. Any other lead byte means GBK.
            if (b < 0x80) {
                follow = 0;
            } else if ((b & 0xe0) == 0xc0) {
                follow = 1;
            } else if ((b & 0xf0) == 0xe0) {
                follow = 2;
            } else if ((b & 0xf8) == 0xf0) {
                follow = 3;
            } else {
                return "GBK";
            }
            for (int k = 1; k <= follow; k++) {
                // A sequence cut off at the end still counts as UTF-8, so a buffer cut
                // mid-character is not taken for GBK.
                if (i + k >= bytes.length) {
                    return "UTF-8";
                }
                // Each continuation byte must be 10xxxxxx.
                if ((bytes[i + k] & 0xc0) != 0x80) {
                    return "GBK";
                }
            }
            i += follow + 1;
        }
        // Empty input and pure ASCII also come out as UTF-8.
        return "UTF-8";
    }
}
