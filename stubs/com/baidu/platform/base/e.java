/* Stand-in for the Baidu map SDK (search runs on what the stand-in holds): only the members the calendar SDK and com/baidu/platform/core/a call. */
package com.baidu.platform.base;

/** Receives the result of one search. */
public interface e<T> {
    void a(T result);
}
