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
    private int generation;

    public void a(SearchType type) {
        this.type = type;
    }

    public SearchType getType() {
        return type;
    }

    public void a(e<T> listener) {
        this.listener = listener;
    }

    /** Cancels the result of a search still under way; the listener stays. */
    public synchronized void b() {
        generation++;
    }

    protected abstract T compute(SearchRequest request);

    public void c(SearchRequest request) {
        final T result = compute(request);
        final int requestGeneration;
        synchronized (this) {
            requestGeneration = generation;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean current;
                synchronized (d.this) {
                    current = requestGeneration == generation;
                }
                if (current && listener != null) {
                    listener.a(result);
                }
            }
        });
    }
}
