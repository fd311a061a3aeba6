package com.teldanix.ddcloud.business.common;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 返回 32 位小写十六进制的 MD5 摘要
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md = digest.digest(buffer);
            char[] str = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // Masking with 0xf drops the sign extension of the byte. For example, byte 0xA7
                // gives 'a' then '7'.
                str[k++] = HEX_DIGITS[b >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
