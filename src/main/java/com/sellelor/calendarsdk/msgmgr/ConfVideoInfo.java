package com.sellelor.calendarsdk.msgmgr;

import java.io.Serializable;

/**
 * Plain data holder for a conference video; times and lengths are in seconds.
 */
public class ConfVideoInfo implements Serializable {

	public long eventId;	//视频所属的事件id
	public String title;		//视频标题
	public String videoURL;	//视频地址 (会议回放视频地址)
	public String videoStreamUrl;	//该会议的直播地址，可能为空
	public String thumb;		//视频缩略图(会议回放视频预览图)
	public String thumbnail; // 视频预览图
	public int operatorId;	//视频所有者id
	public long startTime;	//会议开始的时间(秒)
	public int videoLength;		//视频长度(秒)
	public int conferenceId;	//会议id
}
