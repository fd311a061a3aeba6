package com.teldanix.ddcloud.framework.webapi.tools.net.http;

/**
 * 请求回调，均在主线程中回调。
 * <ul>
 * <li>onSuccess：服务器返回 transStat 为 0000，参数为服务器返回的原始内容；</li>
 * <li>onFailure：网络错误（errorNo 为 HTTP 状态码，连不上时为 0）或服务器返回的业务错误
 * （errorNo 为 transStat 的数值，strMsg 为 respMsg）；</li>
 * <li>onTokenTimeOut：短 token 过期（isRefreshToken 为 true，可以用长 token 刷新），或长 token
 * 也已失效（isRefreshToken 为 false，需要重新登录）。没有覆盖时按失败处理。</li>
 * </ul>
 */
public abstract class AjaxCallBack<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable t, int errorNo, String strMsg);

    /**
     * By default a token timeout is reported as a failure, with errorNo 1 or 2, respMsg and no
     * Throwable.
     */
    public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
        onFailure(null, errorNo, strMsg);
    }
}
