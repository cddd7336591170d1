/*
 * Shows a bundled HTML map page in a WebView with JavaScript, automatic image loading and zoom
 * enabled. Page scripts can call into a GoogleLocalWebHolder exposed as the JavaScript object
 * "demo". Page-chrome and navigation events go to the two client classes. The back button closes
 * the screen, and time on the page is reported to MobclickAgent.
 */
package com.melvavan.team.controller.global;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 谷歌地图网页（位置查看），由聊天中的位置消息打开
 */
public class GoogleLocalWebView extends Activity implements View.OnClickListener {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		findViewById(R.id.back).setOnClickListener(this);

		webView = (WebView) findViewById(R.id.WebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebChromeClient(new GoogleLocalChromeClient(this, this));
		webView.setWebViewClient(new GoogleLocalWebClient(this));
		// Scripts in the page reach the bridge by the name "demo", so renaming it here breaks
		// those calls.
		webView.addJavascriptInterface(new GoogleLocalWebHolder(this), "demo");
		webView.loadUrl("file:///android_asset/www/goolemap.html");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("谷歌地图位置");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("谷歌地图位置");
		MobclickAgent.onResume(this);
	}
}
