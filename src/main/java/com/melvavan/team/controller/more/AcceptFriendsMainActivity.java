/*
 * Invitation screen that offers several ways to invite friends. onCreate wires seven buttons to
 * onClick, which drops clicks that CommonUtils.isRapidClick reports as too quick and then
 * dispatches by view id: Weibo invite, WeChat share (true for accept_wxone, false for
 * accept_wxall, passed through to WxShare), SMS, a QR-code dialog, or back. Weibo login shares the
 * sinaWeibo field across calls. When no saved session can be restored, authorize() starts, and
 * onActivityResult later forwards request code 200 to that manager's SSO handler. Invite text
 * comes from AppSession member and user data.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.service.WeiboManager;
import com.melvavan.team.service.WxShare;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;

/**
 * 邀请好友界面
 */
public class AcceptFriendsMainActivity extends Activity implements View.OnClickListener {

	/**
	 * Held as a field so onActivityResult can reach the SSO handler set up during authorize(); it
	 * stays null until the Weibo button is first used.
	 */
	WeiboManager sinaWeibo;
	private Handler handler = new AcceptFriendsMainHandler(this);

	
	// 新浪微博邀请
	private void inviteSinaFriends() {
		// init runs before restoreSession. A restored session skips login and opens the friend
		// list straight away.
		sinaWeibo = WeiboManager.getInstance();
		sinaWeibo.init(this);
		boolean flag = sinaWeibo.restoreSession();
		if (flag) {
			Intent intent = new Intent(this, SinaFriendsActivity.class);
			startActivity(intent);
		} else {
			// Without a saved session, login starts instead. The friend list is not opened from
			// here, so what follows depends on the handler given to the manager.
			sinaWeibo.setHandler(handler);
			sinaWeibo.authorize();
		}
	}
	
	// 分享到微信
	private void shareToWechat(boolean flag) {
		WxShare wxShare = new WxShare(AcceptFriendsMainActivity.this);
		// If WeChat is not installed, nothing is shared and only a toast is shown.
		if (wxShare.getApi().isWXAppInstalled()) {
			// 封装分享的内容
			String title = AppSession.member.getInviteContent();
			String content = "";
			// A non-empty tour-guide invite code picks the member template, and MessageFormat puts
			// the code into its {0} placeholder: template "code {0}" with code "AB12" gives "code
			// AB12". Otherwise the fixed slogan lines are appended after the invite title.
			if(AppSession.user.getTourGuideInviteCode() != null && !AppSession.user.getTourGuideInviteCode().equals("")) {
				content = MessageFormat.format(AppSession.member.getInviteContentByMember(), AppSession.user.getTourGuideInviteCode());
			} else {
				content += title + "沟通·交友·零距离\n";
				content += "吃喝·玩乐·带你去\n";
				content += "天然·本土·轻松购\n";
				content += "轻松·快乐·不孤单";
			}
			wxShare.shareBitmap(flag, "淘导游APP推荐", content, AcceptFriendsMainActivity.this, R.drawable.ic_tuanyou);
		} else {
			Toast.makeText(this, "你还没安装微信应用\n请下载安装微信", Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * 显示二维码图片
	 */
	private void showQrCode(boolean flag) {
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(10, 10, 10, 10);

		ImageView ccsImage = new ImageView(this);
		ccsImage.setImageResource(R.drawable.app);
		// The size is in pixels, so the image is 360 by 360 pixels inside 10-pixel padding.
		layout.addView(ccsImage, new ViewGroup.LayoutParams(360, 360));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_tuanyou).setTitle("二维码图片").setView(layout)
				.setPositiveButton("关闭", null).show();
	}

	/**
	 * 发送短信
	 */
	private void sendSms(boolean flag) {
		try {
			String message = "";
			String title = AppSession.member.getInviteContent();
			// Uses the same code-or-title choice as the WeChat share, but the fallback is the bare
			// title without the slogan lines.
			if(AppSession.user.getTourGuideInviteCode() != null && !AppSession.user.getTourGuideInviteCode().equals("")) {
				message = MessageFormat.format(AppSession.member.getInviteContentByMember(), AppSession.user.getTourGuideInviteCode());
			} else {
				message = title;
			}
			AppSession.member.getHeadImageUrl();
			// The mms-sms type with the sms_body extra asks the messaging app to open with the
			// text filled in. If no app handles it, the exception is caught and only printed.
			Intent mIntent = new Intent(Intent.ACTION_VIEW);
			mIntent.putExtra("sms_body", message);
			mIntent.setType("vnd.android-dir/mms-sms");
			startActivity(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acceptfriends_main);
		
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.accept_wxone).setOnClickListener(this);
		findViewById(R.id.accept_wxall).setOnClickListener(this);
		findViewById(R.id.accept_sms).setOnClickListener(this);
		findViewById(R.id.accept_ewm).setOnClickListener(this);
		findViewById(R.id.accept_sinaDiv).setOnClickListener(this);
		findViewById(R.id.accept_qqweibo).setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 200 is passed on as a Weibo SSO result. It is also ignored when the
		// Weibo button was never pressed, because sinaWeibo is still null.
		if (requestCode == 200
				&& sinaWeibo != null && sinaWeibo.getSsoHandler() != null) {
			sinaWeibo.getSsoHandler().authorizeCallBack(requestCode,
					resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (!CommonUtils.isRapidClick()) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.accept_sinaDiv:
				inviteSinaFriends();
				break;
			case R.id.accept_qqweibo:
				shareQqWeibo();
				break;
			case R.id.accept_wxone:
				shareToWechat(true);
				break;
			case R.id.accept_wxall:
				shareToWechat(false);
				break;
			case R.id.accept_sms:
				sendSms(false);
				break;
			case R.id.accept_ewm:
				showQrCode(false);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 腾讯微博分享入口，当前无操作
	 */
	private void shareQqWeibo() {
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page end is recorded before the session pause, the reverse of onResume's
		// start-then-resume order.
		MobclickAgent.onPageEnd("推荐好友页面");
		MobclickAgent.onPause(this);
		}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("推荐好友页面");
		MobclickAgent.onResume(this);
		}
}
