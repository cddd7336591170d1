/*
 * Opens the page named by the "bkurl" extra in a WebView with script, automatic image loading and
 * zoom turned on, and with its own chrome and page clients. The back key moves through page
 * history first, while the back bar closes the screen at once. Visibility is reported to the
 * analytics agent on pause and resume.
 */
package com.melvavan.team.controller.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

public class MyWebViewActivity extends Activity implements  View.OnClickListener{
	final Activity activity = this;
	LinearLayout bk;
	WebView webView;
	@Override
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.webview);   

        Intent intent=getIntent();
        // There is no default address; the page comes only from the launching intent.
        String url = intent.getStringExtra("bkurl");

        bk = (LinearLayout) findViewById(R.id.back);
        bk.setOnClickListener(this);

        
        webView = (WebView) findViewById(R.id.WebView);  
        webView.getSettings().setJavaScriptEnabled(true);            
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setSupportZoom(true); //设定缩放
     
       webView.setWebChromeClient(new MyWebChromeClient(this,this));
       webView.setWebViewClient(new MyWebViewClient(this));
       
       //加载显示第一个页面
       webView.loadUrl(url);
    }   
    
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("网页显示页面");
		MobclickAgent.onPause(activity);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("网页显示页面");
		MobclickAgent.onResume(activity);
	}
    //监听返回键   
    @Override   
    public boolean onKeyDown(int keyCode, KeyEvent event) {   
        // The key is consumed only while there is history; on the first page the default handling
        // closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {   
            webView.goBack();   //goBack()表示返回WebView的上一页面   
            return true;   
        }   
        return super.onKeyDown(keyCode, event);   
    }   

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Unlike the back key, the back bar ignores page history and closes the screen straight
		// away.
		case R.id.back:
		{
			 finish();
			break;
		}
		default:
			break;
		}
	}
}
