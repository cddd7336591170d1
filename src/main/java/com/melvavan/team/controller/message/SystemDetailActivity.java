/*
 * Shows one system message from the launch extras: text in SysContent and an optional URL in
 * messageUrl. onCreate normalises both strings, then loadContent picks a layout based on whether
 * text is present and whether the URL contains .jpg or .png. The choices are text alone, an image
 * alone, text plus an image, text plus an open-link button, or a JavaScript-enabled WebView for a
 * bare URL. The back and link buttons go through onClick, which ignores rapid repeat taps.
 */
package com.melvavan.team.controller.message;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/***
 * 系统消息详细
 * 
 *
 */
public class SystemDetailActivity  extends Activity implements View.OnClickListener {

	private String content, url;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.message_system_detail);
		Bundle bundle = new Bundle();

		Intent intent = getIntent();
		bundle = intent.getExtras();
		// Extras must be present, since getExtras returns null otherwise.
		content = bundle.getString("SysContent");
		url = bundle.getString("messageUrl");

		if (content == null) {
			// Null becomes empty, so the later length checks need no null test.
			content = "";
		} else {
			content = content.trim();
			//换行处理
			content = content.replace("<br>", "\n");
			// Converts <br> tags to newlines and removes literal backslash-n pairs, so a<br>b\n
			// becomes a, a newline, then b.
			content = content.replace("\\n", "");

		}

		if (url == null) {
			url = "";
		} else {
			url = url.trim();
		}

		loadContent();
	}
	
	//页面跟踪
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("系统消息页面");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("系统消息页面");
		MobclickAgent.onResume(this);
	}

	// 返回按钮
	@Override
	public void onBackPressed() {
		// The system Back key uses the same fade-out exit as the on-screen back button.
		closeActivity();
	}


	private void loadContent() {
		showProgressDialog();
		
		findViewById(R.id.back).setOnClickListener(this);
		
		//网络状态
		if(!CommonUtils.isNetworkConnected(this))
		{
			Toast.makeText(SystemDetailActivity.this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			// The dialog is shown before the network check, so it is cancelled on both paths.
			progressDialog.cancel();
		}else
		{

		// The image test is a substring match anywhere in the URL, so a URL with .png only in its
		// query string still counts as an image.
		if (content.length() > 0 && url.length() > 0
				&& (url.contains(".jpg") || url.contains(".png"))) {
			findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById(R.id.msg_system_messageContent_textView);
			textView.setVisibility(View.VISIBLE);
			textView.setText(content);
			ImageView imageView = (ImageView) findViewById(R.id.msg_system_messageURl_ImageView);
			imageView.setVisibility(View.VISIBLE);
			MyApplication.imageLoader.displayImage(url, imageView);
		} else if (content.length() > 0 && url.length() > 0
				&& !url.contains(".jpg") && !url.contains(".png")) {

			// Text with a non-image URL shows the text plus a link view whose tap opens the URL in
			// another app.
			findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById(R.id.msg_system_messageContent_textView);
			textView.setVisibility(View.VISIBLE);
			textView.setText(content);
			TextView linkView = (TextView) findViewById(R.id.msg_system_openlink);
			linkView.setVisibility(View.VISIBLE);
			linkView.setOnClickListener(this);
		} else if (content.length() == 0 && url.length() > 0
				&& (url.contains(".jpg") || url.contains(".png"))) {
			findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
			ImageView imageView = (ImageView) findViewById(R.id.msg_system_messageURl_ImageView);
			imageView.setVisibility(View.VISIBLE);
			MyApplication.imageLoader.displayImage(url, imageView);
		} else if (content.length() > 0 && url.length() == 0) {
			findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById(R.id.msg_system_messageContent_textView);
			textView.setVisibility(View.VISIBLE);
			textView.setText(content);
		} else if (content.length() == 0 && url.length() > 0) {

			// With no text and a non-image URL (image URLs took the third branch), the page is
			// loaded in a WebView instead of the scroll view.
			WebView webView = (WebView) findViewById(R.id.msg_system_messageURl_webView);
			webView.setVisibility(View.VISIBLE);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.loadUrl(url);
		} else {
			// Reached only when both strings are empty.
			findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById(R.id.msg_system_messageContent_textView);
			textView.setVisibility(View.VISIBLE);
			textView.setText("---");
		}

		// Every branch above finishes synchronously, so the dialog closes right after being shown;
		// the WebView keeps loading after this point.
		progressDialog.cancel();
		}
	}

	private void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		progressDialog.setMessage("正在加载...... 请稍候");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();

	}

	@Override
	public void onClick(View v) {

		// Taps that CommonUtils.isRapidClick reports as too rapid are ignored.
		if(CommonUtils.isRapidClick())
		{
			return;
		}else
		{
		  switch (v.getId()) {
		  case R.id.back:
		   closeActivity();
		   break;
		  case R.id.msg_system_openlink:
		      openLink();
		   break;
		  }
		}
		
	}
	
	private void openLink() {
		try {
			// Hands the URL to whichever app handles ACTION_VIEW. If none does, the
			// ActivityNotFoundException thrown is caught and printed.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeActivity() {
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
}
