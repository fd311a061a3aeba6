/*
 * Shows a bottom popup that lets the user join a conference either by phone dial-in or over the
 * network. For a video-room conference, a click on either button first goes through server checks:
 * checkVideoRoomIsAvaiable fetches the room flags, handleCheckResponse decides what to do with
 * them, and checkVideoRoomPwd verifies an optional password. Only after those checks does the dial
 * or network start run. The clicked button's view id travels through these async steps as resId,
 * so the matching path runs at the end. Dial-in asks LoadAccessTypeTask whether to open a manual
 * call-out screen or call out automatically. The network and automatic paths animate the buttons
 * away and show a spinner before joining.
 */
package com.sellelor.calendarsdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.conf.ConfCalloutJoinActivity;
import com.sellelor.calendarsdk.activity.conf.task.JoinMeetingConfTask;
import com.sellelor.calendarsdk.activity.conf.task.LoadAccessTypeTask;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ConfCallOutPart;
import com.sellelor.calendarsdk.entity.ConfCallOutResultInfo;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.listener.OnPopWindowClickListener;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;
import com.sellelor.calendarsdk.util.AnimationUtil;
import com.sellelor.calendarsdk.util.DimenUtil;
import com.sellelor.calendarsdk.util.IntentUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 呼叫参会弹出窗口<br>
 */
public class CloudConfPopupWindow implements View.OnClickListener {
	private static String TAG = CloudConfPopupWindow.class.getSimpleName();
	private static final int JOIN_CONF_CALL_OUT = 2001;
	private static final int JOIN_CONF_HANG_UP = 2002;
	private static final String CPART_HOST_ROLE = "1"; //会议接口协议对应角色
	private static final String CPART_PART_ROLE = "0"; //会议接口协议对应角色

	private Context mContext;
	private PopupWindow bottomPopWindow;
	private LayoutInflater inflater;
	private int resourceID;
	private Button dialImg;
	private Button networkImg;
	private TextView selectText;
	private ImageView waitImg;
	private TextView waitText1;
	private TextView waitText2;
	private TextView cancelText;
	/**
	 * Shaded backdrop owned by the caller; it is made visible when the popup opens and set to GONE
	 * by the dismiss listener, however the popup closes.
	 */
	private View bgView;
	/**
	 * Anchor view for this popup and for the progress and password popups, so all of them attach
	 * to the same window.
	 */
	private View startImg;

	private Conference mConference;
	/**
	 * Defaults to false, so the password dialog is skipped even for rooms that have a password
	 * unless the caller sets this before a click.
	 */
	private boolean needCheckPassword;

	private ConfCallOutResultInfo mCallOutResultInfo;

	/**
	 * 初始化弹出窗口
	 * 
	 * @param context
	 * @param startLaunchView 传入跳转时按钮
	 * @param bgView 传入底部白板阴影
	 * @param resourceID 传入布局资源ID
	 */
	public CloudConfPopupWindow(Context context, View startLaunchView, View bgView, int resourceID, Conference mConference) {
		super();
		this.mContext = context;
		this.resourceID = resourceID;
		this.bgView = bgView;
		this.startImg = startLaunchView;
		this.mConference = mConference;
		initView();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		inflater = LayoutInflater.from(mContext);
		// Inflated without a parent because the PopupWindow hosts the view; the window is full
		// width and a fixed 314dp tall.
		View pop_call = inflater.inflate(resourceID, null);
		bottomPopWindow = new PopupWindow(pop_call, ViewGroup.LayoutParams.MATCH_PARENT,
				DimenUtil.dp2px(mContext, 314));

		waitImg = (ImageView) pop_call.findViewById(R.id.join_conf_waiting_img);
		dialImg = (Button) pop_call.findViewById(R.id.join_conference_dial_btn);
		networkImg = (Button) pop_call.findViewById(R.id.join_conference_network_btn);
		selectText = (TextView) pop_call.findViewById(R.id.choose_join_text);
		waitText1 = (TextView) pop_call.findViewById(R.id.conf_tip_1);
		waitText2 = (TextView) pop_call.findViewById(R.id.conf_tip_2);
		cancelText = (TextView) pop_call.findViewById(R.id.cancel_text);
	}

	/**
	 * 初始化控件监听事件
	 */
	private void initListener() {
		// Only these three views react to clicks; onClick tells them apart by view id.
		dialImg.setOnClickListener(this);
		networkImg.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}

	//显示弹出窗口
	public void showPopupWindow() {
		bottomPopWindow.setFocusable(true);
		bottomPopWindow.setOutsideTouchable(true);
		bottomPopWindow.setAnimationStyle(R.style.popupwindow_from_bottom_style);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup together with the focusable/outside-touchable flags above.
		bottomPopWindow.setBackgroundDrawable(new BitmapDrawable());

		bottomPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				bgView.setVisibility(View.GONE);
			}
		});

		// The popup is placed at the bottom of the anchor's window; the backdrop then fades from
		// transparent to 0.3 alpha over 2000 ms.
		bottomPopWindow.showAtLocation(startImg, Gravity.BOTTOM, 0, 0);
		bgView.setVisibility(View.VISIBLE);
		ObjectAnimator.ofFloat(bgView, "alpha", 0f, 0.3f).setDuration(2000).start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Video-room conferences go through the async room check and join only when it allows;
		// other conferences start at once. A non-video network join runs the button animation
		// first, while the network start reached after a room check skips it.
		if (id == R.id.join_conference_dial_btn) {
			if (mConference.isVideoRoomConf()) {
				checkVideoRoomIsAvaiable(R.id.join_conference_dial_btn);
			} else {
				startConferenceDial();
			}
		} else if (id == R.id.join_conference_network_btn) {
			if (mConference.isVideoRoomConf()) {
				checkVideoRoomIsAvaiable(R.id.join_conference_network_btn);
			} else {
				startConferenceBySDK();
			}
		} else if (id == R.id.cancel_text) {
			if (bottomPopWindow.isShowing()) {
				bottomPopWindow.dismiss();
			}
		}
	}

	/**
	 * re holds three flags read by position: index 0 means a password exists, index 1 means the
	 * room is valid, index 2 means the user may join, each true only when equal to 1. For example
	 * {1,1,1} with needCheckPassword true opens the password dialog, while {0,1,0} shows the
	 * "cannot join" alert.
	 */
	private void handleCheckResponse(int[] re, final int resId) {
		int hasPwd = re[0];
		int isValid = re[1];
		int mayJoin = re[2];

		if (isValid == 1) {
			if (mayJoin == 1) {
				if (hasPwd == 1 && needCheckPassword()) {
					// The password dialog stays open on empty input so the user can retry; a
					// non-empty password closes it and hides the keyboard first, then starts the
					// server password check with the same resId.
					PromptUtil.showPassWordDialog(mContext, startImg, null, new OnPopWindowClickListener<String>() {
						@Override
						public void onCancle(PopupWindow pop) {
							CloudConfPopupWindow.this.hideSoftInputPanel(pop.getContentView());
							pop.dismiss();
						}

						@Override
						public void onConfirm(PopupWindow pop, String re) {
							if (TextUtils.isEmpty(re)) {
								PromptUtil.showToastMessage(mContext, mContext.getString(R.string.login_password_iv_hint1), false);
							} else {
								CloudConfPopupWindow.this.hideSoftInputPanel(pop.getContentView());
								pop.dismiss();
								checkVideoRoomPwd(re, resId);
							}
						}
					});
				} else {
					// No password needed: go straight to the action of the button that started the
					// check.
					if (resId == R.id.join_conference_dial_btn) {
						startConferenceDial();
					} else if (resId == R.id.join_conference_network_btn) {
						startConferenceNetwork();
					}
				}
			} else {
				// Room valid but joining not allowed: an alert with a single confirm button that
				// only closes the dialog.
				PromptUtil.showCustomAlertMessage(null, mContext.getString(R.string.conf_video_room_check_unpossible),
						mContext.getString(R.string.setting_base_status_confirm), null, mContext,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, null, false);
			}
		} else {
			PromptUtil.showCustomAlertMessage(null, mContext.getString(R.string.conf_video_room_check_un_valid),
					mContext.getString(R.string.setting_base_status_confirm), null, mContext,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, null, false);
		}
	}

	/**
	 * Network join with a transition: the dial button slides down 40dp and the network button
	 * slides up 40dp, both fading out over 1000 ms. The loading state and the actual join wait
	 * until the network animation ends.
	 */
	private void startConferenceBySDK() {
		// 电话远地执行动画
		ObjectAnimator animDown = ObjectAnimator.ofFloat(dialImg, "TranslationY",
				new float[] { DimenUtil.dp2px(mContext, 40) });
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(dialImg, "alpha", 1.0f, 0.0f);
		AnimatorSet setDown = new AnimatorSet();
		setDown.setDuration(1000);
		setDown.setInterpolator(new LinearInterpolator());
		setDown.play(animDown).with(alphaAnim);
		setDown.start();

		// 网络进入开启动画
		ObjectAnimator animUp = ObjectAnimator.ofFloat(networkImg, "TranslationY",
				new float[] { DimenUtil.dp2px(mContext, -40) });
		ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(networkImg, "alpha", 1.0f, 0.0f);
		AnimatorSet setUp = new AnimatorSet();
		setUp.setDuration(1000);
		setUp.setInterpolator(new LinearInterpolator());
		setUp.playTogether(animUp, alphaAnim2);
		setUp.start();

		// 添加监听器，动画完成之后操作各个控件
		setUp.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				networkImg.setVisibility(View.GONE);
				dialImg.setVisibility(View.GONE);
				// INVISIBLE rather than GONE keeps the prompt's space, so the layout does not
				// shift under the spinner here.
				selectText.setVisibility(View.INVISIBLE);
				Animation loadAnim = AnimationUtil.loadAnimation(mContext, R.anim.rotate_loading);
				waitImg.setVisibility(View.VISIBLE);
				waitImg.startAnimation(loadAnim);

				// Cancel is hidden so the user cannot close the popup while joining; the popup
				// closes in startConferenceNetwork's callback.
				cancelText.setVisibility(View.GONE);
				waitText1.setText(R.string.cloud_enter_cloudconf_loading_tip);
				waitText1.setVisibility(View.VISIBLE);

				startConferenceNetwork();
			}
		});
	}

	private void startConferenceNetwork() {
		LogUtil.i(TAG, "start join the Cloud Conference.");
		//统一会议使用 IntentUtil接口
		IntentUtil.joinConference(mContext, mConference, new OnTaskFinishListener<ReturnMessage>() {
			@Override
			public void onFinish(ReturnMessage result) {
				bottomPopWindow.dismiss();
				if (result != null && result.isSuccessFul()) {
					LogUtil.i(TAG, "network join conference succ");
				}
			}
		});

	}
	
	/**
	 * The progress popup is shown on the UI thread before the background checkRoom call runs on
	 * the shared pool. onPostExecute closes it and then passes the int[] body to
	 * handleCheckResponse, or shows a failure toast.
	 */
	private void checkVideoRoomIsAvaiable(final int resId) {
		new AsyncTask<Void, Void, ReturnMessage>() {
			PopupWindow pop;

			@Override
			protected void onPreExecute() {
				pop = PromptUtil.showProgressMsg(mContext, startImg, mContext.getString(R.string.conf_video_room_checking));
			}

			@Override
			protected ReturnMessage doInBackground(Void... params) {
				return UCConfClient.getInstance().checkRoom(mConference.roomId);
			}

			@Override
			protected void onPostExecute(ReturnMessage returnMessage) {
				if (null != pop && pop.isShowing()) {
					pop.dismiss();
				}
				if (returnMessage.isSuccessFul()) {
					int[] t = (int[]) returnMessage.body;
					handleCheckResponse(t, resId);
				} else {
					PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_video_room_check_fail), false);
				}

			}
		}.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
	}

	/**
	 * Same progress/background pattern as the room check. Here the body is an Integer, and 1 means
	 * the password matched and the stored button action runs; any other value shows a
	 * wrong-password toast.
	 */
	private void checkVideoRoomPwd(final String pwd, final int resId) {
		new AsyncTask<Void, Void, ReturnMessage>() {
			PopupWindow pop;

			@Override
			protected void onPreExecute() {
				pop = PromptUtil.showProgressMsg(mContext, startImg, mContext.getString(R.string.conf_video_room_checking));
			}

			@Override
			protected ReturnMessage doInBackground(Void... params) {
				return UCConfClient.getInstance().checkRoomPwd(mConference.roomId, pwd);
			}

			@Override
			protected void onPostExecute(ReturnMessage returnMessage) {
				if (null != pop && pop.isShowing()) {
					pop.dismiss();
				}
				if (returnMessage.isSuccessFul()) {
					if ((Integer) returnMessage.body == 1) {
						if (resId == R.id.join_conference_dial_btn) {
							startConferenceDial();
						} else if (resId == R.id.join_conference_network_btn) {
							startConferenceNetwork();
						}
					} else {
						PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_video_room_check_pwd_err), false);
					}
				} else {
					PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_video_room_check_pwd_fail), false);
				}
			}
		}.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
	}

	/**
	 * 拨号入会
	 */
	private void startConferenceDial() {
		//先获取拨号入会方式
		new LoadAccessTypeTask(new OnTaskFinishListener<ReturnMessage>() {
			@Override
			public void onFinish(ReturnMessage result) {
				boolean callType = (Boolean) result.body;
				if (callType) {
					//手动呼叫
					if (bottomPopWindow != null) {
						bottomPopWindow.dismiss();
					}
					Intent intent = new Intent();
					intent.putExtra("extra_conference", mConference);
					intent.setClass(mContext, ConfCalloutJoinActivity.class);
					mContext.startActivity(intent);
				} else {
					//自动呼叫
					autoCallout();
				}
			}
		}).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
	}

	/**
	 * 执行自动呼叫
	 */
	private void autoCallout() {
		// 电话远地执行动画
		ObjectAnimator animDown = ObjectAnimator.ofFloat(dialImg, "TranslationY",
				new float[]{DimenUtil.dp2px(mContext, 40)});
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(dialImg, "alpha", 1.0f, 0.0f);
		AnimatorSet setDown = new AnimatorSet();
		setDown.setDuration(1000);
		setDown.setInterpolator(new LinearInterpolator());
		setDown.play(animDown).with(alphaAnim);
		setDown.start();

		// 网络进入开启动画
		ObjectAnimator animUp = ObjectAnimator.ofFloat(networkImg, "TranslationY",
				new float[]{DimenUtil.dp2px(mContext, -40)});
		ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(networkImg, "alpha", 1.0f, 0.0f);
		AnimatorSet setUp = new AnimatorSet();
		setUp.setDuration(1000);
		setUp.setInterpolator(new LinearInterpolator());
		setUp.playTogether(animUp, alphaAnim2);
		setUp.start();

		// 添加监听器，动画完成之后操作各个控件
		setUp.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				networkImg.setVisibility(View.GONE);
				dialImg.setVisibility(View.GONE);
				// GONE here, unlike the network path, because a second tip line is shown in its
				// place.
				selectText.setVisibility(View.GONE);
				Animation loadAnim = AnimationUtil.loadAnimation(mContext, R.anim.rotate_loading);
				waitImg.setVisibility(View.VISIBLE);
				waitImg.startAnimation(loadAnim);
				waitText1.setVisibility(View.VISIBLE);
				waitText2.setVisibility(View.VISIBLE);

				waitText2.setText(mContext.getString(R.string.cloud_join_conference_method2));
				// 执行呼叫参会流程
				new JoinMeetingConfTask(mContext, mConference, false, new OnTaskFinishListener<ReturnMessage>() {
					@Override
					public void onFinish(ReturnMessage result) {
						bottomPopWindow.dismiss();
						if (result != null && result.isSuccessFul()) {
							LogUtil.i(TAG, "call in conference succ");
						} else if (result != null && result.errorCode == 6056) {
							PromptUtil.showToastMessage(mContext,
									mContext.getString(R.string.call_out_conf_not_allowed), true);
						}
					}
				}).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
			}
		});
	}

	/**
	 * 获取参会人员列表
	 * 
	 * @param mConference
	 */
	private List<ConfCallOutPart> getPartyList(Conference mConference) {
		List<ConfCallOutPart> partyList;
		if (mConference == null) {
			LogUtil.i(TAG, "mConference is null");
			partyList = new ArrayList<ConfCallOutPart>();
		} else {
			partyList = new ArrayList<ConfCallOutPart>();
			ConfCallOutPart cPart = new ConfCallOutPart();

			int userID = MyApplication.getInstance().getLoginUserId();
			String areaNo = null;
			String phoneNumber = null;
			if ((null != areaNo) && (!"".equals(areaNo))) {
				if (areaNo.contains("+")) {
					areaNo = areaNo.replace("+", "");
					areaNo = "(" + areaNo + ")";
				}

				if ((null != phoneNumber) && (!"".equals(phoneNumber))) {
					if (phoneNumber.startsWith("0")) {
						phoneNumber = phoneNumber.substring(1, phoneNumber.length());
					}
					cPart.phonenum = areaNo + phoneNumber;
					if (mConference.isOwenConf(userID)) {
						cPart.role = CPART_HOST_ROLE;
					} else {
						cPart.role = CPART_PART_ROLE;
					}
					cPart.userId = userID;
					partyList.add(cPart);
				} else {
					partyList = null;
				}
			} else {
				partyList = null;
			}
		}
		return partyList;
	}

	/**
	 * Uses the given view's window token, so callers pass the password popup's content view to
	 * close the keyboard opened for it.
	 */
	protected void hideSoftInputPanel(View view) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public boolean needCheckPassword() {
		return needCheckPassword;
	}

	public void setNeedCheckPassword(boolean needCheckPassword) {
		this.needCheckPassword = needCheckPassword;
	}
}
