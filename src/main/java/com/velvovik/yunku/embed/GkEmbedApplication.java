/*
 * Starts every background service at app startup, but only when an account is already bound. It
 * then registers EmbedUtil so that the base application hands UI events, such as page jumps, to
 * it.
 */
package com.velvovik.yunku.embed;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.YKConfig;
import com.velvovik.yunku.embed.internal.EmbedUtil;
import com.velvovik.yunku.embed.manager.ServiceManager;

public class GkEmbedApplication extends GKApplication
{

    @Override public void onCreate()
    {
        super.onCreate();
        if (YKConfig.isAccountBind(this))// 判断当前是否绑定账号
        {
            ServiceManager.getInstance().startAllService(this);// 启动服务
        }
        GKApplication.getInstance().registerIMethod(new EmbedUtil());// 注册内嵌的UI事件，主要是页面跳转处理方法
    }
}
