/*
 * Shows a list of people the user may know, loaded from Api_query_CommonFriends with the argument
 * "02". On success, Gson parses the response into CommonFriendBean, and only then is a fresh
 * MyMayKnowFriend adapter attached to read its commonFriendList. Each row shows the avatar, name,
 * a company/department/duty line and the number of mutual friends. Tapping the avatar opens
 * MyUserInfoDialog, and the apply button opens a dialog that sends a friend request through
 * Api_apply_ForAddFriend.
 */
package com.teldanix.ddcloud.business.activitys.personal;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.CommonFriendBean;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_apply_ForAddFriend;
import com.teldanix.ddcloud.business.data.network.api.Api_query_CommonFriends;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

/**
 * 可能认识的人
 */
public class MayKnowPeopleActivity extends BaseActivity implements View.OnClickListener{

    private ListView listView;
    private MyMayKnowFriend adpter;
    /**
     * Set only in loadData's success callback, and the adapter reads it on every call, so the
     * adapter must not be attached before the data arrives.
     */
    private CommonFriendBean commonFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_may_know_people);
        findView();
        // Must run after findView, because the success callback attaches the adapter to listView.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MayKnowPeopleActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing that onResume started, so each visible period is counted once.
        MobclickAgent.onPageEnd("MayKnowPeopleActivity");
    }

    private void findView() {
        findViewById(R.id.back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
    }

    private void loadData() {
        ShowProgress();
        new Api_query_CommonFriends(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object o) {
                Log.d("----1", "onSuccess: "+o.toString());
                HideProgress();
                Gson gson = new Gson();
                // Each successful load replaces the parsed data and installs a new adapter rather
                // than refreshing the old one.
                commonFriend = gson.fromJson(o.toString(),CommonFriendBean.class);
                adpter = new MyMayKnowFriend();
                listView.setAdapter(adpter);

            }

            @Override
            public void onFail(int errorNo, String error) {
                HideProgress();
                ToastUtil.showToast(context, error);
            }

            @Override
            public void onTokenTimeOut(boolean isReFreshToken) {
            }
        }, "02").excute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    class MyMayKnowFriend extends BaseAdapter{

        @Override
        public int getCount() {
            return commonFriend.commonFriendList.size();
        }

        /**
         * Rows never go through getItem or getItemId; getView reads the list directly by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled row keeps its Holder in the view tag, so the findViewById lookups happen
            // only when a row is first inflated.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.activity_may_know_peopel_list_item, null);
                holder.iv_user_icon = (RoundImageView) convertView.findViewById(R.id.iv_user_icon);
                holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
                holder.tv_userPosition = (TextView) convertView.findViewById(R.id.tv_userPosition);
                holder.tv_apply_to_friend = (TextView) convertView.findViewById(R.id.tv_apply_to_friend);
                holder.tv_userFriendNum = (TextView) convertView.findViewById(R.id.tv_userFriendNum);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final CommonFriendBean.CommonFriendListBean friendBean = commonFriend.commonFriendList.get(position);

            holder.tv_userName.setText(commonFriend.commonFriendList.get(position).usrName);
            holder.iv_user_icon.setTag(commonFriend.commonFriendList.get(position).headUrl);
            holder.tv_userPosition.setTag(commonFriend.commonFriendList.get(position));

            BaseApplication.getInstance().displayHeaderImageByImageLoader(R.mipmap.contact_nohead, friendBean.headUrl, holder.iv_user_icon);
            // Joins the non-empty parts of company, department and duty, adding "/" after each
            // one. For example, "A", "", "C" gives "A/C/", and the trim below makes it "A/C"; all
            // empty gives "", and no trim happens. The three fields must be non-null, because
            // equals is called on them.
            String userJob = ((friendBean.comName.equals("")? "" : friendBean.comName + "/")
                    + (friendBean.deptName.equals("")? "" : friendBean.deptName + "/")
                    + (friendBean.comDuty.equals("")? "" : friendBean.comDuty + "/"));
            if (userJob.length() > 0) {
                userJob = userJob.substring(0, userJob.length() - 1);
            }
            holder.tv_userPosition.setText(userJob);

            // The count from the bean is shown followed by a fixed suffix meaning mutual friends.
            holder.tv_userFriendNum.setText(commonFriend.commonFriendList.get(position).count+"位共同好友");

            // Listeners are set again on every bind, so a recycled row acts on the friend now in
            // that position and not on the one it showed before.
            holder.tv_apply_to_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyAddFriend(friendBean.custId,friendBean.usrName);
                }
            });
            holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new MyUserInfoDialog(context, friendBean.custId).show();
                }
            });

            return convertView;
        }

        private class Holder {
            private RoundImageView iv_user_icon;
            private TextView tv_userName;
            private TextView tv_userFriendNum;
            private TextView tv_userPosition;
            private TextView tv_apply_to_friend;
        }
    }

    /**
     * Builds and shows a centred, full-width dialog for a friend request to custId. The title
     * holds usrName, and the message is pre-filled with a greeting and the stored user name, with
     * the cursor at the end so the user can keep typing.
     */
    private void applyAddFriend(final String custId, String usrName) {

        View v = getLayoutInflater().inflate(R.layout.new_friend_apply_add_friend_dialog, null);
        TextView dialogTitle = (TextView) v.findViewById(R.id.add_friend_dialog_title);
        final EditText dialog_editText = (EditText) v.findViewById(R.id.dialog_editText);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView sure = (TextView) v.findViewById(R.id.sure);

        dialogTitle.setText("给" + usrName + "发送好友申请");
        dialog_editText.setText("你好！我是" + AccountInfo.getInstance().getString("DangDai_CloudCol_userName",""));
        dialog_editText.setSelection(dialog_editText.getText().length());

        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams wl = window.getAttributes();
        // Moves the dialog 100 pixels up from the centre set by the gravity above.
        wl.y = -100;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 应用窗口属性，使对话框水平满屏
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Sends the trimmed message with custId. The dialog is cancelled on both success and
        // failure; the token-timeout callback does nothing and leaves it open.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftInput();
                String info = "" + dialog_editText.getText().toString().trim();
                new Api_apply_ForAddFriend(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object object) {
                        ToastUtil.showToast(context, "申请成功");
                        dialog.cancel();
                    }

                    @Override
                    public void onFail(int i, String s) {
                        ToastUtil.showToast(context, "申请失败");
                        dialog.cancel();
                    }

                    @Override
                    public void onTokenTimeOut(boolean b) {
                    }
                }, custId, info).excute();
            }
        });
    }
}
