/*
 * Callback for a popup window's confirm action, which carries a value of type T, and for its
 * cancel action.
 */
package com.sellelor.calendarsdk.listener;

import android.widget.PopupWindow;

public interface OnPopWindowClickListener<T> {
    public void onConfirm(PopupWindow window, T object);

    public void onCancle(PopupWindow window);
}
