package com.sellelor.calendarsdk.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 按文件扩展名（带点，如 ".mp3"）查文件的 MIME 类型。
 */
public class MediaType {

    public static class MediaFileType {
        public final String extension;
        public final String mimeType;

        MediaFileType(String extension, String mimeType) {
            this.extension = extension;
            this.mimeType = mimeType;
        }
    }

    private static final Map<String, MediaFileType> TYPES = new HashMap<String, MediaFileType>();

    static {
        // Keys are lowercase with a leading dot. getFileType lowercases its input, so a row with
        // uppercase letters would never match.
        String[][] table = {
                {".mp3", "audio/mpeg"}, {".wav", "audio/x-wav"}, {".amr", "audio/amr"}, {".aac", "audio/aac"},
                {".m4a", "audio/mp4"}, {".ogg", "audio/ogg"}, {".mid", "audio/midi"}, {".wma", "audio/x-ms-wma"},
                {".mp4", "video/mp4"}, {".3gp", "video/3gpp"}, {".avi", "video/x-msvideo"}, {".mkv", "video/x-matroska"},
                {".wmv", "video/x-ms-wmv"}, {".mov", "video/quicktime"}, {".flv", "video/x-flv"},
                {".jpg", "image/jpeg"}, {".jpeg", "image/jpeg"}, {".png", "image/png"}, {".gif", "image/gif"},
                {".bmp", "image/bmp"}, {".webp", "image/webp"},
                {".zip", "application/zip"}, {".rar", "application/x-rar-compressed"}, {".apk", "application/vnd.android.package-archive"},
                {".html", "text/html"}, {".htm", "text/html"}, {".xml", "text/xml"}, {".csv", "text/csv"}, {".rtf", "application/rtf"}
        };
        for (String[] row : table) {
            // A repeated extension would silently replace the earlier row.
            TYPES.put(row[0], new MediaFileType(row[0], row[1]));
        }
    }

    private MediaType() {
    }

    /**
     * 扩展名（带点，不分大小写）对应的类型，未知时为 null。
     */
    public static MediaFileType getFileType(String extension) {
        if (extension == null) {
            return null;
        }
        return TYPES.get(extension.toLowerCase(Locale.US));
    }
}
