/*
 * Pairs the server's current time with the list of brief conference entries it sent.
 */
package com.sellelor.calendarsdk.entity;

import java.io.Serializable;
import java.util.List;

public class ConfBriefResponse implements Serializable {

    public long curServerTime;                      //当前服务器时间
    public List<ConfBriefBean> confBriefBeanList;   //会议信息列表

}
