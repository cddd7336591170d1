package com.melvavan.team;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric creates this in place of the manifest's MyApplication (Test + its name): the device
 * has its SD card mounted, as the app expects, before the app starts.
 */
public class TestMyApplication extends MyApplication {
	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
