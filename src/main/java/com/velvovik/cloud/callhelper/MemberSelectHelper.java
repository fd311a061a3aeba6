/*
 * Runs the actions behind member selection: adding library members over HTTP, adding members to a
 * chat dialog, creating a dialog with a file, and forwarding a message to a colleague or a dialog
 * through the socket manager. Each starter stores the calling context and, for dialog work, the
 * dialog id and chosen members in fields, then shows a loading dialog and keeps the returned task.
 * Replies come back through onReceivedData for API results and onSendListener for sent messages,
 * and both read those fields. The callbacks cast mContext to Activity and finish it, so the
 * context must be an Activity. Each starter overwrites the shared fields, so one instance serves
 * one request at a time.
 */
package com.velvovik.cloud.callhelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.DialogMessageActivity;
import com.velvovik.cloud.activitys.DialogSettingActivity;
import com.velvovik.cloud.activitys.LibMemberActivity;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.data.DialogMemberData;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.data.ErrorMemberData;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.data.RelativeMemberData;
import com.velvovik.cloud.data.RelativeMemberListData;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.cloud.net.UIConstant;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.websocket.YKSocketIOManager;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.dialog.DialogHelper;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

public class MemberSelectHelper implements HttpEngine.DataListener,
        YKSocketIOManager.SocketSendListener {

    /**
     * Context from the most recent starter call. Callbacks use it to dismiss the loading dialog,
     * start activities and finish itself.
     */
    private Context mContext;
    /**
     * Only mAddLibMembersTask can be cancelled through closeRequest.
     */
    private AsyncTask mAddLibMembersTask;
    private AsyncTask mAddDialogMembersTask;
    private AsyncTask mCreateTask;
    /**
     * Set only by createDialog. Values 2 and 3 return a created dialog as an activity result; any
     * other value, including the default 0, opens the chat screen.
     */
    private int mCreateDialogType;
    /**
     * Members chosen in addDialogMember. On success they are saved under mDialogId and passed to
     * DialogSettingActivity.
     */
    private ArrayList<MemberData> mAddMemberList;
    private String mDialogId;
    private int mEntId;

    /**
     * memberIds is passed through as one string. The reply is handled under API_ID_ADD_LIB_MEMBER
     * in onReceivedData.
     */
    public void addLibraryMember(Context context, int entId, int orgId, String memberIds, int roleId) {
        mContext = context;
        mEntId = entId;
        UtilDialog.showDialogLoading(mContext, mContext.getString(R.string.lib_setting_dialog_loading), mAddLibMembersTask);
        mAddLibMembersTask = YKHttpEngine.getInstance().addLibraryMember(orgId, memberIds, roleId, this);
    }

    /**
     * Only the ids are sent, in list order. The full MemberData list is kept for the local insert
     * after the server confirms.
     */
    public void addDialogMember(Context context, String dialogId, ArrayList<MemberData> datas) {
        mContext = context;
        mDialogId = dialogId;

        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (MemberData memberData : datas) {
            ids.add(memberData.getMemberId());
        }

        mAddMemberList = datas;

        UtilDialog.showDialogLoading(mContext, mContext.getString(R.string.tip_is_loading), mAddDialogMembersTask);
        mAddDialogMembersTask = YKSocketIOManager.getInstance().addDialogMember(dialogId, ids, this);
    }

    /**
     * The creator is always in the member list: selecting [5, 9] as member 7 sends [5, 9, 7],
     * while selecting [7, 9] sends [7, 9] unchanged. The act is fixed to "discuss".
     */
    public void createDialogWithFile(Context context, ArrayList<MemberData> selectDatas, int entId, FileData fileData) {
        mContext = context;
        UtilDialog.showDialogLoading(mContext, mContext.getString(R.string.tip_is_creating), mCreateTask);
        int creator = YKHttpEngine.getInstance().getMemberId();
        String act = "discuss";
        ArrayList<Integer> memberIds = new ArrayList<Integer>();
        for (MemberData data : selectDatas) {
            memberIds.add(data.getMemberId());
        }

        if (!memberIds.contains(creator)) {
            memberIds.add(creator);
        }

        mCreateTask = YKSocketIOManager.getInstance().createDialog(act, creator, memberIds, this, entId, fileData);
    }

    /**
     * Records the type, which onReceivedData reads later, then delegates with the current member
     * id as creator.
     */
    @Deprecated
    public void createDialog(Context context, ArrayList<DialogMemberData> selectDatas, int entId, String name, int type) {
        mContext = context;
        mCreateDialogType = type;

        int creator = YKHttpEngine.getInstance().getMemberId();

        createMultiDialog(context, creator, selectDatas, entId, name);
    }

    @Deprecated
    public void createSingleDialog(Context context, MemberData memberData) {
        int creator = YKHttpEngine.getInstance().getMemberId();

        createSingleDialog(context, creator, memberData);
    }

    /**
     * Asks for confirmation first. Only the positive button builds the private dialog and sends
     * the copied message; the dialog cannot be dismissed by cancelling.
     */
    @Deprecated
    public void forwardMessageToColleague(Context context, final MemberData memberdata,
                                          final DialogMessageData oldMessageData) {
        mContext = context;
        DialogHelper creater = DialogHelper.build(mContext);
        creater.setMessage(String.format(mContext.getString(R.string.forward_message_colleague_text),
                memberdata.getName())).setCancelable(false);

        creater.setOnPositiveListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) { int creator = YKHttpEngine.getInstance().getMemberId();
                int sendTo = memberdata.getMemberId();
                DialogData dialogData = new DialogData();
                // The smaller id always comes first, so both sides derive the same key: creator 12
                // to member 5 and creator 5 to member 12 both give "private:5&12".
                dialogData.setId("private:" + (creator > sendTo ? sendTo + "&" + creator : creator + "&" + sendTo));
                dialogData.setType("private");
                dialogData.setName(memberdata.getName());
                dialogData.setCreator("" + creator);
                // The member list holds the receiver first, then the sender under the current
                // member name.
                ArrayList<DialogMemberData> list = new ArrayList<DialogMemberData>();
                DialogMemberData receiverData = new DialogMemberData();
                receiverData.setName(memberdata.getName());
                receiverData.setMemberId(memberdata.getMemberId());
                list.add(receiverData);
                String memberName = YKHttpEngine.getInstance().getMemberName();
                DialogMemberData senderData = new DialogMemberData();
                senderData.setName(memberName);
                senderData.setMemberId(creator);
                list.add(senderData);
                dialogData.setMemberList(list);
                dialogData.setEntId(memberdata.getEntId());

                // A dialog not yet stored locally is inserted and flagged needCreate; an existing
                // one is left unchanged.
                if (!ChatDataBaseManager.getInstance().checkDialogIdExist(dialogData.getId())) {
                    ChatDataBaseManager.getInstance().insertDialog(dialogData);
                    dialogData.setNeedCreate(true);
                }

                DialogMessageData newMessageData = new DialogMessageData();
                newMessageData.setDateline(System.currentTimeMillis());
                newMessageData.setDialogId(dialogData.getId());
                newMessageData.setStatus(DialogMessageData.STATUS_SENDING);
                newMessageData.setSender(creator);
                newMessageData.setAct("message");

                // A message with files carries only its file string, with empty content; otherwise
                // only the text is copied.
                if (oldMessageData.getFileList() != null && oldMessageData.getFileList().size() > 0) {
                    newMessageData.setFileString(oldMessageData.getFileString());
                    newMessageData.setContent("");
                } else {
                    newMessageData.setContent(oldMessageData.getContent());
                }

                // The send outcome arrives in onSendListener on this instance, which saves the
                // message status and finishes mContext.
                YKSocketIOManager.getInstance().sendMessage(newMessageData, MemberSelectHelper.this,
                        dialogData);
            }
        });

        creater.setOnNegativeListener(null);
        Dialog dialog = creater.create();
        dialog.show();
    }

    /**
     * Sends straight to an existing dialog with no confirmation; the copy is built the same way as
     * in forwardMessageToColleague.
     */
    @Deprecated
    public void forwardMessageToDialog(Context context, DialogData dialogData, DialogMessageData oldMessageData) {
        mContext = context;

        int creator = YKHttpEngine.getInstance().getMemberId();
        DialogMessageData newMessageData = new DialogMessageData();
        newMessageData.setDateline(System.currentTimeMillis());
        newMessageData.setDialogId(dialogData.getId());
        newMessageData.setStatus(DialogMessageData.STATUS_SENDING);
        newMessageData.setSender(creator);
        newMessageData.setAct("message");

        if (oldMessageData.getFileList() != null && oldMessageData.getFileList().size() > 0) {
            newMessageData.setFileString(oldMessageData.getFileString());
            newMessageData.setContent("");
        } else {
            newMessageData.setContent(oldMessageData.getContent());
        }

        YKSocketIOManager.getInstance().sendMessage(newMessageData, MemberSelectHelper.this,
                dialogData);
    }

    /**
     * Sends nothing to the server. It opens DialogMessageActivity with "will_create_if_not_exist"
     * set, so that screen decides whether to create the dialog, then finishes the calling
     * Activity.
     */
    @Deprecated
    private void createSingleDialog(Context context, int creator, MemberData memberData) {
        int sendTo = memberData.getMemberId();
        DialogData dialogData = new DialogData();
        dialogData.setId("private:" + (creator > sendTo ? sendTo + "&" + creator : creator + "&" + sendTo));
        dialogData.setType("private");
        dialogData.setName(memberData.getName());
        dialogData.setCreator("" + creator);
        dialogData.setAvatar(memberData.getAvatarUrl());

        Intent intent = new Intent(context, DialogMessageActivity.class);
        intent.putExtra("dialog_data", dialogData);
        intent.putExtra("ent_id", memberData.getEntId());
        ArrayList<DialogMemberData> list = new ArrayList<DialogMemberData>();
        DialogMemberData receiverData = new DialogMemberData();
        receiverData.setName(memberData.getName());
        receiverData.setMemberId(memberData.getMemberId());
        list.add(receiverData);
        String memberName = YKHttpEngine.getInstance().getMemberName();
        DialogMemberData senderData = new DialogMemberData();
        senderData.setName(memberName);
        senderData.setMemberId(creator);
        list.add(senderData);
        intent.putExtra("member_datas", list);
        intent.putExtra("will_create_if_not_exist", true);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    @Deprecated
    private void createMultiDialog(Context context, int creator, ArrayList<DialogMemberData> selectDatas, int entId, String name) {
        UtilDialog.showDialogLoading(context, context.getString(R.string.tip_is_creating), mCreateTask);
        ArrayList<Integer> memberIds = new ArrayList<Integer>();
        for (DialogMemberData data : selectDatas) {
            memberIds.add(data.getMemberId());
        }
        if (!memberIds.contains(creator)) {
            memberIds.add(creator);
        }
    }

    /**
     * Interrupts only the library-member request; the socket tasks keep running.
     */
    public void closeRequest() {
        if (mAddLibMembersTask != null) {
            mAddLibMembersTask.cancel(true);
        }
    }

    /**
     * The loading dialog is dismissed first for every reply, including network errors and unknown
     * api ids.
     */
    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        UtilDialog.dismissLoadingDialog(mContext);
        // 1: network not available
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
            return;
        }

        // 148: library members added
        if (apiId == YKHttpEngine.API_ID_ADD_LIB_MEMBER) {
            if (object != null) {
                RelativeMemberListData list = (RelativeMemberListData) object;
                if (list.getCode() == 200) {
                    ArrayList<RelativeMemberData> m_list = list.getList();
                    // The success toast and navigation happen only when at least one member was
                    // added. CLEAR_TOP with SINGLE_TOP brings an existing LibMemberActivity
                    // forward with the "refresh_view" extra.
                    if (m_list.size() > 0) {
                        UtilDialog.showNormalToast(R.string.contact_add_successful_toast);
                        Intent intent = new Intent(mContext, LibMemberActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("refresh_view", 0);
                        mContext.startActivity(intent);
                    }
                    // Each failed name gets a leading comma, and substring(1) removes the first
                    // one: names A and B give ",A,B" and then "A,B". A partial success shows both
                    // toasts.
                    if (list.getErrList().size() > 0) {
                        String members = "";
                        for (ErrorMemberData err : list.getErrList()) {
                            members += "," + err.getMemberName();
                        }
                        UtilDialog.showNormalToast(String.format(mContext.getString(R.string.contact_add_member_fail_format), members.substring(1)));
                    }
                } else {
                    UtilDialog.showNormalToast(list.getErrorMsg());
                }
            } else {
                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
            }
        // 137: dialog created
        } else if (apiId == YKHttpEngine.API_ID_CREATE_DIALOG) {
            if (object != null) {
                DialogData data = (DialogData) object;
                if (data.getCode() == 200) {
                    // Member names are filled from the enterprise member cache before the dialog
                    // is saved locally.
                    for (DialogMemberData dialogMemberData : data.getMemberList()) {
                        String memberName = MemberDataManager.getInstance().getMemberNameFromEnt(
                                data.getEntId(), dialogMemberData.getMemberId());
                        dialogMemberData.setName(memberName);
                    }
                    ChatDataBaseManager.getInstance().insertDialog(data);
                    // Types 2 and 3 hand the dialog back to the caller through setResult; other
                    // types open the chat screen and finish this one.
                    if (mCreateDialogType != 2 && mCreateDialogType != 3) {
                        Intent intent = new Intent(mContext, DialogMessageActivity.class);
                        intent.putExtra("dialog_data", data);
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("dialog_data", data);
                        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                        ((Activity) mContext).finish();
                    }
                } else {
                    UtilDialog.showNormalToast(data.getErrorMsg());
                }
            } else {
                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
            }
        // 166: dialog members added
        } else if (apiId == YKHttpEngine.API_ID_ADD_DIALOG_MEMBER) {
            if (object != null) {
                BaseData data = (BaseData) object;
                if (data.getCode() == 200) {
                    // Members are saved under mDialogId before navigation. CLEAR_TOP returns to an
                    // existing DialogSettingActivity, and the selection screen finishes.
                    ChatDataBaseManager.getInstance().insertDialogMembers(mDialogId, mAddMemberList);
                    Intent intent = new Intent(mContext, DialogSettingActivity.class);
                    intent.putExtra("member_datas", mAddMemberList);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();
                } else {
                    UtilDialog.showNormalToast(data.getErrorMsg());
                }
            } else {
                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
            }
        }
    }

    /**
     * Only SOCKET_TYPE_SEND_MESSAGE is handled; other types are ignored.
     */
    @Override
    public void onSendListener(int type, Object data, boolean isError) {
        switch (type) {
            // 2: dialog message sent
            case Constants.SOCKET_TYPE_SEND_MESSAGE:
                // A failed message is stored as STATUS_FAILED, so it stays in the local database;
                // the screen stays open.
                if (isError) {
                    DialogMessageData dialogMessageData = (DialogMessageData) data;
                    dialogMessageData.setStatus(DialogMessageData.STATUS_FAILED);
                    ChatDataBaseManager.getInstance().insertDialogMessageData(dialogMessageData);
                    UtilDialog.showNormalToast(R.string.tip_is_connecting_chat_service);
                } else {
                    // A sent message is stored as STATUS_NORMAL and its non-normal copies are
                    // deleted. Then ACTION_FINISH_MEMBER_SELECT is broadcast and this Activity
                    // finishes.
                    if (data != null) {
                        DialogMessageData dialogMessageData = (DialogMessageData) data;
                        dialogMessageData.setStatus(DialogMessageData.STATUS_NORMAL);
                        ChatDataBaseManager.getInstance().insertDialogMessageData(dialogMessageData);
                        ChatDataBaseManager.getInstance().deleteMessageUnNormalData(dialogMessageData);
                        UtilDialog.showNormalToast(R.string.shared_successfully);
                        mContext.sendBroadcast(new Intent(UIConstant.ACTION_FINISH_MEMBER_SELECT));
                        ((Activity) mContext).finish();
                    }
                }
                break;
        }
    }
}
