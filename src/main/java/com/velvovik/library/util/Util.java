package com.velvovik.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具
 */
public class Util {

    /**
     * 文件名中不允许出现的字符
     */
    private static final String SPECIAL_CHARS = "\\/:*?\"<>|";

    /**
     * 当前时间,unix时间戳(秒)
     */
    public static long getUnixDateline() {
        // Integer division drops the milliseconds: 1500 ms gives 1.
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * 把unix时间戳(秒)格式化为 yyyy-MM-dd HH:mm
     */
    public static String formateTime(long dateline) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // dateline is in seconds, and Date takes milliseconds.
        return format.format(new Date(dateline * 1000L));
    }

    /**
     * 检查权限,缺少的权限以requestCode申请,结果回到activity的onRequestPermissionsResult
     *
     * @return 全部权限都已获得时返回true
     */
    public static boolean checkPermission(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Only the missing permissions are requested. The answer comes later, so false means
        // "asked", not "denied".
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }

    /**
     * 是否包含文件名不允许的特殊字符 \ / : * ? " < > |
     */
    public static boolean isContainSpecail(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (SPECIAL_CHARS.indexOf(name.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否包含表情符号(emoji)
     */
    public static boolean isContainExpression(CharSequence text) {
        if (text == null) {
            return false;
        }
        String s = text.toString();
        // Walks code points, not chars: most emoji lie outside the BMP and take two chars.
        for (int i = 0; i < s.length(); ) {
            int codePoint = s.codePointAt(i);
            if (isExpression(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isExpression(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // emoji, 符号与象形文字
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)  // 杂项符号, 装饰符号
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)  // 箭头与符号
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)  // 变体选择符
                || codePoint == 0x200D                            // 零宽连接符
                || codePoint == 0x20E3;                           // 组合用键帽
    }

    /**
     * 是否为无效的文件名:只由点组成(如 "." ".."),或以点结尾
     */
    public static boolean isInvalidName(String name) {
        if (name == null) {
            return false;
        }
        String trimmed = name.trim();
        // Empty or blank names are not flagged.
        if (trimmed.length() == 0) {
            return false;
        }
        // ".", ".." and "a." are flagged, and "a.b" is not. Spaces at the ends are ignored.
        return trimmed.matches("\\.+") || trimmed.endsWith(".");
    }

    /**
     * 让view获得焦点并弹出软键盘
     */
    public static void showSoftKeyBoard(Context context, final View view) {
        if (context == null || view == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        if (imm != null) {
            // 等view挂到窗口上后再弹出
            view.post(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * 删除文件;目录连同其内容一起删除
     *
     * @return 删除后路径不再存在时返回true
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Children go first, since File.delete does not remove a non-empty folder. Single failures
        // are not reported, and only the final check counts.
        deleteRecursive(file);
        return !file.exists();
    }

    private static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            // listFiles gives null for a folder it cannot read, and that folder is then left in
            // place.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        file.delete();
    }

    // ---- used by the cloud (com.velvovik.cloud, com.velvovik.yunku) ----

    /** A time (milliseconds) in the pattern. */
    public static String formateTime(long dateline, String pattern, Context context) {
        // Unlike formateTime(long), this one takes milliseconds.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(dateline));
    }

    /** The app's context (for the members that take none). */
    private static Context app() {
        return com.velvovik.library.CustomApplication.getInstance();
    }

    /** Whether any network is connected. */
    public static boolean isNetworkAvailableEx() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the connected network is Wi-Fi. */
    public static boolean isNetworkWifi(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A connected network that is not Wi-Fi gives false.
        return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
    }

    /** The device's Wi-Fi address (as the system gives it, an int), 0 without Wi-Fi. */
    public static int getWifiIp() {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || wifi.getConnectionInfo() == null) {
            return 0;
        }
        return wifi.getConnectionInfo().getIpAddress();
    }

    /** "a.b.c.d" of an address int (lowest byte first, as Wi-Fi gives it). */
    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    public static byte[] intToByteArray(int value) {
        // Highest byte first, the opposite order to intToIp: 0x01020304 gives {1, 2, 3, 4}.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /** An id of this installation (kept in the preferences once made). */
    public static String deviceUniqueId() {
        android.content.SharedPreferences prefs = app().getSharedPreferences("library_device", Context.MODE_PRIVATE);
        String id = prefs.getString("unique_id", "");
        if (id.length() == 0) {
            id = java.util.UUID.randomUUID().toString();
            // apply writes in the background. The id returned is already the one stored, and
            // clearing app data makes a new one.
            prefs.edit().putString("unique_id", id).apply();
        }
        return id;
    }

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A size in B, KB, MB, GB. */
    public static String formatFileSize(Context context, long size) {
        return android.text.format.Formatter.formatFileSize(context, size);
    }

    /** "done / total" of a transfer. */
    public static String getDownloadingText(long total, long current) {
        // total comes first in the arguments but second in the text, as "1.2 MB/5.0 MB".
        return formatFileSize(app(), current) + "/" + formatFileSize(app(), total);
    }

    /** A message's time: the hour today, the date on other days. */
    public static String getChatTimeFormat(long dateline, Context context) {
        // dateline is in milliseconds.
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(dateline);
        String pattern;
        if (now.get(java.util.Calendar.YEAR) == then.get(java.util.Calendar.YEAR)
                && now.get(java.util.Calendar.DAY_OF_YEAR) == then.get(java.util.Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(java.util.Calendar.YEAR) == then.get(java.util.Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(dateline));
    }

    /** The last part of a path. */
    public static String getNameFromPath(String path) {
        if (path == null) {
            return "";
        }
        // One trailing slash is dropped, so "/a/b/" gives "b".
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    /** The path without its last part ("" at the top). */
    public static String getParentPath(String path) {
        if (path == null) {
            return "";
        }
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        int index = trimmed.lastIndexOf('/');
        // "a/b/c" gives "a/b". A path with no slash, or only a leading one as in "/a", gives "".
        return index > 0 ? trimmed.substring(0, index) : "";
    }

    /** A folder name without spaces at its ends. */
    public static String getTrimDirName(String name) {
        return name == null ? "" : name.trim();
    }

    /** The parameters of a query string "a=1&b=2". */
    public static java.util.HashMap<String, String> getQueryMap(String query) {
        java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
        if (query == null) {
            return map;
        }
        // For a repeated key the last pair wins. A pair that fails to decode is dropped.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) {
                    map.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } else if (pair.length() > 0) {
                    map.put(pair, "");
                }
            } catch (Exception ignored) {
            }
        }
        return map;
    }

    /** The url with the parameters appended as its query. */
    public static String getUrlFromHashMapParams(String url, java.util.HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder(url);
        // Joins with "&" when the url already has a query. HashMap order is unspecified, so the
        // order of the parameters varies.
        boolean first = !url.contains("?");
        for (java.util.Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(first ? '?' : '&');
            first = false;
            // A null value is written as an empty value, "key=".
            builder.append(URLEncoder.encodeUTF8(entry.getKey())).append('=')
                    .append(URLEncoder.encodeUTF8(entry.getValue() == null ? "" : entry.getValue()));
        }
        return builder.toString();
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** A server address the user typed: [http(s)://]host[:port][/path]. */
    public static boolean isVaidCustomUrl(String url) {
        // The host has letters, digits, dots and hyphens and cannot start or end with "." or "-".
        // The port takes 1 to 5 digits with no range check, so 99999 passes.
        return url != null && url.trim().matches("(?i)(https?://)?[a-z0-9]([a-z0-9.-]*[a-z0-9])?(:\\d{1,5})?(/\\S*)?");
    }

    public static boolean isContainChineseCharacter(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
            // Checks single chars, so only ideographs in these two blocks count, and ones in the
            // supplementary planes are not seen.
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
                return true;
            }
        }
        return false;
    }

    /** The text without its digits and Latin letters. */
    public static String replaceNumOrEnglish(String text) {
        return text == null ? "" : text.replaceAll("[0-9a-zA-Z]", "");
    }

    /** The items joined by the separator. */
    public static String strArrayToString(String[] items, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(items[i]);
        }
        return builder.toString();
    }

    private static final String XOR_KEY = "velvovik";

    /** XORs each character with the key (a default key when empty): applying it twice gives the text back. */
    public static String strEnDecodeXor(String text, String key) {
        if (text == null) {
            return "";
        }
        // The key repeats along the text: with a 3-char key, char 4 is XORed with key char 1 (4 %
        // 3).
        String k = key == null || key.length() == 0 ? XOR_KEY : key;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ k.charAt(i % k.length()));
        }
        return new String(chars);
    }

    /** The part of a text around the first place of the key word (for search results). */
    public static String getKeyContentFromSearch(String keyWord, String content) {
        if (content == null) {
            return "";
        }
        if (keyWord == null || keyWord.length() == 0) {
            return content;
        }
        int index = content.toLowerCase(Locale.getDefault()).indexOf(keyWord.toLowerCase(Locale.getDefault()));
        // Keeps up to 10 chars before the match. A match at 25 gives "..." plus the text from 15,
        // and a match in the first 10 chars, or none, gives the whole text.
        if (index <= 10) {
            return content;
        }
        return "..." + content.substring(index - 10);
    }

    /** The texts of the keys found in the map (string resources), joined by ", ". */
    public static String getKeyResMapString(Context context, ArrayList<String> keys, java.util.HashMap<String, Integer> map) {
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            Integer res = map.get(key);
            // Keys without a resource are skipped.
            if (res == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(context.getString(res));
        }
        return builder.toString();
    }

    /** The text with the part from start, len long, in the colour and style. */
    public static android.text.SpannableStringBuilder getSpecifyString(String text, int color, int style, int start, int len) {
        android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder(text);
        // The end is clipped to the text. A negative start or an empty part leaves the text
        // unstyled.
        int end = Math.min(text.length(), start + len);
        if (start >= 0 && start < end) {
            builder.setSpan(new android.text.style.ForegroundColorSpan(color), start, end,
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new android.text.style.StyleSpan(style), start, end,
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** The text in the normal colour with each place of a key word in the highlight colour (colour resources). */
    public static android.text.SpannableStringBuilder getHighlightString(Context context, String text, String[] keyWords,
                                                                         int normalColorRes, int highlightColorRes) {
        String value = text == null ? "" : text;
        android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder(value);
        // The normal colour covers the whole text, and the highlights are laid on after it.
        builder.setSpan(new android.text.style.ForegroundColorSpan(context.getResources().getColor(normalColorRes)), 0,
                value.length(), android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        int highlight = context.getResources().getColor(highlightColorRes);
        String lower = value.toLowerCase(Locale.getDefault());
        if (keyWords != null) {
            for (String keyWord : keyWords) {
                if (keyWord == null || keyWord.length() == 0) {
                    continue;
                }
                String key = keyWord.toLowerCase(Locale.getDefault());
                int index = lower.indexOf(key);
                while (index >= 0) {
                    builder.setSpan(new android.text.style.ForegroundColorSpan(highlight), index, index + key.length(),
                            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The search resumes after each match, so matches never overlap: "aa" in "aaa"
                    // is highlighted once.
                    index = lower.indexOf(key, index + key.length());
                }
            }
        }
        return builder;
    }

    public static android.text.SpannableStringBuilder getHighlightString(Context context, String text,
                                                                         ArrayList<String> keyWords,
                                                                         int normalColorRes, int highlightColorRes) {
        return getHighlightString(context, text, keyWords == null ? null : keyWords.toArray(new String[0]),
                normalColorRes, highlightColorRes);
    }

    public static android.text.SpannableStringBuilder getHighlightString(Context context, String text, String keyWord,
                                                                         int normalColorRes, int highlightColorRes) {
        return getHighlightString(context, text, new String[]{keyWord}, normalColorRes, highlightColorRes);
    }

    /**
     * The same, where the key word may also match the text's letter (the index letter of a name):
     * then the whole text is highlighted.
     */
    public static android.text.SpannableStringBuilder getHighlightString(Context context, String text, String letter,
                                                                         String keyWord, int normalColorRes,
                                                                         int highlightColorRes) {
        // The letter and the key word are compared ignoring case.
        if (keyWord != null && keyWord.length() > 0 && letter != null && letter.equalsIgnoreCase(keyWord)) {
            // The text is made its own key word, so all of it is highlighted.
            return getHighlightString(context, text, new String[]{text}, normalColorRes, highlightColorRes);
        }
        return getHighlightString(context, text, new String[]{keyWord}, normalColorRes, highlightColorRes);
    }

    public static void hideSoftKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new android.content.Intent(activity, cls));
    }

    /** The app's version name. */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure gives "".
            return "";
        }
    }

    public static android.graphics.drawable.Drawable getAppIconFromPackageName(String packageName) {
        try {
            return app().getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            // A package that is not installed gives null.
            return null;
        }
    }

    public static String getAppNameFromPackageName(String packageName) {
        try {
            PackageManager pm = app().getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Offers a file to the apps that take a shared file. */
    public static void send(Context context, String path) {
        File file = new File(path);
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(UtilFile.getExtension(path));
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(file));
        // NEW_TASK lets a context that is not an Activity start the chooser.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(android.content.Intent.createChooser(intent, file.getName())
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The stream of a content uri (null when it cannot be opened). */
    public static java.io.InputStream getSysInputStream(Context context, android.net.Uri uri) {
        try {
            return context.getContentResolver().openInputStream(uri);
        } catch (Exception e) {
            return null;
        }
    }

    /** The file path of a media uri ("" when it has none). */
    public static String getRealPathFromURI(android.net.Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        android.database.Cursor cursor = app().getContentResolver().query(uri,
                new String[]{android.provider.MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            // A row without a path, or no row, falls back to the uri's own path.
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : uri.getPath();
        } finally {
            cursor.close();
        }
    }

    /** The text of a file in the app's assets. */
    public static String getStringFromAssert(Context context, String path, String encoding) {
        try {
            java.io.InputStream in = context.getAssets().open(path);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The bytes are decoded with the named charset. An unknown name or any read failure
            // gives "".
            return new String(out.toByteArray(), encoding);
        } catch (Exception e) {
            return "";
        }
    }

    /** The size of a picture without loading it. */
    public static android.graphics.BitmapFactory.Options getBitmapSizeOption(File file) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options;
    }

    /** A picture loaded at most 1280 pixels on its long side. */
    public static android.graphics.Bitmap decodeSampledBitmapFromFile(File file) {
        android.graphics.BitmapFactory.Options options = getBitmapSizeOption(file);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Doubles the sample until the long side fits 1280: a 4000 px picture gives 4, so 1000 px.
        // For an unreadable file outWidth is -1, the sample stays 1 and decodeFile returns null.
        while (longSide / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /** Saves a picture as JPEG; false when it could not be written. */
    public static boolean bitmapToFile(android.graphics.Bitmap bitmap, String path) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            java.io.FileOutputStream out = new java.io.FileOutputStream(file);
            // JPEG at quality 90, whatever the file's extension.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A round copy of a picture (a ring around it when withBorder). */
    public static android.graphics.Bitmap makeRoundBitmap(android.graphics.Bitmap bitmap, Context context, boolean withBorder) {
        // A square of the shorter side. The shader starts at the top left, so a picture that is
        // not square loses its right or bottom part.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        android.graphics.Bitmap out = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new android.graphics.BitmapShader(bitmap, android.graphics.Shader.TileMode.CLAMP,
                android.graphics.Shader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (withBorder) {
            android.graphics.Paint ring = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(android.graphics.Paint.Style.STROKE);
            ring.setStrokeWidth(2);
            ring.setColor(android.graphics.Color.WHITE);
            // r - 1 keeps the 2 px stroke, which is centred on the circle, inside the bitmap.
            canvas.drawCircle(r, r, r - 1, ring);
        }
        return out;
    }

    /** The picture of a drawable with the text drawn in its middle (white, of the size in pixels). */
    public static android.graphics.Bitmap drawTextToBitmap(Context context, int resId, String text, int textSize) {
        android.graphics.Bitmap source = android.graphics.BitmapFactory.decodeResource(context.getResources(), resId);
        // The side is three times the text size and at least 48 px: 20 px text gives 60.
        int size = Math.max(textSize * 3, 48);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        if (source != null) {
            canvas.drawBitmap(source, null, new android.graphics.Rect(0, 0, size, size), null);
        }
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(android.graphics.Color.WHITE);
        paint.setTextSize(textSize);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        android.graphics.Paint.FontMetrics metrics = paint.getFontMetrics();
        // Moving the baseline down by half of ascent plus descent centres the glyphs, not the
        // baseline.
        canvas.drawText(text == null ? "" : text, size / 2f, size / 2f - (metrics.ascent + metrics.descent) / 2, paint);
        return bitmap;
    }

    /** Packs the files into a zip (each by its name). */
    public static void zip(String[] files, String zipPath) throws java.io.IOException {
        java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            for (String path : files) {
                File file = new File(path);
                // Paths that do not exist are skipped without notice.
                if (!file.exists()) {
                    continue;
                }
                // Entries carry only the file name, so two files of the same name make
                // ZipOutputStream throw on the duplicate entry.
                out.putNextEntry(new java.util.zip.ZipEntry(file.getName()));
                java.io.FileInputStream in = new java.io.FileInputStream(file);
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
    }

    /** Unpacks a zip into the folder (entries that would leave the folder are skipped). */
    public static void unzip(String zipPath, String targetDir) throws java.io.IOException {
        File target = new File(targetDir);
        target.mkdirs();
        // The trailing separator keeps "/x/dir2/..." from passing as inside "/x/dir".
        String root = target.getCanonicalPath() + File.separator;
        java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.FileInputStream(zipPath));
        try {
            java.util.zip.ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                // Entries that resolve outside the folder, as "../a" does, are skipped.
                if (!file.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // The parent is created because an entry can come before any entry for its folder.
                file.getParentFile().mkdirs();
                java.io.FileOutputStream out = new java.io.FileOutputStream(file);
                try {
                    int len;
                    // in.read stops at the end of the current entry.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
