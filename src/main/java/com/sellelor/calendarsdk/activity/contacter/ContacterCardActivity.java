/*
 * Shows one user's contact card, picked by a user id from the launch intent, and lets the
 * logged-in user edit their own avatar, signature and tags. Two tasks start together on the shared
 * pool: DataLoadTask loads the card, and CheckRealTask asks the server whether the user is a star
 * contact and stores the answer in relaCheck. DataLoadTask may show a local copy first and may
 * chain TagsLoadTask, which reads relaCheck and re-renders through showContacter. A receiver
 * registered in onStart reloads the card on department updates and flips the star icon on relation
 * notices. A load that fails with error code 10192 clears hasPerMission, which most click branches
 * check before acting. Avatar changes go through pick or camera, then crop, then file upload, then
 * HeadPortraitTask.
 */
package com.sellelor.calendarsdk.activity.contacter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.base.ErrorCodeConstants;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.common.UserStatusManager;
import com.sellelor.calendarsdk.db.ContacterDAO;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.CustomTag;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.file.FileTransportManager;
import com.sellelor.calendarsdk.http.UCClient;
import com.sellelor.calendarsdk.http.UserMgr;
import com.sellelor.calendarsdk.listener.OnMenuClickListener;
import com.sellelor.calendarsdk.rest.contacter.UCContacterClient;
import com.sellelor.calendarsdk.thrift.ContactsRelationNotifyContent;
import com.sellelor.calendarsdk.util.AvatarUtil;
import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.DeviceUtil;
import com.sellelor.calendarsdk.util.DimenUtil;
import com.sellelor.calendarsdk.util.FileUtil;
import com.sellelor.calendarsdk.util.ImageUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.util.TimerUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;
import com.sellelor.calendarsdk.view.MsgPopupMenu;
import com.sellelor.uc.base.file.FileTransportFS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This activity is used to show user detail information or user card need user session.
 */
public class ContacterCardActivity extends BaseActivity implements View.OnClickListener, UserStatusManager.OnUserStatusChangeListener {
    /**
     * Log tag for every LogUtil call in this activity and its inner tasks.
     */
    static final String TAG = ContacterCardActivity.class.getSimpleName();
    /**
     * Maximum text length passed to EditTextActivity when the signature is edited.
     */
    private static final int REQUEST_EDIT_SIGN_MAX = 50;
    /**
     * Request codes shared with the ImageUtil codes in one switch in onActivityResult, so they
     * must differ from those constants or the switch will not compile.
     */
    private static final int REQUEST_EDIT_SIGN_CODE = 22;
    private static final int REQUEST_EDIT_TAG_CODE = 23;

    /**
     * Only read in onDestroy, where it is dismissed if set.
     */
    MsgPopupMenu moreMenu = null;
    /**
     * A new receiver is built on each onStart and unregistered in onStop.
     */
    BroadcastReceiver receiver;
    private TextView mSuperiorNameTV, mFellowNumTV;
    private RelativeLayout rlAchieve, superiorRL, fellowRL, headView;
    ImageView backBtn;
    /**
     * The activity itself, used as the Context for prompts and DAOs; the tasks check it for null
     * before they touch the UI.
     */
    Context instance;
    ScrollView mScroll;
    private LinearLayout tagContainer;
    private Dialog pDialog;
    private View panelView, modifyTagView;
    private TextView departTV, statusTv;
    private RelativeLayout departmentRL;
    private String avatarPath;
    private ImageView editAvatarBtn, editSignBtn, beeIconImg, mAvatarIV, starContacterIV;
    private Dialog chooseAvtarDialog;
    private View dialArea;
    private ImageButton startChatBtn, startDialBtn;
    private TextView mNameTV, mSelfNotesIV;
    /**
     * The card now on screen. showContacter replaces it, and it stays null until the first load,
     * so click handlers and tasks check it before use.
     */
    private Contacter contacter;
    /**
     * Taken from the intent's view URI or int extra; it is 0 when neither supplies one.
     */
    private int contacterID;
    /**
     * Sent to the server only when the card is the logged-in user's own.
     */
    private long cardVersion;

    /**
     * leadId is refreshed from the detail on each showContacter. receiveLeadChange becomes true
     * after a department broadcast, and from then on the leader click uses leadId instead of the
     * current detail's superiorID.
     */
    int leadId;
    boolean receiveLeadChange;

    /**
     * Starts true. handleNoPesmission sets it false, and after that the star, leader, avatar and
     * signature clicks do nothing.
     */
    private boolean hasPerMission = true;
    /**
     * Set in DataLoadTask's background work for other users' cards. Until then the star click only
     * shows a not-loaded toast.
     */
    private boolean hasQueryStarContacter;
    /**
     * Relation value from CheckRealTask. TagsLoadTask reads 1 as starred. It keeps its default of
     * 0 until that task succeeds.
     */
    public int relaCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initData runs, because initData changes panelView, headView
        // and the edit buttons for the user's own card.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addressbook_contacter_card);
        instance = this;
        findView();
        initData();

        // Status replies arrive in onReceive. This registration is undone in onBackPressed.
        UserStatusManager.getInstance().registerUserStatusChangedListener(this);
    }

    /**
     * Reads the card id from the intent, adjusts the layout when the card is the user's own, and
     * starts both loading tasks.
     */
    private void initData() {
        Intent data = getIntent();
        // A view intent carries the id as the URI's last path segment: ".../42" gives 42.
        // ContentUris.parseId throws when that segment is not numeric, and the long is narrowed to
        // int.
        if (Intent.ACTION_VIEW.equals(data.getAction())) {
            Uri uri = data.getData();
            LogUtil.i(TAG, "initData->uri = %s", uri.toString());
            contacterID = (int) ContentUris.parseId(uri);
            LogUtil.d(TAG, "initData->contacterID = %d", contacterID);
        } else {
            // Without an extra, both values default to 0. An id of 0 is then looked up like any
            // other id.
            contacterID = data.getIntExtra("extra_contacter_id", 0);
            cardVersion = data.getLongExtra("extra_cardversion", 0l);
        }

        // Own card: the chat and call bar, bee icon and star icon are hidden, the avatar and
        // signature edit buttons are shown, and the header grows to 294dp to fill the space.
        if (contacterID == MyApplication.getInstance().getLoginUserId()) {
            // 如果是查看自己的信息，则隐藏即时通话区域
            panelView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headView.getLayoutParams();
            lp.height = DimenUtil.dp2px(ContacterCardActivity.this, 294);
            headView.setLayoutParams(lp);
            editAvatarBtn.setVisibility(View.VISIBLE);
            editSignBtn.setVisibility(View.VISIBLE);
            beeIconImg.setVisibility(View.GONE);
            starContacterIV.setVisibility(View.GONE);
        }

        // Both tasks run at once on the common pool, so their results can reach the main thread in
        // either order. CheckRealTask sets relaCheck whenever it finishes, and TagsLoadTask reads
        // whatever value it holds at that moment.
        DataLoadTask mTask = new DataLoadTask();
        mTask.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);

        CheckRealTask task = new CheckRealTask();
        task.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    /**
     * Binds the card's views and routes their clicks to onClick. That one handler also receives
     * clicks from the avatar chooser dialog, because this activity is passed to it as the
     * listener.
     */
    private void findView() {
        mScroll = (ScrollView) findViewById(R.id.scroll);
        superiorRL = (RelativeLayout) findViewById(R.id.leader_lay);
        fellowRL = (RelativeLayout) findViewById(R.id.colleague_lay);

        mSuperiorNameTV = (TextView) findViewById(R.id.leader_tv);
        mFellowNumTV = (TextView) findViewById(R.id.colleague_tv);

        backBtn = (ImageView) findViewById(R.id.common_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        tagContainer = (LinearLayout) findViewById(R.id.user_tags_ll);

        statusTv = (TextView) findViewById(R.id.contacter_card_status_tv);
        beeIconImg = (ImageView) findViewById(R.id.bee_icon);
        panelView = findViewById(R.id.common_start_chat_bar);

        headView = (RelativeLayout) findViewById(R.id.common_top_bar);
        startChatBtn = (ImageButton) findViewById(R.id.start_chat_tv);
        startDialBtn = (ImageButton) findViewById(R.id.start_call_tv);
        dialArea = findViewById(R.id.contact_dial_area);

        mAvatarIV = (ImageView) findViewById(R.id.contacter_card_avatar_iv);
        mSelfNotesIV = (TextView) findViewById(R.id.contacter_card_selfnotes_tv);
        mNameTV = (TextView) findViewById(R.id.contacter_card_name_tv);

        departTV = (TextView) findViewById(R.id.department_tv);
        departmentRL = (RelativeLayout) findViewById(R.id.department_lay);

        editAvatarBtn = (ImageView) findViewById(R.id.edit_avatar_btn);
        editSignBtn = (ImageView) findViewById(R.id.edit_sign_btn);

        starContacterIV = (ImageView) findViewById(R.id.start_contacter);
        rlAchieve = (RelativeLayout) findViewById(R.id.tudou_achieve_lay);

        mAvatarIV.setOnClickListener(this);
        starContacterIV.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        startChatBtn.setOnClickListener(this);
        startDialBtn.setOnClickListener(this);
        superiorRL.setOnClickListener(this);
        fellowRL.setOnClickListener(this);
        editAvatarBtn.setOnClickListener(this);
        editSignBtn.setOnClickListener(this);
        rlAchieve.setOnClickListener(this);
    }

    @Override
    public void onReceive(boolean push, List<UserStatusManager.UserStatus> data) {
        // Only non-push replies with at least one entry are handled, and only the first entry is
        // read. Pushed updates leave the card as it is.
        if (!push && data != null && !data.isEmpty()) {
            UserStatusManager.UserStatus sta = data.get(0);
            // A reply for another user, for example one queried by a different screen, is ignored.
            if (contacterID == sta.userID) {
                String status = AvatarUtil.getStatusStr(this, sta.status);
                // The cache and icon are updated only when the displayed text would change. A
                // reply with the same status string does nothing.
                if (!statusTv.getText().toString().equals(status)) {
                    UserStatusManager.getInstance().updateCachedStatus(sta.userID, sta.status);
                    statusTv.setText(status);
                    statusTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(UserStatusManager.getResourceId(sta.status)), null, null, null);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop. A fresh receiver is created each
        // time.
        registerNewMsgNoticeReceiver();
        // Other users' status is asked for on each start, and the answer comes back through
        // onReceive. The user's own status is never queried here.
        if (contacterID != MyApplication.getInstance().getLoginUserId()) {
            UserStatusManager.getInstance().queryUserStatus(contacterID);
        }
    }

    /**
     * Fills the header, signature, leader, colleague count, tags, achievement row and department
     * row from the given contact, and keeps it as the current card. DataLoadTask calls it for the
     * local copy and for the final result, and TagsLoadTask calls it with its fetched copy.
     */
    private void showContacter(Contacter contacter) {
        this.contacter = contacter;

        // 联系人头像
        AvatarUtil.setContacterAvatar(mAvatarIV, null, this.contacter.avatarUrl);

        // 签名
        mSelfNotesIV.setText(this.contacter.personal_sign);
        // An empty signature shows default text on the user's own card and hides the bee icon on
        // others. INVISIBLE keeps the icon's space in the layout.
        if (VerifyUtil.isNull(this.contacter.personal_sign)) {
            if (contacterID == MyApplication.getInstance().getLoginUserId()) {
                mSelfNotesIV.setText(getString(R.string.contact_default_personal_sign));
            } else {
                // 隐藏小蜜蜂图标
                beeIconImg.setVisibility(View.INVISIBLE);
            }
        }

        // 联系人名字
        mNameTV.setText(this.contacter.realName);
        // Without detail, the leader name, colleague count and leadId keep their earlier values.
        if (this.contacter.detail != null) {
            leadId = this.contacter.detail.superiorID;
            mSuperiorNameTV.setText(this.contacter.detail.superiorName);
            // The count is turned into a string before formatting. A fellowNum of 5 fills the
            // resource's placeholder with "5".
            mFellowNumTV.setText(String.format(getString(R.string.contact_card_fellow_count), "" + this.contacter.detail.fellowNum));
        }

        if (this.contacter.detail != null) {
            // 联系人属性
            addLayoutTags(this.contacter.detail.user_tags);

            UserInfo user = MyApplication.getInstance().getUser();
            if (user != null && user.config != null) {
                // 土豆任务
                if (user.config.canUseTudou() && this.contacter.detail.todoTaskStatus != 0) {
                    rlAchieve.setVisibility(View.VISIBLE);
                } else {
                    rlAchieve.setVisibility(View.GONE);
                }
            }
        }

        // Path elements are joined with newlines, so {"Sales", "East"} shows as two lines. A null
        // or empty path hides the whole department row.
        if (contacter.department_path != null && contacter.department_path.length > 0) {
            departmentRL.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < contacter.department_path.length; i++) {
                sb.append(contacter.department_path[i]);
                if (i != contacter.department_path.length - 1) {
                    sb.append("\n");
                }
            }
            departTV.setText(sb.toString());
        } else {
            departmentRL.setVisibility(View.GONE);
        }
    }

    /**
     * Checks intents whose description contains "mailto", "tel" or "http" anywhere before
     * launching them. If no activity can handle such an intent, it is dropped and a message is
     * shown; all other intents pass straight through.
     */
    @Override
    public void startActivity(Intent intent) {
        if (intent.toString().indexOf("mailto") != -1 || intent.toString().indexOf("tel") != -1 || intent.toString().indexOf("http") != -1) {
            // 跳转之前先拦截
            PackageManager pm = getPackageManager();
            // Flags 0 means no extra filtering. A null or empty list means nothing installed can
            // handle the intent.
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
            if (activities == null || activities.size() == 0) {
                LogUtil.w(TAG, "can't found activity for this intent->%s", intent.toString());
                // The same no-email-client message is used for all three kinds of link.
                PromptUtil.showProgressResult(instance, getString(R.string.setting_no_email_client_found), -1, null);
                return;
            }
        }
        super.startActivity(intent);
    }

    /**
     * 添加联系人属性列表
     */
    public void addLayoutTags(List<CustomTag> list) {
        // Null or empty input returns before removeAllViews, so rows already drawn stay on screen.
        if (list == null || list.isEmpty()) {
            return;
        }
        tagContainer.removeAllViews();

        // Own-card mode keeps empty editable tags on screen and makes editable rows clickable.
        boolean isMe = false;
        if (contacterID == MyApplication.getInstance().getLoginUserId()) {
            isMe = true;
        }

        int len = list.size();
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Localized labels that replace server tag names for the four built-in tag codes.
        final String loginName = getResources().getString(R.string.login_useraccount_tv_hint);
        final String moblie = getResources().getString(R.string.setting_base_user_phone);
        final String email = getResources().getString(R.string.contact_card_email);
        final String name = getResources().getString(R.string.setting_base_user_name);
        for (int i = 0; i < len; i++) {
            CustomTag tag = list.get(i);
            // On other users' cards, every tag with an empty value is skipped.
            if (!isMe && TextUtils.isEmpty(tag.tagValue)) {// 自己更改属性是，如果其他属性为空还是显示出来
                continue;
            }
            // On the user's own card, an empty tag is skipped only if it cannot be edited.
            if (!tag.isEditAble() && TextUtils.isEmpty(tag.tagValue)) {// 如果不可编辑且值为空则不显示
                continue;
            }
            // Inflated without a parent. The row gets its size from lp when it is added at the end
            // of the loop.
            View item = inflater.inflate(R.layout.contacter_tag_item, null);
            TextView tagNameTV = (TextView) item.findViewById(R.id.title);
            TextView tagValueTV = (TextView) item.findViewById(R.id.content);
            ImageView arrow = (ImageView) item.findViewById(R.id.arrow);
            boolean isEmail = false;
            boolean isAccount = false;
            String v = tag.tagValue;
            // tagName is overwritten on the CustomTag object itself, so the list inside
            // contacter.detail keeps the localized label.
            if ("tag_u_mobile".equals(tag.tag_code)) {
                tag.tagName = moblie;
            } else if ("tag_u_email".equals(tag.tag_code)) {
                tag.tagName = email;
                isEmail = true;
            } else if ("tag_u_login_name".equals(tag.tag_code)) {
                tag.tagName = loginName;
                isAccount = true;
            } else if ("tag_u_display_name".equals(tag.tag_code)) {
                tag.tagName = name;
            } else if ("tag_u_sex".equals(tag.tag_code)) {
                // Only the displayed text is mapped. tag.tagValue keeps the raw code, for example
                // "1".
                v = setSexTagValue(tag);
            }

            tagNameTV.setText(tag.tagName);
            tagValueTV.setText(v);

            // Copy, mail and call menus are attached only when there is something to show. Each
            // menu gets the displayed value through CardMenuClickListener.
            if (!TextUtils.isEmpty(v)) {
                final String value = v;
                if (isEmail) {
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<Integer> menus = new ArrayList<Integer>();
                            menus.add(R.string.send_email_text);
                            menus.add(R.string.msg_copy_menu_title);
                            menus.add(R.string.msg_cancel_menu_title);
                            PromptUtil.showMsgMenu(null, menus, null, instance, new CardMenuClickListener(value), false);
                        }
                    });
                } else if (isAccount) {
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<Integer> menus = new ArrayList<Integer>();
                            menus.add(R.string.msg_copy_menu_title);
                            menus.add(R.string.msg_cancel_menu_title);
                            PromptUtil.showMsgMenu(null, menus, null, instance, new CardMenuClickListener(value), false);
                        }

                    });
                } else if (tag.dialout_able) {
                    View view = item.findViewById(R.id.phone_icon);
                    // On the user's own card an editable dialable tag hides the phone icon,
                    // because the edit handler below takes over the row's click.
                    if (tag.isEditAble() && isMe) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }

                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<Integer> menus = new ArrayList<Integer>();
                            menus.add(R.string.make_call_text);
                            menus.add(R.string.msg_copy_menu_title);
                            menus.add(R.string.msg_cancel_menu_title);
                            PromptUtil.showMsgMenu(null, menus, null, instance, new CardMenuClickListener(value), false);
                        }
                    });
                }
            }

            // A view keeps one click listener, so this replaces any menu listener set above. The
            // tag is stored on the row so onActivityResult can write the edited value back into
            // it.
            if (tag.isEditAble() && isMe) {
                item.setTag(tag);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembers which row to update when a REQUEST_EDIT_TAG_CODE result
                        // arrives.
                        modifyTagView = v;
                    }
                });
                item.setBackgroundResource(R.drawable.common_list_item_bg);
            } else {
                // Rows that cannot be edited drop the arrow.
                arrow.setVisibility(View.GONE);
            }
            tagContainer.addView(item, lp);
        }
    }

    /**
     * Maps the raw sex code to display text: "1" to man, "2" to woman, and anything else, null
     * included, to unset.
     */
    private String setSexTagValue(CustomTag tag) {
        if ("1".equals(tag.tagValue)) {
            return getString(R.string.uc_common_man);
        } else if ("2".equals(tag.tagValue)) {
            return getString(R.string.uc_common_woman);
        } else {
            return getString(R.string.uc_common_unset);
        }
    }

    /**
     * Dispatches every click bound in findView plus the three buttons of the avatar chooser
     * dialog.
     */
    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, "onClick->v.getID = %d", v.getId());
        int id = v.getId();
        if (id == R.id.start_contacter) {
            // The star toggle needs permission, a finished card load and a non-null card. A
            // starred card asks for confirmation before removing; an unstarred card is added at
            // once.
            if (hasPerMission) {
                if (hasQueryStarContacter) {
                    if (contacter == null) {
                        LogUtil.w(TAG, "start_contacter ->contacter is null");
                        PromptUtil.showToastMessage(instance, instance.getString(R.string.phone_call_menu_user_null), false);
                        return;
                    }
                    if (contacter.isMyContacter) {
                        PromptUtil.showCustomAlertMessage(null, getString(R.string.contact_card_star_contacter_remove),
                                getString(R.string.close_star_contacter), null, R.color.base_bg_red, R.color.dialog_cancel_btn_color, instance, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        DelStarContecterTask task = new DelStarContecterTask();
                                        // The card's id goes to the task as its only parameter.
                                        task.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, contacterID);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                }, true);
                    } else {
                        AddStarContacterTask task = new AddStarContacterTask();
                        task.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, contacterID);
                    }
                } else {
                    PromptUtil.showToastMessage(instance, instance.getString(R.string.user_card_not_complete_load), false);
                }
            }
        } else if (id == R.id.common_back_btn) {
            onBackPressed();
        } else if (id == R.id.leader_lay) {
            if (hasPerMission) {
                if (contacter == null || contacter.detail == null) {
                    LogUtil.w(TAG, "onClick->viewLeader->contacter or detail is null, %s", contacter);
                    return;
                }

                int leaderId;
                // Before any department broadcast the current detail's superiorID is used. After
                // one, leadId from the latest showContacter is used.
                if (receiveLeadChange) {
                    leaderId = leadId;
                } else {
                    leaderId = contacter.detail.superiorID;
                }

                // An id of 0 or less means there is no leader, and only a toast is shown.
                if (leaderId > 0) {
                    // Opens another card of the same class. The extra name matches the one
                    // initData reads.
                    Intent lead = new Intent(this, getClass());
                    lead.putExtra("extra_contacter_id", leaderId);
                    startActivity(lead);
                } else {
                    PromptUtil.showToastMessage(instance, getString(R.string.contact_card_noleader_msg), false);
                }
            }
        } else if (id == R.id.edit_avatar_btn) {
            if (hasPerMission) {
                // The chooser dialog is built once and then reused.
                if (chooseAvtarDialog != null) {
                    chooseAvtarDialog.show();
                } else {
                    int[] location = new int[2];
                    editAvatarBtn.getLocationOnScreen(location);
                    // Places the dialog 38dp below the edit button's top edge on screen. At a
                    // density of 3, a button at y=300px puts it at 300+114=414px.
                    chooseAvtarDialog = PromptUtil.showChooseAvatarDialog(0, location[1] + DimenUtil.dp2px(instance, 38), instance, this);
                }
            }
        } else if (id == R.id.edit_sign_btn) {
            if (hasPerMission) {
                if (contacter != null) {
                    requestTxtEdit(instance.getString(R.string.contact_edit_sign), contacter.personal_sign, REQUEST_EDIT_SIGN_MAX, REQUEST_EDIT_SIGN_CODE);
                }
            }
        } else if (id == R.id.choose_btn) {
            // These ids exist only in the chooser dialog, so chooseAvtarDialog is already set when
            // they are clicked.
            chooseAvtarDialog.dismiss();
            ImageUtil.choosePhoto(this);
        } else if (id == R.id.taken_btn) {
            chooseAvtarDialog.dismiss();
            // The camera writes to faceImage.jpg at the external storage root. onActivityResult
            // reads the same path back.
            ImageUtil.takePhoto(this, Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
        } else if (id == R.id.cancel_btn) {
            chooseAvtarDialog.dismiss();
            chooseAvtarDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is closed before the activity's window goes away.
        if (moreMenu != null) {
            moreMenu.dismiss();
            moreMenu = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so no broadcasts are handled while the activity
        // is stopped.
        BroadcastUtil.unregisterReceiver(this, receiver);
    }

    /**
     * 选择联系人属性回调类
     */
    class CardMenuClickListener implements OnMenuClickListener {

        /**
         * Value of the tag row that opened the menu.
         */
        private String value;

        CardMenuClickListener(String value) {
            this.value = value;
        }

        @Override
        public void onClick(Dialog dialog, int menuId) {
            // menuId is the string resource id added to the menu list in addLayoutTags. Every
            // choice, cancel included, then closes the dialog.
            if (menuId == R.string.make_call_text) {
                makePhoneCall(value);
            } else if (menuId == R.string.send_email_text) {
                sendEmail(value);
            } else if (menuId == R.string.msg_copy_menu_title) {
                copyValue(value);
            } else if (menuId == R.string.msg_cancel_menu_title) {
                // cancel
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        }

    }

    /**
     * 号码为空时给出提示
     */
    private void makePhoneCall(String value) {
        if (TextUtils.isEmpty(value)) {
            PromptUtil.showToastMessage(instance, instance.getString(R.string.contact_card_nophonenum_msg), false);
        }
    }

    /**
     * 发送邮件
     */
    private void sendEmail(String email) {
        if (!TextUtils.isEmpty(email)) {
            Uri uri = Uri.parse(String.format("%s%s", "mailto:", email));
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            startActivity(it);
        } else {
            PromptUtil.showToastMessage(instance, instance.getString(R.string.contact_card_noemail_msg), false);
        }
    }

    /**
     * 拷贝某个属性值到剪贴板中
     */
    private void copyValue(String value) {
        // Copies the displayed value, so a sex tag copies its label rather than its raw code.
        DeviceUtil.copyTextToClipboard(this, value);
        PromptUtil.showToastMessage(instance, getString(R.string.setting_userinfo_copy_success), true);
    }

    /**
     * 注册部门变动及联系人关系变动广播接收器
     */
    private void registerNewMsgNoticeReceiver() {
        // Handles two actions. A department update reloads the whole card; a relation notice for
        // this card sets or clears the star flag and icon.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.sellelor.uc.action.deptUpdate".equals(intent.getAction())) {
                    // Set before the reload so later leader clicks use the leadId from the new
                    // data.
                    receiveLeadChange = true;
                    refreshUi();
                } else if ("com.sellelor.uc.action.newContacter".equals(intent.getAction())) {
                    Serializable ser = intent.getSerializableExtra("extra_data");
                    // Extras that are missing or of another type are ignored.
                    if (ser == null || !(ser instanceof ContactsRelationNotifyContent)) {
                        return;
                    }
                    ContactsRelationNotifyContent item = (ContactsRelationNotifyContent) ser;
                    // Only notices about the user on screen count. Operation 1 stars, 2 unstars,
                    // and any other value is ignored. The stored row is not touched here.
                    if (contacter != null && item.contacts == contacter.userID) {
                        if (item.operation == 1) {
                            contacter.isMyContacter = true;
                            starContacterIV.setBackgroundResource(R.mipmap.icon_star_contacter_pressed);
                        } else if (item.operation == 2) {
                            contacter.isMyContacter = false;
                            starContacterIV.setBackgroundResource(R.mipmap.icon_star_contacter);
                        }
                    }
                }
            }
        };
        // Registered through BroadcastUtil together with this department URI string.
        String uri = "gnet://com.sellelor.uc/department/";
        BroadcastUtil.registerDeptUpdateReceiver(instance, receiver, uri);
    }

    /**
     * Reloads the card with a new DataLoadTask, which may chain TagsLoadTask as on first load.
     */
    private void refreshUi() {
        LogUtil.d(TAG, "ContactCard is refreshing");
        DataLoadTask mTask = new DataLoadTask();
        mTask.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    /**
     * After this, the star, leader, avatar and signature clicks do nothing, and everything below
     * the first row of the scroll content is hidden.
     */
    private void handleNoPesmission() {
        PromptUtil.showToastMessage(this, getString(R.string.uc_contacter_no_permission), false);
        hasPerMission = false;
        hideUIWithNoPermission();
    }

    /**
     * The extras are read by EditTextActivity. For the signature, the result comes back under
     * "edit_text_content" with the given request code.
     */
    private void requestTxtEdit(String title, String content, int max, int code) {
        Intent intent = new Intent(this, EditTextActivity.class);
        intent.putExtra("edit_text_title", title);
        intent.putExtra("edit_text_content", content);
        intent.putExtra("edit_text_max", max);
        startActivityForResult(intent, code);
    }

    @Override
    public void onBackPressed() {
        // Undoes the status registration made in onCreate.
        UserStatusManager.getInstance().unRegisterUserStatusChangedListener(this);
        super.onBackPressed();
    }

    /**
     * 根据权限可见范围，隐藏相关数据UI
     */
    private void hideUIWithNoPermission() {
        // Takes the scroll view's single content child and hides all of its children except the
        // first. With four children, indexes 1 to 3 become INVISIBLE and keep their space.
        ViewGroup vg = (ViewGroup) findViewById(R.id.scroll);
        ViewGroup root = (ViewGroup) vg.getChildAt(0);
        if (root.getChildCount() > 1) {
            for (int i = 1; i < root.getChildCount(); i++) {
                View v = root.getChildAt(i);
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 该任务将上传后的头像地址更新到服务器
     */
    class HeadPortraitTask extends AsyncTask<String, Void, Integer> {

        /**
         * Server URL of the uploaded image. It is saved in doInBackground and read in
         * onPostExecute.
         */
        private String uploadUrl;

        @Override
        protected Integer doInBackground(String... params) {
            // A null result is returned only when the task is cancelled. AsyncTask then calls
            // onCancelled instead of onPostExecute, so the unboxing in the switch never sees it.
            if (isCancelled()) {
                return null;
            }
            // Fixed codes are returned when no URL is given (101) or when the update returns null
            // (171). The switch below handles them like any server code.
            int code = 101;
            ReturnMessage result = new ReturnMessage();
            if (params == null || params.length < 1) {
                return code;
            }
            uploadUrl = params[0];// 上传后头像图片在服务器的url
            result = UserMgr.getInstance().updateHeadPortrait(instance, uploadUrl);

            if (result != null) {
                code = result.errorCode;
            } else {
                code = 171;
            }
            return code;
        }

        @Override
        protected void onPostExecute(Integer retCode) {
            super.onPostExecute(retCode);
            if (instance == null) {
                LogUtil.w(TAG, "onPostExecute -> Activity has been destroyed!");
                return;
            }

            // The progress dialog from onPreExecute is closed and forgotten before the result
            // prompt is shown.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            pDialog = null;
            switch (retCode) {
                case 0:
                    // On success the avatar view shows the new URL, the logged-in user's record
                    // gets the new URL and path, and the card's own copy is updated only when it
                    // is that user. The user is then cached under their id.
                    PromptUtil.showProgressResult(instance, getString(R.string.setting_upload_avatar_success), 0, null);
                    // 使用上传后的url设置头像，并更新缓存
                    AvatarUtil.setContacterAvatar(mAvatarIV, null, uploadUrl);
                    UserInfo user = MyApplication.getInstance().getUser();
                    user.avatarLocalPath = avatarPath;
                    user.avatarUrl = uploadUrl;
                    if (contacter != null && contacter.userID == user.userID) {
                        contacter.avatarLocalPath = avatarPath;
                        contacter.avatarUrl = uploadUrl;
                    }
                    ContacterMgr.getInstance().cacheContacterByUserId(user.userID, user);
                    break;
                case ErrorCodeConstants.UCC_NONETWORK_ERRORCODE:
                    // 网络不可用
                    PromptUtil.showProgressResult(instance, instance.getString(R.string.common_network_error_msg), retCode, null);
                    break;
                case ErrorCodeConstants.UCC_COMMIT_PARAM_ERROR:
                    PromptUtil.showProgressResult(instance, instance.getString(R.string.common_param_error_msg), retCode, null);
                    break;
                default:
                    PromptUtil.showProgressResult(instance, instance.getString(R.string.login_network_timeout_msg), -1, null);
                    break;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            LogUtil.i(TAG, "cancel UCCserver task success!");
            if (pDialog != null) {
                pDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling the progress dialog cancels this task with interruption, and onCancelled
            // then closes the dialog.
            pDialog = PromptUtil.showProgressMessage(instance.getString(R.string.common_waiting_msg), instance, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    LogUtil.i(TAG, "[UCCServer] cancel the task of update avatar");
                    HeadPortraitTask.this.cancel(true);
                    PromptUtil.showToastMessage(instance, instance.getString(R.string.setting_cancel_update_avatar_task), false);
                }
            });
        }

    }

    /**
     * Asks the server whether the card's user is a star contact, and brings the in-memory card,
     * the contact cache and the DAO in line with the answer.
     */
    class CheckRealTask extends AsyncTask<Integer, Void, ReturnMessage> {

        @Override
        protected ReturnMessage doInBackground(Integer... params) {
            return UCClient.getInstance().isMyStarContacter(contacterID);
        }

        @Override
        protected void onPostExecute(ReturnMessage result) {
            // The returned message is used without a null check. On failure only a warning is
            // logged and the icon is unchanged.
            if (result.isSuccessFul()) {
                int relation = (Integer) result.body;
                // Saved for TagsLoadTask, which treats 1 as starred when its own data does not say
                // so.
                relaCheck = relation;
                if (relation == 1) {
                    // Cache and DAO change only when the flag actually changes. If the card is not
                    // loaded yet, only relaCheck and the icon are updated.
                    if (contacter != null && !contacter.isMyContacter) {
                        contacter.isMyContacter = true;
                        ContacterMgr.getInstance().cacheContacterByUserId(contacter.userID, contacter);
                        new ContacterDAO(ContacterCardActivity.this).setMyContacter(contacter.userID, true);
                    }
                    starContacterIV.setBackgroundResource(R.mipmap.icon_star_contacter_pressed);
                } else if (relation == 0) {
                    if (contacter != null && contacter.isMyContacter) {
                        contacter.isMyContacter = false;
                        ContacterMgr.getInstance().removeMyContacterCache(contacter.userID);
                        new ContacterDAO(ContacterCardActivity.this).setMyContacter(contacter.userID, false);
                    }
                    starContacterIV.setBackgroundResource(R.mipmap.icon_star_contacter);
                }
            } else {
                LogUtil.w(TAG, "CheckRealTask ->do not query success :" + result.toString());
            }
        }
    }

    /**
     * Loads fresh tags, colleague count and department path for the card, and shows the fetched
     * contact.
     */
    class TagsLoadTask extends AsyncTask<Integer, Void, ReturnMessage> {

        @Override
        protected ReturnMessage doInBackground(Integer... params) {
            // Asks for a list holding just this id. The body is cast to a single Contacter in
            // onPostExecute.
            return ContacterMgr.getInstance().getContacterList(ContacterCardActivity.this, new int[] { contacterID }, 1, 1);
        }

        @Override
        protected void onPostExecute(ReturnMessage result) {
            if (result.isSuccessFul()) {
                Contacter contacter = (Contacter) result.body;

                if (contacter != null) {
                    // The fetched star flag is kept only when a card is already shown and the ids
                    // match. Otherwise the flag comes from relaCheck, so 1 there marks it starred.
                    boolean isMyContacter = false;
                    if (ContacterCardActivity.this.contacter != null) {
                        if (contacterID == contacter.userID) {
                            isMyContacter = contacter.isMyContacter;
                        }
                    }

                    if (!isMyContacter) {
                        isMyContacter = relaCheck == 1;
                    }
                    contacter.isMyContacter = isMyContacter;
                    if (contacter.detail != null && contacter.detail.user_tags != null) {
                        if (ContacterCardActivity.this.contacter != null) {
                            if (ContacterCardActivity.this.contacter.detail != null) {
                                // Tags and colleague count are first copied into the card on
                                // screen, and the count text is rewritten only when it changed.
                                ContacterCardActivity.this.contacter.detail.user_tags = contacter.detail.user_tags;
                                if (contacter.detail.fellowNum != ContacterCardActivity.this.contacter.detail.fellowNum) {
                                    ContacterCardActivity.this.contacter.detail.fellowNum = contacter.detail.fellowNum;
                                    mFellowNumTV.setText(String.format(getString(R.string.contact_card_fellow_count), "" + contacter.detail.fellowNum));
                                }
                            }
                        }

                        // Sorts in CustomTag's natural order before the rows are rebuilt.
                        // showContacter below then draws the same sorted list again.
                        Collections.sort(contacter.detail.user_tags);
                        addLayoutTags(contacter.detail.user_tags);

                    }

                    // Department row is refreshed from the fetched path: newline-joined when
                    // present, hidden when null or empty.
                    if (contacter.department_path != null && contacter.department_path.length > 0) {
                        departmentRL.setVisibility(View.VISIBLE);
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < contacter.department_path.length; i++) {
                            sb.append(contacter.department_path[i]);
                            if (i != contacter.department_path.length - 1) {
                                sb.append("\n");
                            }
                        }
                        departTV.setText(sb.toString());
                    } else {
                        departmentRL.setVisibility(View.GONE);
                    }

                    showContacter(contacter);
                }
            } else if (result.errorCode == 10192) {
                handleNoPesmission();
            } else {
                LogUtil.w(TAG, "TagsLoadTask ->do not query success :" + result.toString());
            }
        }
    }

    /**
     * Loads the card. For other users a local copy is published first and the server result
     * follows.
     */
    class DataLoadTask extends AsyncTask<Integer, Contacter, ReturnMessage> {

        ProgressDialog pDialog = null;

        @Override
        protected ReturnMessage doInBackground(Integer... params) {
            ReturnMessage rm;
            // Own card: fetched by id and cardVersion. other is left null, so TagsLoadTask
            // follows.
            if (contacterID == MyApplication.getInstance().getLoginUserId()) {
                rm = ContacterMgr.getInstance().getContacterCard(contacterID, cardVersion);
            } else {
                Contacter c = ContacterMgr.getInstance().getContacterDetailInfo(contacterID);
                // Three cases for other users. No local row means a server fetch. A local starred
                // contact is used as is and TagsLoadTask follows. A local unstarred contact is
                // shown at once, then replaced by the server copy.
                if (c == null) {
                    // 如果数据库中没有则从服务器获取
                    rm = ContacterMgr.getInstance().getContacterByIdFromServer(instance, contacterID, 1, 1);
                    // Setting other marks a server result, and onPostExecute then skips
                    // TagsLoadTask.
                    rm.other = true;
                } else {
                    if (c.isMyContacter) {
                        rm = new ReturnMessage(0, null, c);
                    } else {// 非星标联系人先显示本地数据，再从服务器更新
                        publishProgress(c);
                        rm = ContacterMgr.getInstance().getContacterByIdFromServer(instance, contacterID, 1, 1);
                        rm.other = true;
                    }
                }
                // Set on the worker thread once a result is ready. The star click reads it on the
                // main thread.
                hasQueryStarContacter = true;
            }
            return rm;
        }

        @Override
        protected void onProgressUpdate(Contacter... values) {
            // Shows the local copy sent by publishProgress while the server fetch is still
            // running.
            if (values != null && values.length > 0) {
                showContacter(values[0]);
            }
        }

        @Override
        protected void onPostExecute(ReturnMessage result) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if (instance != null) {
                // A successful result with no body, and any failure except 10192, show an error
                // prompt that closes the activity when dismissed.
                if (result.isSuccessFul()) {
                    Contacter contacter = (Contacter) result.body;
                    if (contacter != null) {
                        showContacter(contacter);
                        if (result.other == null) {
                            TagsLoadTask task = new TagsLoadTask();
                            task.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
                        }
                    } else {
                        PromptUtil.showProgressResult(instance, instance.getString(R.string.common_get_contact_card_failure), -1, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                ContacterCardActivity.this.finish();
                            }
                        });
                    }
                } else if (result.errorCode == 10192) {
                    handleNoPesmission();
                } else {
                    PromptUtil.showProgressResult(instance, instance.getString(R.string.common_get_contact_card_failure), -1, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            ContacterCardActivity.this.finish();
                        }
                    });
                }
            }
        }
    }

    /**
     * Removes the card's user from the star contacts on the server.
     */
    class DelStarContecterTask extends AsyncTask<Integer, Void, ReturnMessage> {
        Dialog pDialog;

        @Override
        protected ReturnMessage doInBackground(Integer... params) {
            ReturnMessage rm;
            // Without a parameter, a fixed code 101 goes to onPostExecute and falls into the
            // default prompt unless it matches a named constant.
            if (params != null && params.length >= 1) {
                int userId = params[0];
                // The in-memory flag and the stored row are cleared before the server call.
                // onPostExecute changes only the icon and shows prompts.
                if (contacter != null) {
                    contacter.isMyContacter = false;
                    new ContacterDAO(ContacterCardActivity.this).setMyContacter(userId, false);
                }
                rm = UCContacterClient.getInstance().delStarContacter(userId);
            } else {
                rm = new ReturnMessage(101);
            }
            return rm;
        }

        @Override
        protected void onPostExecute(ReturnMessage rsp) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }
            if (instance != null) {
                // Only code 0 switches the icon to unstarred. No-network gets its own message, and
                // every other code a generic failure.
                switch (rsp.errorCode) {
                    case 0:
                        starContacterIV.setBackgroundResource(R.mipmap.icon_star_contacter);
                        break;
                    case ErrorCodeConstants.UCC_NONETWORK_ERRORCODE:
                        PromptUtil.showProgressResult(instance, instance.getString(R.string.common_network_error_msg), ErrorCodeConstants.UCC_NONETWORK_ERRORCODE, null);
                        break;
                    default:
                        PromptUtil.showProgressResult(instance, instance.getString(R.string.conf_do_fail), -1, null);
                        break;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // No cancel listener, so this progress dialog is closed only by onPostExecute.
            pDialog = PromptUtil.showProgressMessage(instance.getString(R.string.common_deleting_msg), instance, null);
        }

    }

    /**
     * Adds the card's user as a star contact on the server.
     */
    class AddStarContacterTask extends AsyncTask<Integer, Void, ReturnMessage> {
        Dialog pDialog;

        @Override
        protected ReturnMessage doInBackground(Integer... params) {
            ReturnMessage rm;
            if (params != null && params.length >= 1) {
                int userId = params[0];
                // The server call comes first. The in-memory flag and the stored row are then set
                // whatever the result, and the contact is saved before it is marked.
                rm = ContacterMgr.getInstance().addStarContacter(userId);
                if (contacter != null) {
                    contacter.isMyContacter = true;
                    ContacterDAO dao = new ContacterDAO(ContacterCardActivity.this);
                    dao.saveOrUpdateContacter(contacter);
                    dao.setMyContacter(userId, true);
                }
            } else {
                rm = new ReturnMessage(101);
            }
            return rm;
        }

        @Override
        protected void onPostExecute(ReturnMessage rsp) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }
            if (instance != null) {
                // Only code 0 switches the icon to starred. Other codes show a prompt as in
                // DelStarContecterTask.
                switch (rsp.errorCode) {
                    case 0:
                        starContacterIV.setBackgroundResource(R.mipmap.icon_star_contacter_pressed);
                        break;
                    case ErrorCodeConstants.UCC_NONETWORK_ERRORCODE:
                        PromptUtil.showProgressResult(instance, instance.getString(R.string.common_network_error_msg), ErrorCodeConstants.UCC_NONETWORK_ERRORCODE, null);
                        break;
                    default:
                        PromptUtil.showProgressResult(instance, instance.getString(R.string.conf_do_fail), -1, null);
                        break;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            pDialog = PromptUtil.showProgressMessage(instance.getString(R.string.common_contact_adding_msg), instance, null);
        }

    }

    /**
     * Camera output file at the external storage root. The take-photo button, the crop retry and
     * the take-photo result all build the same path from it.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles camera, crop, gallery, signature-edit and tag-edit results, each by its request
        // code.
        switch (requestCode) {
            case ImageUtil.REQUEST_TAKE_PHOTO:
                // The take-photo result code is not checked. Cropping starts only when an SD card
                // is present and the camera file exists.
                if (DeviceUtil.hasSDCard()) {
                    String tempFile = Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME;
                    if (FileUtil.fileExists(tempFile)) {
                        ImageUtil.doCropPhoto(this, tempFile);// 裁剪临时图片文件
                    }
                } else {
                    Toast.makeText(this, getString(R.string.common_sdcard_notfound_msg), Toast.LENGTH_LONG).show();
                }
                break;
            case ImageUtil.REQUEST_CROP_PHOTO:// 当选择的是裁剪过的图片
                // A successful crop returns the cropped image's path, which is uploaded. Result
                // code 1 starts the camera again.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        LogUtil.i(TAG, "image crop sucess, try to upload avatar");
                        String avatarPath = data.getStringExtra("extra_media_content");
                        uploadAvatar(avatarPath);
                    }
                } else if (resultCode == 1) {
                    ImageUtil.takePhoto(this, Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                }
                break;
            case ImageUtil.REQUEST_CHOOSE_PHOTO:
                if (data != null) {
                    // The gallery result is tried in order: a bitmap in "data", then a path extra,
                    // then the URI's MediaStore row. With no URI at all, the case ends without
                    // cropping.
                    Bitmap photo = data.getParcelableExtra("data");
                    if (photo != null) {
                        ImageUtil.doCropPhoto(this, photo);
                    } else {
                        String path = data.getStringExtra("extra_file_name");
                        if (VerifyUtil.isNull(path)) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                ContentResolver cResolver = getContentResolver();
                                LogUtil.d(TAG, "onActivityResult-> uri = %s", uri);
                                String[] proj = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE };
                                Cursor cursor = cResolver.query(uri, proj, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    // Index 0 is MediaStore.Images.Media.DATA because it is first
                                    // in proj. The cursor is closed only inside this branch.
                                    path = cursor.getString(0);
                                    if (null != cursor) {
                                        cursor.close();
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                        try {
                            boolean ret = FileUtil.fileExists(path);
                            if (!ret) {// 文件不存在时提示
                                PromptUtil.showToastMessage(instance, instance.getString(R.string.chat_image_resend_notexist_msg), true);
                                // This break leaves the switch, so a missing file ends after the
                                // toast without cropping.
                                break;
                            }
                            ImageUtil.doCropPhoto(this, path);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "onActivityResult->exception", e);
                        }

                    }

                }
                break;
            case REQUEST_EDIT_SIGN_CODE:
                if (resultCode == RESULT_OK) {
                    // The new signature is stored on the card. An empty result shows the default
                    // text, as showContacter does for the user's own card.
                    String content = data.getStringExtra("edit_text_content");
                    contacter.personal_sign = content;
                    if (TextUtils.isEmpty(content)) {
                        mSelfNotesIV.setText(getString(R.string.contact_default_personal_sign));
                    } else {
                        mSelfNotesIV.setText(content);
                    }
                }
                break;
            case REQUEST_EDIT_TAG_CODE:
                if (data != null) {
                    // The edited CustomTag comes back under the same extra name used for text
                    // edits.
                    CustomTag tag = (CustomTag) data.getSerializableExtra("edit_text_content");
                    if (modifyTagView != null) {
                        String value = tag.tagValue;
                        // A sex tag shows its label, while the raw code is written into the row's
                        // stored tag.
                        if ("tag_u_sex".equals(tag.tag_code)) {
                            value = setSexTagValue(tag);
                        }
                        ((TextView) modifyTagView.findViewById(R.id.content)).setText(value);
                        ((CustomTag) (modifyTagView.getTag())).tagValue = tag.tagValue;
                    }
                    ContacterDAO dao = new ContacterDAO(this);
                    // The stored tag is updated even when no row is remembered.
                    dao.updateTag(tag);
                }
                break;
            default:
                break;
        }
    }

    public void uploadAvatar(final String localpath) {
        // Reacts to upload progress. result 0 with percent at or above 100 means done; result 0
        // below 100 does nothing. result 1 with percent 33 gives the network message, and any
        // other non-zero result gives a generic failure.
        FileTransportFS.FSUploadCallBack callBack = new FileTransportFS.FSUploadCallBack() {

            @Override
            public void callBack(long taskId, String serverURL, final String localSavePath, int result, int percent, final String downURL, String cvtDownloadURL) {
                if (result == 0) {// 没有错误时
                    if (percent >= 100) {// 上传完成
                        LogUtil.d(TAG, "callBack->downURL = %s", downURL);
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                            pDialog = null;
                        }
                        String s = localpath;
                        // Maps the download URL to the local file in the image cache before the
                        // avatar view is pointed at that URL.
                        ImageUtil.addImageToCache(instance, downURL, s);
                        TimerUtil.execute(new Runnable() {
                            @Override
                            public void run() {
                                // 执行后续的头像刷新操作
                                HeadPortraitTask task = new HeadPortraitTask();
                                // The download URL becomes HeadPortraitTask's only parameter and
                                // is sent to the server as the new avatar.
                                task.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, downURL);
                            }
                        });
                    }
                } else if (result == 1 && percent == 33) {// 上传网络错误
                    TimerUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                                pDialog = null;
                            }
                            PromptUtil.showProgressResult(instance, instance.getString(R.string.common_network_error_msg), 33, null);
                        }
                    });
                } else {
                    TimerUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                                pDialog = null;
                            }
                            PromptUtil.showProgressResult(instance, getString(R.string.common_failure), -1, null);
                        }
                    });
                }
            }
        };

        // Passes Math.round(Math.random()*1000), a long from 0 to 1000, with the callback. On
        // success the body is the Long task id used to cancel.
        ReturnMessage rm = FileTransportManager.instance().fsUpload(localpath, Math.round(Math.random() * 1000), callBack);
        if (rm.isSuccessFul()) {
            final long taskId = (Long) rm.body;
            // The progress dialog appears only after the upload starts. Cancelling it cancels the
            // upload by task id, and the callbacks dismiss it when they find it showing.
            pDialog = PromptUtil.showProgressMessage(instance.getString(R.string.common_waiting_msg), instance, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    LogUtil.i(TAG, "[FS] cancel this fsupload avatar task");
                    FileTransportManager.instance().cancelFSUploadByTaskId(taskId);
                    PromptUtil.showToastMessage(instance, instance.getString(R.string.setting_cancel_update_avatar_task), false);
                }
            });
        } else {
            // If the upload cannot start, no dialog is shown and a generic failure prompt appears.
            PromptUtil.showProgressResult(instance, getString(R.string.common_failure), -1, null);
        }

    }

}
