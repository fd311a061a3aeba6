package com.velvovik.library.callback;

/**
 * Called once a piece of work has finished.
 */
public interface CallBack {

    /**
     * Takes no result; use ParamsCallBack when the finished work has a result to hand on.
     */
    void call();
}
