/*
 * Click handler bound to one list position: a click forwards that position to
 * OnMemberDeleteListener.deleteMember, and does nothing when no listener was given.
 */
package com.sellelor.calendarsdk.listener;

import android.view.View;

/**
 * <p>
 * 群成员删除监听
 */
public class OnLeftDeleteListener implements View.OnClickListener {

	private OnMemberDeleteListener onMemberDeleteListener;
	/**
	 * Fixed at construction, so pointing at a different row needs a new instance.
	 */
	private int position;

	public OnLeftDeleteListener(int position, OnMemberDeleteListener onMemberDeleteListener) {
		super();
		this.onMemberDeleteListener = onMemberDeleteListener;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		if (onMemberDeleteListener != null) {
			onMemberDeleteListener.deleteMember(position);
		}
	}
}
