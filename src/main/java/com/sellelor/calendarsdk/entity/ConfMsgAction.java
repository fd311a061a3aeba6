/*
 * Conference message outcome pairing content and action type codes with an arbitrary payload and a
 * result code.
 */
package com.sellelor.calendarsdk.entity;

public class ConfMsgAction
{
    public int contentType;
    public int actionType;
    public Object data;
    /**
     * 0-M_BIZ_OK,1-M_BIZ_FAIL,2-M_BIZ_FAIL_KICKOFF
     */
    public int result;
}
