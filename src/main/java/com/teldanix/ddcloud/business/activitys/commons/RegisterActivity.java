/*
 * Runs the screen for registering with a phone number, or for binding a WeChat openid to a phone
 * number. The user picks an area code from a popup, enters a number and a six-digit SMS code;
 * getCode validates and requests the code, then TimeCount locks the resend button for 60 seconds.
 * submitRegister validates and calls the register-and-bind API. On success getRongYunToken stores
 * the user and session, and requestToWitchActivity chooses the next screen from chkStat, openid
 * and IsStaff. The shared fields areaCode, phoneNumber and smsCode are read by checkEnabled, the
 * validators and both API calls, so they must be set before a request is sent.
 */
package com.teldanix.ddcloud.business.activitys.commons;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.database.UserDBHelper;
import com.teldanix.ddcloud.business.data.model.User;
import com.teldanix.ddcloud.business.data.network.api.Api_query_sms_code;
import com.teldanix.ddcloud.business.data.network.api.Api_register_and_bindind_wx;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.j256.ormlite.dao.Dao;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Null or empty for plain registration. When non-empty it is sent with the register request
	 * and sends requestToWitchActivity into the bind branches.
	 */
	private String openid;
	private MyClearEditText phone_number;
	private EditText identifying_code;
	private TextView title;
	private TextView tv_area_select,tv_area_select_flag;
	private TextView get_code;
	private TextView submit;
	private TextView agree_with;
	/**
	 * The popup sets only "0086" or "00852". checkEnabled disables submit for any other value, and
	 * getCode skips its format checks for any other value.
	 */
	private String areaCode = "0086";
	private ImageView back;
	private CheckBox checkbox;
	/**
	 * phoneNumber and smsCode hold trimmed copies of the inputs, taken in getCode and
	 * submitRegister; the API calls read these fields, not the views.
	 */
	private String phoneNumber;
	private String smsCode;
	/**
	 * The SMS type sent with the code request: "01" by default, "04" when the caller asks for
	 * binding.
	 */
	private String getcodePurpose;
	/**
	 * Stays null if getDao throws; the catch-all in getRongYunToken then absorbs the failed
	 * createOrUpdate.
	 */
	private Dao<User,?> mAccoutDao;
	private UserDBHelper mUserDbHelper;
	/**
	 * Replaced on each countdown call; onDestroy cancels it so ticks stop touching views after the
	 * screen is destroyed.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// The WeiXinBanding extra changes only the title and the SMS purpose; which screen follows
		// registration depends on openid.
		boolean isbind=getIntent().getBooleanExtra("WeiXinBanding",false);
		openid = getIntent().getStringExtra("openid");
		getcodePurpose = "01";
		initView();
		initLisener();
		if(isbind){
			title.setText("绑定手机号");
			getcodePurpose = "04";//短信类型
		}
		mUserDbHelper = new UserDBHelper();
		try {
			mAccoutDao = mUserDbHelper.getDao(User.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		HideProgress();
		// Starts page analytics for this screen; onPause ends it with the same page name.
		MobclickAgent.onPageStart("RegisterActivity"); //统计页面
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity"); 
	}
	
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		phone_number = (MyClearEditText) findViewById(R.id.phone_number);
		identifying_code = (EditText) findViewById(R.id.identifying_code);
		title = (TextView) findViewById(R.id.title);
		tv_area_select = (TextView) findViewById(R.id.tv_area_select);
		tv_area_select_flag = (TextView) findViewById(R.id.tv_area_select_flag);

		get_code = (TextView) findViewById(R.id.get_code);
		submit = (TextView) findViewById(R.id.submit);
		agree_with = (TextView) findViewById(R.id.agree_with);
		checkbox = (CheckBox) findViewById(R.id.checkbox);

		back.setOnClickListener(this);
		tv_area_select.setOnClickListener(this);
		tv_area_select_flag.setOnClickListener(this);
		get_code.setOnClickListener(this);
		submit.setOnClickListener(this);
		agree_with.setOnClickListener(this);
		checkbox.setOnClickListener(this);
		checkbox.setOnClickListener(this);
		// The agreement box starts ticked and submit starts disabled, until checkEnabled finds
		// valid lengths.
		checkbox.setChecked(true);
		submit.setEnabled(false);
	}
	private void initLisener(){
		// Both inputs re-run checkEnabled after every edit, so the submit state follows what is
		// typed.
		phone_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				checkEnabled();
			}
		});

		identifying_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkEnabled();
			}
		});
	}

	/**
	 * Enables submit only when the trimmed code is exactly 6 characters and the number length fits
	 * the area: 11 for 0086, 8 for 00852. For example, 13800138000 with 123456 enables it under
	 * 0086, while the same input under 00852 disables it. The agreement box is not checked here;
	 * submitRegister checks it before sending.
	 */
	private void checkEnabled()
	{
		if(areaCode.equals("0086") && identifying_code.getText().toString().trim().length()==6 && phone_number.getText().toString().trim().length()==11)
		{
			submit.setEnabled(true);
			submit.setBackgroundResource(R.drawable.bg_register_submit);
		}else if(areaCode.equals("00852") && identifying_code.getText().toString().trim().length()==6 && phone_number.getText().toString().trim().length()==8){
			submit.setEnabled(true);
			submit.setBackgroundResource(R.drawable.bg_register_submit);
		}
		else
		{
			submit.setEnabled(false);
			submit.setBackgroundResource(R.drawable.bg_register_submit_enable_false);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches clicks from the views registered in initView by their id.
		switch (v.getId()) {
			// Clears the activity stack and opens LoginRegisterActivity with a slide animation,
			// instead of just finishing.
			case R.id.back:
				clearAllActivities();
				closeSoftInput();
				intent = new Intent(context, LoginRegisterActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
				break;
			case R.id.checkbox:
				// The click has already toggled the box, so isChecked gives the new state.
				// Unticking disables submit. Ticking re-enables it only when both fields are
				// non-empty, a looser test than the length rules in checkEnabled.
				if(!checkbox.isChecked()){
					agree_with.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
					submit.setEnabled(false);
					submit.setBackgroundResource(R.drawable.bg_register_submit_enable_false);
				}else{
					agree_with.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
					if(phone_number.getText().length()>0&&identifying_code.length()>0){
						submit.setEnabled(true);
						submit.setBackgroundResource(R.drawable.bg_register_submit);
					}
				}
				break;
			case R.id.submit:
				closeSoftInput();
				submitRegister();
				break;
			case R.id.tv_area_select:
				showNewPopupWindow();
				break;
			case R.id.get_code:
				getCode();
				break;
			case R.id.agree_with:
				// Opens the user agreement page in WebViewActivity, with its page title.
				intent = new Intent(context, WebViewActivity.class);
				intent.putExtras(WebViewActivity.initParam("http://app.example/ump/xieyi/usr.html","51伙伴用户规范与协议"));
				context.startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Runs the default back handling, hides the keyboard when the input method is active and a
		// view has focus, then returns to LoginRegisterActivity in both branches.
		super.onBackPressed();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive()) { // 软键盘打开
			if (getCurrentFocus()!=null){
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			toLoginRegiste();
		}else {
			toLoginRegiste();
		}
	}

	private void toLoginRegiste() {
		clearAllActivities();
		Intent intent = new Intent(context, LoginRegisterActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
	}

	/**
	 * 提交注册
	 */
	private void submitRegister() {
		// 输入效验
		phoneNumber = phone_number.getText().toString().trim();
		smsCode = identifying_code.getText().toString().trim();
		// The checks run in order and stop at the first failure: empty number, empty code, code
		// not exactly six characters, agreement unticked. Only after all pass, and only with a
		// network connection, is the progress shown and userRegister called.
		if (phoneNumber.equals("")) {
			ToastUtil.showToast(this, R.string.login_activity_please_input_username);
		} else if (smsCode.equals("")) {
			ToastUtil.showToast(this, "请输入验证码");
		} else if (smsCode.length() < 6 || smsCode.length() > 6) {
			ToastUtil.showToast(this, "验证码格式错误");
		} else if (!checkbox.isChecked()){
			ToastUtil.showToast(this, "请同意51伙伴用户规范与协议");
		}else {
			closeSoftInput();
			// 网络检查
			if (Util.isNetworkConnected(this)) {
				ShowProgress();
				userRegister();
			} else {
				ToastUtil.showToast(this, R.string.network_error);
			}
		}
	}

	/**
	 * 注册提交
	 */
	private void userRegister() {
		// Sends the number, code, openid and area code. On success getRongYunToken runs first, so
		// the local user, the cydelix values and a first login are stored before
		// requestToWitchActivity logs in again with the response fields. onTokenTimeOut does
		// nothing.
		new Api_register_and_bindind_wx(new NetworkTaskListner() {

			@Override
			public void onSuccess(Object result) {
				HideProgress();
				getRongYunToken(result);
				requestToWitchActivity(result);
			}

			@Override
			public void onFail(int errorNo, String info) {
				HideProgress();
				ToastUtil.showToast(RegisterActivity.this, info);
			}

			@Override
			public void onTokenTimeOut(boolean isRefreshToken) {

			}
		}, phoneNumber, smsCode,openid,areaCode).excute();
	}

	/**
	 * Parses the response again to choose the next screen. With a non-empty openid and chkStat S
	 * or F, it logs in, sets the push alias, clears the stack and opens MainContainerActivity.
	 * Otherwise IsStaff Y logs in with the user name and passes the company fields to
	 * IdentityClaimActivity. Any other IsStaff value logs in without a name and opens
	 * MyAttentionActivity.
	 */
	private void requestToWitchActivity(Object result) {
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(result.toString());
			String custId = (String) jsonobject.opt("custId");
			// custId is stored first because setAlias reads it back from AccountInfo to use as the
			// push alias.
			AccountInfo.getInstance().setString("DangDai_CloudCol_userId", custId);
			String shortToken = (String) jsonobject.opt("shortToken");
			String longToken = (String) jsonobject.opt("longToken");
			String isStaff = (String) jsonobject.opt("IsStaff");
			String chkStat = (String) jsonobject.opt("chkStat");
			String usrName = (String) jsonobject.opt("usrName");
			if("S".equals(chkStat)&&!TextUtils.isEmpty(openid)){//微信认证成功
				ToastUtil.showToast(this,"绑定成功");
				setAlias();
				AccountInfo.getInstance().login(custId, usrName, phoneNumber, "", "", shortToken, longToken, "",jsonobject.optString("chkStat"), jsonobject.optString("transStat"), jsonobject.optString("usrStat"), "", "");
				clearAllActivities();
				Intent intent = new Intent(context, MainContainerActivity.class);
				startActivity(intent);
			}else if("F".equals(chkStat)&&!TextUtils.isEmpty(openid)){//微信认证失败
				ToastUtil.showToast(this,"绑定成功");
				setAlias();
				AccountInfo.getInstance().login(custId, usrName, phoneNumber, "", "", shortToken, longToken, "",jsonobject.optString("chkStat"), jsonobject.optString("transStat"), jsonobject.optString("usrStat"), "", "");
				clearAllActivities();
				Intent intent = new Intent(context, MainContainerActivity.class);
				startActivity(intent);
			}else{
				if("Y".equals(isStaff)) {// 是员工
					String comName = (String) jsonobject.opt("comName");
					String deptName = (String) jsonobject.opt("deptName");
					String comDuty = (String) jsonobject.opt("comDuty");


					AccountInfo.getInstance().login(custId, usrName, phoneNumber, "", "", shortToken, longToken, "",jsonobject.optString("chkStat"), jsonobject.optString("transStat"), jsonobject.optString("usrStat"), "", "");

					Intent intent = new Intent(context, IdentityClaimActivity.class);
					intent.putExtra("usrName", usrName);
					intent.putExtra("comName", comName);
					intent.putExtra("deptName", deptName);
					intent.putExtra("comDuty", comDuty);

					startActivity(intent);
				}else{//不是员工

					//登录相关
					AccountInfo.getInstance().login(custId, "", phoneNumber, "", "", shortToken, longToken, "",jsonobject.optString("chkStat"), jsonobject.optString("transStat"), jsonobject.optString("usrStat"), "", "");
					// Overwrites the chkStat that login just saved, so the stored value is F
					// whatever the server returned.
					AccountInfo.getInstance().setString("DangDai_CloudCol_chkStat","F");

					Intent intent= new Intent(context,MyAttentionActivity.class);
					intent.putExtra("fromRegisterAndNoEmployee","fromRegisterAndNoEmployee");
					startActivity(intent);
				}
				// The alias is set after navigation starts, for both the staff and the non-staff
				// branch.
				setAlias();
			}


		} catch (JSONException e) {
			// A malformed response is only printed: no screen change follows, and the progress was
			// already hidden by onSuccess.
			e.printStackTrace();
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// 输入效验
		phoneNumber = phone_number.getText().toString().trim();
		// 输入效验
		smsCode = identifying_code.getText().toString().trim();
		// Checks run in order: empty number; then, for 0086, a 1 followed by ten more digits
		// (13800138000 passes, 23800138000 fails); for 00852, eight digits starting with 5, 6 or 9
		// (91234567 passes). A request is sent only if these pass and a network is connected.
		if (phoneNumber.equals("")) {
			ToastUtil.showToast(this, R.string.login_activity_please_input_username);
		} else if (areaCode.equals("0086") && !phoneNumber.matches("[1][0123456789]\\d{9}")) {
			ToastUtil.showToast(this, R.string.login_activity_invalid_username);
		} else if (areaCode.equals("00852") && !phoneNumber.matches("^([5|6|9])\\d{7}$")) {
			ToastUtil.showToast(this, R.string.login_activity_invalid_username);
		}else {
			closeSoftInput();
			// 网络检查
			if (Util.isNetworkConnected(this)) {
				ShowProgress();
				loadData();
			} else {
				ToastUtil.showToast(this, R.string.network_error);
			}
		}
	}

	private void loadData() {
		// Requests the SMS code with the number, the purpose and the area code. Success starts the
		// countdown. On failure, info is parsed as JSON and its respMsg is shown; info that is not
		// JSON is only printed, with no toast.
		new Api_query_sms_code(new NetworkTaskListner() {

			@Override
			public void onSuccess(Object result) {
				HideProgress();
				ToastUtil.showToast(RegisterActivity.this, "发送成功");
				countdown();
			}

			@Override
			public void onFail(int errorNo, String info) {
				HideProgress();
				JSONObject object;
				try {
					object = new JSONObject(info);
					ToastUtil.showToast(RegisterActivity.this, object.get("respMsg")
								.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTokenTimeOut(boolean isRefreshToken) {

			}
		}, phoneNumber, getcodePurpose,areaCode).excute();
	}
	
	/**
	 * 短信验证倒计时
	 */
	private void countdown(){
		// 60000 ms in total with 1000 ms ticks; the label counts down from about 60 seconds, and
		// then onFinish restores the button.
		time = new TimeCount(60 * 1000, 1000);
		time.start();
	}
	
	/**
	 * Drives the resend button. Each tick makes it unclickable and shows whole seconds left, using
	 * integer division: 45300 ms shows 45. Finish makes it clickable again.
	 */
	class TimeCount extends CountDownTimer {  
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }  
  
        @Override  
        public void onFinish() {//计时完毕时触发  
        	get_code.setText("重新获取");  
        	get_code.setClickable(true);
        }

		@Override
        public void onTick(long millisUntilFinished){//计时过程显示
			// Disabling on every tick blocks a second code request while the countdown runs.
			get_code.setClickable(false);  
			get_code.setText(millisUntilFinished /1000+"秒后重发");  
        }  
	}
	
	 @Override
     protected void onDestroy() {
     	// Cancels any running countdown and closes the database helper that onCreate opened.
     	super.onDestroy();
     	if (time != null) {
 			time.cancel();
 		}
     	if (mUserDbHelper != null) {
     		mUserDbHelper.close();
     	}
     }

	/**
	 * Persists the user locally and stores the cydelix token and id. It then refreshes the Rongyun
	 * login, and logs into the calendar only when a non-empty cydelix token came back. Any
	 * exception, including a JSON or database failure, is swallowed, so the caller continues to
	 * navigation either way.
	 */
	private void getRongYunToken(Object result) {
		try {
			User user = new User();
			JSONObject userJsonObj = new JSONObject(result.toString());
			String userId = userJsonObj.optString("custId");
			user.setUserId(userId);
			user.setUserName(userJsonObj.optString("usrName"));
			user.setAccount(phone_number.getText().toString());
			user.setUserPwd(identifying_code.getText().toString());
			AccountInfo.getInstance().setString("DangDai_CloudCol_cydelix_token", userJsonObj.optString("cydelixToken"));
			AccountInfo.getInstance().setString("DangDai_CloudCol_cydelix_user_id", userJsonObj.optString("cydelixUserId"));
			mAccoutDao.createOrUpdate(user);
			AccountInfo.getInstance().login(user.getUserId(), user.getUserName(), phone_number.getText().toString(), user.getAccount(),
					user.getUserPwd(), userJsonObj.optString("shortToken"), userJsonObj.optString("longToken"), userJsonObj.optString("deptName"),
					userJsonObj.optString("chkStat"), userJsonObj.optString("transStat"), userJsonObj.optString("usrStat"), "", "");
			BaseApplication.getInstance().refreshRongyunTokenAndLogin();
			// Reads the token back from AccountInfo; a missing cydelixToken is stored as "" by
			// optString, which skips the calendar login.
			if (!AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_token", "").equals("")) {
				BaseApplication.getInstance().loginCalander();
			}
			
		} catch (Exception e) {
		}
	}

	/**
	 * 极光推送设置别名
	 */
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Uses the stored custId as the JPush alias, with no tags; the result comes back in
	 * mAliasCallback.
	 */
	private void setAlias(){
		String alias= AccountInfo.getInstance().getString("DangDai_CloudCol_userId", "");
		JPushInterface.setAliasAndTags(getApplicationContext(), alias, null, mAliasCallback);
	}
	/**
	 * Code 0 only logs. Code 6002 logs and posts MSG_SET_ALIAS to mHandler with the alias, to run
	 * after 60 seconds. All other codes are ignored.
	 */
	private final TagAliasCallback mAliasCallback =  new TagAliasCallback(){

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				logs = "success";
				Log.i("JPush", logs);
				
				break;
			case 6002:
				logs = "failed";
				Log.i("JPush", logs);
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias),
						1000 * 60);
				break;

			default:
				break;
			}
		}
		
	};
	/**
	 * Replays setAliasAndTags for MSG_SET_ALIAS. Because the result goes back to mAliasCallback,
	 * each new 6002 result schedules another retry a minute later.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d("JPush", "Set alias in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
			default:
				break;
			}
		}
		
	};

	/**
	 * Shows a two-row area picker below tv_area_select. Each row dismisses the popup, updates both
	 * labels and areaCode, and re-runs checkEnabled so the length rule changes at once: an 8-digit
	 * number becomes submittable after choosing +852.
	 */
	private void showNewPopupWindow(){
		int mWindowHeight = Util.getScreenInfo(true,context);
		int pop_startYint = mWindowHeight*24/70;
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_layout_area_setting, null);
		final PopupWindow newPop = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		newPop.setContentView(contentView);
		newPop.setFocusable(true);
		newPop.setOutsideTouchable(true); //点击外部区域能消失
		// A transparent background drawable is set together with outside-touchable, so a touch
		// outside the popup can dismiss it.
		ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);//消除背景阴影
		newPop.setBackgroundDrawable(dw);

		final TextView pop_layout_area_setting_one = (TextView) contentView.findViewById(R.id.pop_layout_area_setting_one);
		final TextView pop_layout_area_setting_two = (TextView) contentView.findViewById(R.id.pop_layout_area_setting_two);
		pop_layout_area_setting_one.setText("中国大陆"+"   +86");
		pop_layout_area_setting_two.setText("中国香港"+" +852");
		pop_layout_area_setting_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newPop.dismiss();
				tv_area_select.setText("CN");
				tv_area_select_flag.setText("+86");
				areaCode = "0086";
				checkEnabled();
			}
		});
		pop_layout_area_setting_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newPop.dismiss();
				tv_area_select.setText("HK");
				tv_area_select_flag.setText("+852");
				areaCode = "00852";
				checkEnabled();
			}
		});
		// The row for the current area gets the f1f1f1 background, and the other row gets FDFDFD.
		if(areaCode.equals("0086")){
			pop_layout_area_setting_one.setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_f1f1f1));
			pop_layout_area_setting_two.setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_FDFDFD));
		}else{
			pop_layout_area_setting_one.setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_FDFDFD));
			pop_layout_area_setting_two.setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_f1f1f1));
		}
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Adds FLAG_DIM_BEHIND to the activity window; the dismiss listener writes the window
		// attributes back.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(params);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//7.0以下
			newPop.showAsDropDown(tv_area_select, 0, 0);
		}else{
			newPop.showAsDropDown(tv_area_select, 0, 0);
		}
		newPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				getWindow().setAttributes(params);
			}
		});
	}
	
}
