/*
 * Holds a video room's settings and converts them into a Conference flagged with isGnetConf,
 * resolving the host's name through ContacterMgr.
 */
package com.sellelor.calendarsdk.entity;

import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.util.LogUtil;

import java.io.Serializable;

public class VideoRoom implements Serializable {

	public String  roomId;
	public String  roomTitle;
	public int			roomHostId;           // 主持人ID
	public String  pcode1;           // 主持人密码
	public String  pcode2;           // 来宾密码
	public String  billingCode;
	public String conferenceId;
	public long startTime;
	public long endTime;
	public int defaultAttendsJoin; // 会务成员默认参会状态
	public int defaultAttendsVisible; // 会务成员默认可见状态
	public int orgId; // 组织机构ID
	public int isSetPassword; // 是否设置密码
	public String  roomPassword;    //密码
	public String  remarks;

	public int[] attendLists;
	
	public VideoRoom(){
	}

	public Conference toConference(){
		Conference conf = new Conference();
		conf.roomId = this.roomId;
		conf.confName = this.roomTitle;
		conf.isGnetConf = true;
		conf.hosterID = this.roomHostId;
		conf.hosterPwd = this.pcode1;
		conf.confPwd = this.pcode2;
		// The name lookup comes first; when it returns null, the contacter's realName is used
		// instead. The host name stays null if neither lookup finds anything.
		conf.hosterName = ContacterMgr.getInstance().getName(conf.hosterID);
		if(conf.hosterName == null){
			Contacter contacter = ContacterMgr.getInstance().getContacter(conf.hosterID);
			if(contacter != null)
				conf.hosterName = contacter.realName;
		}
		// Both conversions share one try block. If billingCode is null or non-numeric, the
		// conversion throws, so confID is never assigned either.
		try{
			conf.billingCode = Integer.valueOf(this.billingCode);
			conf.confID = Integer.valueOf(this.conferenceId);
		}catch(Exception e){
			LogUtil.w("VideoRoom", "toConference ->   err to convert to integer number " + this.billingCode +"/ " + this.conferenceId);
		}
		return conf;
	}
}
