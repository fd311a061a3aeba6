/*
 * Turns group events into localized notice and toast text, choosing a string resource by
 * conversation type (group, multi, cloud, and conference for end toasts) and, for most notices, by
 * whether the current user acted. Notice methods format the chosen resource with the caller's
 * params through Context.getString, so params must supply what that resource's placeholders
 * expect. An unrecognised type is logged and falls back to the group resources, except in the two
 * toast methods, which log it and return null. getGroupCreateDesc reuses the member-add text.
 */
package com.sellelor.calendarsdk.msgmgr;

import android.content.Context;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.thrift.MemberRoleType;
import com.sellelor.calendarsdk.util.LogUtil;

/**
 * 系统消息相关util工具类
 */
public class MessageStringUtil {
    private static final String TAG = "MessageStringUtil";

    /**
     * Returns the invite notice; only cloud chats append an extra sentence, and only when
     * newMemberRole equals MemberRoleType.Admin, so a cloud invite of an admin reads as the invite
     * text followed by the admin message.
     */
    public static String getGroupMemberAddDesc(Context context, int convType, boolean invited_byme, byte newMemberRole, Object... params) {
        int resId = 0;
        String appendMsg = null;
        if (convType == Constants.SESSION_TYPE_GRPCHAT) {
            resId = invited_byme ? R.string.chat_group_invitebyme_notice : R.string.chat_group_invitebyother_notice;
        } else if (convType == Constants.SESSION_TYPE_CLUCHAT) {
            resId = invited_byme ? R.string.chat_multi_invitebyme_notice : R.string.chat_multi_invitebyother_notice;
        } else if (convType == Constants.SESSION_TYPE_CLOUDCHAT) {
            resId = invited_byme ? R.string.chat_cloud_invitebyme_notice : R.string.chat_cloud_invitebyother_notice;
            if (newMemberRole == MemberRoleType.Admin.getValue()) {
                appendMsg = context.getString(R.string.chat_cloud_memberadd_admin_msg);
            }
        } else {
            LogUtil.i(TAG, "getGroupMemberAddResId->unknown convType = %d, use default group res id", convType);
            resId = invited_byme ? R.string.chat_group_invitebyme_notice : R.string.chat_group_invitebyother_notice;
        }

        // params fill only the chosen resource's placeholders; the admin text is appended after
        // formatting, so params never reach it.
        String text = context.getString(resId, params);
        if (appendMsg != null) {
            text += appendMsg;
        }

        return text;
    }

    /**
     * Picks the quit notice by convType alone; unknown types use the group notice.
     */
    public static String getGroupMemberQuitDesc(Context context, int convType, boolean quit_byMe, Object... params) {
        int resId = 0;
        if (convType == Constants.SESSION_TYPE_GRPCHAT) {
            resId = R.string.chat_group_quit_notice;
        } else if (convType == Constants.SESSION_TYPE_CLUCHAT) {
            resId = R.string.chat_multi_quit_notice;
        } else if (convType == Constants.SESSION_TYPE_CLOUDCHAT) {
            resId = R.string.chat_cloud_quit_notice;
        } else {
            LogUtil.i(TAG, "getGroupMemberQuitResId->unknown convType = %d, use default group res id", convType);
            resId = R.string.chat_group_quit_notice;
        }

        return context.getString(resId, params);
    }

    /**
     * The byMe flag chooses between the user's own and another member's wording within each type.
     */
    public static String getGroupNameUpdateDesc(Context context, int convType, boolean update_byMe, Object... params) {
        int resId = 0;
        if (convType == Constants.SESSION_TYPE_GRPCHAT) {
            resId = update_byMe ? R.string.chat_group_updatebyme_notice : R.string.chat_group_updatebyother_notice;
        } else if (convType == Constants.SESSION_TYPE_CLUCHAT) {
            resId = update_byMe ? R.string.chat_multi_updatebyme_notice : R.string.chat_multi_updatebyother_notice;
        } else if (convType == Constants.SESSION_TYPE_CLOUDCHAT) {
            resId = update_byMe ? R.string.chat_cloud_updatebyme_notice : R.string.chat_cloud_updatebyother_notice;
        } else {
            LogUtil.i(TAG, "getGroupNameUpdateDesc->unknown convType = %d, use default group res id", convType);
            resId = update_byMe ? R.string.chat_group_updatebyme_notice : R.string.chat_group_updatebyother_notice;
        }

        return context.getString(resId, params);
    }

    /**
     * Creating a group produces the same text as adding members, including the cloud admin suffix.
     */
    public static String getGroupCreateDesc(Context context, int convType, boolean create_byMe, byte newMemberRole, Object... params) {
        return getGroupMemberAddDesc(context, convType, create_byMe, newMemberRole, params);
    }

    /**
     * The branches are in a different order than in the other methods, but each type still maps to
     * its own pair of resources.
     */
    public static String getGroupEndDesc(Context context, int convType, boolean end_byMe, Object... params) {
        int resId = 0;
        if (convType == Constants.SESSION_TYPE_GRPCHAT) {
            resId = end_byMe ? R.string.chat_group_endbyme_notice : R.string.chat_group_endbyother_notice;
        } else if (convType == Constants.SESSION_TYPE_CLOUDCHAT) {
            resId = end_byMe ? R.string.chat_cloud_endbyme_notice : R.string.chat_cloud_endbyother_notice;
        } else if (convType == Constants.SESSION_TYPE_CLUCHAT) {
            resId = end_byMe ? R.string.chat_multi_endbyme_notice : R.string.chat_multi_endbyother_notice;
        } else {
            LogUtil.i(TAG, "getGroupEndDesc->unknown convType = %d, use default group res id", convType);
            resId = end_byMe ? R.string.chat_group_endbyme_notice : R.string.chat_group_endbyother_notice;
        }

        return context.getString(resId, params);
    }

    /**
     * Kick notice chosen per type and actor; unknown types fall back to the group wording.
     */
    public static String getGroupMemberKickDesc(Context context, int convType, boolean kick_byMe, Object... params) {
        int resId = 0;
        if (convType == Constants.SESSION_TYPE_GRPCHAT) {
            resId = kick_byMe ? R.string.chat_group_kickbyme_notice : R.string.chat_group_kickbyother_notice;
        } else if (convType == Constants.SESSION_TYPE_CLUCHAT) {
            resId = kick_byMe ? R.string.chat_multi_kickbyme_notice : R.string.chat_multi_kickbyother_notice;
        } else if (convType == Constants.SESSION_TYPE_CLOUDCHAT) {
            resId = kick_byMe ? R.string.chat_cloud_kickbyme_notice : R.string.chat_cloud_kickbyother_notice;
        } else {
            LogUtil.i(TAG, "getGroupMemberKickDesc->unknown convType = %d, use default group res id",
                    convType);
            resId = kick_byMe ? R.string.chat_group_kickbyme_notice : R.string.chat_group_kickbyother_notice;
        }

        return context.getString(resId, params);
    }

    /**
     * Avatar notice chosen per type and actor; the multi-chat branch uses the multichat_avatar
     * resources.
     */
    public static String getGroupAvatarUpdateDesc(Context context, int convType, boolean update_byMe, Object... params) {
        int resId = 0;
        if (convType == Constants.SESSION_TYPE_GRPCHAT) {
            resId = update_byMe ? R.string.chat_group_avatar_setbyme_notice : R.string.chat_group_avatar_setbyother_notice;
        } else if (convType == Constants.SESSION_TYPE_CLOUDCHAT) {
            resId = update_byMe ? R.string.chat_cloud_avatar_setbyme_notice : R.string.chat_cloud_avatar_setbyother_notice;
        } else if (convType == Constants.SESSION_TYPE_CLUCHAT) {
            resId = update_byMe ? R.string.chat_multichat_avatar_setbyme_notice : R.string.chat_multichat_avatar_setbyother_notice;
        } else {
            LogUtil.i(TAG, "getGroupAvatarUpdateDesc->unknown convType = %d, use default group res id",
                    convType);
            resId = update_byMe ? R.string.chat_group_avatar_setbyme_notice : R.string.chat_group_avatar_setbyother_notice;
        }

        return context.getString(resId, params);
    }

    /**
     * Unlike the notice methods, an unknown type gets no fallback: the warning is logged and null
     * is returned, so callers must handle null.
     */
    public static String getChatQuitToastMsg(Context context, int convType) {
        String toastMsg = null;
        if (convType == Constants.SESSION_TYPE_GRPCHAT) {
            toastMsg = context.getString(R.string.chat_group_me_quit_notice);
        } else if (convType == Constants.SESSION_TYPE_CLUCHAT) {
            toastMsg = context.getString(R.string.chat_multi_me_quit_notice);
        } else if (convType == Constants.SESSION_TYPE_CLOUDCHAT) {
            toastMsg = context.getString(R.string.chat_yunku_quit_msg);
        } else {
            LogUtil.w(TAG, "getChatQuitToastMsg->unknown conversationType: %d", convType);
        }

        return toastMsg;
    }

    /**
     * Also covers conferences, which none of the other methods map; unknown types return null.
     */
    public static String getChatEndToastMsg(Context context, int convType) {
        String toastMsg = null;
        if (convType == Constants.SESSION_TYPE_GRPCHAT) {
            toastMsg = context.getString(R.string.chatoption_group_already_end);
        } else if (convType == Constants.SESSION_TYPE_CLUCHAT) {
            toastMsg = context.getString(R.string.chat_multichat_already_end);
        } else if (convType == Constants.SESSION_TYPE_CLOUDCHAT) {
            toastMsg = context.getString(R.string.chat_yunku_already_end);
        } else if (convType == Constants.SESSION_TYPE_CONFERENCE) {
            toastMsg = context.getString(R.string.conf_chat_cancel_msg);
        } else {
            LogUtil.w(TAG, "getChatEndToastMsg->unknown conversationType: %d", convType);
        }

        return toastMsg;
    }

    /**
     * Only MemberRoleType.Admin gives the set-admin text; every other role value, e.g. a plain
     * member, gives the cancel-admin text, and both are formatted with params.
     */
    public static String getGroupMemberRoleUpdateDesc(Context context, int role, Object... params) {
        String notice = null;
        if (role == MemberRoleType.Admin.getValue()) {
            notice = context.getString(R.string.chat_cloud_set_admin_msg, params);
        } else {
            notice = context.getString(R.string.chat_cloud_cancel_admin_msg, params);
        }

        return notice;
    }
}
