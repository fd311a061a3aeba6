package com.sellelor.calendarsdk.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 本地保存的密码用 DES/CBC 加密、Base64 保存；密钥由应用包名得出。
 */
public class DESEncryptUtil {
    private static final String TAG = DESEncryptUtil.class.getSimpleName();
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] IV = {1, 2, 3, 4, 5, 6, 7, 8};

    private DESEncryptUtil() {
    }

    /**
     * 解密；空串原样返回，无法解密时返回空串。
     */
    public static String decrypt(Context context, String encrypted) {
        if (StringUtil.isEmpty(encrypted)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyOf(context))),
                    new IvParameterSpec(IV));
            byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(plain, UTF8);
        } catch (Exception e) {
            LogUtil.w(TAG, "decrypt->" + e.getMessage());
            return "";
        }
    }

    /**
     * Folds the package-name bytes into 8 bytes by XOR, repeating every 8. Any change to the
     * package name makes stored values undecryptable.
     */
    private static byte[] keyOf(Context context) {
        byte[] name = context.getPackageName().getBytes(UTF8);
        byte[] key = new byte[8];
        for (int i = 0; i < name.length; i++) {
            key[i % 8] ^= name[i];
        }
        return key;
    }
}
