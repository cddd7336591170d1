/*
 * Shows a detail page for an app described by the "data" map in the launching intent. The map
 * gives its name, description, icon URL, download URL and a comma-separated list of screenshot
 * URLs. onCreate fills the text views and then adds one fixed-width image view per screenshot to a
 * horizontal layout, and all of them share one click listener. Tapping the download icon opens the
 * download URL with a VIEW intent, and both the back button and the back key finish the page.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

import java.util.HashMap;

public class IntroductionAppActivity extends Activity implements View.OnClickListener{
	
	private HashMap appInfo;
	String[] imageUrls;
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.back:
			goBack();
			break;
		case R.id.boutique_app_down_icon:
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// The download URL is read from the map at tap time and handed to whatever app handles
			// VIEW for that URI.
			Uri content_url = Uri.parse((String) appInfo.get("AppDownloadUrl"));
			intent.setData(content_url);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_introduction_app);
		View back =findViewById(R.id.back);
		back.setOnClickListener(this);
		findViewById(R.id.boutique_app_down_icon).setOnClickListener(this);
		// The map must be present, because every later lookup dereferences it.
		appInfo = (HashMap) getIntent().getSerializableExtra("data");
		TextView titleTV = (TextView) findViewById(R.id.introduction_app_title);
		titleTV.setText((CharSequence) appInfo.get("AppName"));
		TextView boutiqueAppTitleTV = (TextView) findViewById(R.id.boutique_app_title);
		boutiqueAppTitleTV.setText((CharSequence) appInfo.get("AppName"));
		TextView boutiqueContentTV = (TextView) findViewById(R.id.boutique_app_desc);
		boutiqueContentTV.setText((CharSequence) appInfo.get("AppDescription"));
		TextView contentTV = (TextView) findViewById(R.id.introduction_app_desc);
		contentTV.setText((CharSequence) appInfo.get("AppDescription"));
		ImageView iconIV =(ImageView) findViewById(R.id.boutique_app_icon);
		MyApplication.imageLoader.displayImage((String)appInfo.get("AppIconUrl"), iconIV);
		String imageUrlsString = (String) appInfo.get("appImages");
		// For example, "a.png,b.png" gives two URLs and so two image views.
		imageUrls = imageUrlsString.split(",");
		ScreenshotClickListener clickListener = new ScreenshotClickListener(this);
		// Converts 180 dp to pixels for the current screen, so at a density of 2.0 each screenshot
		// is 360 px wide.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180,
				this.getResources().getDisplayMetrics());
		LinearLayout layout = (LinearLayout) findViewById(R.id.horizontal_appimages);
		for(int i=0;i<imageUrls.length;i++){
			ImageView imgView = new ImageView(this);
			imgView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
			// The tag holds the screenshot's index in imageUrls, so the shared listener can tell
			// which image was tapped.
			imgView.setTag(i);
			imgView.setOnClickListener(clickListener);
			layout.addView(imgView);
			MyApplication.imageLoader.displayImage(imageUrls[i], imgView);
		}
	}
	
	private void goBack(){
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes the back key after goBack has finished the page.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("精品APP下载页面");
		MobclickAgent.onPause(this);
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("精品APP下载页面");
		MobclickAgent.onResume(this);
	}
}
