/*
 * Sends log messages to Android logcat and, when file logging is on, buffers them as
 * comma-separated lines that are appended to a daily log file on a background pool. The level
 * methods d, v, i, w and e check LOG_LEVEL and then funnel into the six-argument log. That method
 * prefixes and formats the message, prints it to logcat, maps the Android level to a numeric tang
 * level and hands the result to addLog. addLog renders one line into the shared mLogCache; once
 * the cache holds more than ten lines, saveToFile schedules a task that copies and empties it and
 * appends the copy to the file picked by checkFileExist. save flushes a partly filled cache.
 */
package com.sellelor.calendarsdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sellelor.calendarsdk.common.MyApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Description: 记录日志
 */
public class LogUtil {
    private static final String TAG = "Log";

    public static final String PREFIX = "SDK->>";

    public static final String CONNECTOR = "->";

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; once the current file is larger than this, checkFileExist
     * moves on to a numbered file for the same day.
     */
    private static final int LOG_MAXSIZE_PERFILE = 5 * 1024 * 1024;

    /**
     * When false, messages never enter the cache, so nothing is written to file at any level.
     */
    public static boolean WRITE_LOG_TO_FILE = true;

    /**
     * LOG日志等级,默认值为 4.
     * Log.ASSERT = 7; Log.ERROR = 6; Log.WARN = 5; Log.INFO = 4; Log.DEBUG =
     * 3; Log.VERBOSE = 2;
     */
    public static int LOG_LEVEL = Log.INFO;
    /**
     * File threshold, compared with the Android level: with the default INFO (4), a WARN (5)
     * message is cached and a DEBUG (3) message is not. The level methods also test LOG_LEVEL
     * first, so through them a message needs to pass both thresholds.
     */
    public static int LOG_FILE_LEVEL = Log.INFO;

    /**
     * tang log level: emerg(1),err(2),warning(3),info(4),debug(5),all(6).
     */
    enum TangLogLevel {
        /**
         * These numbers are written as the level column of each file line; lower means more
         * severe, the reverse of Android's ordering.
         */
        LEVEL_NONE(0), LEVEL_EMERG(1), LEVEL_ERR(2), LEVEL_WARNING(3), LEVEL_INFO(4), LEVEL_DEBUG(5), LEVEL_ALL(6);

        private int level;

        TangLogLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    /**
     * Shared by every logging thread; Vector methods lock the vector itself, and getLogCache locks
     * the same monitor, so copying and clearing cannot interleave with an add.
     */
    private static Vector<String> mLogCache = new Vector<String>(10);

    static {
        LOG_LEVEL = Log.INFO;
    }

    /**
     * Tests the threshold before calling log, so disabled levels skip formatting and every other
     * step.
     */
    public static void d(String tag, String message, Object... args) {
        if (LOG_LEVEL <= Log.DEBUG) {
            log(tag, Log.DEBUG, message, args);
        }
    }

    /**
     * The Throwable overloads pass no format arguments, yet the message still goes through
     * String.format.
     */
    public static void d(String tag, String message, Throwable throwable) {
        if (LOG_LEVEL <= Log.DEBUG) {
            log(tag, throwable, Log.DEBUG, message);
        }
    }

    public static void v(String tag, String message, Object... args) {
        if (LOG_LEVEL <= Log.VERBOSE) {
            log(tag, Log.VERBOSE, message, args);
        }
    }

    public static void v(String tag, String message, Throwable throwable) {
        if (LOG_LEVEL <= Log.VERBOSE) {
            log(tag, throwable, Log.VERBOSE, message);
        }
    }

    public static void i(String tag, String message, Object... args) {
        if (LOG_LEVEL <= Log.INFO) {
            log(tag, Log.INFO, message, args);
        }
    }

    public static void i(Context aContext, String tag, String message, Object... args) {
        if (LOG_LEVEL <= Log.INFO) {
            log(aContext, tag, null, Log.INFO, message, args);
        }
    }

    public static void i(String tag, String message, Throwable throwable) {
        if (LOG_LEVEL <= Log.INFO) {
            log(tag, throwable, Log.INFO, message);
        }
    }

    public static void w(String tag, String message, Object... args) {
        if (LOG_LEVEL <= Log.WARN) {
            log(tag, Log.WARN, message, args);
        }
    }

    public static void w(String tag, String message, Throwable throwable) {
        if (LOG_LEVEL <= Log.WARN) {
            log(tag, throwable, Log.WARN, message);
        }
    }

    public static void e(String tag, String message, Object... args) {
        if (LOG_LEVEL <= Log.ERROR) {
            log(tag, Log.ERROR, message, args);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (LOG_LEVEL <= Log.ERROR) {
            log(tag, throwable, Log.ERROR, message);
        }
    }

    public static void log(String tag, int logLevel, String message, Object... args) {
        log(tag, null, logLevel, message, args);
    }

    public static void log(String tag, Throwable e, int logLevel, String message, Object... args) {
        log(null, tag, e, logLevel, message, args);
    }

    public static void log(Context aContext, String tag, Throwable e, int logLevel, String message, Object... args) {
        String tmpMsg = null;
        try {
            // Example: message "count = %d" with args {3} gives "SDK->>count = 3"; the same
            // message with no args throws, and the catch keeps "SDK->>count = %d" unformatted and
            // reports the failure under TAG.
            tmpMsg = String.format(PREFIX + message, args);
        } catch (Exception e1) {
            tmpMsg = PREFIX + message;
            Log.e(TAG,
                    "log->exception:" + e1.getMessage() + "\n tag = " + tag + ", level = " + logLevel + ", message = "
                            + message + ", args = " + args);
        }
        // Any logLevel outside the six cases keeps this DEBUG (5) value, prints nothing to logcat
        // and can still reach the file.
        int tangLogLevelTag = TangLogLevel.LEVEL_DEBUG.getLevel();

        switch (logLevel) {
        case Log.VERBOSE:
            // Repeats the caller's threshold test, which matters when log is called directly and
            // skips the level methods.
            if (logLevel >= LOG_LEVEL) {
                if (e == null)
                    Log.v(tag, tmpMsg);
                else
                    Log.v(tag, tmpMsg, e);
            }
            // VERBOSE maps to LEVEL_ALL (6), the least severe tang value.
            tangLogLevelTag = TangLogLevel.LEVEL_ALL.getLevel();
            break;
        case Log.INFO:
            if (logLevel >= LOG_LEVEL) {
                if (e == null)
                    Log.i(tag, tmpMsg);
                else
                    Log.i(tag, tmpMsg, e);
            }
            tangLogLevelTag = TangLogLevel.LEVEL_INFO.getLevel();
            break;
        case Log.DEBUG:
            if (logLevel >= LOG_LEVEL) {
                if (e == null)
                    Log.d(tag, tmpMsg);
                else
                    Log.d(tag, tmpMsg, e);
            }
            tangLogLevelTag = TangLogLevel.LEVEL_DEBUG.getLevel();
            break;
        case Log.WARN:
            if (logLevel >= LOG_LEVEL) {
                if (e == null)
                    Log.w(tag, tmpMsg);
                else
                    Log.w(tag, tmpMsg, e);
            }
            tangLogLevelTag = TangLogLevel.LEVEL_WARNING.getLevel();
            break;
        case Log.ERROR:
            if (logLevel >= LOG_LEVEL) {
                if (e == null)
                    Log.e(tag, tmpMsg);
                else
                    Log.e(tag, tmpMsg, e);
            }
            tangLogLevelTag = TangLogLevel.LEVEL_ERR.getLevel();
            break;
        // ASSERT is printed with Log.e but recorded as LEVEL_EMERG (1).
        case Log.ASSERT:
            if (logLevel >= LOG_LEVEL) {
                if (e == null)
                    Log.e(tag, tmpMsg);
                else
                    Log.e(tag, tmpMsg, e);
            }
            tangLogLevelTag = TangLogLevel.LEVEL_EMERG.getLevel();
            break;
        }

        // Calling log directly bypasses LOG_LEVEL, so a message can reach the file without
        // reaching logcat.
        if (logLevel >= LOG_FILE_LEVEL && WRITE_LOG_TO_FILE) {
            addLog(aContext, tangLogLevelTag, tag, tmpMsg, e);
        }
    }

    /**
     * 加入日志到缓存,到达指定的长度后触发写入文件.
     *
     * @param tangLogLevel tang log level
     */
    private static void addLog(Context aContext, int tangLogLevel, String tag, String message, Throwable tr) {

        // The stack trace follows a newline, so one cache entry can span several lines in the
        // file.
        String msg = message + ((tr == null) ? "" : ("\n" + Log.getStackTraceString(tr)));
        String tmpDay = DateUtil.formatDate(new Date(), 4);
        // Columns: time, app version, tag, thread name, thread id, "tag.java : line", tang level,
        // quoted message; the tag fills the file-name slot and the line is -1 without a throwable.
        String logContent = String.format("%s , %s , %s , %s, %d , \"%s.java : %d\" , %d , \"%s\"", tmpDay, MyApplication
                .getInstance().getVersionName(), tag, getThreadName(), getThreadID(), tag, getLineNumber(tr),
                tangLogLevel, msg);
        mLogCache.add(logContent);

        // Flushes when the 11th line is added; lines added before the task runs are included in
        // its copy.
        if (mLogCache.size() > 10) {
            saveToFile();
        }
    }

    /**
     * 保存日志缓存到文件.
     */
    public static void save() {
        // Writes whatever is cached, even a single line.
        if (mLogCache.size() > 0)
            saveToFile();
    }

    /**
     * 保存日志缓存到文件.
     */
    private static void saveToFile() {
        // The copy is taken inside the task, not here, so the write happens off the caller's
        // thread.
        ThreadPool.LOG_THREAD_POOL.execute(new Runnable() {

            @Override
            public void run() {
                String logPath = MyApplication.getInstance().getLogPath();
                // With an empty path the task returns without clearing, so the cache keeps growing
                // and every later add schedules another task.
                if (!TextUtils.isEmpty(logPath)) {
                    File file = checkFileExist(logPath, 0);
                    if (file == null) {
                        return;
                    }

                    BufferedWriter writer = null;
                    List<String> list = getLogCache();
                    try {
                        // Opens in append mode with a 1 KiB buffer.
                        writer = new BufferedWriter(new FileWriter(file, true), 1024);
                        for (String log : list) {
                            writer.write(log);
                            writer.newLine();
                        }
                        writer.flush();
                        // When DEBUG passes both thresholds, this message itself enters the cache
                        // and can trigger another write.
                        LogUtil.d(TAG, "save->write log to file successful, count = %d", list.size());
                    } catch (IOException e) {
                        Log.e(TAG, "save->error saving log", e);
                    } finally {
                        // Clears only the copy; lines that failed to write are not put back.
                        list.clear();
                        try {
                            if (writer != null)
                                writer.close();
                        } catch (IOException e) {
                            Log.e(TAG, "save->error closing log", e);
                        }
                    }
                }

            }

            /**
             * 得到日志缓存队列的拷贝．并清空原始队列．
             *
             * @return 日志缓存队列的拷贝
             */
            private List<String> getLogCache() {
                synchronized (mLogCache) {
                    List<String> temp = (List<String>) mLogCache.clone();
                    mLogCache.clear();
                    return temp;
                }
            }
        });

    }

    /**
     * Names the file "UC_Android_" plus year-month-day, with unpadded month and day, plus "_i"
     * when i > 0. An existing file over the limit recurses with i + 1 until a file is missing or
     * small enough. Missing files are created, and both kinds are made readable and writable by
     * all users. On IOException it logs a warning and still returns the File.
     */
    @SuppressWarnings("deprecation")
    private static File checkFileExist(String logPath, int i) {
        File logDir = new File(logPath);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        // Calendar.MONTH counts from zero, hence the + 1.
        String curDateStr = Calendar.getInstance().get(Calendar.YEAR) + "-"
                + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "-" + Calendar.getInstance().get(Calendar.DATE);
        String aFileName = "UC_Android_" + curDateStr + (i > 0 ? ("_" + i) : "") + ".log";
        File file = new File(logPath, aFileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            } else {
                if (file.length() > LOG_MAXSIZE_PERFILE) {
                    file = checkFileExist(logPath, (i + 1));
                    return file;
                }
            }
            file.setWritable(true, false);
            file.setReadable(true, false);
        } catch (IOException e) {
            Log.w(TAG, "initLogFile->io exception: " + e.getMessage());
        }
        return file;
    }

    // get the corresponding line number of the error code
    private static int getLineNumber(Throwable tr) {
        // Stays -1 when there is no throwable or its stack trace is empty.
        int lineNumber = -1;
        if (tr != null) {
            StackTraceElement[] taceElements = tr.getStackTrace();
            if (taceElements != null && taceElements.length > 0) {
                // The first element is the frame where the throwable was created.
                lineNumber = taceElements[0].getLineNumber();
            }
        }

        return lineNumber;
    }

    // get current thread id
    private static long getThreadID() {
        return Thread.currentThread().getId();
    }

    // get current thread name
    private static String getThreadName() {
        return Thread.currentThread().getName();
    }
}
