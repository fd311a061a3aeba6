/*
 * An Android screen that shows the signed-in user's profile and forwards edits to the server. Each
 * time the screen is created or resumed, queryData fetches the profile, parses it into
 * userInfoBean and hands it to initData, which fills the views and sets the setInfo gate. Taps in
 * onClick check userInfoBean's usrStat, chkStat and setInfo before opening an edit screen or the
 * avatar dialog. Results come back through onActivityResult. An avatar goes from gallery or camera
 * to the system cropper, and then to UploadUserInfo, whose success triggers a fresh query so the
 * screen reloads from the server.
 */
package com.teldanix.ddcloud.business.activitys.personal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.UserInfoBean;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_modify_user_info;
import com.teldanix.ddcloud.business.data.network.api.Api_query_user_info;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfoSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Camera output location. It is kept in a field because the camera result is handled through
     * this Uri, not through the returned Intent's data.
     */
    private Uri origUri;
    private Uri cropUri;
    /**
     * Points at the crop output file head_image.jpg in the external cache dir, which
     * startActionCrop recreates on each crop.
     */
    private Uri outputUri;
    private File protraitFile;
    private Bitmap protraitBitmap;
    private String protraitPath;
    private TextView tv_userName, tv_userPhone, tv_userEmail, tv_userCompany, tv_userPostion, tv_userDept;
    private ImageView user_icon, iv_user_name_right, iv_user_email_right1;
    /**
     * Null until the first successful query; later queries replace it with a freshly parsed
     * object.
     */
    private UserInfoBean userInfoBean;
    /**
     * True exactly when chkStat is not "S" (set in initData); it gates name and email editing in
     * onClick.
     */
    private boolean setInfo;
    private LinearLayout ll_user_company, ll_user_dept, ll_user_postion;
    private View view1, view2;

    /* 请求识别码 */
    private static final int SET_USER_NAME = 10;
    /**
     * Edit-screen request codes (10–13) are kept apart from the image codes (0–2) so one switch in
     * onActivityResult can tell every result apart.
     */
    private static final int SET_USER_EMAIL = 11;
    private static final int SET_USER_PHONE = 12;
    private static final int IDENTITY_CLAIM = 13;
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    //SD卡保存路径
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ddcloud/Camera/";


    /**
     * Views must be bound by findView before queryData, since the query's success path writes into
     * them through initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_set);
        findView();
        queryData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, returning from any edit screen reloads the profile
        // from the server.
        queryData();
        MobclickAgent.onPageStart("UserInfoSetActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserInfoSetActivity");
    }

    /**
     * Requires userInfoBean and its usrInfo to be populated; it is only called from queryData's
     * success callback after parsing.
     */
    private void initData() {
        user_icon.setTag(userInfoBean.usrInfo.headUrl);
        BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, userInfoBean.usrInfo.headUrl, user_icon);

        // 刷新融云的用户信息缓存
        AccountInfo.getInstance().setString("DangDai_CloudCol_userAvatar", userInfoBean.usrInfo.headUrl);
        // The avatar key was stored on the line above, so the Rong user cache gets the current
        // headUrl together with the stored id and name; the literal default applies only when the
        // key is absent.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""),
                AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""),
                Uri.parse(AccountInfo.getInstance().getString("DangDai_CloudCol_userAvatar",
                        "http://images.example/1501505032323f32a6165-5d6d-4108-88a2-5f64be3b4aec.png"))));
        // Both listeners are empty, so the outcome of this refresh is ignored.
        BaseApplication.getInstance().refreshRongyunUserInfo(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        tv_userEmail.setText(userInfoBean.usrInfo.usrEmail);
        // With chkStat "S", each company, department and position row is shown only if its value
        // is non-empty, and the name and email arrows are hidden. With any other chkStat, those
        // rows keep the visibility set by the layout.
        if (userInfoBean.usrInfo.chkStat.equals("S")) {
            if (!TextUtils.isEmpty(userInfoBean.usrInfo.comName)) {
                tv_userCompany.setText(userInfoBean.usrInfo.comName);
                ll_user_company.setVisibility(View.VISIBLE);
            } else {
                ll_user_company.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfoBean.usrInfo.deptName)) {
                tv_userDept.setText(userInfoBean.usrInfo.deptName);

                ll_user_dept.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
            } else {
                ll_user_dept.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfoBean.usrInfo.comDuty)) {
                tv_userPostion.setText(userInfoBean.usrInfo.comDuty);
                view2.setVisibility(View.VISIBLE);
                ll_user_postion.setVisibility(View.VISIBLE);
            } else {
                ll_user_postion.setVisibility(View.GONE);
            }
            // INVISIBLE keeps the arrows' space in the layout, so the row alignment does not
            // shift.
            iv_user_name_right.setVisibility(View.INVISIBLE);
            iv_user_email_right1.setVisibility(View.INVISIBLE);
        }
        tv_userName.setText(userInfoBean.usrInfo.usrName);
        tv_userPhone.setText(userInfoBean.usrInfo.usrMp);


        // 判断是否可以设置个人信息；
        if (!userInfoBean.usrInfo.chkStat.equals("S")) {
            // Example: chkStat "S" gives setInfo false, so the name row does nothing and the email
            // row shows the cannot-modify toast; "F" or "U" gives true.
            setInfo = true;
        } else {
            setInfo = false;
        }
    }

    /**
     * Binds every view field and routes all row taps to this activity's onClick.
     */
    private void findView() {
        ll_user_dept = (LinearLayout) findViewById(R.id.ll_user_dept);
        ll_user_postion = (LinearLayout) findViewById(R.id.ll_user_postion);
        ll_user_company = (LinearLayout) findViewById(R.id.ll_user_company);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ll_user_icon).setOnClickListener(this);
        findViewById(R.id.ll_user_name).setOnClickListener(this);
        findViewById(R.id.ll_user_phone).setOnClickListener(this);
        findViewById(R.id.ll_user_email).setOnClickListener(this);
        findViewById(R.id.ll_user_company).setOnClickListener(this);
        findViewById(R.id.ll_user_postion).setOnClickListener(this);
        findViewById(R.id.ll_user_dept).setOnClickListener(this);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);

        user_icon = (ImageView) findViewById(R.id.user_icon);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_userPhone = (TextView) findViewById(R.id.tv_userPhone);
        tv_userEmail = (TextView) findViewById(R.id.tv_userEmail);
        tv_userCompany = (TextView) findViewById(R.id.tv_userCompany);
        tv_userPostion = (TextView) findViewById(R.id.tv_userPostion);
        tv_userDept = (TextView) findViewById(R.id.tv_userDept);
        iv_user_email_right1 = (ImageView) findViewById(R.id.iv_user_email_right);
        iv_user_name_right = (ImageView) findViewById(R.id.iv_user_name_right);
        Log.d("findview", "findView: " + AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
    }

    /**
     * Shows progress; every callback path (success, failure, token timeout) hides it again.
     */
    private void queryData() {
        ShowProgress();
        new Api_query_user_info(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                Gson gson = new Gson();
                // Parses the result's string form with Gson, so the response must match
                // UserInfoBean's field names.
                userInfoBean = gson.fromJson(result.toString(), UserInfoBean.class);
                // Caches chkStat in AccountInfo so code outside this screen can read the
                // verification state.
                AccountInfo.getInstance().setString("DangDai_CloudCol_chkStat", userInfoBean.usrInfo.chkStat);
                initData();
                Log.d("----", "onSuccess: " + result.toString() + AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", ""));
            }

            @Override
            public void onFail(int errorNo, String info) {
                HideProgress();
                // The server's failure message is shown to the user as is.
                ToastUtil.showToast(context, info);
                Log.d("UserInfoset", "onFail: " + info.toString());
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
                HideProgress();
            }
        }).excute();
    }

    /**
     * Dispatches row taps by view id. The back row finishes the screen, and the company,
     * department and position rows all share one claim flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_user_icon:
                // Only usrStat "N" allows editing; any other value shows the abnormal-status
                // toast. userInfoBean is null until the first query succeeds, so a tap before then
                // is ignored.
                if (userInfoBean == null) {
                    break;
                }
                if (!userInfoBean.usrInfo.usrStat.equals("N")) {
                    ToastUtil.showToast(context, "您的状态异常");
                } else {
                    showDiaLog();
                }
                break;
            case R.id.ll_user_name:
                // The name row requires setInfo to be true, a non-null usrStat and usrStat equal
                // to "N"; otherwise it shows the status toast or does nothing.
                if (setInfo && userInfoBean.usrInfo.usrStat != null) {
                    if (!userInfoBean.usrInfo.usrStat.equals("N")) {
                        ToastUtil.showToast(context, "您的状态异常");
                    } else {
                        Intent intent = new Intent(context, UserNameSetActivity.class);
                        startActivityForResult(intent, SET_USER_NAME);
                    }
                }
                break;
            case R.id.ll_user_phone:
                // The phone row checks only usrStat and ignores setInfo, so the phone stays
                // editable even when chkStat is "S".
                if (userInfoBean != null && userInfoBean.usrInfo.usrStat != null) {
                    if (!userInfoBean.usrInfo.usrStat.equals("N")) {
                        ToastUtil.showToast(context, "您的状态异常");
                    } else {
                        Intent intent1 = new Intent(context, UserPhoneSetActivity.class);
                        startActivityForResult(intent1, SET_USER_PHONE);
                    }
                }
                break;
            case R.id.ll_user_email:
                // Email is blocked outright when setInfo is false. Otherwise it follows the same
                // usrStat "N" check as the name row.
                if (!setInfo) {
                    ToastUtil.showToast(context, "您不能修改邮箱");
                } else {
                    if (userInfoBean.usrInfo.usrStat != null) {
                        if (!userInfoBean.usrInfo.usrStat.equals("N")) {
                            ToastUtil.showToast(context, "您的状态异常");
                        } else {
                            Intent intent = new Intent(context, UserEmailSetActivity.class);
                            startActivityForResult(intent, SET_USER_EMAIL);
                        }
                    }
                }
                break;
            case R.id.ll_user_company:
                toIdentityClaimActivity();
                break;
            case R.id.ll_user_dept:
                toIdentityClaimActivity();
                break;
            case R.id.ll_user_postion:
                toIdentityClaimActivity();
                break;
        }
    }

    /**
     * Routing by chkStat: "U" opens ReIdentityClaimActivity with the current name, company,
     * department and duty. "F" opens the same screen when a company name exists and
     * VisitorIdentityClaimActivity when it does not. Any other chkStat, or a usrStat other than
     * "N" (toast), opens nothing. Both are started without a result code.
     */
    private void toIdentityClaimActivity() {
        if (userInfoBean != null) {
            if (!userInfoBean.usrInfo.usrStat.equals("N")) {
                ToastUtil.showToast(context, "您的状态异常");
            } else {
                if (userInfoBean.usrInfo.chkStat.equals("U")) {
                    Intent intent = new Intent(context, ReIdentityClaimActivity.class);
                    intent.putExtra("usrName", userInfoBean.usrInfo.usrName);
                    intent.putExtra("comName", userInfoBean.usrInfo.comName);
                    intent.putExtra("deptName", userInfoBean.usrInfo.deptName);
                    intent.putExtra("comDuty", userInfoBean.usrInfo.comDuty);
                    startActivity(intent);
                } else if (userInfoBean.usrInfo.chkStat.equals("F")) {
                    if (!TextUtils.isEmpty(userInfoBean.usrInfo.comName)) {
                        Intent intent = new Intent(context, ReIdentityClaimActivity.class);
                        intent.putExtra("usrName", userInfoBean.usrInfo.usrName);
                        intent.putExtra("comName", userInfoBean.usrInfo.comName);
                        intent.putExtra("deptName", userInfoBean.usrInfo.deptName);
                        intent.putExtra("comDuty", userInfoBean.usrInfo.comDuty);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, VisitorIdentityClaimActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Shared with openPhones, openCamera and onActivityResult, which cancel it. They run only
     * after showDiaLog has created it.
     */
    private Dialog dialog;

    /**
     * Builds a full-width sheet with camera, gallery and cancel buttons. Each call creates a new
     * Dialog and replaces the field.
     */
    private void showDiaLog() {
        View v = getLayoutInflater().inflate(R.layout.user_icon_photo_choose_dialog, null);
        Button camera = (Button) v.findViewById(R.id.openCamera);
        Button xiangce = (Button) v.findViewById(R.id.openPhones);
        Button quxiao = (Button) v.findViewById(R.id.cancel);
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height pushes the window to the bottom edge, so the sheet
        // appears anchored at the bottom.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // A tap outside the sheet dismisses it, the same as the cancel button.
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();


        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openCamera();
            }
        });

        xiangce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openPhones();
            }
        });

        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
    }

    /**
     * Both branches wrap the request in a chooser and use IMAGE_REQUEST_CODE. The picked content
     * Uri then arrives in data.getData() and goes to the cropper.
     */
    private void openPhones() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), IMAGE_REQUEST_CODE);
        } else {
            // From KitKat on, ACTION_PICK against MediaStore's external images is used in place of
            // ACTION_GET_CONTENT.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), IMAGE_REQUEST_CODE);
        }
        // The sheet is closed right after launching the picker, whatever the user picks.
        dialog.cancel();
    }

    /**
     * Launches the camera so it writes a full-size photo to a timestamped file on external
     * storage. Without mounted storage it shows a toast and stops before any intent is sent.
     */
    private void openCamera() {
        String savePath = "";
        // savePath stays empty unless storage is mounted; that empty value is what the check below
        // uses to detect the missing card.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DDcloud/Camera/";
            File savedir = new File(savePath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }
        // 没有挂载SD卡，无法保存文件
        if (TextUtils.isEmpty(savePath)) {
            ToastUtil.showToast(context, "请检查SD卡是否挂载");
            return;
        }
        // The name is "image", a 14-digit yyyyMMddHHmmss stamp and ".jpg". Two photos taken in the
        // same second get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String fileName = "image" + timeStamp + ".jpg";// 照片命名
        File outputImage = new File(savePath, fileName);
        // Android 7.0 及以上需通过 FileProvider 提供 Uri
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            origUri = Uri.fromFile(outputImage);
        } else {
            // The authority string must match a FileProvider declared in the manifest, or
            // getUriForFile throws IllegalArgumentException.
            origUri = FileProvider.getUriForFile(context, "com.teldanix.ddcloud.FileProvider", outputImage);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write to origUri, so the result is read from that Uri and
        // not from the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);// 跳转到相机Activity
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
        dialog.cancel();
    }

    /**
     * Any result other than RESULT_CANCELED is handled. Avatar results flow pick/camera →
     * startActionCrop → RESULT_REQUEST_CODE → upload, and text results update a row and, for name
     * and email, upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    startActionCrop(data.getData());// 选图后裁剪
                    break;
                // Uses the origUri field and not data, since the camera writes to the file it was
                // given.
                case CAMERA_REQUEST_CODE:
                    startActionCrop(origUri);// 选图后裁剪
                    break;
                case RESULT_REQUEST_CODE:
                    // The returned Intent is not read; the upload takes the fixed crop file path.
                    getImageToView(data);
                    dialog.cancel();
                    break;
                case SET_USER_NAME:
                    String name = data.getStringExtra("name");
                    if (!TextUtils.isEmpty(name)) {
                        tv_userName.setText(data.getStringExtra("name"));
                    }
                    // The name is stored locally even when empty, while the text view is only
                    // updated for a non-empty name. It is uploaded alone with the other fields
                    // blank.
                    AccountInfo.getInstance().setString("DangDai_CloudCol_userName", name);
                    UploadUserInfo(name, "", "", "");
                    break;
                case SET_USER_EMAIL:
                    String email = data.getStringExtra("userEmail");
                    if (!TextUtils.isEmpty(email)) {
                        tv_userEmail.setText(data.getStringExtra("userEmail"));
                    }
                    // Email is uploaded alone; an empty value is still sent.
                    UploadUserInfo("", "", email, "");
                    break;
                case SET_USER_PHONE:
                    // Phone only updates the text view and is not sent through UploadUserInfo
                    // here.
                    String phone = data.getStringExtra("modifyUsrMp");
                    if (!TextUtils.isEmpty(phone)) {
                        tv_userPhone.setText(data.getStringExtra("modifyUsrMp"));
                    }
                    break;
                case IDENTITY_CLAIM:
                    // Missing extras arrive as null, and TextView.setText(null) shows empty text,
                    // so absent values blank their rows.
                    String comName = data.getStringExtra("comName");
                    String deptName = data.getStringExtra("deptName");
                    String comDuty = data.getStringExtra("comDuty");
                    tv_userCompany.setText(comName);
                    tv_userDept.setText(deptName);
                    tv_userPostion.setText(comDuty);
                    break;
            }
        }
        // Called for every request code, cancelled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 调用系统裁剪功能
     *
     * @param data
     */
    private void startActionCrop(Uri data) {
        // Deletes any previous head_image.jpg and creates a new empty one, so each crop starts
        // from a fresh file. An IOException is only printed and the crop still launches.
        File file = new File(getExternalCacheDir(), "head_image.jpg");
        try {
            if (file.exists()) {
                file.delete();// 删除文件缓存
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // getImageToView rebuilds this same path independently, so the file name and directory
        // here must stay in step with it.
        outputUri = Uri.fromFile(file);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From Android 7.0 on, the source may be a FileProvider content Uri, so the cropper is
        // granted read access to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, "image");
        // An aspect ratio of 1:1 with an output of 200 × 200 gives a square avatar. return-data
        // false makes the cropper write the image to outputUri instead of returning a bitmap.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 上传裁剪之后的头像
     *
     * @param data
     */
    private void getImageToView(Intent data) {
        // Sends only the avatar field: the absolute path of the crop output, with name, email and
        // push left empty.
        UploadUserInfo("", new File(getExternalCacheDir(), "head_image.jpg").getAbsolutePath(), "", "");
    }

    /**
     * Writes bmp as a quality-100 JPEG named name + ".jpg" in the root of external storage, for
     * example "avatar" becomes "<root>/avatar.jpg". It returns the absolute path, or null on an
     * IOException.
     */
    public String saveImage(String name, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory()
                .getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = name + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality the compress call accepts (range 0–100).
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Null signals that the write failed; the caller must check for it before using the
            // path.
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Each caller sets exactly one of name, url (avatar file path) or email and passes empty
     * strings for the other arguments, including push.
     */
    private void UploadUserInfo(String name, String url, String eamil, String push) {
        new Api_modify_user_info(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                // On success the profile is queried again, which refreshes every row, the avatar
                // and the Rong user cache through initData.
                queryData();

            }

            @Override
            public void onFail(int errorNo, String info) {
                // Failure shows the server's message and hides progress; a token timeout is
                // ignored.
                HideProgress();
                ToastUtil.showToast(context, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
            }
        }, name, url, eamil, push).excute();

    }
}
