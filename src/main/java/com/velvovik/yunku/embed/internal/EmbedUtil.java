/*
 * Carries out actions from JSON messages for the embedded module. notify reads the integer "act"
 * field: 1 opens the library list, 2 asks Authenticator to signal that re-authentication is
 * needed. Empty input, malformed JSON, a missing act or any other value does nothing.
 */
package com.velvovik.yunku.embed.internal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvovik.cloud.activitys.LibraryListActivity;
import com.velvovik.library.transinterface.IMethod;
import com.velvovik.yunku.embed.authenticator.Authenticator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面跳转工具类，主要用于处理页面的跳转逻辑
 */
public class EmbedUtil implements IMethod
{
    public EmbedUtil()
    {
    }

    /**
     * @param json    json串，其中act字段，表示不同的动作：
     *                view:1 跳转到云库文件列表
     *                checkAuth:2 授权失败，需要重新登录
     * @param context 上下文
     */
    @Override
    public void notify(String json, Context context)
    {
        if (!TextUtils.isEmpty(json))
        {
            JSONObject data = null;
            try
            {
                data = new JSONObject(json);
            }
            catch (JSONException e)
            {
                // A parse failure leaves data null, so the message is dropped without error.
                e.printStackTrace();
            }

            if (data != null)
            {
                // optInt gives 0 when "act" is missing or not numeric, and 0 matches no case.
                int act = data.optInt("act");
                switch (act)
                {
                    case 1:
                        goToRootView(context);
                        break;
                    case 2:
                        checkOauthFail();
                        break;
                }
            }
        }
    }


    /**
     * 跳转云库文件列表界面
     *
     * @param context 上下文
     */
    private void goToRootView(Context context)
    {
        Intent intent = new Intent(context, LibraryListActivity.class);
        // If LibraryListActivity is already in the task, the activities above it are closed and
        // the existing instance receives the intent instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 通知重新授权
     */
    private void checkOauthFail()
    {
        Authenticator.getInstance().notifyReAuthenticate();
    }
}
