/*
 * Main settings menu. Each row opens another settings or info screen, sends a feedback broadcast,
 * checks for an update, or asks to log out. onCreate wires every row to the single onClick, which
 * first drops rapid repeat taps. It also shows a new-version badge when the known latest version
 * code exceeds the installed one. Logging out goes through a confirm dialog whose listener does
 * the work and closes this screen.
 */
package com.melvavan.team.controller.myset;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.controller.more.AcceptFriendsMainActivity;
import com.melvavan.team.controller.more.FeatureGuideActivity;
import com.melvavan.team.controller.more.UploadQueueActivity;
import com.melvavan.team.util.AppUpdater;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class SetMainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_main_activity);

		// 返回
		this.findViewById(R.id.back).setOnClickListener(this);
		// 常用设置绑定点击事件
		this.findViewById(R.id.more_common_settings).setOnClickListener(this);
		// 意见反馈绑定点击事件
		this.findViewById(R.id.my_feedback).setOnClickListener(this);
		// 告诉好友绑定点击事件
		this.findViewById(R.id.my_tell_friends).setOnClickListener(this);
		// 软件使用向导绑定点击事件
		this.findViewById(R.id.my_app_use_guide).setOnClickListener(this);
		// 版本更新绑定点击事件
		this.findViewById(R.id.more_check_update).setOnClickListener(this);
		// 上传记录绑定点击事件
		this.findViewById(R.id.more_upload_queue).setOnClickListener(this);
		// 关于页面绑定点击事件
		this.findViewById(R.id.more_about_laoma).setOnClickListener(this);
		// 消息提示绑定点击事件
		this.findViewById(R.id.newmsg_prompt).setOnClickListener(this);
		// 按钮退出绑定点击事件
		this.findViewById(R.id.button_logout).setOnClickListener(this);
		//新版本提示UI
		newVersionTip = (ImageView) findViewById(R.id.newversion_tip);
		// The badge is decided once, at creation, from whatever AppUpdater holds then: latest 12
		// against local 10 shows it, while equal codes leave the layout's own visibility.
		if (AppUpdater.latestVersionCode > AppUpdater.localVersionCode) {
			newVersionTip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// When CommonUtils.isRapidClick reports a rapid click, the tap is dropped before any
		// action runs.
		if (CommonUtils.isRapidClick()) {
			return;
		}
		int id = view.getId();
		Intent i;

		switch (id) {
		case R.id.back:
			SetMainActivity.this.finish();
			break;

		case R.id.more_common_settings:
			i = new Intent(SetMainActivity.this, SetNormalActivity.class);
			startActivity(i);
			break;

		case R.id.my_feedback:
			// Feedback opens no screen here; it only sends the CHAT_MY_FEEDBACK broadcast and
			// leaves the handling to whatever receives it.
			sendBroadcast(new Intent("CHAT_MY_FEEDBACK"));
			break;

		case R.id.more_check_update:
			// The update check runs only with a network connection; otherwise a short toast asks
			// the user to try later.
			if(CommonUtils.isNetworkConnected(this)){
				AppUpdater.checkUpdate(this, true);
			} else {
				Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.my_app_use_guide:
			i = new Intent(SetMainActivity.this, FeatureGuideActivity.class);
			startActivity(i);
			break;

		case R.id.my_tell_friends:
			i = new Intent(SetMainActivity.this,
					AcceptFriendsMainActivity.class);
			startActivity(i);
			break;

		case R.id.more_upload_queue:
			i = new Intent(SetMainActivity.this, UploadQueueActivity.class);
			startActivity(i);
			break;

		case R.id.more_about_laoma:
			i = new Intent(SetMainActivity.this, SetAPPInfoActivity.class);
			startActivity(i);
			break;

		case R.id.newmsg_prompt:
			i = new Intent(SetMainActivity.this, NewmsgSettingsActivity.class);
			startActivity(i);
			break;

		case R.id.button_logout:
			showLogoutDialog();
			break;

		default:
			break;
		}
	}

	private void showLogoutDialog() {
		// The negative button labelled exit carries the logout listener, while the positive cancel
		// button has no listener and so only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_tuanyou).setTitle("要退出当前账号？")
				.setNegativeButton("退出", new LogoutClickListener(this))
				.setPositiveButton("取消", null);
		builder.show();
	}

	ImageView newVersionTip;

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("功能设置页面");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("功能设置页面");
		MobclickAgent.onResume(this);
	}
}
