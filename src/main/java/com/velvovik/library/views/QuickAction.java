/*
 * Builds a popup menu on a PopupWindow whose rows are inflated from each ActionItem's layout id
 * and stacked into the "tracks" LinearLayout of the root layout. Items are added with
 * addActionItem, or as a grid via createGridPop. show then places the window relative to an
 * anchor, picks an enter/exit style and optionally animates the track; show(View, View) first
 * raises a full-screen cover popup and a caller view that both dismiss on touch. mChildPos is the
 * shared insertion counter for every row, and it is also the item index passed to the click
 * listener and used to read the sticky flag. A click on a non-sticky item sets mDidAction, which
 * keeps onDismiss from reporting a plain dismissal to the OnDismissListener.
 */
package com.velvovik.library.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvovik.library.R;
import com.velvovik.library.adapter.PopupItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuickAction extends PopupWindows implements PopupWindow.OnDismissListener {

    /**
     * Full-screen view inflated from cover_page and the popup that hosts it; show(View, View)
     * shows it beneath the menu and onDismiss closes it.
     */
    private View mCoverView;
    private PopupWindow mCoverPop;
    /**
     * Caller-supplied view from show(View, View), made visible while the menu is up and hidden
     * again in onDismiss; it stays null when only the single-argument show is used.
     */
    private View mAnotherCover;
    /**
     * Container that receives the inflated rows; whatever layout setRootViewId inflates must hold
     * a LinearLayout with id tracks, or the cast and addView calls fail.
     */
    private LinearLayout mTrack;
    private Animation mTrackAnim;
    /**
     * May stay null; every click path checks it before calling.
     */
    private OnActionItemClickListener mItemClickListener;
    /**
     * Called only from onDismiss, and only when mDidAction is false.
     */
    private OnDismissListener mDismissListener;

    private List<ActionItem> mActionItemList = new ArrayList<>();

    /**
     * Set when a non-sticky item click closes the menu; show resets it.
     */
    private boolean mDidAction;

    /**
     * Next insertion index for rows; each recognized layout in addActionItem increments it and
     * clearItems rewinds it.
     */
    private int mChildPos;

    private LayoutInflater inflater;

    /**
     * One of the ANIM_ constants, read in setAnimationStyle; any other value sets no animation
     * style.
     */
    private int mAnimStyle;

    private boolean mAnimateTrack;

    /**
     * When false, show(View, View) skips the full-screen cover popup, but the caller's view is
     * still shown.
     */
    private boolean showCover = true;

    /**
     * Values for setAnimStyle; ANIM_AUTO picks a left, center or right style from the anchor's
     * horizontal position.
     */
    public static final int ANIM_SLIDE_FROM_LEFT = 1;

    public static final int ANIM_GROW_FROM_RIGHT = 2;

    public static final int ANIM_GROW_FROM_CENTER = 3;

    public static final int ANIM_BOTTOM_TO_TOP = 4;

    public static final int ANIM_FADE_IN = 5;

    public static final int ANIM_AUTO = 6;

    /**
     * The inflater is set first because setRootViewId uses it; the defaults are the quickaction
     * root layout and ANIM_BOTTOM_TO_TOP.
     */
    public QuickAction(Context context) {
        super(context);
        this.mContext = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mTrackAnim = AnimationUtils.loadAnimation(context,
                R.anim.fade_in);

        this.mTrackAnim.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // Parabolic overshoot: input 0 gives 1.2 - 1.21 = -0.01, the peak of 1.2 comes at
                // input 1.1 / 1.55 ≈ 0.71, and input 1 gives 1.2 - 0.2025 = 0.9975, so progress
                // passes its end value and then settles just below it.
                float inner = ((input * 1.55F) - 1.1F);

                return 1.2F - (inner * inner);
            }
        });
        setRootViewId(R.layout.quickaction);
        mCoverView = inflater.inflate(R.layout.cover_page, null);
        mCoverPop = new PopupWindow(mCoverView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAnimStyle = ANIM_BOTTOM_TO_TOP;
        mAnimateTrack = true;
        mChildPos = 0;
    }

    /**
     * Same setup as the single-argument constructor but with a caller-chosen root layout, which
     * must contain a LinearLayout with id tracks; here the cover popup is built before the root
     * view is inflated.
     */
    public QuickAction(Context context, int rootId) {
        super(context);
        this.mContext = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mTrackAnim = AnimationUtils.loadAnimation(context,
                R.anim.fade_in);
        this.mTrackAnim.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                float inner = ((input * 1.55F) - 1.1F);

                return 1.2F - (inner * inner);
            }
        });
        this.mAnimStyle = ANIM_BOTTOM_TO_TOP;
        this.mAnimateTrack = true;
        this.mChildPos = 0;
        mCoverView = inflater.inflate(R.layout.cover_page, null);
        mCoverPop = new PopupWindow(mCoverView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setRootViewId(rootId);
    }

    /**
     * The index is the position passed to OnActionItemClickListener; an out-of-range value throws
     * IndexOutOfBoundsException from the list.
     */
    public ActionItem getActionItem(int index) {
        return this.mActionItemList.get(index);
    }

    public int getActionItemSize() {
        return this.mActionItemList != null ? this.mActionItemList.size() : 0;
    }

    /**
     * Replaces the content view with a freshly inflated layout and rebinds mTrack to its tracks
     * child; rows added earlier stay in the old track, so call this before addActionItem.
     */
    public void setRootViewId(int id) {
        this.mRootView = ((ViewGroup) inflater.inflate(id, null));

        this.mTrack = ((LinearLayout) this.mRootView
                .findViewById(R.id.tracks));

        this.mRootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(this.mRootView);
    }

    /**
     * Controls whether show starts mTrackAnim on the track.
     */
    public void mAnimateTrack(boolean animateTrack) {
        this.mAnimateTrack = animateTrack;
    }

    public void setAnimStyle(int mAnimStyle) {
        this.mAnimStyle = mAnimStyle;
    }

    public void setShowCover(boolean status) {
        showCover = status;
    }

    /**
     * addActionItem sets these for bottom_sliding_btn and pop_menu_btn rows, and show reads them
     * to choose the vertical placement; clearItems does not reset them.
     */
    boolean isBottom, isTop;

    /**
     * Records the item, then builds its row by layout id: bottom_sliding_btn, action_item and
     * pop_menu_btn each get a view and a click handler and advance mChildPos, while any other
     * layout id is only stored in the list.
     */
    public void addActionItem(ActionItem action) {
        this.mActionItemList.add(action);

        int layoutId = action.getLayoutId();

        if (layoutId == R.layout.bottom_sliding_btn) {
            isBottom = true;
            final View container = inflater.inflate(layoutId, null);
            mTrack.addView(container, mChildPos);
            // A touch that reaches the track itself, rather than a child that handles it, closes
            // the menu on ACTION_DOWN; returning false leaves the event to normal handling.
            mTrack.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dismiss();
                    }
                    return false;
                }
            });

            String title = action.getTitle();

            Button btn = (Button) container.findViewById(R.id.slide_btn);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Background types 2, 3 and 4 select the top, middle and bottom rounded-corner
            // backgrounds and give the button a thick horizontal margin; any other value keeps the
            // layout's own background and params.
            switch (action.getBackgroudTyp()) {
                case 2:
                    params.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.thick_margin), 0, mContext.getResources().getDimensionPixelOffset(R.dimen.thick_margin), 0);
                    btn.setLayoutParams(params);
                    btn.setBackgroundResource(R.drawable.corner_round_bottom_slide_top_btn_bg);
                    break;
                case 3:
                    params.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.thick_margin), 0, mContext.getResources().getDimensionPixelOffset(R.dimen.thick_margin), 0);
                    btn.setLayoutParams(params);
                    btn.setBackgroundResource(R.drawable.corner_round_bottom_slide_center_btn_bg);
                    break;
                case 4:
                    params.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.thick_margin), 0, mContext.getResources().getDimensionPixelOffset(R.dimen.thick_margin), 0);
                    btn.setLayoutParams(params);
                    btn.setBackgroundResource(R.drawable.corner_round_bottom_slide_bottom_btn_bg);
                    break;
            }

            btn.setText(title);

            // Captured per row: pos is reported to the listener and also used to fetch this item's
            // sticky flag from mActionItemList.
            final int pos = mChildPos;

            final int actionId = action.getActionId();

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (QuickAction.this.mItemClickListener != null) {
                        QuickAction.this.mItemClickListener
                                .onItemClick(QuickAction.this, pos, actionId);
                    }

                    // Sticky items leave the menu open; others mark the action done and post
                    // dismiss to the view's queue, so it runs after this click callback has
                    // returned.
                    if (!QuickAction.this.getActionItem(pos).isSticky()) {
                        mDidAction = true;

                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        });
                    }
                }
            });

            container.setFocusable(true);
            container.setClickable(true);
            mChildPos++;
        }

        else if (layoutId == R.layout.action_item) {
            final View container = inflater
                    .inflate(layoutId, null);

            ImageView img = (ImageView) container
                    .findViewById(R.id.iv_icon);
            TextView text = (TextView) container
                    .findViewById(R.id.tv_title);

            String title = action.getTitle();
            Drawable icon = action.getIcon();

            // The icon view is optional in the layout, and a null icon hides it so the title takes
            // the row.
            if (img != null) {
                if (icon != null) {
                    img.setImageDrawable(icon);
                } else {
                    img.setVisibility(View.GONE);
                }
            }

            // A null title collapses the label.
            if (title != null) {
                text.setText(title);
            } else {
                text.setVisibility(View.GONE);
            }

            final int pos = mChildPos;

            final int actionId = action.getActionId();

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (QuickAction.this.mItemClickListener != null) {
                        QuickAction.this.mItemClickListener
                                .onItemClick(QuickAction.this, pos, actionId);
                    }

                    if (!QuickAction.this.getActionItem(pos).isSticky()) {
                        mDidAction = true;

                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        });
                    }

                }
            };
            container.setOnClickListener(listener);

            container.setFocusable(true);
            container.setClickable(true);

            this.mTrack.addView(container, mChildPos);

            mChildPos++;
        }

        else if (layoutId == R.layout.pop_menu_btn) {
            isTop = true;
            final View container = inflater
                    .inflate(layoutId, null);

            final int actionId = action.getActionId();
            // pop_menu_btn rows go into the items_view child of the track, not the track itself,
            // at index mChildPos, which counts rows of every kind added so far.
            LinearLayout itemsLl = (LinearLayout) mTrack.findViewById(R.id.items_view);

            itemsLl.addView(container, mChildPos);
            mTrack.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dismiss();
                    }
                    return false;
                }
            });
            // The track wraps its content, so the menu sizes itself to its buttons.
            mTrack.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            String title = action.getTitle();
            int backId = action.getBackId();
            int textColorList = action.getTextColorId();
            final int pos = mChildPos;

            Button btn = (Button) container.findViewById(R.id.slide_btn);
            btn.setText(action.getTitle());

            // A value of -1 means no override, so the layout's text color and background stay.
            if (textColorList != -1) {
                btn.setTextColor(mContext.getResources().getColorStateList(
                        textColorList));

            }

            if (backId != -1) {
                btn.setBackgroundResource(backId);
            }

            if (title != null) {
                btn.setText(title);
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (QuickAction.this.mItemClickListener != null) {
                        QuickAction.this.mItemClickListener
                                .onItemClick(QuickAction.this, pos, actionId);
                    }

                    if (!QuickAction.this.getActionItem(pos).isSticky()) {
                        mDidAction = true;

                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        });
                    }
                }
            });
            mChildPos++;
        }
    }

    /**
     * Appends a GridView of cells built by PopupItemAdapter from the two arrays, followed by a
     * cancel row; these views go after any existing rows, and clearItems does not remove them.
     */
    public void createGridPop(int[] drawables, String[] strings) {
        GridView gridView = (GridView) inflater.inflate(R.layout.popup_gridview, null);
        gridView.setAdapter(new PopupItemAdapter(mContext, drawables, strings));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // Grid cells report their grid position with actionId 0 and always dismiss without
                // setting mDidAction, so the OnDismissListener is also notified.
                if (QuickAction.this.mItemClickListener != null) {
                    QuickAction.this.mItemClickListener.onItemClick(
                            QuickAction.this, pos, 0);
                }

                v.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });

            }

        });
        mTrack.addView(gridView);
        View cancel = inflater.inflate(R.layout.popup_cancel_layout, null);
        // Cancel only closes the menu and does not call the item listener.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        });
        mTrack.addView(cancel);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Resets mDidAction, measures the root view, centers it horizontally on the screen and picks a
     * vertical position from the anchor's on-screen rectangle before showing the window.
     */
    public void show(View anchor) {
        preShow();

        int xPos;

        int[] location = new int[2];

        this.mDidAction = false;

        anchor.getLocationOnScreen(location);

        // Anchor bounds in screen coordinates: a 200x100 view at (40, 900) gives left 40, top 900,
        // right 240 and bottom 1000.
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());

        this.mRootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootWidth = this.mRootView.getMeasuredWidth();
        int rootHeight = this.mRootView.getMeasuredHeight();

        int screenWidth = this.mWindowManager.getDefaultDisplay().getWidth();

        // Horizontal centering ignores the anchor: a 1080-pixel screen and a 600-pixel menu give
        // xPos 240.
        xPos = (screenWidth - rootWidth) / 2;
        // By default the menu sits directly above the anchor: with top 900 and height 400, yPos is
        // 500.
        int yPos = anchorRect.top - rootHeight;

        boolean onTop = true;

        // Bottom-sliding menus align their bottom edge with the anchor's bottom, and pop menus
        // start at the anchor's top and extend downward.
        if (isBottom) {
            yPos = anchorRect.bottom - rootHeight;
        } else if (isTop) {
            yPos = anchorRect.top;
        }

        // For plain action rows, a menu taller than the anchor's offset within its parent flips
        // below the anchor, and onTop becomes false, which selects the other animation variant.
        if (!isTop && !isBottom) {
            if (rootHeight > anchor.getTop()) {
                yPos = anchorRect.bottom;
                onTop = false;
            }
        }

        // set animation style
        setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
        // set window
        this.mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

        if (this.mAnimateTrack) {
            this.mTrack.startAnimation(this.mTrackAnim);
        }
    }

    /**
     * Shows the optional full-screen cover popup first, so it sits under the menu shown
     * afterwards, and makes the caller's view visible; an ACTION_DOWN on either closes the menu
     * and is consumed. onDismiss undoes both.
     */
    public void show(View pin, View coverview) {
        if (showCover) {
            mCoverPop.showAtLocation(pin, Gravity.TOP, 0, 0);
            mCoverView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean srcRtn = false;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dismiss();
                        srcRtn = true;
                    }
                    return srcRtn;
                }
            });
        }
        mAnotherCover = coverview;
        if (mAnotherCover != null) {
            coverview.setVisibility(View.VISIBLE);
            coverview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean srcRtn = false;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dismiss();
                        srcRtn = true;
                    }
                    return srcRtn;
                }
            });
        }
        show(pin);
    }

    /**
     * Maps mAnimStyle and onTop to a window animation; for the first three styles onTop selects
     * the PopUpMenu variant, while ANIM_BOTTOM_TO_TOP and ANIM_FADE_IN select PopDownMenu when
     * onTop.
     */
    private void setAnimationStyle(int screenWidth, int requestedX,
                                   boolean onTop) {
        switch (this.mAnimStyle) {
            case ANIM_SLIDE_FROM_LEFT:
                this.mWindow
                        .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
                                : R.style.Animations_PopDownMenu_Left);
                break;
            case ANIM_GROW_FROM_RIGHT:
                this.mWindow
                        .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
                                : R.style.Animations_PopDownMenu_Right);
                break;
            case ANIM_GROW_FROM_CENTER:
                this.mWindow
                        .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
                                : R.style.Animations_PopDownMenu_Center);
                break;
            case ANIM_BOTTOM_TO_TOP:
                this.mWindow
                        .setAnimationStyle(onTop ? R.style.Animations_PopDownMenu_Bottom
                                : R.style.Animations_PopUpMenu_Bottom);
                break;
            case ANIM_FADE_IN:
                this.mWindow
                        .setAnimationStyle(onTop ? R.style.Animations_PopDownMenu_Fade
                                : R.style.Animations_PopUpMenu_Fade);
                break;
            case ANIM_AUTO:
                // Splits the screen into quarters by the anchor's center x: with screenWidth 1080,
                // x up to 270 is left, 271 to 809 is center and 810 or more is right.
                if (requestedX <= screenWidth / 4) {
                    this.mWindow
                            .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
                                    : R.style.Animations_PopDownMenu_Left);
                } else if (requestedX > screenWidth / 4
                        && requestedX < 3 * (screenWidth / 4)) {
                    this.mWindow
                            .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
                                    : R.style.Animations_PopDownMenu_Center);
                } else {
                    this.mWindow
                            .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
                                    : R.style.Animations_PopDownMenu_Right);
                }

                break;
        }
    }

    private void showArrow(int whichArrow, int requestedX) {

    }

    /**
     * Registers this object through the overload that takes a PopupWindow.OnDismissListener, so
     * that onDismiss below runs when the window closes, then stores the caller's listener.
     */
    public void setOnDismissListener(QuickAction.OnDismissListener listener) {
        setOnDismissListener(this);

        this.mDismissListener = listener;
    }

    @Override
    public void onDismiss() {
        // The caller's listener hears only dismissals not caused by a non-sticky item click, while
        // the cover popup and caller view are torn down either way.
        if ((!this.mDidAction) && (this.mDismissListener != null)) {
            this.mDismissListener.onDismiss();
        }
        if (mCoverPop != null) {
            mCoverPop.dismiss();
        }
        if (mAnotherCover != null) {
            mAnotherCover.setVisibility(View.GONE);
        }
    }

    /**
     * Only bottom_sliding_btn, action_item and pop_menu_btn rows are removed, and each rewinds
     * mChildPos by one; grid views and the isTop and isBottom flags stay as they are.
     */
    public void clearItems() {
        // Undo the insertions in reverse order so each view is removed from the index it was
        // added at.
        for (int i = mActionItemList.size() - 1; i >= 0; i--) {
            int layoutId = mActionItemList.get(i).getLayoutId();
            if (layoutId == R.layout.pop_menu_btn) {
                mChildPos--;
                ((LinearLayout) mTrack.findViewById(R.id.items_view)).removeViewAt(mChildPos);
            } else if (layoutId == R.layout.bottom_sliding_btn || layoutId == R.layout.action_item) {
                mChildPos--;
                mTrack.removeViewAt(mChildPos);
            }
        }
        mActionItemList.clear();
    }

    /**
     * pos is the row or grid position; actionId is the item's action id, or 0 for grid cells.
     */
    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    /**
     * Fired from onDismiss when the menu closes without a non-sticky item click.
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
