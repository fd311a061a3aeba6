/*
 * Callback that receives the finished selection. Extending Serializable lets implementations be
 * stored in Intent extras or a Bundle.
 */
package com.sellelor.calendarsdk.activity.select;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

public interface SelectCallbackListener extends Serializable {
    /**
     * 处理选择到的结果
     * @param context
     * @param selectedList ArrayList 要么全是Contact，要么全是Group
     */
    public <T> void callback(Context context, ArrayList<T> selectedList);
}
