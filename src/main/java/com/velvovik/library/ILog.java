/*
 * Lets callers plug in their own sink for tagged log messages.
 */
package com.velvovik.library;

/**
 * Description: 日志输出
 */

public interface ILog {
    void log(String tag, String content);
}
