/*
 * Shows the signed-in user's contacts as an expandable list, with one group per company and the
 * contacts under each company as its children, and shows a dialog with the user's own QR code.
 * onCreate looks up the views and attaches a header and footer to the list, and each onResume
 * fetches the grouped friends again. A successful reply is parsed into the connectFriendGroup
 * field and wrapped in a new GroupAdapter, which reads that field directly on every call. Clicks
 * in the header open search, new-friend or QR screens; child rows can start a private RongIM chat
 * or open a profile dialog.
 */
package com.teldanix.ddcloud.business.activitys.personal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.ConnectFriendBean;
import com.teldanix.ddcloud.business.bean.ConnectFriendGroup;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_query_MyfriendsInGrp;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserConnectionsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 二维码的宽度
     */
    private static final int QR_WIDTH = 600;
    /**
     * 二维码的高度
     */
    private static final int QR_HEIGHT = 600;

    private ExpandableListView listview;
    /**
     * Last parsed server reply; GroupAdapter reads this field directly instead of keeping a copy,
     * so it has to be assigned before the adapter is attached.
     */
    private ConnectFriendGroup connectFriendGroup;
    private List<ConnectFriendBean.FriendInfoList> noSortDataList;
    private GroupAdapter adapter;
    private TextView tv_connection_new_friend_num;
    /**
     * Only appears in a debug log line in queryData; nothing in this class changes it.
     */
    private int pageNum = 1;
    private LinearLayout ll_no_connection;
    private ImageView iv_no_connection;
    private TextView tv_no_connection;
    private TextView all_friend_num;
    /**
     * Holds the QR dialog that was opened most recently; the close button's listener dismisses
     * whatever this field points to when it is clicked.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_connections);
        findView();
        initHeadView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queries on every resume, not just on create, so the list and the new-friend badge pick
        // up changes made on screens opened from here, such as accepting a request in
        // NewFriendsActivity.
        queryData();
        MobclickAgent.onPageStart("UserConnectionsActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserConnectionsActivity");
    }

    private void findView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
        listview = (ExpandableListView) findViewById(R.id.connection_xListView);
        ll_no_connection = (LinearLayout) findViewById(R.id.ll_no_connection);
        iv_no_connection = (ImageView) findViewById(R.id.iv_no_connection);
        tv_no_connection = (TextView) findViewById(R.id.tv_no_connection);
    }

    /**
     * 初始化头布局
     */
    private void initHeadView() {
        // 添加Header
        View headView = View.inflate(context, R.layout.activity_connection_listview_head, null);
        // Search, QR and new-friend live in the list header rather than the activity layout, so
        // they scroll with the list and send their clicks to this activity's onClick.
        headView.findViewById(R.id.connection_search).setOnClickListener(this);
        headView.findViewById(R.id.connection_QRcode).setOnClickListener(this);
        headView.findViewById(R.id.connection_new_friend).setOnClickListener(this);

        tv_connection_new_friend_num = (TextView) headView.findViewById(R.id.tv_connection_friend_num);
        // The header and footer are added in onCreate, before queryData first calls setAdapter
        // from onResume; older ListView versions only accept header views when they are added
        // before an adapter is set.
        listview.addHeaderView(headView);

        View footView = View.inflate(context, R.layout.activity_connection_listview_foot, null);
        // Footer text view that queryData fills with the total friend count after each successful
        // fetch.
        all_friend_num = (TextView) footView.findViewById(R.id.tv_connection_All_friend_num);
        listview.addFooterView(footView);

    }

    private void queryData() {
        // Without a connection the method only shows a toast; the empty-state view and the
        // existing adapter are left as they are.
        if (!Util.isNetworkConnected(this)) {
            ToastUtil.showToast(context, R.string.network_error);
        } else {
            ShowProgress();
            // The "-1" passed with the listener goes to the API class unchanged; the reply reaches
            // one of the three callbacks below.
            new Api_query_MyfriendsInGrp(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    HideProgress();
                    Log.d("----12345", "onSuccess: " + result.toString() + "--"+pageNum);
                    Gson gson = new Gson();
                    // Gson maps the reply text onto ConnectFriendGroup; the new adapter built next
                    // reads this object, so assignment has to come first.
                    connectFriendGroup = gson.fromJson(result.toString(),ConnectFriendGroup.class);
                    // Each success builds a fresh adapter instead of calling notifyDataSetChanged,
                    // and this also resets which groups are expanded.
                    adapter = new GroupAdapter();
                    listview.setAdapter(adapter);
                    // The badge is shown only for a positive count of unverified requests; for
                    // example 3 shows "3", while 0 or a negative value hides it.
                    if (connectFriendGroup.nonVerifiedNum>0){
                        tv_connection_new_friend_num.setText(connectFriendGroup.nonVerifiedNum+"");
                        tv_connection_new_friend_num.setVisibility(View.VISIBLE);
                    }else {
                        tv_connection_new_friend_num.setVisibility(View.GONE);
                    }
                    // The empty-state panel is shown exactly when no company groups came back; the
                    // footer total is written in both cases.
                    if (connectFriendGroup.companyList.size()>0){
                        ll_no_connection.setVisibility(View.GONE);
                    }else {
                        ll_no_connection.setVisibility(View.VISIBLE);
                    }
                    all_friend_num.setText("共有"+connectFriendGroup.totalNum+"个朋友");
                }

                @Override
                public void onFail(int errorNo, String info) {
                    HideProgress();
                    Log.d("----12345", "errorNo: " + info.toString() + "--");
                    ToastUtil.showToast(context,info);
                    // Failure reuses the empty-state panel, swapping in the network image and the
                    // no-network text.
                    ll_no_connection.setVisibility(View.VISIBLE);
                    iv_no_connection.setImageResource(R.mipmap.public_network);
                    tv_no_connection.setText("暂无网络");
                }

                @Override
                public void onTokenTimeOut(boolean b) {

                }
            },"-1").excute();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the toolbar (back, add) and from the three header entries to their
        // screens or to the QR dialog.
        switch (v.getId()) {
            case R.id.add: // 添加好友
                startActivity(new Intent(context, AddressListActivity.class));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.connection_search: // 搜索好友
                startActivity(new Intent(context, SearchFriendActivity.class));
                break;
            case R.id.connection_QRcode: // 二维码
                showQRcodeDialog();
                break;
            case R.id.connection_new_friend: // 新朋友
                startActivity(new Intent(context, NewFriendsActivity.class));
                break;
        }
    }

    /**
     * Builds the QR dialog from values stored in AccountInfo: name, position and avatar for the
     * card, and phone number plus user id for the code.
     */
    private void showQRcodeDialog() {

        //加载布局
        View v = getLayoutInflater().inflate(R.layout.activity_connection_qrcode, null);

        //初始化控件
        RoundImageView roundImageView = (RoundImageView) v.findViewById(R.id.dialog_User_icon);
        ImageView dialog_code = (ImageView) v.findViewById(R.id.dialog_code);
        ImageView dialog_code_center_head = (ImageView) v.findViewById(R.id.dialog_code_center_headurl);
        TextView dialog_userName = (TextView) v.findViewById(R.id.dialog_userName);
        TextView dialg_userInfo = (TextView) v.findViewById(R.id.dialg_userInfo);
        TextView view = (TextView) v.findViewById(R.id.code_Number);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_long_press);
        ImageView dialog_close = (ImageView) v.findViewById(R.id.dialog_close);

        //设置数据
        dialog_userName.setText(AccountInfo.getInstance().getString("DangDai_CloudCol_userName",""));
        dialg_userInfo.setText(AccountInfo.getInstance().getString("DangDai_CloudCol_userPosition",""));
        String urlHead = AccountInfo.getInstance().getString("DangDai_CloudCol_userAvatar", "");
        roundImageView.setTag(urlHead);
        // The avatar URL is set as the view's tag just before the image loader is called with the
        // same URL; the centre avatar below does the same.
        BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, urlHead, roundImageView);

        // 二维码内容：手机号和用户id，生成失败时只用手机号
        String mp = AccountInfo.getInstance().getString("DangDai_CloudCol_userMp", "");
        // A non-empty phone gives JSON content such as {"userMp":"...","custId":"..."}; if
        // building the JSON fails, the phone number alone is encoded. An empty phone reaches
        // createQRImage as "", which returns early and leaves dialog_code with its layout content.
        if (!TextUtils.isEmpty(mp)) {
            try {
                String str = new JSONObject().put("userMp", mp).put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", "")).toString();
                createQRImage(str.toString(), dialog_code);
            } catch (JSONException e) {
                e.printStackTrace();
                createQRImage(mp.toString(), dialog_code);
            }
        } else {
            createQRImage(mp.toString(), dialog_code);
        }

        dialog_code_center_head.setTag(urlHead);
        BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, urlHead, dialog_code_center_head);

        //对话框
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // With CENTER gravity, y is an offset from the centre, so -100 lifts the dialog 100 pixels
        // above the middle of the screen.
        wl.y = -100;
        // 宽度水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        //关闭对话框
        dialog_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Encodes text as a 600×600 black-on-white QR bitmap and puts it in the given view; empty or
     * null text, or an encoding error, leaves the view unchanged.
     */
    public void createQRImage(String text, ImageView dialog_code) {
        try {

            //判断二维码内容是否合法：不为空
            if (text == null || "".equals(text) || text.length() < 1) {
                return;
            }

            // 配置参数
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // UTF-8 keeps non-ASCII content intact, H is the highest error-correction level, and
            // margin 0 removes the quiet zone so the code fills the whole bitmap.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 设置空白边距的宽度
            hints.put(EncodeHintType.MARGIN, 0);

            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,
                    hints);

            // One ARGB int per pixel in row-major order: 600 × 600 = 360,000 entries.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Index y*QR_WIDTH+x flattens the matrix; for example x=5, y=2 gives 2*600+5 =
                    // 1205. Dark modules become opaque black and all other pixels opaque white.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // Copies the buffer into the bitmap with stride QR_WIDTH, because each row in the
            // array is exactly one bitmap row.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            dialog_code.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a QR bitmap of any size using only the UTF-8 hint, so ZXing's default error
     * correction and margin apply; it returns null when encoding throws.
     */
    private Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        Bitmap bitmap = null;
        BitMatrix encode = null;
        try {
            encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if (encode.get(j, i)) {
                        // Dark modules get value 0; RGB_565 has no alpha channel, so this shows as
                        // black and the other pixels as white.
                        pixels[i * width + j] = 0x00000000;
                    } else {
                        pixels[i * width + j] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Maps connectFriendGroup onto the expandable list: each companyList entry is a group and its
     * list holds the child rows. Every method reads the outer field at call time.
     */
    public class GroupAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return connectFriendGroup.companyList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return connectFriendGroup.companyList.get(groupPosition).list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return connectFriendGroup.companyList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return connectFriendGroup.companyList.get(groupPosition).list.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions are used as ids; they still count as stable because a data change always
            // comes with a new adapter.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            // View-holder pattern: a new row is inflated and tagged with its holder, and a
            // recycled row reuses the holder stored in its tag, so findViewById runs once per
            // view.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.invite_member_item_group, null);
                holder = new GroupHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            //设置数据
            ConnectFriendGroup.CompanyListBean companyListBean = connectFriendGroup.companyList.get(groupPosition);
            holder.groupName.setText(companyListBean.comName);
            // The count in parentheses is the size of that company's list; for example 4 members
            // gives "(4)".
            holder.groupNum.setText("("+companyListBean.list.size()+")");
            //返回view
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.activity_connect_friend_child_item, null);
                holder = new ChildHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            // The row's contact is captured as final so the click listeners below use it; the
            // listeners are attached again on every bind, so a recycled row never acts on an
            // earlier contact.
            final ConnectFriendGroup.CompanyListBean.ListBean listBean = connectFriendGroup.companyList.get(groupPosition).list.get(childPosition);
            holder.tv_name.setText(listBean.usrName);
            holder.iv_lv_item_head.setTag(listBean.headUrl);
            BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, listBean.headUrl, holder.iv_lv_item_head);

            holder.connection_list_item_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the chat opens, RongIM's cache gets this contact's id, display name
                    // and portrait. An empty name puts the head URL in the name field, and an
                    // empty head URL falls back to a fixed image address.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(listBean.custId, listBean.usrName.equals("") ? listBean.headUrl : listBean.usrName,
                            Uri.parse(listBean.headUrl.equals("") ? "http://images.example/1501505032323f32a6165-5d6d-4108-88a2-5f64be3b4aec.png" : listBean.headUrl)));
                    // The chat title is "与<name>聊天", with the customer id used in place of the
                    // name when the name is empty.
                    RongIM.getInstance().startPrivateChat(context, listBean.custId, "与" + (listBean.usrName.equals("") ? listBean.custId : listBean.usrName) + "聊天");
                }
            });
            holder.iv_lv_item_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar opens the profile dialog for this contact's customer id
                    // instead of starting a chat.
                    new MyUserInfoDialog(context,listBean.custId).show();
                }
            });


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true allows child rows to be selected by the list.
            return true;
        }

        /**
         * Caches the company-name and member-count views of a group row.
         */
        class GroupHolder {

            TextView groupName;
            TextView groupNum;

            public GroupHolder(View convertView) {
                groupName = (TextView) convertView.findViewById(R.id.invite_member_groupName);
                groupNum = (TextView) convertView.findViewById(R.id.invite_member_groupNum);

            }
        }

        /**
         * Caches the name, call button and avatar views of a contact row.
         */
        class ChildHolder {
            TextView tv_name;
            TextView connection_list_item_call;
            ImageView iv_lv_item_head;

            public ChildHolder(View convertView) {
                tv_name = (TextView) convertView.findViewById(R.id.tv_lv_item_name);
                connection_list_item_call = (TextView) convertView.findViewById(R.id.connection_list_item_call);
                iv_lv_item_head = (ImageView) convertView.findViewById(R.id.iv_lv_item_head);
            }
        }
    }
}
