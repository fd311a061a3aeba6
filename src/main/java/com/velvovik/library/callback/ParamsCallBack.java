package com.velvovik.library.callback;

/**
 * Called once a piece of work has finished, with its result.
 */
public interface ParamsCallBack {

    /**
     * The result comes as Object, so its type is whatever the caller passes.
     */
    void callBack(Object obj);
}
