package com.velvovik.library.util;

import java.security.MessageDigest;

/**
 * SHA-1 of a text (UTF-8), as hex.
 */
public class SHA1 {

    public static String hex_sha1(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return UtilFile.toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (java.security.NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Neither exception can occur, since every Java platform has SHA-1 and UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
