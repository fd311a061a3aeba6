package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

/**
 * Sleep states with wire values 1 to 3; the constant names are lowercase.
 */
public enum SleepMode
	implements TEnum
{
	/**
	 * 浅度睡眠
	 */
	light(1),
	/**
	 * 深度睡眠
	 */
	deep(2),
	/**
	 * 醒来
	 */
	wakeup(3);
	
	private final int value;
	
	private SleepMode(int value)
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
	public static SleepMode findByValue(int value)
	{
		switch (value)
		{
			case 1:
				return light;
			case 2:
				return deep;
			case 3:
				return wakeup;
		}
		return null;
	}
}
