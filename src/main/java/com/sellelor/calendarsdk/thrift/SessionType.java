package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

/**
 * Session kinds sent as integers. The values are not contiguous: 10 to 15 are unused, and
 * BroadcastAssist is 16.
 */
public enum SessionType
	implements TEnum
{
	/**
	 * 单聊
	 */
	SingleChat(1),
	/**
	 * 讨论组
	 */
	DiscussionChat(2),
	/**
	 * 群聊
	 */
	GroupChat(3),
	/**
	 * 云文件
	 */
	CloudFileChat(4),
	/**
	 * 会议
	 */
	ConferenceType(5),
	/**
	 * 组织
	 */
	OrganizationType(6),
	/**
	 * 系统
	 */
	SystemType(7),
	/**
	 * API
	 */
	APIType(8),
	/**
	 * 待办
	 */
	TodoTaskType(9),
	/**
	 * 广播助手
	 */
	BroadcastAssist(16),
	/**
	 * 第三方
	 */
	ThirdpartyType(17);
	
	private final int value;
	
	private SessionType(int value)
	{
		this.value = value;
	}
	
	/**
	 * Get the integer value of this enum value.
	 */
	public int getValue()
	{
		return this.value;
	}
	
	/**
	 * Find the constant that matches value, or null if it's not found.
	 */
	public static SessionType findByValue(int value)
	{
		switch (value)
		{
			case 1:
				return SingleChat;
			case 2:
				return DiscussionChat;
			case 3:
				return GroupChat;
			case 4:
				return CloudFileChat;
			case 5:
				return ConferenceType;
			case 6:
				return OrganizationType;
			case 7:
				return SystemType;
			case 8:
				return APIType;
			case 9:
				return TodoTaskType;
			case 16:
				return BroadcastAssist;
			case 17:
				return ThirdpartyType;
		}
		return null;
	}
}
