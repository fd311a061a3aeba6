/*
 * Selection source with flag 8 that shows groups. Because isSetResult is true, completeFromOrg
 * restarts fromClass with the list, while doneSelect returns the list as the activity result under
 * extra_contacter_list. ExternalContactsActivity applies its member limit only to this source.
 */
package com.sellelor.calendarsdk.activity.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 从[添加成员]中进入的对象, 继承与默认实现
 */
public class SelectFromAddConfPart extends SelectFromWhere {
    private static final long serialVersionUID = -6612423277289162837L;

    public SelectFromAddConfPart(Class cla) {
        // This constructor always allows external contacts, while the next one lets the caller
        // choose; both disable project selection.
        super(8, new SelectScope(false, true, true, true, true, true));
        fromClass = cla;
    }
    public SelectFromAddConfPart(Class cla, boolean canSelectExternalContacts) {
        super(8, new SelectScope(false, true, true, true, canSelectExternalContacts, true));
        fromClass = cla;
    }

	@Override
	public boolean isShowGroup() {
		return true;
	}

	@Override
	public boolean isSetResult() {
		return true;
	}

	/**
	 * 默认实现，设置结果，返回调用方
	 */
	@Override
	public <T> void doneSelect(Context context, ArrayList<T> selectedList) {
	    Bundle bundle = new Bundle();
	    bundle.putSerializable("extra_contacter_list", selectedList);
	    Intent intent = new Intent();
	    intent.putExtras(bundle);
	    // When the context is not an Activity, nothing is set or finished.
	    if (context instanceof Activity) {
	        ((Activity) context).setResult(Activity.RESULT_OK, intent);
	        ((Activity) context).finish();
	    }
	}
}
