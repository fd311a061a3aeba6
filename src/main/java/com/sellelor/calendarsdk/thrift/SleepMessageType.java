package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

/**
 * Only one type is defined, with value 1.
 */
public enum SleepMessageType
	implements TEnum
{
	DefaultType(1);
	
	private final int value;
	
	private SleepMessageType(int value)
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
	public static SleepMessageType findByValue(int value)
	{
		switch (value)
		{
			case 1:
				return DefaultType;
		}
		return null;
	}
}
