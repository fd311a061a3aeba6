package com.sellelor.calendarsdk.biz.recurrent;

import java.util.List;

/**
 * 返回重复性列表
 */
public class ReturnRecurrentTimeBean {
    //返回的会议周期列表
    public List<RecurrentConfTime> recurrentTimeList;
    
    //是否是截止重复时间之前循环方式
    public boolean isToRepeatEndTime = false;
}
