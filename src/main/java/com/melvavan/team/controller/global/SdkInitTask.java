/*
 * Initializes push, the map SDK and city locating in that order for the start screen;
 * StartActivity calls run directly, so all of it happens on the main thread inside onCreate.
 */
package com.melvavan.team.controller.global;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.melvavan.team.service.CityLocator;

class SdkInitTask implements Runnable {

	final StartActivity activity;

	SdkInitTask(final StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		JPushInterface.setDebugMode(true); // 设置开启日志, 发布时请关闭日志
		JPushInterface.init(activity); // 初始化 JPush
		// 初始化百度sdk
		SDKInitializer.initialize(activity.getApplicationContext());
		(new CityLocator(activity)).startLocating();
	}
}
