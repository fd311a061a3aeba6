package com.cydelix.sdk;

import com.cydelix.TangSdkApp;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传 SDK 日志目录中的日志（每个文件最多取末尾 256KB），结果回调给调用方
 */
public class LogSubmitControl<T> {
    /**
     * 256 * 1024 = 262144 bytes, the most taken from any one file.
     */
    private static final int MAX_BYTES = 256 * 1024;
    private final TangCallback<String> mCallback;

    public LogSubmitControl(TangCallback<String> callback) {
        mCallback = callback;
    }

    public void logSubmit(String userId, String desc) {
        // listFiles() returns null when the folder is missing or unreadable. The upload then goes
        // out with empty content and fileName.
        File[] files = new File(TangSdkApp.getLogPath()).listFiles();
        StringBuilder content = new StringBuilder();
        StringBuilder names = new StringBuilder();
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped. Files come in listFiles() order, which is unspecified.
                if (!file.isFile()) {
                    continue;
                }
                try {
                    // The "== name" header is appended before readTail runs, so a file that fails
                    // to read leaves its header in content but not its name in fileName.
                    content.append("== ").append(file.getName()).append('\n').append(readTail(file));
                    names.append(names.length() == 0 ? "" : ",").append(file.getName());
                } catch (IOException e) {
                    // unreadable log files are left out
                }
            }
        }
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("userId", userId);
        fields.put("desc", desc);
        fields.put("fileName", names.toString());
        fields.put("content", content.toString());
        // The result arrives on the main thread and reaches mCallback for both success and
        // failure.
        HttpMethods.getInstance().uploadLog(fields, new BaseSubscriber<String>() {
            @Override
            public void onSuccess(String s) {
                BaseResp<String> resp = new BaseResp<String>();
                resp.setReturn(true);
                resp.setData(s);
                mCallback.onCallback(resp);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                BaseResp<String> resp = new BaseResp<String>();
                resp.setReturn(false, code, errorMsg);
                mCallback.onCallback(resp);
            }
        });
    }

    private static String readTail(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            // A 300000-byte file skips 37856 bytes and reads the last 262144. A 1000-byte file
            // skips nothing and reads 1000.
            long skip = Math.max(0, file.length() - MAX_BYTES);
            in.skip(skip);
            // The cast cannot overflow because the size is at most MAX_BYTES. The loop stops early
            // if the file ends sooner.
            byte[] buf = new byte[(int) Math.min(MAX_BYTES, file.length())];
            int n = 0;
            while (n < buf.length) {
                int r = in.read(buf, n, buf.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            // The cut is at a byte offset, so the first UTF-8 character may be split and decode as
            // a replacement character.
            return new String(buf, 0, n, "UTF-8");
        } finally {
            in.close();
        }
    }
}
