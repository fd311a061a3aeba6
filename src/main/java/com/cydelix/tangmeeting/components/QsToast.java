package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.widget.Toast;

public class QsToast {
    /**
     * Shows for Toast.LENGTH_SHORT. Must be called on a thread with a Looper, normally the main
     * thread.
     */
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
