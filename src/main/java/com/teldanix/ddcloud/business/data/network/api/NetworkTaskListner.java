/*
 * Callbacks a task uses to report a reply, a failure or token expiry.
 */
package com.teldanix.ddcloud.business.data.network.api;

public interface NetworkTaskListner {

    public void onTokenTimeOut(boolean askTime);

    public void onSuccess(Object o);

    public void onFail(int code, String msg);
}
