/*
 * Callback for a dialog menu item click, given the dialog and item position.
 */
package com.sellelor.calendarsdk.listener;

import android.app.Dialog;

public interface OnMenuClickListener {
    public void onClick(Dialog dialog, int position);
}
