/*
 * Persisted as an int through getValue and restored with fromValue.
 */
package com.melvavan.team.yiqi.service;

/**
 * 新消息提示音：全天、夜间关闭、关闭。每种方式带着播放提示音的时段（HH:mm:ss，含开始不含结束）。
 */
public enum PlayAudioMode {
	/**
	 * CLOSE has equal start and end, so under the start-inclusive, end-exclusive rule no time
	 * falls inside it.
	 */
	CLOSE(0, "00:00:00", "00:00:00"), AT_NIGHT_CLOSE(1, "08:00:00", "22:00:00"), ALL_DAY_OPEN(2, "00:00:00", "23:59:59");

	private final int value;
	public final String startTime;
	public final String endTime;

	PlayAudioMode(int value, String startTime, String endTime) {
		this.value = value;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public int getValue() {
		return value;
	}

	/**
	 * 按保存的值取回提示方式
	 */
	public static PlayAudioMode fromValue(int value) {
		for (PlayAudioMode mode : values()) {
			if (mode.value == value) {
				return mode;
			}
		}
		// An unknown stored value, e.g. 7, falls back to ALL_DAY_OPEN.
		return ALL_DAY_OPEN;
	}
}
