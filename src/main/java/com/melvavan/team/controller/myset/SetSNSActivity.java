/*
 * Shows and toggles binding to two social accounts, QQ and Sina Weibo, through their manager
 * singletons. The check icons and the qqBound and sinaBound flags start from whether each manager
 * already has a session. They change later either directly in the toggles or through
 * SnsAuthCallback, SnsStateHandler messages, or the results forwarded in onActivityResult.
 */
package com.melvavan.team.controller.myset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.melvavan.team.R;
import com.melvavan.team.service.QqLoginManager;
import com.melvavan.team.service.WeiboManager;
import com.melvavan.team.util.CacheCleaner;
import com.umeng.analytics.MobclickAgent;

public class SetSNSActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_sns_activity);
		initViews();
	}

	private void initViews() {

		this.qqManager = QqLoginManager.getInstance();
		qqManager.init(this);
		
		this.sinaManager = WeiboManager.getInstance();
		sinaManager.init(this);
		// The handler field is created by its initializer before onCreate runs, so it is already
		// set when it is passed to the Weibo manager here.
		sinaManager.setHandler(handler);
		
		// 返回
		this.findViewById(R.id.back).setOnClickListener(this);

		qqwbCheck = (ImageView) findViewById(R.id.qqwb_check);
		qqwbCheck.setOnClickListener(this);

		sinawbCheck = (ImageView) findViewById(R.id.sinawb_check);
		sinawbCheck.setOnClickListener(this);

		if (sinaManager.restoreSession()) {
			sinawbCheck.setImageResource(R.drawable.check_box_checked);
			sinaBound = true;
		}
		
		if (qqManager.isLoggedIn()) {
			qqwbCheck.setImageResource(R.drawable.check_box_checked);		
			qqBound = true;
		}
	}

	private void toggleQqWb() {
		if (qqBound) {
			qqwbCheck.setImageResource(R.drawable.check_box);
			qqBound = false;
			
			qqManager.logout(this);
		} else {
			if(qqManager.isLoggedIn()) {
				qqwbCheck.setImageResource(R.drawable.check_box_checked);
				qqBound = true;				
			} else {
				// With no QQ session a login starts; the check is set only when SnsAuthCallback's
				// onComplete finds the login done.
				qqManager.login(this, new SnsAuthCallback(this));
			}
		}
	}
	
	private void toggleSinaWb() {
		if (sinaBound) {
			sinawbCheck.setImageResource(R.drawable.check_box);
			sinaBound = false;

			// Unbinding Weibo clears the app's cached data through CacheCleaner rather than
			// calling the Weibo manager.
			CacheCleaner.clear(this);
		} else {
			if(sinaManager.restoreSession()) {
				sinawbCheck.setImageResource(R.drawable.check_box_checked);
				sinaBound = true;	
			} else {
				// Without a restorable session authorize() is called and the icon stays unchecked;
				// SnsStateHandler's what 1 message is what marks it.
				sinaManager.authorize();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 新浪微博授权回调
		if (requestCode == 200 && sinaManager != null && sinaManager.getSsoHandler() != null ) { 
			sinaManager.getSsoHandler().authorizeCallBack( requestCode, resultCode, data ); 
		}     
		
		// QQ登录回调
		if(qqManager != null && qqManager.getTencent() != null) {
			qqManager.getTencent().a(requestCode, resultCode, data);	
		}
	}
	
	QqLoginManager qqManager;
	private WeiboManager sinaManager;
		
	boolean qqBound = false;
	boolean sinaBound = false;

	private Handler handler = new SnsStateHandler(this);

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.back:
			// 返回
			finish();
			break;

		case R.id.sinawb_check:
			toggleSinaWb();
			break;

		case R.id.qqwb_check:
			toggleQqWb();
			break;
		default:
			break;
		}
	}

	ImageView qqwbCheck, sinawbCheck;

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("连接社交网络页面");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("连接社交网络页面");
		MobclickAgent.onResume(this);
	}
}
