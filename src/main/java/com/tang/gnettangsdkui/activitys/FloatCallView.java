/*
 * Shows an ongoing call as a draggable floating window, using a small video layout when the SDK
 * has video to restore and a voice-status layout otherwise. The constructor inflates that layout,
 * registers this view as the SDK's private delegate and reopens the video call; the SDK then asks
 * onVideoItemAttachSurface for a surface, which createSmallView builds. Touch handling moves the
 * window through wmParams, snaps it to the nearer side edge on release, and treats a release close
 * to the press point as a click that hands control to the click listener. Call-state callbacks
 * drive reconnect retries, the elapsed-time text and the window's removal after the call ends.
 */
package com.tang.gnettangsdkui.activitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tang.gnettangsdkui.R;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.entity.CallState;
import com.tang.gnettangsdkui.entity.PhoneState;
import com.tang.gnettangsdkui.interfaces.ICallDelegatePrivate;
import com.tang.gnettangsdkui.tangsdkwapper.WhiteboardManager;
import com.tang.gnettangsdkui.utils.LogUtil;
import com.tang.gnettangsdkui.utils.PromptUtil;
import com.tang.gnettangsdkui.widget.TangVideoView;

public class FloatCallView extends FrameLayout implements
		ICallDelegatePrivate, TangVideoView.VideoAnnotationStateListener {
	private static final String TAG = "FloatCallView";
	/**
	 * Set when the SDK reports CallState_ReConnecting; decides whether a disconnect starts a first
	 * retry or counts toward the retry limit.
	 */
	private boolean m_bReconnecting = false;
	/**
	 * Reconnect attempts actually run; reset on CallState_Calling and after giving up.
	 */
	private int m_nRetries = 0;
	private TangVideoView videoSmallView;
	private SurfaceView m_surfaceLocal;
	
	/**
	 * Width-to-height ratio of the small video view: a 90 dp width gives a height of 90 / (9/16) =
	 * 160 dp.
	 */
	private static float ratio = 9f / 16;

	private TextView timeStateText;
	private TextView finishStateText;
	/**
	 * Raw touch position, with y reduced by the status bar height so it matches the window's
	 * coordinate space.
	 */
	private float xInScreen;
	private float yInScreen;
	/**
	 * Touch offset inside this view at press time, subtracted when moving so the same point of the
	 * window stays under the finger.
	 */
	private float xInView;
	private float yInView;
	/**
	 * Position at press, compared with the release position to tell a tap from a drag.
	 */
	private float mStartX;
	private float mStartY;
	private WindowManager wm;
	private WindowManager.LayoutParams wmParams;
	private OnClickListener mOnClickListner;
	private View mRootView;
	private int resId;
	private Context mContext;
	private boolean isVideoCall;
	/**
	 * Set once a tap has handed off to the click listener; later touches are consumed without
	 * effect.
	 */
	private boolean viewIsDestroying;


	public FloatCallView(Context context) {
		super(context);
		m_bReconnecting = false;
		m_nRetries = 0;

		mContext = context;

		// The same check decides the layout here and whether showVideo reopens the video call.
		isVideoCall = TangSDKInstance.getInstance().haveVideoNeedRestore();

		if(isVideoCall){
			resId = R.layout.call_video_layout;
		}else{
			resId = R.layout.call_voice_state_layout;
		}
		LayoutInflater.from(context).inflate(resId, this);
		wm = (WindowManager) getContext().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		initView();

		// Registered before showVideo so this view is already the delegate when the video call is
		// reopened.
		TangSDKInstance.getInstance().setDelegatePrivate(this);

		showVideo();
	}

	/**
	 * In the video layout the two text views are not looked up, so they can stay null;
	 * onCallStateChanged checks for that.
	 */
	private void initView(){
		if(isVideoCall){
			mRootView = findViewById(R.id.video_call_layout);
		}else{
			mRootView = findViewById(R.id.voice_call_layout);
			timeStateText = (TextView) findViewById(R.id.call_state_prompt_text);
			finishStateText = (TextView) findViewById(R.id.call_state_text_end);
		}
	}
	/**
	 * Must be set before the first drag or release, because updateViewPosition writes the window
	 * position into these params.
	 */
	public void setParams(WindowManager.LayoutParams params) {
		wmParams = params;
	}

	//显示视频
	public void showVideo(){

		if(TangSDKInstance.getInstance().haveVideoNeedRestore()){
			TangSDKInstance.getInstance().openVideoCall();
			TangSDKInstance.getInstance().restoreNeedShowVideo(true);
		}

	}

	/**
	 * Builds a 90 x 160 dp video view, centred with 1 dp margins, and adds it to mRootView, which
	 * must be a FrameLayout, as the video layout's root is expected to be.
	 */
	private SurfaceView createSmallView(String userid,long confUserId) {
		videoSmallView = new TangVideoView(mContext,userid,confUserId, this,true,null);
		FrameLayout.LayoutParams smallViewparams = new FrameLayout.LayoutParams(
				(int) PromptUtil.convertDipToPx(mContext, 90),
				(int) PromptUtil.convertDipToPx(
						mContext, 90 / ratio));
		smallViewparams.gravity = Gravity.CENTER;
		smallViewparams.leftMargin = (int) PromptUtil.convertDipToPx(mContext, 1);
		smallViewparams.topMargin = (int) PromptUtil.convertDipToPx(mContext, 1);
		((FrameLayout) mRootView).addView(videoSmallView, smallViewparams);
		// A media-overlay Z order with a transparent format lets this surface draw above other
		// surfaces in the window.
		videoSmallView.getSurfaceView().setZOrderMediaOverlay(true);
		videoSmallView.getSurfaceView().getHolder().setFormat(PixelFormat.TRANSPARENT);
		videoSmallView.setFloatView(this);
		videoSmallView.initAnnotation();
		return videoSmallView.getSurfaceView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// After a tap has been handed off, events are still consumed but ignored.
		if(!viewIsDestroying) {
			Rect frame = new Rect();
			// The top of the visible display frame serves as the status bar height.
			getWindowVisibleDisplayFrame(frame);
			int statusBar = frame.top; //状态栏的高度，所以我们要减掉
			LogUtil.info(TAG, "statusBar: " + statusBar);
			final int screenWidth = wm.getDefaultDisplay().getWidth();
			final int screenHeight = wm.getDefaultDisplay().getHeight();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - statusBar;
			LogUtil.info(TAG, "x: " + xInScreen + ", y: " + yInScreen);
			float mx1 = xInScreen;
			float my1 = yInScreen;

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xInView = event.getX();
					yInView = event.getY();
					mStartX = mx1;
					mStartY = my1;
					LogUtil.info(TAG, "xInView: " + xInView + ", mTouchStartY: " + yInView);
					break;
				case MotionEvent.ACTION_UP:
					mx1 = xInScreen - mStartX;
					my1 = yInScreen - mStartY;
					// Example: press at (100, 300) and release at (110, 315) gives offsets of 10
					// and 15, both under 20, so it counts as a click; a release at (130, 300) is a
					// drag.
					if (Math.abs(mx1) < 20 && Math.abs(my1) < 20) { //点击恢复
						if (mOnClickListner != null) {
							// Video state is saved and the delegate cleared before onClick, so the
							// screen being restored can take over SDK callbacks.
							TangSDKInstance.getInstance().setLoadFromFloatView(true);
							TangSDKInstance.getInstance().saveShowingVideo();
							TangSDKInstance.getInstance().setDelegatePrivate(null);
							mOnClickListner.onClick(this);
							viewIsDestroying = true;
							LogUtil.info(TAG, "click floating window");
						}
					} else {//拖动后，自动贴在屏幕左右
						// With a screen 1080 wide, a release at x 400 snaps to 0 and one at 700
						// snaps to 1080; updateViewPosition then subtracts xInView.
						if (xInScreen < screenWidth / 2) {
							xInScreen = 0;
						} else {
							xInScreen = screenWidth;
						}
						updateViewPosition();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - statusBar;
					LogUtil.info(TAG, "xInScreen: " + xInScreen + ", yInScreen: " + yInScreen
							+ ", xInView: " + xInView + ", yInView: " + yInView);
					updateViewPosition();
					break;

				default:
					break;
			}
		}
		return true;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListner = l;
	}

	/**
	 * Example: a finger at x 500 with xInView 40 puts the window's left edge at 460.
	 */
	private void updateViewPosition() {
		wmParams.x = (int) (xInScreen - xInView);
		wmParams.y = (int) (yInScreen - yInView);
		wm.updateViewLayout(this, wmParams);
	}


	@Override
	public void onUserListUpdated() {

	}

	@Override
	public void onLoudSpeakerStatusChanged(boolean bLoudSpeaker) {

	}

	@Override
	public void onIsSpeakingChanged(String strSpeakingNames) {

	}

	@Override
	public void onVideoItemAdded(String userId, long confUserId) {

	}

	@Override
	public void onVideoItemDeleted(String userId, long confUserId) {
	}

	@Override
	public void onVideoAnnotationItemDeleted(String userId, long confUserId){

	}

	@Override
	public boolean onVideoAnnotationEnable(String userId) {
		return false;
	}

	@Override
	public Object onVideoItemAttachSurface(String userId,long confUserId) {
		LogUtil.info(TAG, "videoitem start attach");
		// The userId arguments are not used; the surface is built for the user the SDK reports as
		// currently showing video.
		SurfaceView sv = createSmallView(TangSDKInstance.getInstance().getCurrentShowingVideoUserId(),TangSDKInstance.getInstance().getCurrentShowingVideoConfUserId());
		return sv;
	}

	@Override
	public void onVideoItemDetachSurface(String userId,long confUserId,Object videoSurface) {
		// Hides the surface and detaches it from whichever parent holds it; a null surface is
		// skipped.
		SurfaceView videoSurfaceView = (SurfaceView) videoSurface;
		if (videoSurfaceView != null) {
			videoSurfaceView.setVisibility(GONE);
			if (videoSurfaceView.getParent() != null) {
				((ViewGroup) videoSurfaceView.getParent())
						.removeView(videoSurfaceView);
			}
		}
	}

	@Override
	public void onVideoItemShowed(String userId, long confUserId) {

	}

	@Override
	public void onDesktopShared() {

	}

	@Override
	public void onDesktopShareStopped() {

	}

	@Override
	public void onDesktopViewerShowed() {

	}

	@Override
	public void onDesktopViewerStopped() {

	}

	@Override
	public void onVideoCallClosed() {
		isVideoCall = false;
		// Inflating with this view as root appends the voice layout to the existing children, and
		// initView then rebinds the text views so the time display updates.
		LayoutInflater.from(mContext).inflate(R.layout.call_voice_state_layout, this);
		initView();
		invalidate();
	}

	@Override
	public void onCallStateChanged(CallState callState) {
		LogUtil.info(TAG, "onCallStateChanged: " + callState.name());
		switch (callState) {
			case CallState_Calling: {
				m_bReconnecting = false;
				m_nRetries = 0;
				break;
			}
			case CallState_Waiting: {
				if(timeStateText!=null) {
					timeStateText.setText(mContext.getString(R.string.call_state_waiting));
				}
				break;
			}
			// A first disconnect shows a toast and schedules a reconnect after 5 s; while
			// reconnecting, each further disconnect schedules another until m_nRetries reaches 6,
			// after which the call is stopped and the counters reset.
			case CallState_Disconnected: {
				if(!m_bReconnecting){
					Toast.makeText(mContext,mContext.getString(R.string.tangsdk_chat_audio_reconnect_msg),Toast.LENGTH_SHORT).show();
					// The Handler is bound to the looper of the thread delivering this callback,
					// and the counter rises only when the delayed attempt actually runs.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							TangSDKInstance.getInstance().reconnectCall();
							m_nRetries++;
						}
					}, 5000);

				}else{
					if(m_nRetries < 6){
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								TangSDKInstance.getInstance().reconnectCall();
								m_nRetries++;
							}
						}, 5000);
					}else{
						Toast.makeText(mContext,mContext.getString(R.string.tangsdk_reconnect_failed),Toast.LENGTH_SHORT).show();
						TangSDKInstance.getInstance().stopCall();
						m_bReconnecting = false;
						m_nRetries = 0;
					}
				}
				break;
			}
			case CallState_ReConnecting: {
				m_bReconnecting = true;
				break;
			}
			case CallState_Ended: {
				// The whiteboard listeners and sessions are cleared before the end text is shown.
				WhiteboardManager.getInstance().clearAllListeners();
				WhiteboardManager.getInstance().clearAllSessions();

				if(timeStateText!=null) {
					timeStateText.setVisibility(GONE);
				}
				if(finishStateText!=null) {
					finishStateText.setVisibility(VISIBLE);
				}
				// The window is removed 1.5 s later; if it is no longer attached, WindowManager
				// throws IllegalArgumentException, which is logged.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							wm.removeView(FloatCallView.this);
						}catch (IllegalArgumentException ex){
							LogUtil.info(TAG, "IllegalArgumentException: view not attached to window manager");
						}
					}
				},1500);
				break;
			}
			default:
				if(timeStateText!=null) {
					timeStateText.setText(mContext.getString(R.string.call_state_waiting));
				}
		}
	}

	@Override
	public void onCallingTimeElpased(long nSeconds) {
		LogUtil.info(TAG, "call duration time: " + nSeconds);
		// Example: 125 s gives "02:05"; minutes do not wrap at an hour, so 3725 s gives "62:05".
		int iMinute = (int) (nSeconds / 60);
		int iSecond = (int) (nSeconds % 60);
		String durationTimeStr = String.format("%02d:%02d", iMinute, iSecond);
		LogUtil.info(TAG, "durationTimeStr: " + durationTimeStr + ", isVideoCall: " + isVideoCall);
		// Only the voice layout shows the duration text.
		if(!isVideoCall) {
			timeStateText.setText(durationTimeStr);
		}
	}

	@Override
	public void onVOIPQualityIsBad() {

	}

	@Override
	public void onPhoneCallResult(boolean bSucceeded) {

	}

	@Override
	public void onPhoneStateChanged(PhoneState phoneState) {

	}

	@Override
	public void onHiddenAnimation() {

	}


	@Override
	public void annotationCreated(String bindUserId,long confUserId) {

	}

	@Override
	public void annotationEnterWriteMode(TangVideoView tangVideoView, String bindUserId, long confUserId, View bindView) {

	}

	@Override
	public void annotationEnterReadMode(TangVideoView tangVideoView, String bindUserId, long confUserId, View bindView) {

	}

	@Override
	public void annotationClosed(String bindUserId,long confUserId) {

	}

	@Override
	public void annotationSwitchVideo(long confUserId) {

	}

	@Override
	public void annotationUpdateOwner(String userId,String bindUserID) {

	}

	@Override
	public void annotationSnapshot(final Bitmap snapshot, final boolean blSuccess) {

	}

	@Override
	public boolean hasVideoAnnotation() {
		return false;
	}

	@Override
	public void onRestoreAnnotationVideo(long confUserId){

	}

	@Override
	public void onMinimizeVideo() {
		// Stops the small view from receiving whiteboard and click events and tears down its
		// annotation; nothing happens if no small view was created.
		if(videoSmallView != null) {
			WhiteboardManager.getInstance().removeListener(videoSmallView);
			videoSmallView.setVideoViewClickListener(null);
			videoSmallView.destroyAnnotation();
		}
	}
}
