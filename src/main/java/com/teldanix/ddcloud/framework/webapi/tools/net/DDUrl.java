package com.teldanix.ddcloud.framework.webapi.tools.net;

/**
 * 接口地址。根地址来自 getRootUrl()（全局配置 _DDCLOUD_GLOBAL_CONFIG_url_prefix）或页面给出的完整地址。
 */
public class DDUrl {

    private final String url;

    public DDUrl(String url) {
        // Null becomes "" and surrounding spaces are dropped, so getUrl never returns null.
        this.url = url == null ? "" : url.trim();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
