package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

/**
 * Integer ids of the two sleep message kinds, used on the wire.
 */
public enum SleepMessageId
	implements TEnum
{
	IQRequest(1),
	
	IQConfirm(2);
	
	private final int value;
	
	private SleepMessageId(int value)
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
	public static SleepMessageId findByValue(int value)
	{
		switch (value)
		{
			case 1:
				return IQRequest;
			case 2:
				return IQConfirm;
		}
		return null;
	}
}
