package com.velvovik.cloud.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.tansinterface.YKUtil;
import com.velvovik.library.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the files the app keeps of the libraries (AES-CTR), with a key made of this device, the
 * account and a random part kept in the preferences (YKUtil.generateCachePwd). An encrypted file
 * starts with MAGIC and the IV.
 */
public class CacheEncryptHelper {

    /**
     * These six bytes, then the 16-byte IV, start every encrypted file. isEncryptedFile and
     * decrypt accept only files that begin with them, so changing them leaves earlier files
     * unreadable.
     */
    private static final byte[] MAGIC = {'Y', 'K', 'E', 'N', 'C', '1'};
    private static final int GUID_LENGTH = 16;
    private static final String PREFS = "yk_cache_key";
    private static final String KEY_GUID = "guid";

    private static CacheEncryptHelper sInstance;

    private byte[] mKey;

    public static synchronized CacheEncryptHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CacheEncryptHelper();
        }
        return sInstance;
    }

    /** The key of the signed-in account on this device (made on first use). */
    public synchronized byte[] getKey() {
        // The key is built once and kept until resetKey.
        if (mKey == null) {
            SharedPreferences prefs = GKApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String guid = prefs.getString(KEY_GUID, "");
            byte[] guidBytes;
            // An empty stored value means no random part yet. A new 16-byte one is made and
            // stored, so later runs build the same key.
            if (guid.length() == 0) {
                guidBytes = new byte[GUID_LENGTH];
                new SecureRandom().nextBytes(guidBytes);
                prefs.edit().putString(KEY_GUID, Base64.encodeToString(guidBytes, Base64.NO_WRAP)).apply();
            } else {
                guidBytes = Base64.decode(guid, Base64.NO_WRAP);
            }
            // The length is the device id's byte count plus 4 plus the random part's. A 16-byte id
            // gives 16 + 4 + 16 = 36.
            int length = Util.deviceUniqueId().getBytes().length + 4 + guidBytes.length;
            byte[] pwd = YKUtil.generateCachePwd(guidBytes, length);
            try {
                // Cutting the digest to 16 bytes gives an AES-128 key. Without SHA-256, the first
                // 16 bytes of pwd are used, zero-padded when pwd is shorter.
                mKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(pwd), 16);
            } catch (Exception e) {
                mKey = Arrays.copyOf(pwd, 16);
            }
        }
        return mKey;
    }

    /** Forgets the key (on sign-out: the next account gets its own). */
    public synchronized void resetKey() {
        mKey = null;
        // With the stored random part gone, the next getKey makes a new one. Files encrypted under
        // the old key then fail to decrypt.
        GKApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public boolean isEncryptedFile(String path) {
        try {
            InputStream in = new FileInputStream(path);
            byte[] head = new byte[MAGIC.length];
            int n = in.read(head);
            in.close();
            // A file shorter than the header, or one that cannot be opened, counts as not
            // encrypted.
            return n == MAGIC.length && Arrays.equals(head, MAGIC);
        } catch (Exception e) {
            return false;
        }
    }

    private Cipher cipher(int mode, byte[] iv) throws Exception {
        // CTR needs no padding. The encrypted file is the plain size plus the 22-byte header (6
        // magic + 16 IV).
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(getKey(), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /** Writes an encrypted copy of from to to; false when it failed. */
    public boolean encrypt(File from, File to) {
        try {
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            byte[] iv = new byte[16];
            // Each file gets a new random IV. With CTR, the same IV under the same key would
            // repeat the key stream.
            new SecureRandom().nextBytes(iv);
            OutputStream raw = new BufferedOutputStream(new FileOutputStream(to));
            raw.write(MAGIC);
            raw.write(iv);
            OutputStream out = new CipherOutputStream(raw, cipher(Cipher.ENCRYPT_MODE, iv));
            // copy closes both streams, and closing the cipher stream writes its last bytes and
            // closes raw.
            copy(new BufferedInputStream(new FileInputStream(from)), out);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Writes the plain content of the encrypted from to to; false when it failed. */
    public boolean decrypt(File from, File to) {
        try {
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            InputStream raw = new BufferedInputStream(new FileInputStream(from));
            byte[] head = new byte[MAGIC.length];
            byte[] iv = new byte[16];
            // A short header or wrong magic means the file is not in this format, and to is never
            // opened.
            if (raw.read(head) != MAGIC.length || !Arrays.equals(head, MAGIC) || raw.read(iv) != iv.length) {
                raw.close();
                return false;
            }
            InputStream in = new CipherInputStream(raw, cipher(Cipher.DECRYPT_MODE, iv));
            copy(in, new BufferedOutputStream(new FileOutputStream(to)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Both streams are closed even when copying fails. A failure part way leaves to partly
     * written.
     */
    private static void copy(InputStream in, OutputStream out) throws Exception {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
