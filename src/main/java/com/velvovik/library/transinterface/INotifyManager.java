package com.velvovik.library.transinterface;

import com.velvovik.library.INotify;

/**
 * Holds the listener through which the embedding app hears of changes.
 */
public class INotifyManager {

    private INotify mNotifyListener;

    private INotifyManager() {
    }

    public static INotifyManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final INotifyManager INSTANCE = new INotifyManager();
    }

    /**
     * Holds a single listener. A later call replaces it, and null clears it.
     */
    public void setNotifyListener(INotify listener) {
        mNotifyListener = listener;
    }
}
