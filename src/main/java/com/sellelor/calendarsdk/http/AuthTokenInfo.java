/*
 * Holds one OAuth2 token response plus client-side bookkeeping: an expiry flag set from outside,
 * the time of the last refresh, and a count of reuses. Callers can use isJustRefreshed and
 * canReuse to decide whether to use this token again or fetch a new one.
 */
package com.sellelor.calendarsdk.http;

/**
 * OAuth2授权令牌信息
 */

public class AuthTokenInfo
{
    private static final String TAG = "AuthTokenInfo";

    /**
     * Standard OAuth2 grant_type values: "password" gets a token with user credentials, and
     * "refresh_token" renews one.
     */
    public static final String TOKEN_ACCESS_GRANT_TYPE = "password";

    public static final String TOKEN_REFRESH_GRANT_TYPE = "refresh_token";

    /**
     * 访问令牌
     */
    public String accessToken;

    /**
     * 令牌类型
     */
    public String tokenType;

    /**
     * 刷新令牌
     */
    public String refreshToken;

    /**
     * 有效期
     */
    public int expires;

    /**
     * 有效域字符串
     */
    public String scope;

    /**
     * 是否已经过期
     */
    private boolean alreadyExpired = false;

    /**
     * 刷新时间
     */
    private long refreshTime = System.currentTimeMillis();

    /**
     * 使用次数
     */
    private int reuseCount;

    /**
     * Returns only the flag set through setAlreadyExpired; the expires field is not consulted.
     */
    public boolean isTokenExpired()
    {
        return alreadyExpired;
    }

    public void setAlreadyExpired(boolean alreadyExpired)
    {
        this.alreadyExpired = alreadyExpired;
    }

    @Override
    public String toString()
    {
        return "AuthTokenInfo{" +
                "accessToken='" + accessToken + '\'' +
                ", tokenType='" + tokenType + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", expires=" + expires +
                ", scope='" + scope + '\'' +
                '}';
    }

    /**
     * 设置刷新时间
     */
    public void refreshTimestamp()
    {
        refreshTime = System.currentTimeMillis();
    }

    /**
     * 判断是否刚刚被刷新
     *
     * @return 如果刚好在最近20秒内被刷新，返回true，否则返回false
     */
    public boolean isJustRefreshed()
    {
        // refreshTime starts at construction, so a new object is "just refreshed" too: 15 000 ms
        // later gives true, 25 000 ms gives false.
        return Math.abs(System.currentTimeMillis() - refreshTime) <= 20 * 1000L;
    }

    /**
     * 判断此令牌能否被重用
     *
     * @return 如果此令牌已经被使用次数达到3次，就不让重用，返回false，否则返回true
     */
    public boolean canReuse()
    {
        // reuseCount starts at 0, so three increaseReuseCount calls make this false; nothing here
        // resets it.
        return reuseCount < 3;
    }

    /**
     * 增加使用次数
     */
    public void increaseReuseCount()
    {
        reuseCount++;
    }
}
