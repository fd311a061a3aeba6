/*
 * Gives every subclass instance its own lock object, exposed through getLock().
 */
package com.velvovik.cloud.net;

public abstract class BaseDataBaseManager {
    protected final Object mLock = new Object();

    public Object getLock(){
        return mLock;
    }
}
