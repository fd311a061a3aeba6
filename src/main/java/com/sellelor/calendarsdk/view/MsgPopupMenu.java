/*
 * Shows an action-sheet popup over the host Activity: the inflated panel holds a title, five
 * buttons and a cancel button, all but cancel start hidden, and each setMenuN or setTitle call
 * reveals one element and binds its text or listener. show() pins the PopupWindow to the bottom of
 * the Activity's decor view. In the inflating constructors every close, outside touches included,
 * runs dismiss(), which closes the window and nulls the view and Activity fields. Configure, then
 * show, then dismiss; after dismiss the setters and show find null fields.
 */
package com.sellelor.calendarsdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;

public class MsgPopupMenu {
    private static final String TAG = MsgPopupMenu.class.getSimpleName();

    private PopupWindow pWin;
    private View menuPanel;
    private TextView titleTV;
    private Button menuCancel;
    private Button menu1;
    private Button menu2;
    private Button menu3;
    private Button menu4;
    private Button menu5;

    /**
     * Used only for its window's decor view as the anchor in show; nulled on dismiss so a closed
     * popup keeps no Activity reference.
     */
    private Activity context;
    /**
     * Set by show and cleared by dismiss; it does not query the PopupWindow itself.
     */
    private boolean showing;

    public MsgPopupMenu(final Activity context, int resId) {
        this.context = context;
        initView(resId);
    }

    public MsgPopupMenu(final Activity context) {
        this.context = context;
        initView(R.layout.msg_optionsmenu_panel);
    }

    /**
     * Hides the title and the five buttons so only cancel shows until setters reveal them, then
     * wraps the panel in a full-screen, focusable PopupWindow.
     */
    private void initView(int resId) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuPanel = inflater.inflate(R.layout.msg_optionsmenu_panel, null);
        titleTV = (TextView) menuPanel.findViewById(R.id.common_menu_title_tv);
        menuCancel = (Button) menuPanel.findViewById(R.id.common_cancel_btn);

        menu1 = (Button) menuPanel.findViewById(R.id.common_menu_btn1);
        menu2 = (Button) menuPanel.findViewById(R.id.common_menu_btn2);
        menu3 = (Button) menuPanel.findViewById(R.id.common_menu_btn3);
        menu4 = (Button) menuPanel.findViewById(R.id.common_menu_btn4);
        menu5 = (Button) menuPanel.findViewById(R.id.common_menu_btn5);

        menu1.setVisibility(View.GONE);
        menu2.setVisibility(View.GONE);
        menu3.setVisibility(View.GONE);
        menu4.setVisibility(View.GONE);
        menu5.setVisibility(View.GONE);
        titleTV.setVisibility(View.GONE);

        menuCancel.setVisibility(View.VISIBLE);
        menuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        pWin = new PopupWindow(menuPanel, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        // 点击菜单面板顶部以下的区域时关闭弹窗
        menuPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // h is the panel's offset in its parent while y is relative to the panel, so with
                // the panel at top 0 a touch at y 120 closes the popup; returning true consumes
                // every touch no child handled.
                int h = menuPanel.getTop();
                int y = (int) event.getY();
                if (y > h) {
                    pWin.dismiss();
                }
                return true;
            }
        });

        /* 设置弹出窗口特征 */
        // 设置背景
        pWin.setBackgroundDrawable(new BitmapDrawable());

        // 允许点击外部区域
        pWin.setOutsideTouchable(true);

        // Routes closes started by PopupWindow itself (outside touch, back key, the panel touch
        // above) through dismiss so the fields are cleared there too.
        pWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
        showing = false;
    }

    /**
     * Wraps the caller's view at full width and content height, non-focusable; the menu fields
     * stay unset, so only show, isShowing and dismiss apply to this instance.
     */
    public MsgPopupMenu(final Activity context, View view) {
        this.context = context;
        pWin = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        showing = false;
    }

    /**
     * The listener replaces any earlier one on this button and does not close the popup itself, so
     * the caller dismisses when needed.
     */
    public void setMenu1(String menuTitle, View.OnClickListener listener) {
        menu1.setVisibility(View.VISIBLE);
        menu1.setText(menuTitle);
        menu1.setOnClickListener(listener);
    }

    /**
     * Same as the two-argument form plus a fixed text colour applied every time; changeColor only
     * decides whether the button also gets the cancel-style background. setMenu2 and setMenu3 have
     * matching overloads.
     */
    public void setMenu1(String menuTitle, View.OnClickListener listener, boolean changeColor) {
        menu1.setVisibility(View.VISIBLE);
        menu1.setText(menuTitle);
        menu1.setTextColor(Color.parseColor("#51647a"));
        menu1.setOnClickListener(listener);
        if (changeColor) {
            menu1.setBackgroundResource(R.mipmap.msg_cancel_bg);
        }
    }

    public void setMenu2(String menuTitle, View.OnClickListener listener) {
        menu2.setVisibility(View.VISIBLE);
        menu2.setText(menuTitle);
        menu2.setOnClickListener(listener);
    }

    public void setMenu2(String menuTitle, View.OnClickListener listener, boolean changeColor) {
        menu2.setVisibility(View.VISIBLE);
        menu2.setText(menuTitle);
        menu2.setTextColor(Color.parseColor("#51647a"));
        menu2.setOnClickListener(listener);
        if (changeColor) {
            menu2.setBackgroundResource(R.mipmap.msg_cancel_bg);
        }
    }

    public void setMenu3(String menuTitle, View.OnClickListener listener) {
        menu3.setVisibility(View.VISIBLE);
        menu3.setText(menuTitle);
        menu3.setOnClickListener(listener);
    }

    public void setMenu3(String menuTitle, View.OnClickListener listener, boolean changeColor) {
        menu3.setVisibility(View.VISIBLE);
        menu3.setText(menuTitle);
        menu3.setTextColor(Color.parseColor("#51647a"));
        menu3.setOnClickListener(listener);
        if (changeColor) {
            menu3.setBackgroundResource(R.mipmap.msg_cancel_bg);
        }
    }

    public void setMenu4(String menuTitle, View.OnClickListener listener) {
        menu4.setVisibility(View.VISIBLE);
        menu4.setText(menuTitle);
        menu4.setOnClickListener(listener);
    }

    public void setMenu5(String menuTitle, View.OnClickListener listener) {
        menu5.setVisibility(View.VISIBLE);
        menu5.setText(menuTitle);
        menu5.setOnClickListener(listener);
    }

    public void setCancelMenuVisibility(boolean visible) {
        if (visible) {
            menuCancel.setVisibility(View.VISIBLE);
        } else {
            menuCancel.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty title is ignored, so it neither shows the title nor hides one set earlier.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(String.valueOf(title));
        }
    }

    /**
     * Bottom-centre gravity with zero offsets on the decor view puts the full-width panel at the
     * window's bottom edge.
     */
    public void show() {
        View parentView = context.getWindow().getDecorView();
        pWin.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pWin.update();
        showing = true;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Once pWin is null, later calls skip the body, so calling dismiss again does nothing.
     */
    public void dismiss() {
        Log.d(TAG, "dismiss");
        if (pWin != null) {
            pWin.dismiss();
            context = null;
            titleTV = null;
            menuCancel = null;
            menu1 = null;
            menu2 = null;
            menu3 = null;
            menu4 = null;
            menu5 = null;
            showing = false;
            pWin = null;
            Log.d(TAG, "dismiss ok");
        }
    }
}
