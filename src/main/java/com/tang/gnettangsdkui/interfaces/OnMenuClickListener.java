/*
 * Callback reporting which item of a menu dialog was tapped, and passing the dialog itself.
 */
package com.tang.gnettangsdkui.interfaces;

import android.app.Dialog;

public interface OnMenuClickListener {
    void onClick(Dialog dialog, int itemIndex);
}
