package com.velvovik.library.util;

/**
 * Percent-encoding of a text for a url or a header (UTF-8, spaces as %20).
 */
public class URLEncoder {

    public static String encodeUTF8(String text) {
        try {
            // java.net.URLEncoder writes spaces as "+", and a literal "+" is already "%2B", so
            // this replace touches only spaces.
            return java.net.URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
