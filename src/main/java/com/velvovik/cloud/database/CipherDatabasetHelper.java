/*
 * Keeps one shared CipherDatabasetHelper, created lazily by getChatDB for a cipher_chat.db name
 * under the user path.
 */
package com.velvovik.cloud.database;

import android.content.Context;

import com.velvovik.cloud.YKConfig;

public class CipherDatabasetHelper {
    private static volatile CipherDatabasetHelper mChatDB;

    public CipherDatabasetHelper(Context context, String dataBase,
                                 int dataBaseVersion) {

    }

    /**
     * Double-checked locking on the volatile field creates at most one instance; only the first
     * caller's context is used, and later contexts are ignored. The file name is appended to
     * getUserPath() with no separator inserted.
     */
    public static CipherDatabasetHelper getChatDB(Context context) {
        if (mChatDB == null) {
            synchronized (CipherDatabasetHelper.class) {
                if (mChatDB == null) {
                    mChatDB = new CipherDatabasetHelper(
                            context,
                            YKConfig.getUserPath() + "cipher_chat.db",
                            10);

                }

            }
        }
        return mChatDB;
    }
}
