/* Stand-in for the Baidu map SDK (search runs on what the stand-in holds): only the members the calendar SDK and com/baidu/platform/core/a call. */
package com.baidu.platform.base;

import android.os.Handler;
import android.os.Looper;

/**
 * A searcher: computes the result of a request and hands it to its listener on the main thread.
 */
public abstract class d<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SearchType type;
    private e<T> listener;

    public void a(SearchType type) {
        this.type = type;
    }

    public SearchType getType() {
        return type;
    }

    public void a(e<T> listener) {
        this.listener = listener;
    }

    /** Drops the listener of the previous search. */
    public void b() {
        listener = null;
    }

    protected abstract T compute(SearchRequest request);

    public void c(SearchRequest request) {
        final T result = compute(request);
        final e<T> l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.a(result);
                }
            }
        });
    }
}
