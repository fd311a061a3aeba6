/*
 * Handles taps inside RongIM conversation screens. Tapping a portrait opens a user info dialog.
 * Tapping a message reads the JSON "extra" object from its content, and if its type is "J", starts
 * a screen chosen by the destination code. A logged-out user is sent to the login screen instead.
 * For the friend and contact destinations, getUserInfo also fetches that user's profile in the
 * background and writes the name and avatar into RongIM's user cache.
 */
package com.teldanix.ddcloud.business.activitys.rongyun;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.teldanix.ddcloud.business.activitys.commons.LoginRegisterActivity;
import com.teldanix.ddcloud.business.activitys.commons.WebViewActivity;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityMembersAgreeOrRefuseActivity;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityTopicDateBrowseActivity;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityTopicDetailActivity;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityTopicListActivity;
import com.teldanix.ddcloud.business.activitys.cooperation.CooperationAboutMeActivity;
import com.teldanix.ddcloud.business.activitys.personal.NewFriendsActivity;
import com.teldanix.ddcloud.business.activitys.personal.UserConnectionsActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.Constants;
import com.teldanix.ddcloud.business.data.network.api.Api_query_is_friend;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener{

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // The dialog is built from the user id alone; returning true reports the tap as handled.
        MyUserInfoDialog myUserInfoDialog=new MyUserInfoDialog(context,userInfo.getUserId());
        myUserInfoDialog.show();
        return true;
    }


    @Override
    public boolean onUserPortraitLongClick(Context context,Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }


    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        try {
            // The content is encoded back to bytes and decoded as UTF-8 JSON. Its "extra" field is
            // itself a JSON string and is parsed as a second object. A missing or non-JSON extra
            // makes this parse throw, which ends in the catch below.
            byte[] b = message.getContent().encode();
            String jsonStr;
            jsonStr = new String(b, "UTF-8");
            JSONObject jsonObject = new JSONObject(new JSONObject(jsonStr).optString("extra"));
            // The empty-string defaults make absent keys compare as empty rather than null, so the
            // equals calls below cannot fail on them.
            String type = jsonObject.optString("type", "");
            String destinationId = jsonObject.optString("destinationId", "");//用于更新acitivity信息
            String destination = jsonObject.optString("destination", "");//哪一个界面

            // Only type "J" messages are routed; any other type is still reported as handled.
            if (!type.equals("J")) return true;
            Intent i = null;

            /**
             * Destination:通知点击事件分发
             * 001:新的好友
             * 002:我的联系人
             * 003:社区成员审核
             * 004:话题日期浏览
             * 005:话题列表
             * 006:话题详情
             * 007:与我相关的合作
             * 008:消息网页
             */
            if (!AccountInfo.getInstance().isLogin()) {
                // Login is checked before the destination, so a logged-out user reaches the login
                // screen whatever the code is.
                i = new Intent(context, LoginRegisterActivity.class);
            } else if (destination.equals("001")) {//新的好友
                i = new Intent(context, NewFriendsActivity.class);
                // The profile refresh runs asynchronously and does not hold up the launch;
                // destinationId is used here as a user id.
                getUserInfo(destinationId);
            } else if (destination.equals("002")) {//联系人
                i = new Intent(context, UserConnectionsActivity.class);
                getUserInfo(destinationId);
            } else if (destination.equals("003")) {//社区成员审核
                i = new Intent(context, CommunityMembersAgreeOrRefuseActivity.class);
                // Each community destination passes destinationId through the target activity's
                // initParam to build its extras.
                i.putExtras(CommunityMembersAgreeOrRefuseActivity.initParam(destinationId));
            } else if (destination.equals("004")) {//话题日期浏览
                i = new Intent(context, CommunityTopicDateBrowseActivity.class);
                i.putExtras(CommunityTopicDateBrowseActivity.initParam(destinationId));
            } else if (destination.equals("005")) {//话题列表
                i = new Intent(context, CommunityTopicListActivity.class);
                i.putExtras(CommunityTopicListActivity.initParam(destinationId));
            } else if (destination.equals("006")) {//话题详情
                i = new Intent(context, CommunityTopicDetailActivity.class);
                i.putExtras(CommunityTopicDetailActivity.initParam(destinationId, "", "", "N"));
            } else if (destination.equals("007")) {//与我相关的合作
                i = new Intent(context, CooperationAboutMeActivity.class);
            } else if (destination.equals("008")) {//消息网页
                i = new Intent(context, WebViewActivity.class);
                // The page URL is the base URL cut at its last slash, then "/message/" and the id;
                // e.g. a base of a/b/c with id 7 gives a/b/message/7.
                i.putExtras(WebViewActivity.initParam(Constants.getBaseUrl().substring(0, Constants.getBaseUrl().lastIndexOf("/")) + "/message/" + destinationId, "信息"));
            }

            // Any exception from parsing or launching is swallowed by the catch, and the click is
            // still reported as handled.
            context.startActivity(i);
        }catch (Exception e){}
        return true;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    /**
     * 异步刷新用户信息
     */
    private void getUserInfo(String destinationId) {
        // An empty id skips the network call.
        if(TextUtils.isEmpty(destinationId))return;
        new Api_query_is_friend(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                try {
                    Log.d("---", "MyUserInfo: " + result.toString());
                    // A result without a usrInfo object throws a JSONException, which is printed,
                    // and the cache is left unchanged. A missing usrName or headUrl comes back as
                    // an empty string.
                    String userName = new JSONObject(result.toString()).getJSONObject("usrInfo").optString("usrName");
                    String userHeadUrl = new JSONObject(result.toString()).getJSONObject("usrInfo").optString("headUrl");
                    // An empty name falls back to the user id, and an empty head URL falls back to
                    // a fixed default avatar, so the cached entry has a display name and an image
                    // URI.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(destinationId, userName.equals("") ? destinationId : userName, Uri.parse(userHeadUrl.equals("") ? "http://images.example/default_avatar.png" : userHeadUrl)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorNo, String info) {

            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, destinationId).excute();
    }
}
