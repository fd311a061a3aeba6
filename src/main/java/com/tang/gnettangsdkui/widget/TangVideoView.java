/*
 * Shows one conference participant's video tile and can lay whiteboard annotations over it. The
 * tile holds a WebRTC renderer SurfaceView; in large mode it also adds a cover image and a
 * spinning loading image, and on demand a transparent image view that a whiteboard session draws
 * on. The layout listens to the WhiteboardManager singleton and binds one session: either the one
 * it created itself, or one created elsewhere whose associate magic number equals confUserId.
 * mWhiteboardSession, mWhiteboardSessionId and mAnnotationView hold that binding and are cleared
 * together when the session stops or is removed. Touches are intercepted at this layout and routed
 * by hand to a tap detector, the annotation switch or the annotation view. A snapshot merges an
 * SDK video capture with the annotation view's drawing cache and saves the result on a background
 * task.
 */
package com.tang.gnettangsdkui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.GNetTangSessionType;
import com.tang.gnettangsdkui.R;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.activitys.FloatCallView;
import com.tang.gnettangsdkui.entity.CallState;
import com.tang.gnettangsdkui.tangsdkwapper.WhiteboardManager;
import com.tang.gnettangsdkui.tangsdkwapper.WhiteboardManager.WhiteboardSession;
import com.tang.gnettangsdkui.tangsdkwapper.WhiteboardManager.WhiteboardSessionListener;
import com.tang.gnettangsdkui.utils.LogUtil;
import com.tang.gnettangsdkui.utils.PromptUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.webrtc.videoengine.ViERenderer;

/**
 * Implements WhiteboardSessionListener, so every session callback raised by WhiteboardManager
 * arrives here. Each callback first compares its session id with mWhiteboardSessionId and ignores
 * sessions bound to other tiles.
 */
public class TangVideoView extends RelativeLayout implements
		WhiteboardSessionListener {

	public static final String TAG = "TangVideoView";
	
	/**
	 * 批注会话类型
	 */
	static final int mWhiteboardType = 259; 

	// 创建会话时的id
	protected int mWhiteboardSessionId = -1;

	// 视频绑定的用户Id
	protected long confUserId = 0;

	/**
	 * The bound session, or null when none is bound; most annotation methods check it before doing
	 * anything.
	 */
	protected WhiteboardSession mWhiteboardSession;

	/**
	 * Chooses the geometry used for the annotation view and for zooming: a 90dp-wide thumbnail, or
	 * full screen width. It also selects which touch branch runs.
	 */
	protected boolean isSmall;

	protected SurfaceView mSurfaceView;
	protected ImageView mCoverView;
	protected ImageView mProgressBar;
	protected Animation rotateAnimation;
	protected TextView mAnnotationSwitch = null;
	/**
	 * Created lazily by createAnnotationImageView. It is removed and nulled when the session
	 * stops, so it exists only while a session is bound.
	 */
	protected AnnotationImageView mAnnotationView;
	protected Context mContext;
	protected String bindUserID;
	protected TextView mAnnotationOwner = null;
	/**
	 * When set, onTouchEvent forwards every event to it and skips all other touch handling.
	 */
	protected FloatCallView floatView = null;

	protected VideoAnnotationStateListener mAnnotationStateListener = null;
	protected VideoViewClickListener mVideoViewClickListener = null;

	/**
	 * Shared by this layout's onTouchEvent and by AnnotationImageView.dispatchTouchEvent, so both
	 * feed the same tap state and must reset it once a gesture has been consumed.
	 */
	TwoFingerTapDetector mTwoFingerTapDetector = new TwoFingerTapDetector();
	/**
	 * Set on a DOWN inside the switch bounds; a later UP inside the bounds clicks the switch only
	 * if this is still true.
	 */
	private boolean mAnnotationSwitchPressed = false;

	/**
	 * Caches the last count read from the session, so getVideoAnnotationUserNum still returns a
	 * value after the session is released.
	 */
	protected long mAnnotationUserNum = 0;
	/**
	 * Width divided by height for a 9:16 portrait area. A height is derived as width / ratio: 1080
	 * px wide gives 1080 / 0.5625 = 1920 px, and 90dp gives 160dp.
	 */
	private static float ratio = 0.5625f;// 16:9:9:16

	// 批注的switch按钮自动隐藏
	Runnable mAutoHideAnnotationSwitch = new Runnable() {
		@Override
		public void run() {
			// Only hides the switch if it exists and is showing; hideAnnotationSwitch and the
			// switch click handler cancel any pending run with removeCallbacks.
			if (mAnnotationSwitch != null
					&& mAnnotationSwitch.getVisibility() == View.VISIBLE) {
				mAnnotationSwitch.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * 点击视频的回调事件
	 *
	 */
	public interface VideoViewClickListener {
		/**
		 * bSmall is the tile's isSmall value at the moment the posted callback runs; the callers
		 * post it only when that value still matches the branch that detected the tap.
		 */
		public void onVideoViewClick(View view, boolean bSmall);
	}

	/**
	 * VideoAnnotationStateListener listener
	 * 视频绘制状态时的各种回调
	 * @param ctx     Context
	 * @param id      bindUserId
	 * @param confId  confUserId
	 * @param l       VideoAnnotationStateListener
	 * @param small   是否小视频
	 * @param videoAnnotationOwner videoAnnotationOwner
	 */
	public TangVideoView(Context ctx, String id, long confId,
			VideoAnnotationStateListener l, boolean small,
			TextView videoAnnotationOwner) {
		// All fields are assigned before init() runs, because init reads isSmall and mContext to
		// build the child views.
		super(ctx);
		
		mContext = ctx;
		bindUserID = id;
		isSmall = small;
		confUserId = confId;
		mAnnotationOwner = videoAnnotationOwner;
		mAnnotationStateListener = l;
		
		LogUtil.info(TAG, String.format("create TangVideoView - %s, confUserId - %d", id, confId));

		init();
	}
	/**
	 * 视频点击回调
	 * @param l  VideoViewClickListener
	 */
	
	public void setVideoViewClickListener(VideoViewClickListener l) {
		mVideoViewClickListener = l;
	}
	/**
	 * 视频缩放
	 * @param session
	 * @param isSmall boolean
	 */
    private void zoomAnnotationToFitView(WhiteboardSession session, boolean isSmall) {
        // Target size in pixels: small mode is 90dp by 160dp, and large mode is the screen width
        // by width / 0.5625. It is computed the same way as in changeViewZoom and
        // createAnnotationImageView, so the zoom matches the annotation view's size.
        DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		
		int viewWidth;
		int viewHeight;
		if (isSmall) {
			viewWidth = (int) PromptUtil.convertDipToPx(mContext, 90);
			viewHeight = (int) PromptUtil.convertDipToPx(mContext, 90 / ratio);
		} else {
			viewWidth = dm.widthPixels;
			viewHeight = (int) (dm.widthPixels /  ratio);
		}
        
        CGNetTangVariant width = new CGNetTangVariant();
        CGNetTangVariant height = new CGNetTangVariant();
        // Reads the whiteboard page size into the two variants; a page of zero size in either
        // dimension stops the method with no zoom.
        session.getPageSize(width, height);
        
        long wbWidth = width.getUintVal();
        long wbHeight = height.getUintVal();
        if (wbWidth <= 0 || wbHeight <= 0)
            return;
        // Each percentage is the view size times 100 over the page size, computed in long because
        // wbWidth is long. Example: a 1080x1920 view and a 1280x720 page give 84 and 266.
        int widthZoom = (int)(viewWidth  * 100/ wbWidth );
        int heightZoom = (int)(viewHeight * 100 /wbHeight);
        LogUtil.info(TAG, "set session zoom viewWidth = " + viewWidth + " viewHeight = " + viewHeight + " wbWidth = " + wbWidth + " wbHeight = " + wbHeight);
        if (widthZoom <= 0 || heightZoom <= 0)
            return;
        
        // Takes the smaller percentage so the whole page fits inside the view. In the example, 84
        // wins and the session zooms to 84%.
        if (widthZoom >= heightZoom)
            widthZoom = heightZoom;
        session.zoom(widthZoom);
    }

    /**
	 * 创建成功
	 * @param session   WhiteboardSession
	 */
    public void onCreated(WhiteboardSession session) {
        // Handles a session created by another participant: it must not be our own creation, must
        // have a valid id, must be of the annotation type, must be tied to this tile's confUserId
        // and must be fully created. Only then is it bound and shown.
        LogUtil.info(TAG, String.format("onCreated, sessionId-%d, type-%d, magicNumber-%d", session.getSessionID(), session.getType(), session.getAssociateMagicNumber()));
        if (session.getCreateAnnotation() == false &&
            session.getSessionID() != -1 &&
            session.getType() == mWhiteboardType &&
            session.getAssociateMagicNumber() == confUserId &&
            session.isCreated()){
            mWhiteboardSessionId = session.getSessionID();
            mWhiteboardSession = session;
            createAnnotationImageView();
            
            LogUtil.info(TAG, "other create annotation, setToolType(WB_TOOL_TYPE_TAIL) && showView");
            // The session draws into mAnnotationView, so the view has to exist before showView;
            // createAnnotationImageView returns early if it already does.
            session.showView(mAnnotationView);
            session.setToolType(10);
            
            if (mAnnotationSwitch != null) {
                mAnnotationSwitch.setText(mContext.getString(R.string.tangsdk_open_annotation));
            }
            // Listeners hear about creation and write mode only while the session's enable flag is
            // set; a session disabled earlier stays silent.
            if (mAnnotationStateListener != null && mWhiteboardSession.getEnable()) {
                mAnnotationStateListener.annotationCreated(bindUserID, confUserId);
                mAnnotationStateListener.annotationEnterWriteMode(this, bindUserID, confUserId, mAnnotationView);
            }
        }
    }
    /**
	 * 开始绘制
	 * @param iSessionId    sessionId
	 * @param session       WhiteboardSession   
	 */
    public void onStarted(int iSessionId, WhiteboardSession session) {
        // Handles a session this device created: getCreateAnnotation is true and the id matches
        // the one stored when create was requested. initAnnotation also reaches this path through
        // the onStarted(WhiteboardSession) overload.
        if (session.getCreateAnnotation() && iSessionId == mWhiteboardSessionId){
            LogUtil.info(TAG, "onStarted,we created. setToolType(WB_TOOL_TYPE_TAIL) && showView");
            createAnnotationImageView();
            
            //change view zoom mode
            session.showView(mAnnotationView);
            session.setToolType(10);
            
            if (mAnnotationSwitch != null) {
                // The switch shows the close label here, while onCreated shows the open label, so
                // the label reflects who created the session.
                mAnnotationSwitch.setText(mContext.getString(R.string.tangsdk_close_annotation));
            }
            if (mAnnotationStateListener != null && mWhiteboardSession.getEnable()) {
                mAnnotationStateListener.annotationCreated(bindUserID, confUserId);
                mAnnotationStateListener.annotationEnterWriteMode(this, bindUserID, confUserId, mAnnotationView);
            }
        }
    }
    /**
	 * 绘制完成
	 * @param iSessionId    sessionId
	 * @param session       WhiteboardSession   
	 */
    public void onStopped(int iSessionId, WhiteboardSession session) {
    	LogUtil.info(TAG, "onStopped, sessionId: " + iSessionId);
        // Tears down only the bound session. The listener gets annotationClosed and the switch
        // returns to the open label; onRemoved runs the same steps.
        if (iSessionId == mWhiteboardSessionId) {
            LogUtil.info(TAG, "onStopped, clear annotation");
            whiteboardSessionStopped();
            if (mAnnotationStateListener != null) {
                mAnnotationStateListener.annotationClosed(bindUserID, confUserId);
            }
            if (mAnnotationSwitch != null) {
                mAnnotationSwitch.setText(mContext.getString(R.string.tangsdk_open_annotation));
            }
        }
    }
/**
	 * 移除绘制回调
	 * @param iSessionId    sessionId
	 */
    public void onRemoved(int iSessionId) {
    	LogUtil.info(TAG, "TangVideoView.onRemoved, sessionId: " + iSessionId);
        // Applies the same teardown as onStopped, for a session removed from the manager.
        if (iSessionId == mWhiteboardSessionId) {
            LogUtil.info(TAG, "TangVideoView.onStopped, clear annotation");
            whiteboardSessionStopped();
            if (mAnnotationStateListener != null) {
                mAnnotationStateListener.annotationClosed(bindUserID, confUserId);
            }
            if (mAnnotationSwitch != null) {
                mAnnotationSwitch.setText(mContext.getString(R.string.tangsdk_open_annotation));
            }
        }
    }
    /**
	 * 
	 * @param iSessionId    sessionId
	 * @param currentPageId 当前页的id
	 */
    public void onCurrentPageChanged(int iSessionId, int currentPageId) {
        // Re-zooms on a page change only for sessions created by others; a session created here
        // keeps its current zoom.
        if (iSessionId == mWhiteboardSessionId) {
            WhiteboardSession session = WhiteboardManager.getInstance().getSession(mWhiteboardSessionId);
        	if (session.getCreateAnnotation() == false) {
        		//change view zoom mode
        		changeViewZoom(isSmall);
        	} 
        }
    }
    /**
     * Result of an earlier session.create. On success it marks the session created, and if the
     * session is enabled it unlocks the annotation view; for our own session it also enables
     * annotation for the local conference user.
     */
    public void onCreateNotify(int iSessionId, boolean success) {
        if (iSessionId == mWhiteboardSessionId && mWhiteboardSession != null) {
        	if (success) {
        		LogUtil.info(TAG, "create whiteboard success");
        		mWhiteboardSession.setCreateSuccess(true);
        		if (mAnnotationView != null && mWhiteboardSession.getEnable()) {
        			mAnnotationView.setEnabled(true);
        			if (mWhiteboardSession.getCreateAnnotation()) {
        				mWhiteboardSession.enableVideoAnnotation(TangSDKInstance.getInstance().getMySelfConfUserId(), true);
        			} 
            	}
        	} else {
        		// On failure, our own creator sees a toast. The listener is switched to read mode
        		// only if the session was enabled and a view exists. Then the session is dropped
        		// from this tile and removed from the manager.
        		LogUtil.info(TAG, "create whiteboard fail");
        		if (mWhiteboardSession.getCreateAnnotation()) {
        			Toast.makeText(mContext, mContext.getString(R.string.tangsdk_open_annotation_fail), Toast.LENGTH_SHORT).show();
        		} 
        		if (mAnnotationStateListener != null && mWhiteboardSession.getEnable() && mAnnotationView != null) {
    				mAnnotationStateListener.annotationEnterReadMode(this, bindUserID, confUserId, mAnnotationView);
    			}
        		
        		mWhiteboardSession.setCreateSuccess(false);
        		mWhiteboardSession = null;
        		// The switch reference is dropped here; showAnnotationSwitch would build a new one
        		// on its next call.
        		mAnnotationSwitch = null;
        		WhiteboardManager.getInstance().removeSession(iSessionId, false);
        	}
        }
    }
    
	/**
	 * 
	 * @param iSessionId  sessionId
	 * @param userId      用户id
	 */
    public void onUpdateAnnotationOwner(int iSessionId, String userId) {
        // Forwards an owner change only for the bound session and only when a listener is set;
        // player is this tile's bindUserID.
        if (iSessionId == mWhiteboardSessionId && mWhiteboardSession != null && mAnnotationStateListener != null) {
        	mAnnotationStateListener.annotationUpdateOwner(userId, bindUserID);
        }
    }
    
	/**
	 * Convenience overload that uses the session's own id. The id check inside the two-argument
	 * onStarted therefore passes only if mWhiteboardSessionId was set to that same id beforehand.
	 */
	public void onStarted(WhiteboardSession mWhiteboardSession) {
		if (mWhiteboardSession != null) {
			onStarted(mWhiteboardSession.getSessionID(), mWhiteboardSession);
		}
	}

	public SurfaceView getSurfaceView() {
		return mSurfaceView;
	}

	public void setSurfaceView(SurfaceView view) {
		mSurfaceView = view;
	}

	public ImageView getCoverView() {
		return mCoverView;
	}

	public ImageView getAnnotationView() {
		return mAnnotationView;
	}

	public ImageView getProgressBar() {
		return mProgressBar;
	}

	public String getBindUserID() {
		return bindUserID;
	}
	/**
	 * 变换视频，批注缩放状态
	 * @param isSmall
	 */
	public void changeViewZoom(boolean isSmall) {
		// Resizes only while a session is bound and the call is in progress or reconnecting;
		// otherwise it does nothing, and the annotation view keeps its old size.
		if (mWhiteboardSession != null && 
			(TangSDKInstance.getInstance().getCallState() == CallState.CallState_Calling || TangSDKInstance.getInstance().getCallState() == CallState.CallState_ReConnecting)) {
			if (mAnnotationView != null) {
				// 最多显示天窗对应SurfaceView的长宽
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager) mContext
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				
				int viewWidth;
				int viewHeight;
				if (isSmall) {
					viewWidth = (int) PromptUtil.convertDipToPx(mContext, 90);
					viewHeight = (int) PromptUtil.convertDipToPx(mContext, 90 / ratio);
				} else {
					viewWidth = dm.widthPixels;
					viewHeight = (int) (dm.widthPixels /  ratio);
				}
				
				LayoutParams layoutParams = new LayoutParams(viewWidth, viewHeight);
				mAnnotationView.setLayoutParams(layoutParams);
				// Setting left, top, right and bottom directly gives the view its new bounds at
				// once, before the next layout pass applies the new LayoutParams.
				mAnnotationView.setLeft(0);
				mAnnotationView.setTop(0);
				mAnnotationView.setRight(viewWidth);
				mAnnotationView.setBottom(viewHeight);
			}
			
			//zoom session
			zoomAnnotationToFitView(mWhiteboardSession, isSmall);
		}
	}
	/**
	 * 变为大屏
	 */
	public void switchToBig() {
		// When no session is bound, it looks one up by confUserId and feeds it through onCreated,
		// which binds it only if all of onCreated's filters pass.
		isSmall = false;
		if (mWhiteboardSession != null) {
			if (mAnnotationView != null) {
				mAnnotationView.setVisibility(View.VISIBLE);
				TangSDKInstance.getInstance().onHiddenAnimation();
			}
		} else {
			WhiteboardSession wbSession = WhiteboardManager.getInstance().getSessionByMagicNumber(confUserId);
			if (wbSession != null) {
				TangSDKInstance.getInstance().onHiddenAnimation();
				onCreated(wbSession);
			}
		}
		
		// Runs after binding so that a session bound by onCreated just above is also resized to
		// large-mode geometry.
		changeViewZoom(isSmall); // 改变视频批注缩放状态
	}

	/**
	 * mSurfaceView is used without a null check, so this must not be called after recycle().
	 */
	public void switchToSmall() {
		isSmall = true;
		mSurfaceView.setVisibility(View.VISIBLE);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.INVISIBLE);
			mProgressBar.clearAnimation();
		}
		if (mCoverView != null) {
			mCoverView.setVisibility(View.INVISIBLE);
		}
		if (mAnnotationSwitch != null) {
			mAnnotationSwitch.setVisibility(View.GONE);
		}
		
		changeViewZoom(isSmall); // 改变视频批注缩放状态
	}
	
	/**
	 * 关闭视频批注
	 */
	public void destroyAnnotation() {
		if (mWhiteboardSession != null) {
			LogUtil.info(TAG, String.format("AnnotationSwitch, close whiteboard, sessionId-%d", mWhiteboardSessionId));
			// Stops drawing and clears the session's enable flag but keeps the binding and the
			// view. The view is only hidden, so a later call can enable the same session again.
			mWhiteboardSession.stopView();
			mWhiteboardSession.setEnable(false);
		}
		if (mAnnotationView != null) {
			mAnnotationView.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 删除批注
	 */
	public void eraseAnnotation() {
		if (mWhiteboardSession != null) {
			// Switches the session to tool type 9 and then straight back to 10, leaving it on 10,
			// the type every other path sets.
			mWhiteboardSession.setToolType(9);
			mWhiteboardSession.setToolType(10);
		}
	}
	
	protected void init() {
		// The rotation animation is loaded once and reused each time onLoadStart shows the
		// spinner.
		rotateAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.tangsdk_rotate_loading);
		LinearInterpolator li = new LinearInterpolator();
		rotateAnimation.setInterpolator(li);
		
		if (isSmall) {
			// Small mode adds only the renderer, centred; mCoverView and mProgressBar stay null,
			// so code that touches them must check for null.
			mSurfaceView = ViERenderer.CreateRenderer(mContext, true);
			LayoutParams surfaceParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			surfaceParams.addRule(CENTER_IN_PARENT);
			addView(mSurfaceView, surfaceParams);
		} else {
			// add surface
			mSurfaceView = ViERenderer.CreateRenderer(mContext, true);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			mSurfaceView.setLayoutParams(params);
			addView(mSurfaceView);
			mSurfaceView.setVisibility(GONE);

			// add cover
			mCoverView = new ImageView(mContext);
			mCoverView.setBackgroundColor(mContext.getResources().getColor(
					R.color.tangsdk_menu_dialog_text_color));
			LayoutParams coverViewparams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mCoverView.setLayoutParams(coverViewparams);
			addView(mCoverView);

			// add progress bar
			mProgressBar = new ImageView(mContext);
			mProgressBar.setBackgroundResource(R.drawable.tangsdk_video_loading);
			LayoutParams progressParams = new LayoutParams(
					(int) PromptUtil.convertDipToPx(mContext, 80),
					(int) PromptUtil.convertDipToPx(mContext, 80));
			progressParams.addRule(CENTER_IN_PARENT);
			mProgressBar.setLayoutParams(progressParams);
			addView(mProgressBar);
			mProgressBar.setVisibility(GONE);
		}
		
		// Registers with the WhiteboardManager singleton so the session callbacks above reach this
		// view.
		WhiteboardManager.getInstance().addListener(this);
	}

	/**
	 * 加载视频批注
	 */
	public void initAnnotation() {
		// Binds any session already tied to this participant: one created here is routed through
		// onStarted, and one created elsewhere through onCreated. It then resizes for the current
		// mode.
		WhiteboardSession wbSession = WhiteboardManager.getInstance().getSessionByMagicNumber(confUserId);
		if (wbSession != null) {
			// 加载正在创建的视频批注
			LogUtil.info(TAG, "load ready annotation");
			mWhiteboardSession = wbSession;
			mWhiteboardSessionId = wbSession.getSessionID();
			if (wbSession.getCreateAnnotation()) {
				//update self annotation view
				onStarted(wbSession);
			} else {
				//other create
				onCreated(wbSession);
			}
			
			changeViewZoom(isSmall); // 改变视频批注缩放状态
		}
	}
	
	// 取消绑定，用默认值盖住之前视频流
	public SurfaceView renewSurfaceView() {
		// Shows the cover first so the old stream is hidden while the surface is swapped.
		// mCoverView exists only in large mode.
		mCoverView.setVisibility(View.VISIBLE);
		
		SurfaceView videoSurface = getSurfaceView();
		if (videoSurface != null && videoSurface.getParent() != null) {
			videoSurface.setVisibility(INVISIBLE);
			removeView(videoSurface);
		}
		videoSurface = ViERenderer.CreateRenderer(mContext, true);
		LayoutParams surfaceParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		surfaceParams.addRule(CENTER_IN_PARENT);
		// Inserts at index 0 so the new renderer sits beneath the cover, the spinner and any
		// annotation view, as the original surface did.
		addView(videoSurface, 0, surfaceParams);
		setSurfaceView(videoSurface);

		return videoSurface;
	}

	public void onLoadStart() {
		// Large mode shows the spinner and starts its rotation; small mode only hides the surface,
		// because it has no spinner.
		mSurfaceView.setVisibility(View.GONE);
		if (!isSmall) {
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.startAnimation(rotateAnimation);
		}
	}

	public void onLoadComplete() {
		LogUtil.info(TAG, "TangVideoView::onLoadComplete()");
		
		mSurfaceView.setVisibility(View.VISIBLE);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.INVISIBLE);
			mProgressBar.clearAnimation();
		}
		if (mCoverView != null) {
			mCoverView.setVisibility(View.INVISIBLE);
		}
        
        //reload annotation
        WhiteboardSession wbSession = WhiteboardManager.getInstance().getSessionByMagicNumber(confUserId);
        if (wbSession != null) {
                LogUtil.info(TAG, "TangVideoView::onLoadComplete() reload annotation view");
                mWhiteboardSession = wbSession;
                mWhiteboardSessionId = wbSession.getSessionID();
                if (!wbSession.getCreateAnnotation()) {
                        changeViewZoom(isSmall);
                        createAnnotationImageView();
                        wbSession.showView(mAnnotationView);
                        wbSession.setToolType(10);
                }
        }
    	// The annotation view may have been hidden while the cover was up; it is made visible
    	// again now that the video is showing.
    	if(mAnnotationView != null) {
    		mAnnotationView.setVisibility(View.VISIBLE);
    	}
        if (mWhiteboardSession != null && mWhiteboardSession.getCreateAnnotation() == false) {
                changeViewZoom(isSmall);
        }
	}

	public void onItemDetachSurface() {
		LogUtil.info(TAG, "TangVideoView::onItemDetachSurface()");
		mSurfaceView.setVisibility(View.VISIBLE);

		// Spinner and cover exist only in large mode; the annotation view is hidden in either
		// mode.
		if (!isSmall) {
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.INVISIBLE);
				mProgressBar.clearAnimation();
			}

			if (mCoverView != null) {
				mCoverView.setVisibility(View.INVISIBLE);
			}
		}
		if (mAnnotationView != null) {
			mAnnotationView.setVisibility(View.INVISIBLE);
		}
	}

	public void setProgressBarVisible(int visible) {
		// mProgressBar is null in small mode and after recycle(), so this is meant for large tiles
		// only.
		mProgressBar.setVisibility(visible);
	}

	public void recycle() {
		LogUtil.info(TAG, "recycle");
		// After this, the methods that dereference mSurfaceView, mProgressBar or mContext must not
		// run.
		mProgressBar = null;
		mSurfaceView = null;
		mContext = null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Returning true sends every touch to this layout's onTouchEvent instead of its children;
		// the annotation view gets events only through the manual dispatch there.
		return true;
	}

	private boolean letAnnotationSwitchHandle(MotionEvent e) {
		if (mAnnotationSwitch != null
				&& mAnnotationSwitch.getVisibility() == View.VISIBLE) {
			// Hit-tests the pointer that caused the event against the switch bounds, in this
			// layout's coordinates. Any event inside the visible switch is consumed, so it never
			// reaches the tap detector or the annotation view.
			int actionIndex = e.getActionIndex();
			float x = e.getX(actionIndex);
			float y = e.getY(actionIndex);
			int left = mAnnotationSwitch.getLeft();
			int top = mAnnotationSwitch.getTop();
			int width = mAnnotationSwitch.getWidth();
			int height = mAnnotationSwitch.getHeight();
			if (x >= left && y >= top && x < left + width && y < top + height) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mAnnotationSwitchPressed = true;
					return true;
				case MotionEvent.ACTION_UP:
					if (mAnnotationSwitchPressed) {
						mAnnotationSwitch.performClick();
						mAnnotationSwitchPressed = false;
					}
					return true;
				default:
					return true;
				}
			}
		}
		return false;
	}

	public boolean onTouchEvent(MotionEvent e) {
		// A floating call view takes over all touch handling. Otherwise touches are handled only
		// while the call state is Calling, and the method always returns true.
		if (floatView != null) {
			floatView.onTouchEvent(e);

		} else {
			if (TangSDKInstance.getInstance().getCallState() == CallState.CallState_Calling) {
				if (isSmall) {
					// 处理small surface view 和 annotation view 的 touch event
					mTwoFingerTapDetector.onTouch(e);
					if ((mTwoFingerTapDetector.hasTwoFingerTap() || mTwoFingerTapDetector
							.hasOneFingerClick())
							&& (mAnnotationView == null || mAnnotationView
									.isEnabled() == false)) {
						if (mVideoViewClickListener != null) {
							post(new Runnable() {
								@Override
								public void run() {
									// The click is posted, so isSmall is checked again when it
									// runs; a tile that switched to large in the meantime does not
									// report a small click.
									if (isSmall == true) {
										mVideoViewClickListener.onVideoViewClick(TangVideoView.this, isSmall);
									}
								}
							});
						}
					} 
					// Resets the detector after any tap so the next gesture starts clean, whether
					// or not a click was reported.
					if (mTwoFingerTapDetector.hasTwoFingerTap() || mTwoFingerTapDetector.hasOneFingerClick()) {
						mTwoFingerTapDetector.reset();
					}
				} else {
					// In large mode with annotation enabled, events outside the switch are handed
					// to the annotation view for drawing.
					if (mAnnotationView != null
							&& mAnnotationView.isEnabled() == true) {

						if (letAnnotationSwitchHandle(e) == false) {
							// Recalculate event location relative to the AnnotationView
							float offsetX = (float) (getScrollX() - mAnnotationView.getLeft());
							float offsetY = (float) (getScrollY() - mAnnotationView.getTop());
							e.offsetLocation(offsetX, offsetY);
							// Dispatch event to AnnotationView
							mAnnotationView.dispatchTouchEvent(e);
						}
					} else {
						// 处理large surface view 和 annotation switch 的 touch event
						if (letAnnotationSwitchHandle(e) == false) {
							// Without active annotation, a two-finger tap goes to
							// toggleAnnotationSwitch and a single tap is posted as a large-tile
							// click.
							mTwoFingerTapDetector.onTouch(e);
							if (mTwoFingerTapDetector.hasTwoFingerTap()) {
								toggleAnnotationSwitch();
								mTwoFingerTapDetector.reset();
							} else if (mTwoFingerTapDetector.hasOneFingerClick()) {
								mTwoFingerTapDetector.reset();
								if (mVideoViewClickListener != null) {
									post(new Runnable() {
										@Override
										public void run() {
											if (isSmall == false) {
												mVideoViewClickListener.onVideoViewClick(TangVideoView.this, isSmall);
											}
										}
									});
								}
							} 
						}
					}
				}
			}
		}
		return true;
	}

	public View.OnTouchListener getAnnotationViewTouchListener() {
		// Returns the listener stored by AnnotationImageView.setOnTouchListener; mAnnotationView
		// must already exist.
		return mAnnotationView.mTouchListener;
	}

	private void createAnnotationImageView() {
		// Builds the view only once per binding. whiteboardSessionStopped nulls it, so the next
		// session gets a fresh view.
		if (mAnnotationView == null) {
			mAnnotationView = new AnnotationImageView(mContext, this);
			mAnnotationView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
			// 最多显示天窗对应SurfaceView的长宽
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			
			int viewWidth;
			int viewHeight;
			if (isSmall) {
				viewWidth = (int) PromptUtil.convertDipToPx(mContext, 90);
				viewHeight = (int) PromptUtil.convertDipToPx(mContext, 90 / ratio);
			} else {
				viewWidth = dm.widthPixels;
				viewHeight = (int) (dm.widthPixels /  ratio);
			}
			
			LayoutParams layoutParams = new LayoutParams(viewWidth, viewHeight);
			mAnnotationView.setLayoutParams(layoutParams);
			// Added after the surface, cover and spinner, so it draws above them; the switch is
			// then raised to stay above the annotation layer.
			addView(mAnnotationView);
			if (mAnnotationSwitch != null) {
				mAnnotationSwitch.bringToFront();
			}
			// Stays enabled when no session is bound yet, or when the session is enabled and its
			// creation succeeded. Otherwise it is disabled so taps cannot draw; onCreateNotify
			// enables it on success.
			if (mWhiteboardSession == null || (mWhiteboardSession.getEnable() && mWhiteboardSession.getCreateSuccess())) {//创建失败时，绘制要屏蔽点击
				
			} else {
				mAnnotationView.setEnabled(false);
			}
			// Starts hidden while the loading cover is up; onLoadComplete shows it.
			if (mCoverView != null && mCoverView.getVisibility() == View.VISIBLE) {
				mAnnotationView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public void onVideoExitAnnotation() {
		// Acts only while annotation is active: it moves to read mode and clears the session's
		// enable flag but keeps the binding.
		if (mAnnotationView != null && mAnnotationView.isEnabled()) {
        	LogUtil.info(TAG, "onVideoExitAnnotation");
			mAnnotationView.setEnabled(false);
			mAnnotationStateListener.annotationEnterReadMode(this, bindUserID, confUserId, mAnnotationView);
			
			mWhiteboardSession.setEnable(false);
		}
	}
	public void onVideoAnnotationClick() {
		if (mWhiteboardSession == null) {
			LogUtil.info(TAG, "onVideoAnnotationClick, create whiteboard");
			// With no session bound, it asks the SDK for a new whiteboard session and looks it up
			// in the manager. If the manager has none for that id, the id falls back to -1.
			mWhiteboardSessionId = TangSDKInstance.getInstance().createSession(GNetTangSessionType.TMC_SESSIONTYPE_WHITEBOARD);
			mWhiteboardSession = WhiteboardManager.getInstance().getSession(mWhiteboardSessionId);
			if (mWhiteboardSession != null) {
				LogUtil.info(TAG, String.format("create whiteboard session id: %d, bindUserId: %s, confUserId: %s", 
						mWhiteboardSessionId, bindUserID, confUserId));
				mWhiteboardSession.setCreateAnnotation(true);
				mWhiteboardSession.setEnable(true);
				createAnnotationImageView();
				// Requests creation at the surface's current size, tagged with the annotation type
				// and confUserId. The result arrives later through onCreateNotify.
				mWhiteboardSession.create(1, mSurfaceView.getWidth(), mSurfaceView.getHeight(), mWhiteboardType, confUserId);
			} else {
				mWhiteboardSessionId = -1;
			}
		} else {
			// With a bound session whose creation succeeded, each call toggles between write mode
			// and read mode. It keeps the view, the session flag, the listener and the SDK
			// annotation state in step.
			if (mAnnotationView != null && mWhiteboardSession.getCreateSuccess()) {
    			if (mAnnotationView.isEnabled()) {
    				mAnnotationView.setEnabled(false);
    				mWhiteboardSession.setEnable(false);
    				mAnnotationStateListener.annotationEnterReadMode(this, bindUserID, confUserId, mAnnotationView);
                    mWhiteboardSession.enableVideoAnnotation(TangSDKInstance.getInstance().getMySelfConfUserId(), false);
    			} else {
    				mAnnotationView.setEnabled(true);
    				mWhiteboardSession.setEnable(true);
    				mAnnotationStateListener.annotationEnterWriteMode(this, bindUserID, confUserId, mAnnotationView);
                    mWhiteboardSession.enableVideoAnnotation(TangSDKInstance.getInstance().getMySelfConfUserId(), true);
    			}
        	}
		}
	}
	private void showAnnotationSwitch() {
		// Builds the switch once: red text, pinned to the top right 78dp down. Its label reflects
		// whether the bound session is enabled.
		if (mAnnotationSwitch == null) {
			mAnnotationSwitch = new TextView(mContext);
			mAnnotationSwitch.setBackgroundResource(R.drawable.videonotes_button_bg);
			mAnnotationSwitch.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.videonotes_icon, 0, 0, 0);
			mAnnotationSwitch.setPadding((int) PromptUtil.convertDipToPx(mContext, 12),
					0, 0, 0);
			mAnnotationSwitch.setCompoundDrawablePadding((int) PromptUtil
					.convertDipToPx(mContext, 2));
			mAnnotationSwitch.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_light));
			mAnnotationSwitch.setText((mWhiteboardSession != null && mWhiteboardSession.getEnable()) ? 
					mContext.getString(R.string.tangsdk_close_annotation) : mContext.getString(R.string.tangsdk_open_annotation));
			mAnnotationSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mAnnotationSwitch.setGravity(Gravity.CENTER_VERTICAL);
			mAnnotationSwitch
					.setMinHeight((int) PromptUtil.convertDipToPx(mContext, 32));
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(ALIGN_PARENT_RIGHT);
			layoutParams.addRule(ALIGN_PARENT_TOP);
			layoutParams.setMargins(0,
					(int) PromptUtil.convertDipToPx(mContext, 78), 0, 0);
			mAnnotationSwitch.setLayoutParams(layoutParams);
			addView(mAnnotationSwitch);

			mAnnotationSwitch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click handler mirrors onVideoAnnotationClick, then hides the switch,
					// asks the SDK to hide its animation and cancels the pending auto-hide.
					if (mWhiteboardSession == null) {
						LogUtil.info(TAG, "AnnotationSwitch, create whiteboard");
						mWhiteboardSessionId = TangSDKInstance.getInstance().createSession(GNetTangSessionType.TMC_SESSIONTYPE_WHITEBOARD);
						
						mWhiteboardSession = WhiteboardManager.getInstance().getSession(mWhiteboardSessionId);
						if (mWhiteboardSession != null) {
	                        LogUtil.info(TAG, String.format("create whiteboard session id: %d, bindUserId: %s, confUserId: %s", 
	                        		mWhiteboardSessionId, bindUserID, confUserId));
	                        mWhiteboardSession.setCreateAnnotation(true);
	                        mWhiteboardSession.setEnable(true);

	                        createAnnotationImageView();
	                        mWhiteboardSession.create(1, mSurfaceView.getWidth(), mSurfaceView.getHeight(), mWhiteboardType, confUserId);
	                        mAnnotationSwitch.setVisibility(View.GONE);  
	                		TangSDKInstance.getInstance().onHiddenAnimation();
	                        removeCallbacks(mAutoHideAnnotationSwitch);
						} else {
							mWhiteboardSessionId = -1;
						}
					} else {
						if (mAnnotationView != null) {
			        		// The toggle applies only after creation succeeded; before that, a
			        		// click just hides the switch.
			        		if (mWhiteboardSession.getCreateSuccess()) {
			        			if (mAnnotationView.isEnabled()) {
			        				mAnnotationView.setEnabled(false);
			        				mAnnotationStateListener.annotationEnterReadMode(TangVideoView.this, 
			        						                                         bindUserID, confUserId, 
			        						                                         mAnnotationView);
			        				mAnnotationSwitch.setText(mContext.getString(R.string.tangsdk_open_annotation));
			        				mWhiteboardSession.setEnable(false);
			        			} else {
			        				mAnnotationView.setEnabled(true);
			        				mAnnotationStateListener.annotationEnterWriteMode(TangVideoView.this, 
			        						                                          bindUserID, confUserId, 
			        						                                          mAnnotationView);
			        				mAnnotationSwitch.setText(mContext.getString(R.string.tangsdk_close_annotation));
			        				mWhiteboardSession.setEnable(true);
			        			}
			        		}
			        		mAnnotationSwitch.setVisibility(View.GONE); 
			        		removeCallbacks(mAutoHideAnnotationSwitch);
			        	}
					}
				}
			});
		} else {
			// On later calls only the label is refreshed and the switch shown. This branch reads
			// mAnnotationView without a null check, so it expects a bound session to have its
			// view.
			if (mWhiteboardSession != null && mAnnotationView.isEnabled()) {
				mAnnotationSwitch.setText(mContext
						.getString(R.string.tangsdk_close_annotation));
			} else {
				mAnnotationSwitch.setText(mContext
						.getString(R.string.tangsdk_open_annotation));
			}
			mAnnotationSwitch.setVisibility(View.VISIBLE);
		}
	}

	private void toggleAnnotationSwitch() {
	}

	private void hideAnnotationSwitch() {
		// Also cancels a pending auto-hide so it cannot fire after an explicit hide.
		if (mAnnotationSwitch != null) {
			mAnnotationSwitch.setVisibility(View.GONE);
		}
		removeCallbacks(mAutoHideAnnotationSwitch);
	}

	private void whiteboardSessionStopped() {

		// Removes the annotation layer from the layout and clears the binding, so callbacks for
		// the old id no longer match.
		if (mAnnotationView != null) {
			removeView(mAnnotationView);
			mAnnotationView = null;
		}
		mWhiteboardSession = null;
		mWhiteboardSessionId = -1;
	}


	/**
	 * Classifies one gesture from raw MotionEvents into a one-finger click, a two-finger tap or a
	 * move. The result flags stay set until reset(), which callers invoke after they act on a tap.
	 */
	class TwoFingerTapDetector {
		boolean mTwoFingerDown = false;
		boolean mOneFingerDown = false;
		long mLastDownElapsed = 0;
		boolean mGotTwoFingerTap = false;
		boolean mGotOneFingerClick = false;
		boolean mFingerMove = false;
		PointF m_prevPoint = null;

		/**
		 * This should be called in the View's onTouchEvent() method or the
		 * Activity's dispatchTouchEvent() method.
		 * 
		 * @param ev
		 */
		public void onTouch(MotionEvent ev) {
			final int action = ev.getAction();

			if (action == MotionEvent.ACTION_DOWN) {
				// Marks the start of a gesture; the press time and first point are kept for the
				// 100 ms and 20 px tests below.
				mLastDownElapsed = SystemClock.elapsedRealtime();
				mOneFingerDown = true;
				m_prevPoint = new PointF(ev.getX(), ev.getY());
				if (ev.getPointerCount() == 2) {
					mTwoFingerDown = true;
				}
			} else if (action == MotionEvent.ACTION_MOVE) {
				if (ev.getPointerCount() == 2 && !mTwoFingerDown) {
					mTwoFingerDown = true;
				}

				// The gesture counts as a move once the first pointer drifts more than 20 px on
				// either axis from the saved point; for example, from x=100 to x=125 qualifies.
				if (m_prevPoint != null
						&& (Math.abs(ev.getX() - m_prevPoint.x) > 20 || Math
								.abs(ev.getY() - m_prevPoint.y) > 20)) {
					mFingerMove = true;
				}
			} else if (action == MotionEvent.ACTION_POINTER_DOWN) {
				// Did the user put more than one finger?
				if (ev.getPointerCount() == 2) {
					mTwoFingerDown = true;
					m_prevPoint = new PointF(ev.getX(0), ev.getY(0));
				} else if (!mTwoFingerDown && mOneFingerDown) {
					// it's possible that the second pointer isn't registered as
					// part of the onTouch() event, so check here
					long curElapsed = SystemClock.elapsedRealtime();
					if (curElapsed - mLastDownElapsed < 100) {
						mTwoFingerDown = true;
					}
				}
			} else if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_POINTER_UP) {
				// On any finger lifting, the gesture is recorded as a two-finger tap if two
				// fingers were seen, else as a one-finger click.
				if (mTwoFingerDown)
					mGotTwoFingerTap = true;
				else if (mOneFingerDown)
					mGotOneFingerClick = true;
			}
		}

		public boolean hasTwoFingerTap() {
			return mGotTwoFingerTap;
		}

		public boolean hasOneFingerClick() {
			return mGotOneFingerClick;
		}

		public boolean hasFingerMove() {
			return mFingerMove;
		}

		/**
		 * The saved point and press time are left as they are; the next DOWN overwrites both.
		 */
		void reset() {
			mTwoFingerDown = false;
			mOneFingerDown = false;
			mGotTwoFingerTap = false;
			mGotOneFingerClick = false;
			mFingerMove = false;
		}
	}

	/**
	 * 使用此类创建显示视频批注的IamgeView
	 */
	class AnnotationImageView extends ImageView {
		TangVideoView mTangVideoView = null;
		public View.OnTouchListener mTouchListener = null;

		public AnnotationImageView(Context ctx, TangVideoView tvv) {
			super(ctx);
			mTangVideoView = tvv;
		}

		@Override
		public void setOnTouchListener(View.OnTouchListener l) {
			// Stores the listener instead of registering it with View, so it runs only from
			// dispatchTouchEvent below.
			mTouchListener = l;
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent e) {
			// Feeds the shared outer detector. A two-finger tap goes to toggleAnnotationSwitch; a
			// click or move hides the switch while drawing.
			mTwoFingerTapDetector.onTouch(e);

			if (mTwoFingerTapDetector.hasTwoFingerTap()) {
				mTangVideoView.toggleAnnotationSwitch();
				mTwoFingerTapDetector.reset();
			} else if (mTwoFingerTapDetector.hasOneFingerClick()
					|| mTwoFingerTapDetector.hasFingerMove()) {
				mTangVideoView.hideAnnotationSwitch();
			}

			// Send MotionEvent to external touch listener ...
			if (mTouchListener != null)
				mTouchListener.onTouch(this, e);

			// Every event is consumed, whether or not an external listener is set.
			return true;
		}

	}

	/**
	 * Callbacks this tile raises as its annotation moves between created, write mode, read mode
	 * and closed, plus snapshot results and owner changes.
	 */
	public interface VideoAnnotationStateListener {
		/**
		 * 创建完成，在此再show视频批注时，标为白板ID与绑定ID相等
		 *
		 * @param bindUserId
		 * @param confUserId
		 */
		public void annotationCreated(String bindUserId, long confUserId);

		/**
		 * 进入可批注状态， 用来更新状态
		 *
		 * @param annotation
		 * @param bindUserId
		 * @param confUserId
		 * @param view
		 */
		public void annotationEnterWriteMode(TangVideoView annotation,
				String bindUserId, long confUserId, View view);

		/**
		 * 进入不可批注状态，用来更新状态
		 *
		 * @param annotation
		 * @param bindUserId
		 * @param confUserId
		 * @param view
		 */
		public void annotationEnterReadMode(TangVideoView annotation,
				String bindUserId, long confUserId, View view);

		/**
		 * 关闭会话
		 *
		 * @param bindUserId
		 * @param confUserId
		 */
		public void annotationClosed(String bindUserId, long confUserId);

		/**
		 * 为屏幕截屏回调
		 *
		 * @param bitmap
		 * @param snapshotRet
		 */
		public void annotationSnapshot(Bitmap bitmap, boolean snapshotRet);

		/**
		 * 批注时，点击别的视频，扰动批注尺寸，导致错位，用来更新
		 *
		 * @param confUserId
		 */
		public void annotationSwitchVideo(long confUserId);
		
		/**
		 * owner is the user id reported by the session; player is the bindUserID of the tile
		 * showing it.
		 */
		public void annotationUpdateOwner(String owner, String player);
	}
	public long getVideoAnnotationConfUserId() {
		// Returns confUserId only while annotation is fully active: session bound, created,
		// enabled, and the view present and enabled. Otherwise it returns 0.
		if (mWhiteboardSession != null && mWhiteboardSession.getCreateSuccess() && mWhiteboardSession.getEnable()
				&& mAnnotationView != null && mAnnotationView.isEnabled()) {
			return confUserId;
		}
		return 0;
	}
	
	public boolean getWhiteBoardSessionEnable() {
		if (mWhiteboardSession != null) {
			return mWhiteboardSession.getEnable();
		}
		return false;
		
	}
	
	public boolean getVideoAnnotationEnable() {
		// Same five conditions as getVideoAnnotationConfUserId, reported as a boolean.
		if (mWhiteboardSession != null && mWhiteboardSession.getCreateSuccess() && mWhiteboardSession.getEnable()
				&& mAnnotationView != null && mAnnotationView.isEnabled()) {
			return true;
		}
		return false;
	}
	
	public void setVideoAnnotationEnable(boolean enable) {
	}

	public long getConfUserId() {
		return confUserId;
	}
	
	public boolean isSmall() {
		return isSmall;
	}
	
	public void setSmall(boolean small) {
		this.isSmall = small;
	}
	
	public void setFloatView(FloatCallView view) {
		this.floatView = view;
	}
	
	public long getVideoAnnotationUserNum() {
		// Refreshes the cache from the live session when one is bound; otherwise it returns the
		// last cached count.
		if (mWhiteboardSession != null) {
			mAnnotationUserNum = mWhiteboardSession.getAnnotationUserNum();
		} 
		return mAnnotationUserNum;
	}
	/**
	 * 
	 * @param bgimage 视频bitmap
	 * @param newWidth  宽
	 * @param newHeight  高
	 * @return
	 */
	private Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {     
        if (bgimage == null) {      
            return null;      
        }      
        // 获得图片的宽高.     
        float width = bgimage.getWidth();     
        float height = bgimage.getHeight();     
        // 取得想要缩放的matrix参数.   
        Matrix matrix = new Matrix();     
        // Scale factors are the target size over the current size; for example, 640x360 to
        // 1280x720 gives 2.0 and 2.0.
        float scaleWidth = (float) newWidth / width;      
        float scaleHeight = (float) newHeight / height;   
        // Returns the input itself when no scaling is needed, so callers can get back the very
        // bitmap they passed in.
        if (scaleWidth != 1.0 || scaleHeight != 1.0) {
            matrix.postScale(scaleWidth, scaleHeight);     
            // 得到新的图片.     
            Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);     
            return bitmap;    
        }
        return bgimage;
    } 
	/**
	 * 
	 * @param background 视频screen
	 * @param foreground  annotation
	 * @return
	 */
	private Bitmap composeBitmap(Bitmap background, Bitmap foreground) { 
        Bitmap newbmp = null;
        if (background == null || foreground == null) {
            return newbmp;
        }
        int bgWidth = background.getWidth();
        int bgheight = background.getHeight();
        // Scales the annotation layer to the video's size so both align when drawn from the
        // origin.
        foreground = zoomImage(foreground, bgWidth, bgheight);
        if (foreground == null) {
            return newbmp;
        }
        // The video is drawn first and the annotation over it, on a new ARGB_8888 bitmap the size
        // of the video.
        newbmp = Bitmap.createBitmap(bgWidth, bgheight, Config.ARGB_8888);     

        Canvas cv = new Canvas(newbmp);     
        //draw the background video screen
        cv.drawBitmap(background, 0, 0, null);     
        //draw the annotation
        cv.drawBitmap(foreground, 0, 0, null);      

        cv.save(Canvas.ALL_SAVE_FLAG);       
        // 存储新合成的图片    
        cv.restore();   
        
        return newbmp;     
	}  
	
	@SuppressLint("SdCardPath") 
	private String saveBitmap(Bitmap bitmap, String filename) {
		// Replaces any existing file, then writes a PNG at quality 100. The stream is flushed and
		// closed only when compress returns true, and the filename is returned whatever happens.
		File f = new File(filename);    
		if (f.exists()) {    
			f.delete();    
		}    
		try {    
			FileOutputStream out = new FileOutputStream(f);    
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {    
				out.flush();    
				out.close();    
			}    
		} catch (Exception e) {    
		}
		return filename;
	}
	
	/**
	 * 创建ASyncTask实现图片的保存
	 */
	private class SaveFileTask extends AsyncTask<String, Integer, String> {
		private Bitmap mBitmap;
		private Context mContext;

		public SaveFileTask() {

        }

        public SaveFileTask(Context ctx, Bitmap bitmap) {
                mBitmap = bitmap;
                mContext = ctx;
        }

        protected void onPreExecute() {
                //task启动之前，主线程中启动
        }

        protected void onProgressUpdate(Integer... progresses) {
                //更新task状态，主线程中执行
        }

        protected void onPostExecute(String result) {
                //task执行完毕，主线程中运行
        }

        /**
         * params[0] is the path handed to saveBitmap as dirname and params[1] as filename; the
         * task returns null, so onPostExecute receives null.
         */
        protected String doInBackground(String... params) {
                //显示执行task过程，异步线程中运行
            saveBitmap(mBitmap, params[0], params[1]);
            return null;
        }


        private String saveBitmap(Bitmap bitmap, String dirname, String filename) {
            File f = new File(dirname);
            if (f.exists()) {
                    f.delete();
            }
            try {
                    FileOutputStream out = new FileOutputStream(f);
                    
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                            out.flush();
                            out.close();
                    }
            } catch (Exception e) {

            }
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dirname)));
            return filename;
		}

	}
/**
 * 视频的批注截屏
 * @param ctx  Context
 * @param dirName
 * @param fileName
 * @return
 */
	public boolean composeSnapShot(final Context ctx, final String dirName, final String fileName) {
		// Without a surface there is nothing to capture, so it returns false at once.
		if (mSurfaceView == null) {
			return false;
		}
		final String filePath = dirName;
		// The SDK writes the current video frame to filePath. The return code is only logged.
		int ret = TangSDKInstance.getInstance().videoCaptureSnapshot(mSurfaceView, filePath);
		LogUtil.info(TAG, "composeSnapShot ret = " + ret);
		// Reads the capture after a 200 ms delay, then returns true at once, so true only means
		// the capture was requested. Every outcome is reported later through annotationSnapshot.
		postDelayed(new Runnable() {
			public void run() {
				Bitmap videoBitmap = null;
				try {
					File file = new File(filePath);
					if (file.exists()) {
						videoBitmap = BitmapFactory.decodeFile(filePath);      
						int bgWidth = mSurfaceView.getWidth();  
						int bgheight = mSurfaceView.getHeight(); 
						// Scales the captured frame to the surface's current size so it lines up
						// with the annotation view.
						videoBitmap = zoomImage(videoBitmap, bgWidth, bgheight);     
						if (videoBitmap == null) {
							if (mAnnotationStateListener != null) {
								mAnnotationStateListener.annotationSnapshot(videoBitmap, false);
							}
							return;
						} 
						
						if( mAnnotationView != null ) {
							// The drawing cache gives a bitmap of what the annotation view shows
							// now; caching is turned off again on both result paths.
							mAnnotationView.setDrawingCacheEnabled(true); 
							Bitmap annotationBitmap = mAnnotationView.getDrawingCache();
							Bitmap newBitmap = composeBitmap(videoBitmap, annotationBitmap); 
							if (videoBitmap != null) {
								videoBitmap.recycle();    
							}
							if (annotationBitmap != null) {
								annotationBitmap.recycle();
							}
							if (newBitmap == null) {
								mAnnotationView.setDrawingCacheEnabled(false);
								
				                if (mAnnotationStateListener != null) {
									mAnnotationStateListener.annotationSnapshot(videoBitmap, false);
								}
							} else {
								// The merged image is saved back over filePath on a background
								// task and also handed to the listener as a successful snapshot.
								mSaveFileTask = new SaveFileTask(ctx, newBitmap);
								mSaveFileTask.execute(filePath, fileName);
								mAnnotationView.setDrawingCacheEnabled(false);
								
								if (mAnnotationStateListener != null) {
									mAnnotationStateListener.annotationSnapshot(newBitmap, true);
								}
							}
						} else {
							// Without an annotation view, the scaled video frame alone is saved
							// and reported.
							mSaveFileTask = new SaveFileTask(ctx, videoBitmap);
							mSaveFileTask.execute(filePath, fileName);
							if (mAnnotationStateListener != null) {
								mAnnotationStateListener.annotationSnapshot(videoBitmap, true);
							}
						}
					} else {
						if (mAnnotationStateListener != null) {
							mAnnotationStateListener.annotationSnapshot(videoBitmap, false);
						}
					}
				} catch (Exception e) {
					// Any exception while reading or merging is reported as a failed snapshot.
					if (mAnnotationStateListener != null) {
						mAnnotationStateListener.annotationSnapshot(videoBitmap, false);
					}
				}
			}
		}, 200);
		
		return true;
	}
	
	/**
	 * Keeps a reference to the most recently started save task; each snapshot replaces it.
	 */
	private SaveFileTask mSaveFileTask;
}
