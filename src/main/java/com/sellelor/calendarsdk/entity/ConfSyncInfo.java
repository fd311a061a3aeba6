/*
 * Keeps one cached query interval. Each overlapping interval passed to cache widens it, disjoint
 * intervals are ignored, and clear resets it to the empty 0~0 state.
 */
package com.sellelor.calendarsdk.entity;

import com.sellelor.calendarsdk.util.LogUtil;

/**
 * 封装查询时间间隔
 *
 */
public class ConfSyncInfo {

	public static final long MAX_END_TIME = 2147483647L;
	private static final String TAG = "ConfSyncInfo";
	private long startTime;
	private long endTime;

	public ConfSyncInfo(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}



	/**
	 * 缓存查询区间
	 * 如果此区域是无效值，则直接缓存新区间值；
	 * 如果有交集，则扩展区间范围；
	 * 如果完全没有交集，则保持原有缓存不变。
	 *
	 * @param startTime
	 * @param endTime
	 */
	public void cache(long startTime, long endTime) {
		// Both bounds at or below zero mark the cache as empty, which is the state clear leaves
		// behind; the new interval then replaces it outright.
		if (this.startTime <= 0 && this.endTime <= 0) {
			// 说明此时是无效值，直接使用新的区间
			this.startTime = startTime;
			this.endTime = endTime;
			LogUtil.i(TAG, "cache->direct cache param of startTime[%d], endTime[%d]", startTime, endTime);
		} else if (startTime <= this.endTime && endTime >= this.startTime) {
			// 取较小的开始时间，较大的结束时间
			this.startTime = Math.min(startTime, this.startTime);
			this.endTime = Math.max(endTime, this.endTime);
		} else {
			// Disjoint case, e.g. new 300~400 against cached 100~200, where the cache stays
			// unchanged.
			LogUtil.i(TAG, "cache->no intersection,this[%d~%d],param[%d~%d]", this.startTime, this.endTime, startTime,
					endTime);
		}
	}

	/**
	 * 清除缓存区间(设置为无效值)
	 */
	public void clear() {
		this.startTime = this.endTime = 0;
		LogUtil.i(TAG, "clear");
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	@Override
	public String toString() {
		return "ConfSyncInfo [startTime=" + startTime + ", endTime=" + endTime + "]";
	}

}
