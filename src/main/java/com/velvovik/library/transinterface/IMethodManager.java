package com.velvovik.library.transinterface;

import android.content.Context;

/**
 * Holds the IMethod registered by the embedding app and hands requests on to it.
 */
public class IMethodManager {

    private IMethod mMethod;

    private IMethodManager() {
    }

    /**
     * The holder class creates the instance on the first call, and class initialization makes that
     * thread-safe.
     */
    public static IMethodManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final IMethodManager INSTANCE = new IMethodManager();
    }

    public void setMethod(IMethod method) {
        // Replaces any IMethod set before, and null unregisters it.
        mMethod = method;
    }

    /**
     * Does nothing while no IMethod is registered.
     */
    public void notify(String json, Context context) {
        if (mMethod != null) {
            mMethod.notify(json, context);
        }
    }
}
