/*
 * About page that shows the installed version name with a V prefix and offers a share button. A
 * share click does not share directly; it posts message 1 to an AppInfoHandler built around this
 * activity. shareHelper is created in onCreate, so it exists before any click can arrive. onResume
 * and onPause report the page start and end to Umeng under one page name.
 */
package com.melvavan.team.controller.myset;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于页面：应用名称、版本，分享应用
 */
public class SetAPPInfoActivity extends Activity implements View.OnClickListener {

	ShareHelper shareHelper;
	/**
	 * Created during construction on the main thread, so its messages are handled on that thread.
	 */
	private Handler handler = new AppInfoHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_appinfo_activity);
		shareHelper = new ShareHelper(this);

		// 返回
		this.findViewById(R.id.back).setOnClickListener(this);
		// 分享
		this.findViewById(R.id.app_share).setOnClickListener(this);
		try {
			// If the package lookup fails, the stack trace is printed and the version view keeps
			// its layout text.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.app_version)).setText("V" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.app_share:
			handler.sendEmptyMessage(1);
			break;
		default:
			break;
		}
	}

	public void onPause() {
		super.onPause();
		// The page end is reported before the session pause, the reverse of the order used in
		// onResume.
		MobclickAgent.onPageEnd("关于页面");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("关于页面");
		MobclickAgent.onResume(this);
	}
}
