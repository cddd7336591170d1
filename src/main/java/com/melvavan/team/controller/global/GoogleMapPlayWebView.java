/*
 * Hosts a bundled HTML map page in a WebView and drives its playback from native buttons, which
 * run JavaScript calls into the page. onCreate points every button at the one onClick handler,
 * installs the chrome client, the page client and a bridge object the page script sees as "demo",
 * and only then loads the asset page. The isPlay flag records whether playback was last started,
 * so one control alternates between start and stop and its icon follows. The back key walks back
 * through WebView history before it leaves the screen, and visibility is reported to the analytics
 * agent on pause and resume.
 */
package com.melvavan.team.controller.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

public class GoogleMapPlayWebView  extends Activity implements  View.OnClickListener{
	final Activity activity = this;
	LinearLayout bk;
	WebView webView;
	/**
	 * Set from the "data" extra in onCreate; it is null when the launching intent carries no such
	 * extra.
	 */
	String dataUrl = "";
	/**
	 * Starts false, so the first tap on the play control sends 'start'.
	 */
	boolean isPlay = false;
	ImageView imageView1;
	@Override
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.webview_playmap);   

        ImageView playLeft = (ImageView) findViewById(R.id.play_left);
        playLeft.setOnClickListener(this);
        
        ImageView playRight = (ImageView) findViewById(R.id.play_right);
        imageView1 = (ImageView) findViewById(R.id.play_image);
        imageView1.setOnClickListener(this);
        
        playRight.setOnClickListener(this);
        
        LinearLayout img = (LinearLayout) findViewById(R.id.play_ctrlbtn);
        img.setOnClickListener(this);
        
        Intent intent = getIntent();
        dataUrl = intent.getStringExtra("data");

        bk = (LinearLayout) findViewById(R.id.back);
        bk.setOnClickListener(this);

        
        webView = (WebView) findViewById(R.id.WebView);  
        webView.getSettings().setJavaScriptEnabled(true);            
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setSupportZoom(true); //设定缩放
        
       webView.setWebChromeClient(new GoogleMapPlayChromeClient(this,this));
       webView.setWebViewClient(new GoogleMapPlayWebClient(this));
       // The page script must use the name "demo" to reach this bridge, so renaming it here means
       // changing the page too.
       webView.addJavascriptInterface(new GoogleMapPlayWebHolder(this), "demo");//向html注册对象
       
       //加载显示第一个页面
       String url = "file:///android_asset/www/goolemap.html";
       // Loading comes after the clients and bridge are installed so that the first page load
       // already uses them.
       webView.loadUrl(url);
    }   
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("谷歌地图播放");
		MobclickAgent.onPause(activity);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("谷歌地图播放");
		MobclickAgent.onResume(activity);
	}
    //监听返回键   
    @Override   
    public boolean onKeyDown(int keyCode, KeyEvent event) {   
        // The key is consumed only while there is history to go back to; on the first page the
        // default handling closes the screen.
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
		case R.id.back:
			 finish();
			break;
		// The control bar and the image toggle the same playback state, so they share one case.
		case R.id.play_ctrlbtn:
		case R.id.play_image:
		{
			// Example: with isPlay true, a tap sends playMap('ctrl','stop'), shows the flashing
			// drawable and sets isPlay to false; the next tap sends 'start' and shows flashed.
			if(isPlay)
			{
				webView.loadUrl("javascript:playMap('ctrl','stop')");
				imageView1.setBackgroundResource(R.drawable.flashing);
				isPlay = false;
			}
			else
			{
				webView.loadUrl("javascript:playMap('ctrl','start')");
				imageView1.setBackgroundResource(R.drawable.flashed);
				isPlay = true;
			}
		}
			break;
		case R.id.play_left:
		{
			// Left and right steps pass a single argument to playMap and leave isPlay unchanged.
			webView.loadUrl("javascript:playMap('left')");
		}
			break;
		case R.id.play_right:
		{
			webView.loadUrl("javascript:playMap('right')");
		}
			break;
		default:
			break;
		}
	}
}
