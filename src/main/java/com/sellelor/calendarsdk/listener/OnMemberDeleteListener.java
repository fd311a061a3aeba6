/*
 * Receives the list position of the member that should be deleted.
 */
package com.sellelor.calendarsdk.listener;

/**
 * <p>
 * 群成员删除监听
 */
public interface OnMemberDeleteListener {
    public void deleteMember(int position);
}
