/*
 * Keeps the URI of a VIEW intent and later turns a URL that starts with Constants.PROTOCOL_SCHEME
 * into an "action"/"params" bundle that it passes to HandlerCallPopViewHelper. One shared instance
 * holds the state, so initData must run before isValid or ykpAction, and each initData call
 * replaces what the last one stored.
 */
package com.velvovik.cloud.callhelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvovik.cloud.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeProtocolHelper {
    private boolean isValid;

    private String mYkpString;

    private static SchemeProtocolHelper mInstance;

    private SchemeProtocolHelper() {

    }

    /**
     * The holder class is loaded on the first getInstance call, and class initialization runs
     * once, so one instance is created lazily without any locking.
     */
    private static class SingletonHolder {
        private static final SchemeProtocolHelper INSTANCE = new SchemeProtocolHelper();
    }

    public static SchemeProtocolHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void initData(Intent intent) {
        // Both fields are reset first, so a non-VIEW intent or an empty URI clears the URL stored
        // by an earlier call.
        isValid = false;
        mYkpString = null;

        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            String url = data != null ? data.toString() : null;
            if (!TextUtils.isEmpty(url)) {
                isValid = true;
                mYkpString = url;
            }
        }
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * Passes on whatever URL the last initData call stored.
     */
    public void ykpAction() {
        ykpActionWithUrl(mYkpString);
    }

    public void ykpActionWithUrl(String url) {
        // A URL without the scheme prefix is ignored with no effect.
        if (url.startsWith(Constants.PROTOCOL_SCHEME)) {
            try {
                // replace removes every occurrence of the prefix, not only the leading one. The
                // rest is percent-decoded as UTF-8 and parsed as JSON: for example, the prefix
                // followed by %7B%22action%22%3A%22x%22%7D decodes to {"action":"x"}, and a
                // missing "params" key becomes "".
                String decodedStr = URLDecoder.decode(url.replace(Constants.PROTOCOL_SCHEME, ""), "UTF-8");
                JSONObject jsonObject = new JSONObject(decodedStr);

                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putString("action", jsonObject.optString("action"));
                bundle.putString("params", jsonObject.optString("params"));
                intent.putExtras(bundle);
                HandlerCallPopViewHelper.getInstance().initData(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public static void releaseEngine() {
        if (mInstance != null)
            mInstance = null;
    }
}
