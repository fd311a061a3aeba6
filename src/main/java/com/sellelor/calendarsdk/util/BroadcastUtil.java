package com.sellelor.calendarsdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcelable;
import android.os.PatternMatcher;
import android.support.v4.content.LocalBroadcastManager;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.receiver.PhoneStateReceiver;

import java.io.Serializable;

/**
 * Broadcast 工具类, 用来发送和注册广播
 */
public class BroadcastUtil {
    /**
     * Every send and register below goes through LocalBroadcastManager. These broadcasts stay
     * inside this process, and only receivers registered through this class see them.
     */
    private static final String TAG = "BroadcastUtil";

    /**
     * 发送和会议相关的广播
     *
     * @param context   上下文
     * @param msg       消息对象
     * @param conf      会议对象
     * @param toUserId  接收者用户ID
     * @param actionStr 广播类型
     */
    public static void sendConferenceBroadcast(Context context, Message msg, Conference conf, int toUserId, String actionStr) {
        // The action is chosen by the caller, so one payload layout serves several conference
        // actions. registerConferenceReceiver listens for confInvite, confUpdate and confForward
        // on the same "conf/" path.
        Intent intent = new Intent(actionStr);
        intent.putExtra("extra_message", msg);
        intent.putExtra("extra_conference", conf);
        intent.putExtra("extra_user_id", toUserId);
        // conf must not be null. It is dereferenced here, before anything is sent, so a null
        // conference throws and no broadcast goes out.
        intent.putExtra("extra_conference_start_time", conf.startTime);
        intent.setData(Uri.parse("gnet://com.sellelor.uc/conf/" + conf.eventID));
        sendBroadcast(context, intent);
    }

    /**
     * 注册周期会议排除广播
     *
     * @param context     上下文
     * @param receiver    广播接收者
     * @param subConfUri  订阅uri(当uri不为空时，按照uri匹配订阅，为空时，注册所有排除广播)
     */
    public static void registerRecConfExcludeReceiver(Context context, BroadcastReceiver receiver, String subConfUri) {
        // A null subConfUri leaves the filter with only the action and no data rules. A non-null
        // one adds scheme, host and a path prefix.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sellelor.uc.action.recConfExclude");
        if (subConfUri != null) {
            String confUri = "gnet://com.sellelor.uc/recconf/exclude/" + subConfUri;
            Uri uri = Uri.parse(confUri);
            filter.addDataAuthority(uri.getHost(), null);
            filter.addDataScheme(uri.getScheme());
            // PATTERN_LITERAL is an exact match on the path. Subscribing "12" yields path
            // "/recconf/exclude/12", which matches only intents for parent id 12.
            filter.addDataPath(uri.getPath(), PatternMatcher.PATTERN_LITERAL);
        }
        registerReceiver(context, receiver, filter);
    }

    /**
     * 发送部门更新广播
     *
     * @param orgId org_id
     */
    public static void sendDeptUpdateBroadcast(int orgId) {
        Intent intent = new Intent("com.sellelor.uc.action.deptUpdate");
        intent.setData(Uri.parse("gnet://com.sellelor.uc/department/" + orgId));
        sendBroadcast(intent);
    }

    /**
     * 发送名片更新广播
     *
     * @param contacter 通讯录好友
     */
    public static void sendCardUpdateBroadcast(Contacter contacter) {
        Intent intent = new Intent("com.sellelor.uc.action.cardUpdate");
        intent.setData(Uri.parse("gnet://com.sellelor.uc/contacter/" + contacter.userID));
        // The cast selects the Parcelable overload of putExtra. It throws ClassCastException if
        // the Contacter instance is not Parcelable.
        intent.putExtra("extra_contacter", (Parcelable) contacter);
        // This uses the no-Context overload, which sends through the application context from
        // MyApplication.
        sendBroadcast(intent);
    }

    /**
     * 注册部门更新广播
     *
     * @param context    上下文
     * @param receiver   广播接收者
     * @param receiveUri 接收uri
     */
    public static void registerDeptUpdateReceiver(Context context, BroadcastReceiver receiver, String receiveUri) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sellelor.uc.action.deptUpdate");
        // receiveUri is parsed as a full URI with scheme, host and path. Unlike the conference
        // registrations, it is not prefixed here and has no null check.
        Uri uri = Uri.parse(receiveUri);
        filter.addDataAuthority(uri.getHost(), null);
        filter.addDataScheme(uri.getScheme());
        filter.addDataPath(uri.getPath(), PatternMatcher.PATTERN_PREFIX);
        registerReceiver(context, receiver, filter);
    }

    /**
     * 周期会议排除广播
     *
     * @param context      上下文
     * @param msg          消息对象
     * @param parentEventId 周期会议父ID
     * @param toUserId     接收者用户ID
     * @param actionStr    广播类型
     */
    public static void sendRecConfExcludeBroadcast(Context context, Message msg, long parentEventId, long oriStartTime, long newEventId, int toUserId, String actionStr) {
        Intent intent = new Intent(actionStr);

        intent.putExtra("extra_message", msg);
        intent.putExtra("extra_parent_event_id", parentEventId);
        intent.putExtra("extra_user_id", toUserId);
        intent.putExtra("extra_ori_start_time", oriStartTime);
        intent.putExtra("extra_event_id", newEventId);

        // The URI is keyed by parentEventId, not newEventId. registerRecConfExcludeReceiver
        // subscribers therefore filter by the recurring parent, and every exclusion of that series
        // reaches them.
        intent.setData(Uri.parse("gnet://com.sellelor.uc/recconf/exclude/" + parentEventId));
        sendBroadcast(context, intent);
    }

    /**
     * 选中项删除广播
     *
     * @param context     上下文
     * @param deletedItem 被删除的对象
     */
    public static void sendSelectedItemDelBroadcast(Context context, Serializable deletedItem) {
        Intent intent = new Intent("com.sellelor.uc.action.selectedItemDelete");
        intent.putExtra("extra_deleted_item", deletedItem);
        sendBroadcast(context, intent);
    }

    /**
     * 会议取消广播
     *
     * @param context 上下文
     * @param eventId 会议id
     * @param oriStartTime 会议原始开始时间
     * @param conf    会议
     * @param toUserId 接收者用户id
     */
    public static void sendConfCancelBroadcast(Context context, long eventId, long oriStartTime, Conference conf, int toUserId) {
        Intent intent = new Intent("com.sellelor.uc.action.confCancel");
        intent.putExtra("extra_event_id", eventId);
        intent.putExtra("extra_conference", conf);
        intent.putExtra("extra_ori_start_time", oriStartTime);
        // The recipient id goes under "extra_contacter_id" here, while sendConferenceBroadcast
        // uses "extra_user_id". Receivers must read the key that matches the action.
        intent.putExtra("extra_contacter_id", toUserId);
        // Cancel, reject and accept each use their own path segment, "confcancel", "confreject"
        // and "confaccept". A subscriber must use the matching register method to receive them.
        intent.setData(Uri.parse("gnet://com.sellelor.uc/confcancel/" + eventId));
        sendBroadcast(context, intent);
    }

    /**
     * 会议拒绝广播
     *
     * @param context      上下文
     * @param eventId      会议id
     * @param conf         会议对象
     * @param rejectUserId 拒绝者用户id
     */
    public static void sendConfRejectedBroadcast(Context context, long eventId, long oriStartTime, Conference conf, int rejectUserId) {
        Intent intent = new Intent("com.sellelor.uc.action.confReject");
        intent.putExtra("extra_conference", conf);
        intent.putExtra("extra_event_id", eventId);
        intent.putExtra("extra_ori_start_time", oriStartTime);
        intent.putExtra("extra_contacter_id", rejectUserId);
        intent.setData(Uri.parse("gnet://com.sellelor.uc/confreject/" + eventId));
        sendBroadcast(context, intent);
    }

    /**
     * 发送(拨打电话)会议状态广播
     *
     * @param context 上下文
     * @param msg 消息对象
     */
    public static void sendConfCallOutState(Context context, Message msg){
        Intent intent = new Intent("com.sellelor.uc.action.calloutstate");
        intent.putExtra("extra_conference_call_out_state_msg", msg);
        sendBroadcast(context, intent);
    }

    /**
     * 会议接受广播
     *
     * @param context      上下文
     * @param eventId      会议id
     * @param conf         会议对象
     * @param acceptUserId 接收者用户id
     */
    public static void sendConfAcceptBroadcast(Context context, long eventId, long oriStartTime, Conference conf, int acceptUserId) {
        Intent intent = new Intent("com.sellelor.uc.action.confAccept");
        intent.putExtra("extra_conference", conf);
        intent.putExtra("extra_event_id", eventId);
        intent.putExtra("extra_ori_start_time", oriStartTime);
        intent.putExtra("extra_contacter_id", acceptUserId);
        intent.setData(Uri.parse("gnet://com.sellelor.uc/confaccept/" + eventId));
        sendBroadcast(context, intent);
    }

    /**
     * 注册会议变更广播
     *
     * @param context 上下文
     * @param receiver 广播对象
     * @param subConfUri 会议uri
     */
    public static void registerConfChangedReceiver(Context context, BroadcastReceiver receiver, String subConfUri) {
        // The same receiver is registered three times with three separate filters. A single
        // unregisterReceiver call removes all three. Cancel broadcasts are not included and need
        // registerConfCancelReceiver.
        registerConfRejectReceiver(context, receiver, subConfUri);
        registerConfAcceptReceiver(context, receiver, subConfUri);
        registerConferenceReceiver(context, receiver, subConfUri);
    }

    /**
     * 注册会议取消广播
     *
     * @param context 上下文
     * @param receiver 广播对象
     * @param subConfUri 唯一码
     */
    public static void registerConfCancelReceiver(Context context, BroadcastReceiver receiver, String subConfUri) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sellelor.uc.action.confCancel");
        if (subConfUri != null) {
            String confUri = "gnet://com.sellelor.uc/confcancel/" + subConfUri;
            Uri uri = Uri.parse(confUri);
            filter.addDataAuthority(uri.getHost(), null);
            filter.addDataScheme(uri.getScheme());
            filter.addDataPath(uri.getPath(), PatternMatcher.PATTERN_PREFIX);
        }

        registerReceiver(context, receiver, filter);
    }

    /**
     * 注册会议拒绝广播
     *
     * @param context 上下文
     * @param receiver 广播对象
     * @param subConfUri 订阅uri
     */
    public static void registerConfRejectReceiver(Context context, BroadcastReceiver receiver, String subConfUri) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sellelor.uc.action.confReject");
        if (subConfUri != null) {
            String confUri = "gnet://com.sellelor.uc/confreject/" + subConfUri;
            Uri uri = Uri.parse(confUri);
            filter.addDataAuthority(uri.getHost(), null);
            filter.addDataScheme(uri.getScheme());
            filter.addDataPath(uri.getPath(), PatternMatcher.PATTERN_PREFIX);
        }
        registerReceiver(context, receiver, filter);
    }

    /**
     * 注册会议接收广播
     *
     * @param context 上下文
     * @param receiver 广播对象
     * @param subConfUri 订阅uri
     */
    public static void registerConfAcceptReceiver(Context context, BroadcastReceiver receiver, String subConfUri) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sellelor.uc.action.confAccept");
        if (subConfUri != null) {
            String confUri = "gnet://com.sellelor.uc/confaccept/" + subConfUri;
            Uri uri = Uri.parse(confUri);
            filter.addDataAuthority(uri.getHost(), null);
            filter.addDataScheme(uri.getScheme());
            filter.addDataPath(uri.getPath(), PatternMatcher.PATTERN_PREFIX);
        }
        registerReceiver(context, receiver, filter);
    }

    /**
     * 注册会议更新广播
     *
     * @param context 上下文
     * @param receiver 广播对象
     * @param subConfUri 订阅uri
     */
    public static void registerConferenceReceiver(Context context, BroadcastReceiver receiver, String subConfUri) {
        IntentFilter filter = new IntentFilter();
        // Three actions share one filter and one data rule, so the receiver must switch on
        // intent.getAction() to tell invite, update and forward apart.
        filter.addAction("com.sellelor.uc.action.confInvite");
        filter.addAction("com.sellelor.uc.action.confUpdate");
        filter.addAction("com.sellelor.uc.action.confForward");

        if (subConfUri != null) {
            String confUri = "gnet://com.sellelor.uc/conf/" + subConfUri;
            Uri uri = Uri.parse(confUri);
            filter.addDataAuthority(uri.getHost(), null);
            filter.addDataScheme(uri.getScheme());
            filter.addDataPath(uri.getPath(), PatternMatcher.PATTERN_PREFIX);
        }
        registerReceiver(context, receiver, filter);
    }

    /**
     * 创建共享广播
     *
     * @param context 上下文
     * @param shareUserId 共享Id
     */
    public static void sendConfShareCreateBroadcast(Context context, int shareUserId) {
        Intent intent = new Intent("com.sellelor.uc.action.confshare.create");
        intent.putExtra("extra_share_id", shareUserId);
        sendBroadcast(context, intent);
    }

    /**
     * 取消共享广播
     *
     * @param context 上下文
     * @param shareUserId 共享Id
     */
    public static void sendConfSharCancelBroadcast(Context context, int shareUserId) {
        Intent intent = new Intent("com.sellelor.uc.action.confshare.cancel");
        intent.putExtra("extra_share_id", shareUserId);
        sendBroadcast(context, intent);
    }

    /**
     * 发送来电状态广播
     *
     * @param context 上下文
     */
    public static void sendIncomingPhoneBroadcast(Context context, String phoneNumber){
        Intent intent = new Intent("com.sellelor.uc.action.phonestate.incoming");
        intent.putExtra("extra_phone_number", phoneNumber);
        sendBroadcast(context, intent);
    }

    /**
     * 发送(接听)电话状态广播
     *
     * @param context 上下文
     */
    public static void sendAcceptPhoneBroadcast(Context context, String phoneNumber){
        Intent intent = new Intent("com.sellelor.uc.action.phonestate.acceptcall");
        intent.putExtra("extra_phone_number", phoneNumber);
        sendBroadcast(context, intent);
    }

    /**
     * 发送(拨打)电话状态广播
     *
     * @param context 上下文
     */
    public static void sendOutGoingPhoneBroadcast(Context context, String phoneNumber){
        Intent intent = new Intent("com.sellelor.uc.action.phonestate.outgoing");
        intent.putExtra("extra_phone_number", phoneNumber);
        sendBroadcast(context, intent);
    }

    /**
     * 注册来电状态广播
     *
     * @param context 上下文
     * @param receiver 广播接收者
     */
    public static void registerIncomingPhoneBroadcast(Context context, BroadcastReceiver receiver){
        IntentFilter filter = new IntentFilter("com.sellelor.uc.action.phonestate.incoming");
        registerReceiver(context, receiver, filter);
    }

    /**
     * 注册拨打电话广播监听
     *
     * @param context  上下文
     * @param receiver 广播接收者
     */
    public static void registerOutGoingPhoneBroadcast(Context context, BroadcastReceiver receiver){
        IntentFilter filter = new IntentFilter("com.sellelor.uc.action.phonestate.outgoing");
        registerReceiver(context, receiver, filter);
    }

    /**
     * 注册接听电话广播监听
     *
     * @param context  上下文
     * @param receiver 广播接收者
     */
    public static void registerAcceptPhoneBroadcast(Context context, BroadcastReceiver receiver){
        IntentFilter filter = new IntentFilter("com.sellelor.uc.action.phonestate.acceptcall");
        registerReceiver(context, receiver, filter);
    }

    /**
     * 注册电话状态变化广播
     *
     * @param context 上下文
     */
    public static void registerPhoneStateBroadcast(Context context, PhoneStateReceiver phoneStateReceiver){
        // PHONE_STATE is a system broadcast, so this receiver is registered with the Context, not
        // with LocalBroadcastManager.
        IntentFilter filter = new IntentFilter("android.intent.action.PHONE_STATE");
        context.registerReceiver(phoneStateReceiver, filter);
    }

    /**
     * 注册(拨打电话)会议状态广播
     *
     * @param context 上下文
     * @param receiver 广播接收者
     */
    public static void registerConfCallOutStateReceiver(Context context, BroadcastReceiver receiver){
        IntentFilter filter = new IntentFilter("com.sellelor.uc.action.calloutstate");
        registerReceiver(context, receiver, filter);
    }

    /**
     * 注册广播</p>
     * 参数为只有一条Action的精确匹配，如需注册包含多个Action的广播使用{@link #registerReceiver(Context, BroadcastReceiver, IntentFilter)}
     *
     * @param context      上下文
     * @param receiver     广播接收者
     * @param broadcastStr 广播名称
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, String broadcastStr) {
        // An exact single-action filter with no data rules.
        IntentFilter filter = new IntentFilter();
        filter.addAction(broadcastStr);
        registerReceiver(context, receiver, filter);
    }

    /**
     * 注册广播
     *
     * @param context  上下文
     * @param receiver 广播接收者
     * @param filter   广播过滤器
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // A receiver registered with several filters stays registered for all of them until
        // unregisterReceiver is called with that receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * 解除注册广播
     *
     * @param context  上下文
     * @param receiver 广播接收者
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * 解除注册电话状态变化广播（registerPhoneStateBroadcast 向 Context 注册）
     *
     * @param context  上下文
     * @param phoneStateReceiver 广播接收者
     */
    public static void unregisterReceiver(Context context, PhoneStateReceiver phoneStateReceiver) {
        context.unregisterReceiver(phoneStateReceiver);
    }

    public static void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcast(Intent intent) {
        // This needs no caller Context. It relies on MyApplication.getInstance() already holding
        // its context when called.
        LocalBroadcastManager.getInstance(MyApplication.getInstance().getContext()).sendBroadcast(intent);
    }
}
