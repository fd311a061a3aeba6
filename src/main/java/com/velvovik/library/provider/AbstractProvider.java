package com.velvovik.library.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one kind of media from the device's media store: the files added after a given time that
 * lie in one of the given folders, newest first.
 */
public abstract class AbstractProvider {

    protected final Context mContext;

    public AbstractProvider(Context context) {
        mContext = context;
    }

    /** The media store table this provider reads. */
    protected abstract Uri getContentUri();

    /** Builds one item from a row: path, modification date, size, time added (seconds). */
    protected abstract Object createItem(String path, String filedate, long filesize, long dateline);

    /**
     * @param dirs      folders joined by separator; only files under one of them are listed
     * @param separator what joins the folders
     * @param dateline  only files added after this time (seconds) are listed
     */
    public List getList(String dirs, String separator, long dateline) {
        List<Object> list = new ArrayList<Object>();
        // split takes a regular expression, so a separator such as "|" or "." must be escaped.
        // With null dirs there are no folders, and every row fails inFolders.
        String[] folders = dirs == null ? new String[0] : dirs.split(separator);
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED};
        // The media store does the time filter and the newest-first order. The folder filter runs
        // on each row below.
        Cursor cursor = mContext.getContentResolver().query(getContentUri(), projection,
                MediaStore.MediaColumns.DATE_ADDED + ">?", new String[]{String.valueOf(dateline)},
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // query returns null when the provider cannot be reached, and the result is then an empty
        // list.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !inFolders(path, folders)) {
                    continue;
                }
                // Column indexes follow the projection order. The modification date is passed as
                // the text of its number.
                list.add(createItem(path, String.valueOf(cursor.getLong(1)), cursor.getLong(2), cursor.getLong(3)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static boolean inFolders(String path, String[] folders) {
        for (String folder : folders) {
            // The added "/" keeps folder "/a/b" from matching "/a/bc/x". Empty folder names match
            // nothing.
            if (folder.length() > 0 && path.startsWith(folder.endsWith("/") ? folder : folder + "/")) {
                return true;
            }
        }
        return false;
    }
}
