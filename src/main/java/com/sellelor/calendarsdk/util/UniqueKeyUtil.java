/*
 * Makes unique keys and MD5 hex strings: generateRandomUUID compacts a random UUID, and the three
 * MD5 methods hash a string, part of a file or a byte array. All three MD5 methods share
 * byteToHexString for lowercase hex output. isSecondPack builds on generateMD5FromBytes to compare
 * the app's signature against a fixed digest. Failures give null, or false from isSecondPack, and
 * are not thrown.
 */
package com.sellelor.calendarsdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 生成不重复的随机字符串类
 *
 */
public class UniqueKeyUtil {

    private static final String TAG = UniqueKeyUtil.class.getSimpleName();
    private UniqueKeyUtil() {
    }

    /**
     * generate random uuid
     */
    public static String generateRandomUUID() {
        String uuid = UUID.randomUUID().toString();
        // Drops the four hyphens at indexes 8, 13, 18 and 23, turning the 36-character form into
        // 32 hex characters.
        uuid = uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18) + uuid.substring(19, 23) + uuid.substring(24);
        return uuid;
    }

    /**
     * get string md5
     */
    public static String generateMD5(String str) {
        String diggMd5 = null;
        // Null or empty input skips hashing and returns null; otherwise the string is encoded with
        // the default charset.
        if (!TextUtils.isEmpty(str)) {
            byte[] diggSrc = str.getBytes();
            try {
                MessageDigest algorithm = MessageDigest.getInstance("MD5");
                algorithm.update(diggSrc);
                byte[] messageDigest = algorithm.digest();
                diggMd5 = byteToHexString(messageDigest);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return diggMd5;
    }

    /**
     * get file md5
     */
    public static String generateMD5FromFile(File file) {
        RandomAccessFile raf = null;
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            raf = new RandomAccessFile(file, "r");
            int fileLen = (int) file.length();
            // Files up to 384 bytes are hashed whole; larger ones hash only three 128-byte
            // samples, so files that differ elsewhere give the same result.
            if (fileLen <= 384) {
                byte[] buf = new byte[fileLen];
                int length = raf.read(buf);
                if (length != -1) {
                    algorithm.update(buf, 0, length);
                }
            } else {
                // top
                byte[] buf1 = new byte[128];
                // The top sample starts at offset 200, not 0: for a 1000-byte file the samples are
                // bytes 200–327, 436–563 and 872–999.
                raf.skipBytes(200);
                int length = raf.read(buf1);
                if (length != -1) {
                    algorithm.update(buf1, 0, length);
                }

                // center
                byte[] buf2 = new byte[128];
                // For files just over 384 bytes the samples can overlap; a 385-byte file reads
                // from 200, 128 and 257.
                int offset = fileLen / 2 - 64;
                raf.seek(offset);
                LogUtil.i(TAG, "getFileMD5->seek to offset: %d", offset);
                length = raf.read(buf2);
                if (length != -1) {
                    algorithm.update(buf2, 0, length);
                }

                // bottom
                byte[] buf3 = new byte[128];
                offset = fileLen - 128;
                raf.seek(offset);
                LogUtil.i(TAG, "getFileMD5->seek to offset: %d", offset);
                length = raf.read(buf3);
                if (length != -1) {
                    algorithm.update(buf3, 0, length);
                }
            }

            // Any exception, including a missing file, is logged and gives null, and the finally
            // block still closes the file.
            byte[] digest = algorithm.digest();
            String md5 = byteToHexString(digest);
            return md5;
        } catch (Exception e) {
            LogUtil.e(TAG, "generateFileMd5->exception msg = %s", e.getMessage());
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static String generateMD5FromBytes(byte[] data) {
        String code = null;
        if (data != null) {
            try {
                MessageDigest algorithm = MessageDigest.getInstance("MD5");
                algorithm.update(data);
                byte[] digest = algorithm.digest();
                code = byteToHexString(digest);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    private static String byteToHexString(byte[] data) {
        // 用来将字节转换成 16 进制表示的字符
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        // 每个字节用 16 进制表示的话，使用两个字符，所以表示成 16 进制需要 32 个字符
        char[] str = new char[16 * 2];
        int k = 0; // 表示转换结果中对应的字符位置

        // Always reads exactly 16 bytes, the length of an MD5 digest, so a shorter array would
        // throw.
        for (int i = 0; i < 16; i++) {

            byte byte0 = data[i];
            // The & 0xf masks off the sign bits that >>> brings in for negative bytes: 0xA7 (-89)
            // gives 10, 'a', then 7, so "a7".
            str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换
            str[k++] = hexDigits[byte0 & 0xf];
        }

        String s = new String(str);
        return s;
    }

    /**
     * is isSecondPack
     * @return true is second pack, false or exception is main pack
     */
    public static boolean isSecondPack(Context context) {
        boolean isSecondPack = false;
        try {
            byte[] signs = DeviceUtil.getSignatureInfo(context);
            String md5 = UniqueKeyUtil.generateMD5FromBytes(signs);
            if (md5 != null) {
                // Any digest other than the fixed one counts as a second pack; null signature
                // bytes or an exception leave the result false.
                isSecondPack = !"AE5DAD8E3E06432C659E42A0380353E3".equalsIgnoreCase(md5);
            }

        } catch (Exception e) {
            LogUtil.i(TAG, "isSecondPack->exception: %s", e.getMessage());
        }

        return isSecondPack;
    }
}
