package com.velvovik.library.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.velvovik.library.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Local files: names and types, reading and writing, copying, hashing.
 */
public class UtilFile {

    /**
     * The document types the preview server converts, by kind ("doc", "pdf"...) as the account
     * settings give them; null until they were fetched.
     */
    public static HashMap<String, String[]> DOC_PREVIEW_FILES_TYPE_HASH_MAP;

    /**
     * Every entry is lower case because getExtension lower-cases before the lookup.
     */
    private static final HashSet<String> IMAGE = set("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final HashSet<String> VIDEO = set("mp4", "3gp", "mov", "avi", "mkv", "wmv", "flv", "m4v");
    private static final HashSet<String> AUDIO = set("mp3", "wav", "amr", "aac", "m4a", "ogg", "flac");
    private static final HashSet<String> TEXT = set("txt", "md", "log", "xml", "json", "csv", "ini", "html", "htm", "gknote");
    private static final HashSet<String> DOC = set("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "rtf", "odt");
    private static final HashSet<String> ZIP = set("zip", "rar", "7z", "tar", "gz");
    private static final String GKNOTE = "gknote";

    private static HashSet<String> set(String... items) {
        return new HashSet<String>(Arrays.asList(items));
    }

    /** A file's size and content hash (SHA-1, hex). */
    public static class FileInfo {
        public long filesize;
        /**
         * Starts as "" so an unreadable file gives an empty hash, not null.
         */
        public String filehash = "";
    }

    /** The extension in lower case without the dot, "" when there is none. */
    public static String getExtension(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        int slash = filename.lastIndexOf('/');
        // A dot before the last slash belongs to a folder ("a.b/c" gives ""), and a trailing dot
        // gives "" too. A leading dot still counts, so ".bashrc" gives "bashrc".
        if (dot < 0 || dot < slash || dot == filename.length() - 1) {
            return "";
        }
        // Locale.US keeps lower-casing independent of the device language.
        return filename.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isImageFile(String filename) {
        return IMAGE.contains(getExtension(filename));
    }

    public static boolean isVideoFile(String filename) {
        return VIDEO.contains(getExtension(filename));
    }

    public static boolean isTextFile(String filename) {
        return TEXT.contains(getExtension(filename));
    }

    public static boolean isGknote(String filename) {
        return GKNOTE.equals(getExtension(filename));
    }

    /** A document the preview server converts (the account's list, or the usual office types). */
    public static boolean isPreviewFile(String filename) {
        String ext = getExtension(filename);
        if (ext.length() == 0) {
            return false;
        }
        // Once the account's map is set, it alone decides, and an empty map rejects everything.
        // DOC is used only while the map is null.
        if (DOC_PREVIEW_FILES_TYPE_HASH_MAP != null) {
            for (String[] types : DOC_PREVIEW_FILES_TYPE_HASH_MAP.values()) {
                for (String type : types) {
                    if (ext.equals(type)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return DOC.contains(ext);
    }

    /** Whether the app shows the file itself (image, video, text, note or document). */
    public static boolean isFileCanPreview(String filename) {
        return isImageFile(filename) || isVideoFile(filename) || isTextFile(filename) || isGknote(filename)
                || isPreviewFile(filename);
    }

    /** The icon of a file's type. */
    public static int getExtensionIcon(Context context, String filename) {
        String ext = getExtension(filename);
        if (IMAGE.contains(ext)) {
            return R.drawable.cloud_ic_ext_image;
        } else if (VIDEO.contains(ext)) {
            return R.drawable.cloud_ic_ext_video;
        } else if (AUDIO.contains(ext)) {
            return R.drawable.cloud_ic_ext_audio;
        } else if (TEXT.contains(ext) || GKNOTE.equals(ext)) {
            return R.drawable.cloud_ic_ext_text;
        } else if (DOC.contains(ext)) {
            return R.drawable.cloud_ic_ext_doc;
        } else if (ZIP.contains(ext)) {
            return R.drawable.cloud_ic_ext_zip;
        }
        return R.drawable.cloud_ic_ext_other;
    }

    /** The file's name: its display name for a content uri, the last path segment otherwise. */
    public static String getFileName(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("content".equals(uri.getScheme())) {
            // The provider may return no cursor or an empty name. The last path segment is then
            // used.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        String last = uri.getLastPathSegment();
        return last == null ? "" : last;
    }

    public static Uri getUri(File file) {
        return Uri.fromFile(file);
    }

    private static InputStream open(Context context, Uri uri) throws Exception {
        // A uri without a scheme is treated as a plain file path.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    /** The size and SHA-1 of a file; an unreadable one gives size 0 and an empty hash. */
    public static FileInfo getFileInfo(Context context, Uri uri) {
        FileInfo info = new FileInfo();
        InputStream in = null;
        try {
            in = open(context, uri);
            // The file is read in 8 KB chunks, so even large files are hashed without being held
            // in memory.
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int len;
            long size = 0;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
                size += len;
            }
            // These are set only after a full read, so a failure part way keeps 0 and "".
            info.filesize = size;
            info.filehash = toHex(digest.digest());
        } catch (Exception ignored) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return info;
    }

    static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking stops negative bytes from sign-extending: (byte) -1 gives "ff". A SHA-1
            // digest of 20 bytes gives 40 characters.
            builder.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * Closes the given stream on every path, so callers must not reuse it. Missing parent folders
     * are created first.
     */
    public static boolean copyFile(InputStream in, File to) {
        OutputStream out = null;
        try {
            File parent = to.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean copyFile(File from, File to) {
        try {
            return copyFile(new FileInputStream(from), to);
        } catch (Exception e) {
            return false;
        }
    }

    /** Deletes a file or a folder with all it holds. */
    public static boolean deleteDirectory(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because a folder with contents cannot be deleted. Their
                    // results are ignored, and only the outcome for this file is returned.
                    deleteDirectory(child);
                }
            }
        }
        return file.delete();
    }

    /** The text of a file (empty when it cannot be read). */
    public static String readFileData(String path, String encoding) {
        try {
            // An unknown encoding also yields "".
            return new String(readFileData(path), encoding);
        } catch (Exception e) {
            return "";
        }
    }

    /** The bytes of a file (empty when it cannot be read). */
    public static byte[] readFileData(String path) {
        try {
            FileInputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Replaces any existing content and creates missing parent folders. Returns false on any
     * error.
     */
    public static boolean writeFileData(String path, String content, String encoding) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            out.write(content.getBytes(encoding));
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
