package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the map SDK's initializer. The stand-in map types need no setup.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
