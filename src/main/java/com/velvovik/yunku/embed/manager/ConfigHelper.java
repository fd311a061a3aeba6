/*
 * Changes debug mode by logging out first. Only when logout completes does it save the flag and
 * rerun the cloud package's ConfigHelper.init, which is written with its full name because it
 * shares this class's simple name.
 */
package com.velvovik.yunku.embed.manager;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.tansinterface.YKUtil;
import com.velvovik.library.callback.CallBack;

public class ConfigHelper
{
    public static void setDebugMode(final boolean debugMode)
    {
        YKUtil.logOutWithAction(GKApplication.getInstance(), new CallBack() {

            @Override public void call()
            {
                YKConfig.setDebugMode(GKApplication.getInstance(),debugMode);
                com.velvovik.cloud.ConfigHelper.init(GKApplication.getInstance());
            }
        });
    }
}
