/*
 * Provides a base activity that places each subclass's content inside a holder layout with a
 * toolbar, which it installs as the support action bar, and plays configurable transition
 * animations when the activity starts and finishes. Theme, overlay and progress flags must be set
 * before onCreate runs, because onCreate reads them to choose the theme, the holder layout and
 * whether to look up the spinner. Image fetchers created here are kept in a map keyed by cache
 * key, so pause, resume and destroy can reach all of them. Optional helpers add fling gestures, a
 * double-tap gesture lock, tap-to-toggle of the action bar (timed by a Handler and a polling
 * thread), search view wiring, a watermark, and title padding driven by the count of visible menu
 * items.
 */
package com.velvovik.library.activitys;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvovik.library.CustomApplication;
import com.velvovik.library.R;
import com.velvovik.library.fragment.SearchAble;
import com.velvovik.library.gesture.FlingGestureListener;
import com.velvovik.library.imageutils.ImageFetcher;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.MenuColorizer;
import com.velvovik.library.util.Util;
import com.velvovik.library.views.WaterMarkView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Subclasses call the configuration setters before super.onCreate and set their own layout through
 * the overridden setContentView, which fills the view_holder frame.
 */
public class BaseActionBarActivity extends AppCompatActivity {
    /**
     * Default start animations; initAnimation replaces each one only when it is passed a non-zero
     * resource.
     */
    private int mStartAnimEnter = R.anim.gk_push_left_in;
    private int mStartAnimExit = R.anim.gk_push_left_out;

    private int mFinishAnimEnter = R.anim.gk_push_right_in;
    private int mFinishAnimExit = R.anim.gk_push_right_out;

    /**
     * Stays null until the first fetcher is created. Putting a second fetcher under an existing
     * key replaces the entry, so the earlier fetcher is no longer reached by the pause, resume or
     * destroy loops.
     */
    private HashMap<String, ImageFetcher> mMap_ImageFetcher;
    /**
     * Read once in onCreate to pick the overlay or normal holder layout, so setOverlayActionBar
     * only has an effect before that call.
     */
    private boolean isOverlayActionBar;
    /**
     * When true, onCreate keeps a reference to the progress_spinner view; when false, mProgressBar
     * stays null.
     */
    private boolean isSpecialActionbar;//是否有进度条显示


    /**
     * Gesture-lock progress flags set by the fling callbacks in enableSecretGestureLock and read
     * by isGestureUnlock.
     */
    private boolean isLeftFlinged;
    private boolean isRightFlinged;
    private Toolbar toolbar;
    private View mWaterMarkView;

    //***代码开启actionbar 隐藏时使用
    private boolean isTimerHideStart = false;
    /**
     * Message codes that dispatchTouchEvent sends to mClickHandler for each press and release.
     */
    protected static final int HANDLER_MSG_TOUCH_DOWN = 0;
    protected static final int HANDLER_MSG_TOUCH_UP = 1;
    protected Handler mClickHandler;
    /**
     * True from the down message until the up message; the counting thread started in
     * keyUpDownListener loops while it stays true.
     */
    private boolean keyUpDown = false;
    /**
     * Number of 500 ms ticks counted while the screen is pressed; it is reset to 0 on every
     * release.
     */
    private int timer = 0;
    /**
     * Coordinates of the last press, compared with the release point to decide whether the touch
     * counts as a tap.
     */
    private Point keyDownPoint;
    //***代码开启actionbar 隐藏时使用 end

    private ProgressBar mProgressBar;
    /**
     * Zero means onCreate leaves the manifest theme in place.
     */
    private int mTheme;

    /**
     * 设置activity切换时的动画
     *
     * @param startEnter  activity跳转到下层时的动画
     * @param startExit   activity跳转到下层时的退出动画
     * @param finishEnter activity退回上层时的动画
     * @param finishEixt  activity退回上层时的退出动画
     */
    protected void initAnimation(int startEnter, int startExit, int finishEnter, int finishEixt) {
        // Zero works as "keep the current animation", so these setters cannot clear an animation
        // to zero.
        if (startEnter != 0) {
            mStartAnimEnter = startEnter;
        }
        if (startExit != 0) {
            mStartAnimExit = startExit;
        }
        if (finishEnter != 0) {
            mFinishAnimEnter = finishEnter;
        }
        if (finishEixt != 0) {
            mFinishAnimExit = finishEixt;
        }
    }

    /**
     * 设置onCreate时使用的theme
     *
     * @param theme
     */
    public void setThemeSpecial(int theme) {
        // Only takes effect when called before onCreate, because onCreate applies it just once.
        mTheme = theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate so the chosen theme is in place when the window and
        // decor are built.
        if (mTheme != 0) {
            setTheme(mTheme);
        }
        super.onCreate(savedInstanceState);
        // Plays the start transition for this activity; finish() plays the matching finish pair.
        overridePendingTransition(mStartAnimEnter, mStartAnimExit);
        // Calls super.setContentView directly, because this class's own setContentView inflates
        // into view_holder, which only exists once the holder layout is set.
        super.setContentView(isOverlayActionBar ? R.layout.toolbar_acitvity_overlay_holder : R.layout.toolbar_acitvity_holder);
        // The toolbar comes from the holder layout, so both holder layouts must contain
        // R.id.toolbar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (isSpecialActionbar) {
            // Without enableProgress or setIsHideActionBar(true), mProgressBar stays null and
            // setProgressVisible(true) will throw.
            mProgressBar = (ProgressBar) findViewById(R.id.progress_spinner);
        }
        // Enables the up arrow and the title; onOptionsItemSelected turns a press on the up arrow
        // into finish().
        setUpToolBar();
    }

    /**
     * 开启滚动条,必须在super.onCreate()之前调用才有效
     */
    protected void enableProgress() {
        // Also swaps in Theme_ToolBarActivity, so it must run before onCreate just as the flag it
        // sets does.
        isSpecialActionbar = true;
        setThemeSpecial(R.style.Theme_ToolBarActivity);
    }

    @Override
    public void setContentView(int layoutResID) {
        ((FrameLayout) findViewById(R.id.view_holder)).removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, (FrameLayout) findViewById(R.id.view_holder));
    }

    @Override
    public void setContentView(View view) {
        ((FrameLayout) findViewById(R.id.view_holder)).removeAllViews();
        ((FrameLayout) findViewById(R.id.view_holder)).addView(view);
    }

    /**
     * 设置是否展示子类的进度条
     *
     * @param isVisible
     */
    public void setProgressVisible(boolean isVisible) {
        // Invalidating the menu makes onCreateOptionsMenu run again, and refreshTitleLayout then
        // counts a visible spinner as one more menu slot.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            supportInvalidateOptionsMenu();
        } else if (isVisible) {
            throw new IllegalArgumentException("may not execute enableProgress() ");
        } else {
            View view = findViewById(R.id.progress_spinner);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置toolbar 状态
     */
    private void setUpToolBar() {
        // getSupportActionBar is non-null here only because onCreate has already called
        // setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * 根据返回返回条目数量重置title的布局，防止遮挡menu菜单
     */
    private void reSizeActionbarTitle(int menusCount) {
        // Acts only when a custom action bar view containing action_bar_ll is set; otherwise the
        // title layout is left as it is.
        View view = getSupportActionBar().getCustomView();
        if (view != null) {
            LinearLayout textTv = (LinearLayout) view.findViewById(R.id.action_bar_ll);
            if (textTv != null) {
                Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
                textTv.setLayoutParams(layoutParams);

                //actionbar显示左边返回图标时的宽度
                int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
                int menuWidth = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
                View progressView = findViewById(R.id.progress_spinner);
                if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
                    menusCount++;
                }
                // Example with assumed sizes: an up-icon width of 56 px, a slot width of 48 px and
                // one visible item gives a right padding of |56 − 48| = 8. With two items the
                // offset is |56 − 96| = 40, and it goes on the left instead. Three or more slots
                // leave the padding untouched.
                int padding = menuWidth * menusCount;
                switch (menusCount) {
                    case 0:
                        // With no menu items, a right padding equal to the up-icon width balances
                        // the icon on the left, which keeps the title centred.
                        textTv.findViewById(R.id.action_bar_title_tv).setPadding(0, 0, actionBarHeight, 0);
                        break;
                    case 1:
                        textTv.findViewById(R.id.action_bar_title_tv).setPadding(0, 0, Math.abs(actionBarHeight - padding), 0);
                        break;
                    case 2:
                        textTv.findViewById(R.id.action_bar_title_tv).setPadding(Math.abs(actionBarHeight - padding), 0, 0, 0);
                        break;
                }
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle updates the standard title, and the custom title text view, when one
        // exists, is given the same text.
        super.setTitle(title);
        View view = getSupportActionBar().getCustomView();
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.action_bar_title_tv);
            if (textView != null) {
                textView.setText(title);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Static member to keep track of running activities
        CustomApplication.getInstance().activityPaused();
        // Tells every tracked fetcher to exit its tasks early while the activity is paused;
        // onResume passes false to undo this.
        imageFetcherExitTaskEarly(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes every fetcher's cache and empties the map, so no fetcher outlives the activity
        // through it.
        imageFetcherActionOnDestroy();

        /**清除隐藏actionbar 所持有的引用*/
        if (mClickHandler != null) {
            // Drops pending touch messages, and clearing isTimerHideStart stops dispatchTouchEvent
            // from posting new ones.
            mClickHandler.removeMessages(HANDLER_MSG_TOUCH_DOWN);
            mClickHandler.removeMessages(HANDLER_MSG_TOUCH_UP);
            isTimerHideStart = false;
        }
    }

    public void setOverlayActionBar(boolean isOverlay) {
        // Read in onCreate, so it must be set before super.onCreate.
        isOverlayActionBar = isOverlay;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static member to keep track of running activities
        CustomApplication.getInstance().activityResumed();
        imageFetcherExitTaskEarly(false);
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition is called after super.finish so the finish animation pair
        // replaces the default exit transition.
        overridePendingTransition(mFinishAnimEnter, mFinishAnimExit);
    }

    /**
     * 设置手势返回 与 与GestureListener 两者冲突
     *
     * @param view  须要添加手势的view，请保证此view占用全屏的位置，否则手势放回无效
     * @param isRes 设置是否需要事件消耗
     */
    public void addGestureBackListener(View view, final boolean isRes) {
        // Only a left-to-right fling is handled, and it closes the activity with the finish
        // animation.
        final GestureDetector detector = new GestureDetector(this, new FlingGestureListener() {
            @Override
            public void onLeftToRight() {
                finish();
            }
        });
        // setOnTouchListener replaces any listener already on the view, which is why this
        // conflicts with addGestureListener on the same view.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the view's own touch and click handling
                // never sees it.
                detector.onTouchEvent(event);
                //手势滑动是否需要消耗掉此事件
                return isRes;
            }
        });
    }

    /**
     * 添加手势监听，如果手势监听已占用手势返回事情，将导致addGestureBackListener()无效
     *
     * @param view
     * @param isFull
     * @param detector
     */
    public void addGestureListener(View view, final boolean isFull, final GestureDetector detector) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                //手势滑动是否需要消耗掉此事件
                return isFull;
            }
        });
    }

    /**
     * 获取新的imagefetcher对象，image cacheKey 为传入的cacheKey
     *
     * @return
     */
    public ImageFetcher getNewImageFetcher(String cacheKey) {
        // This is a dimension resource ID, not pixels; the two-argument overload resolves it.
        int imageSise = R.dimen.list_item_image_size;
        return getNewImageFetcher(cacheKey, imageSise);
    }

    /**
     * Creates a fetcher for list-item-sized images and stores it under the key "loader".
     */
    public ImageFetcher getNewImageFetcher() {
        int imageSise = R.dimen.list_item_image_size;
        return getNewImageFetcher("loader", imageSise);
    }

    /**
     * 获取新的imagefetcher对象，image cacheKey "loader"
     *
     * @param imageSizeRes
     * @return
     */
    public ImageFetcher getNewImageFetcher(int imageSizeRes) {
        // The argument is a dimension resource ID and is stored under the key "loader", replacing
        // any fetcher held there before.
        int imageSise = imageSizeRes;
        return getNewImageFetcher("loader", imageSise);
    }

    /**
     * 获取新的imagefetcher对象，image cacheKey "loader"
     * 通过imageSize 生成imageFetcher
     *
     * @param imageSize
     * @return
     */
    public ImageFetcher getNewImageFetcherOnSize(int imageSize) {

        // imageSize is passed on directly as a pixel size, unlike the resource-based overloads.
        ImageFetcher imageFetcher = new ImageFetcher(this, imageSize);
        String cacheFileName = ".thumbnail/";

        imageFetcher.addImageCache(this, cacheFileName);

        if (mMap_ImageFetcher == null) {
            mMap_ImageFetcher = new HashMap<String, ImageFetcher>();
        }

        // Stored under "loader", so it replaces any fetcher made by the no-argument or resource-ID
        // overloads.
        mMap_ImageFetcher.put("loader", imageFetcher);
        return imageFetcher;
    }

    /**
     * 获取新的imagefetcher对象，image cacheKey 为传入的cacheKey
     *
     * @param cacheKey
     * @param imageSizeRes
     * @return
     */
    public ImageFetcher getNewImageFetcher(String cacheKey, int imageSizeRes) {

        // Converts the dimension resource to pixels before building the fetcher.
        ImageFetcher imageFetcher = new ImageFetcher(this, getResources().getDimensionPixelSize(imageSizeRes));
        String cacheFileName = ".thumbnail/";

        // All fetchers share the ".thumbnail/" cache name, whatever their map key.
        imageFetcher.addImageCache(this, cacheFileName);

        if (mMap_ImageFetcher == null) {
            mMap_ImageFetcher = new HashMap<String, ImageFetcher>();
        }

        // The map entry is what lets pause, resume and destroy reach this fetcher later.
        mMap_ImageFetcher.put(cacheKey, imageFetcher);
        return imageFetcher;
    }


    /**
     * on destroy action
     * close cache
     */
    private void imageFetcherActionOnDestroy() {
        if (mMap_ImageFetcher != null) {
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // loop empties the map.
            Iterator<Map.Entry<String, ImageFetcher>> iter = mMap_ImageFetcher.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ImageFetcher> entry = iter.next();
                ImageFetcher imageFetcher = entry.getValue();
                imageFetcher.closeCache();
                iter.remove();
            }
            // Setting the field to null lets any later getNewImageFetcher call build a fresh map.
            mMap_ImageFetcher = null;
        }
    }

    /**
     * set earlier exit
     */
    private void imageFetcherExitTaskEarly(boolean isExitTasksEarly) {
        // Only toggles the early-exit flag; the fetchers stay in the map.
        if (mMap_ImageFetcher != null) {
            Iterator<Map.Entry<String, ImageFetcher>> iter = mMap_ImageFetcher.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ImageFetcher> entry = iter.next();
                ImageFetcher imageFetcher = entry.getValue();
                imageFetcher.setExitTasksEarly(isExitTasksEarly);
            }
        }
    }

    /**
     * 设置手势锁：先向左滑、再向右滑，之后双击触发回调
     *
     * @param gestureActionCallback 解锁后的回调
     * @param view                  监听手势的view
     */
    protected void enableSecretGestureLock(final GestureActionCallback gestureActionCallback, View view) {
        // Passing true consumes every touch on the view, so no other touch handling on that view
        // runs.
        addGestureListener(view, true, new GestureDetector(this, new FlingGestureListener() {

            @Override
            public void onRightToLeft() {
                // A right-to-left fling is the first step of the lock sequence.
                isLeftFlinged = true;
            }

            @Override
            public void onLeftToRight() {
                // A left-to-right fling completes the second step only after the first step.
                // Nothing in this method clears the flags, so once both are set later double taps
                // keep firing the callback.
                if (isLeftFlinged) {
                    isRightFlinged = true;
                } else {
                    isLeftFlinged = false;
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The callback runs only when the two-step fling sequence has already been
                // completed.
                if (gestureActionCallback != null) {
                    if (isGestureUnlock()) {
                        gestureActionCallback.onCallBack();
                    }
                }
                return super.onDoubleTap(e);
            }
        }));
    }

    /**
     * Implemented by subclasses to react when the gesture lock opens.
     */
    protected interface GestureActionCallback {
        public void onCallBack();
    }

    /**
     * Must be called before tap-to-toggle works: it creates mClickHandler first and then sets the
     * flag that dispatchTouchEvent checks.
     */
    protected void enableClickGestureHideView() {
        mClickHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == HANDLER_MSG_TOUCH_DOWN) {

                    // Starts the counting thread, which adds one to timer every 500 ms while
                    // keyUpDown stays true.
                    keyUpDown = true;
                    keyDownPoint = new Point(msg.arg1, msg.arg2);
                    keyUpDownListener();
                } else if (msg.what == HANDLER_MSG_TOUCH_UP) {
                    keyUpDown = false;
                    // A touch counts as a tap when timer is at most 2 and the Manhattan distance
                    // is under 50 px. A press at (100,200) released at (120,229) gives 20+29=49, a
                    // tap; released at (120,230) it gives 50, which is not a tap.
                    if ((timer <= 2 && Math.abs(keyDownPoint.x - msg.arg1) + Math.abs(keyDownPoint.y - msg.arg2) < 50)) {
                        if (getSupportActionBar().isShowing()) {
                            // A tap while the bar is showing hides it; otherwise it shows it.
                            // onTimerEventChange then reports the new state to subclasses.
                            getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
                            getSupportActionBar().hide();
                            onTimerEventChange(false);
                        } else {
                            getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
                            getSupportActionBar().show();
                            onTimerEventChange(true);
                        }
                        // timer is reset on both branches so the next press starts counting from
                        // zero.
                        timer = 0;
                    } else {
                        timer = 0;
                    }

                }
            }
        };
        // Only set after mClickHandler exists, so dispatchTouchEvent never posts to a null
        // handler.
        isTimerHideStart = true;
    }

    /**
     * 为菜单着色并重置title的布局
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Tints the menu icons with the theme colour, then resizes the title according to the
        // items that are visible.
        MenuColorizer.colorMenu(this, menu, R.color.theme_main_color);
        refreshTitleLayout(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 重置title 的layout
     *
     * @param menu
     */
    public void refreshTitleLayout(Menu menu) {
        if (menu != null) {
            // Only visible items are counted, because hidden ones take no space in the toolbar.
            int menuSize = 0;
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    menuSize++;
                }
            }
            reSizeActionbarTitle(menuSize);
        }
    }

    /**
     * 点击事件改变时监听
     *
     * @param isShow
     */
    protected void onTimerEventChange(boolean isShow) {
    }

    /**
     * 时刻监听点击屏幕，是否显示actionbar
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Active only after enableClickGestureHideView. Coordinates are cut to int so they fit in
        // the message args. The event is still passed to super, so views receive it either way.
        if (isTimerHideStart) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Message message = new Message();
                message.arg1 = (int) event.getX();
                message.arg2 = (int) event.getY();
                message.what = HANDLER_MSG_TOUCH_DOWN;
                mClickHandler.sendMessage(message);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                Message message = new Message();
                message.arg1 = (int) event.getX();
                message.arg2 = (int) event.getY();
                message.what = HANDLER_MSG_TOUCH_UP;
                mClickHandler.sendMessage(message);
            }
        }
        // Touch delivery continues as normal whether or not a message was posted.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 注册关于隐藏和显示actionbar的监听
     *
     * @return 返回时长，用于做时间差
     */
    private int keyUpDownListener() {
        // The thread polls keyUpDown every 500 ms and ends after the up message clears it, once
        // its current sleep finishes. The value returned is timer at the moment the thread starts,
        // and the caller does not use it.
        Thread t = new Thread() {
            @Override
            public void run() {
                while (keyUpDown) {
                    try {
                        sleep(500L);
                        timer++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        t.start();
        return timer;
    }

    protected boolean isGestureUnlock() {
        // True only after both steps of the fling sequence in enableSecretGestureLock have been
        // seen.
        return isRightFlinged && isLeftFlinged;
    }


    /**
     * 是否隐藏actionbar
     *
     * @param isHideActionBar
     */
    public void setIsHideActionBar(boolean isHideActionBar) {
        // Sets the same theme as enableProgress; passing true also makes onCreate look up the
        // progress spinner, so it must be called before onCreate.
        setThemeSpecial(R.style.Theme_ToolBarActivity);
        isSpecialActionbar = isHideActionBar;
    }

    /**
     * toolbar icon 的点击事情
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the toolbar's up arrow, and finish() plays the configured finish
        // animation.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 设置item的显示/隐藏
     *
     * @param menu         目标menu
     * @param expectedItem 除去item
     * @param visible
     */
    protected void setItemsVisibility(Menu menu, MenuItem expectedItem, boolean visible) {
        // Compares menu items by reference, so only that exact item keeps its visibility.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item != expectedItem) {
                item.setVisible(visible);
            }
        }
    }

    /**
     * 获取当前展示的fragment实例
     *
     * @param pagerposition
     * @return
     */
    public Fragment getCurrentFragment(int pagerposition) {
        Fragment page = null;
        // Builds the tag that FragmentPagerAdapter gives its pages when item IDs equal positions,
        // using the R.id.pager view ID.
        page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pagerposition);
        if (page == null) {
            page = null;
            // Only logs when no fragment is found; the method still returns null.
            DebugFlag.logBugTracer(BaseActionBarActivity.class.getSimpleName() + "getCurrentFragment instance get null,page index" + pagerposition);
        }
        return page;
    }

    /**
     * 添加水印操作，最好在继承类中onCreate()方法开始部分添加此操作
     *
     * @param displayString 展示的字符串
     */
    protected void addWaterMarkView(String displayString) {
        // The current time is formatted and placed on a second line under the caller's text.
        String subString = Util.formateTime(Util.getUnixDateline());
        String waterMarkString = displayString + "\n" + subString;

        mWaterMarkView = new WaterMarkView(this, waterMarkString);

        // MATCH_PARENT makes the watermark cover the whole content frame on top of the views
        // already in it.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout) findViewById(R.id.view_holder)).addView(mWaterMarkView, params);
    }

    protected void removeWaterMarkView() {
        if (mWaterMarkView != null) {
            // Only hides the watermark; the view stays in view_holder.
            mWaterMarkView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置搜索菜单项的SearchView<br>
     *
     * @param searchItem
     * @param menu
     * @param listener
     * @param searchViewChangeListener
     */
    protected void setUpSearchView(final MenuItem searchItem, final Menu menu, String hintString, SearchView.OnQueryTextListener listener, final SearchViewChangeListener searchViewChangeListener) {
        // MenuItemCompat is used to get the action view so this works with the support menu items.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        if (null != searchView) {
            searchView.setOnQueryTextListener(listener);
            searchView.setQueryHint(hintString);

            // Opening the search box hides every other menu item so the search view has room.
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemsVisibility(menu, searchItem, false);
                    setSearchable(true);
                }
            });

            // Watches the edit frame's visibility on each global layout; starting from -1 means
            // the first layout always reports a state.
            final View view = searchView.findViewById(R.id.search_edit_frame);
            ViewTreeObserver vto = view.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                int oldVisibility = -1;

                @Override
                public void onGlobalLayout() {
                    int currentVisibility = view.getVisibility();
                    if (currentVisibility != oldVisibility) {
                        // While the edit frame is visible, only the listener is told.
                        if (currentVisibility == View.VISIBLE) {
                            if (searchViewChangeListener != null) {
                                searchViewChangeListener.setVisible(true);
                            }
                        } else {
                            // When the edit frame is no longer visible the search is treated as
                            // closed: the spinner is hidden, the other items come back and
                            // setSearchable(false) ends the search.
                            setProgressVisible(false);
                            setItemsVisibility(menu, searchItem, true);
                            setSearchable(false);

                            if (searchViewChangeListener != null) {
                                searchViewChangeListener.setVisible(false);
                            }

                        }
                        oldVisibility = currentVisibility;
                    }
                }
            });

            // setUp is called once, after all the search view listeners are in place.
            if (searchViewChangeListener != null) {
                searchViewChangeListener.setUp();
            }

        }
    }

    /**
     * Implemented by callers of setUpSearchView to hear when the search box shows or hides, plus
     * one setup call.
     */
    public interface SearchViewChangeListener {
        public void setVisible(boolean isVisible);

        public void setUp();
    }

    protected void setSearchable(boolean isSearchable) {
        // Only activities that implement SearchAble are affected, and only closing does anything:
        // passing true does nothing here.
        if (this instanceof SearchAble) {
            if (!isSearchable) {
                ((SearchAble) this).closeSearch();
            }
        }
    }

    /**
     *
     * @param visible true 表示为normal divide line  false 表示dark divide line
     */
    public void setDivideLineVisible(boolean visible)
    {
        // The normal and dark divider lines are shown one at a time, and a line missing from the
        // layout is skipped.
        View lineNormal = findViewById(R.id.toolbar_divide_line_normal);
        if(lineNormal!=null)
        {
            lineNormal.setVisibility(visible?View.VISIBLE:View.GONE);
        }

        View lineDark=findViewById(R.id.toolbar_divide_line_dark);
        if(lineDark!=null)
        {
            lineDark.setVisibility(visible?View.GONE:View.VISIBLE);
        }
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }

    protected void setBackgroundColor(int backgroundColorRes)
    {

        // Colours the holder layout's root view, which sits behind both the toolbar and the
        // content.
        View rootView=findViewById(R.id.base_toolbar_activity_holder);

        if(rootView!=null)
        {
            rootView.setBackgroundResource(backgroundColorRes);
        }
    }
}
