package com.sellelor.calendarsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * SDK 界面的基类：不用系统标题栏（各界面有自己的顶栏），并提供收起软键盘的方法。
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any setContentView, or Android throws. Calling it ahead of
        // super.onCreate keeps it first even if a subclass sets content early.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    /**
     * 收起 view 所在窗口的软键盘。
     */
    protected void hideSoftInputPanel(View view) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 收起当前焦点所在的软键盘。
     */
    public void hideInputMethodPanel() {
        View focus = getCurrentFocus();
        // Falls back to the decor view when nothing has focus; its window token still identifies
        // this window.
        hideSoftInputPanel(focus != null ? focus : getWindow().getDecorView());
    }
}
