package com.melvavan.team.yiqi.service;

/**
 * 新消息提示音：全天、夜间关闭、关闭
 */
public enum PlayAudioMode {
	CLOSE(0), AT_NIGHT_CLOSE(1), ALL_DAY_OPEN(2);

	private final int value;

	PlayAudioMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
