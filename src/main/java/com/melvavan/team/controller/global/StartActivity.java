/*
 * Splash screen that prepares shared state and then sends the user to the guide or the main
 * screen. onCreate builds the shared HTTP client, registers a receiver for the location action,
 * initializes preferences, and runs SDK setup and service start in that order on the main thread.
 * When the location broadcast arrives, checkFirstLaunch reads the "isFirstIn" preference and posts
 * a message to the handler, which opens the main or guide screen and finishes this one.
 * PrefsStore.init runs before the tasks, so preferences are ready for checkFirstLaunch.
 */
package com.melvavan.team.controller.global;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.util.PrefsStore;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class StartActivity extends Activity {

	boolean isFirstIn = false;

	private LocationBroadcastReceiver receiver;

	/**
	 * Created during construction on the main thread, so it uses the main looper and navigation
	 * runs there.
	 */
	private Handler handler = new StartActivityHandler(this);

	final void checkFirstLaunch() {
		// The value defaults to true when it has never been written, so the first launch posts
		// 1001 and opens the guide; after GuideActivity stores false, 1000 opens the main screen.
		isFirstIn = (Boolean) PrefsStore.get("isFirstIn", true);
		if (!isFirstIn) {
			handler.sendEmptyMessage(1000);
		} else {
			handler.sendEmptyMessage(1001);
		}
	}

	final void goToMain() {
		Intent intent = new Intent(StartActivity.this, MainActivity.class);
		// CLEAR_TOP clears the activities above an existing MainActivity in the task and brings it
		// to the front.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
		finish();
	}

	final void goToGuide() {
		Intent intent = new Intent(StartActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Builds an HTTP/1.1 client with ISO-8859-1 as the default content charset, Expect:
	 * 100-continue, 20-second connect and read timeouts and an 8 KB socket buffer. Requests go
	 * over http on port 80 and https on port 443 through a thread-safe pooled connection manager,
	 * so the one client can be shared across threads.
	 */
	private HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		DefaultHttpClient client = new DefaultHttpClient(conMgr, params);
		return client;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		// The client is kept in a static field for use elsewhere and is replaced each time this
		// screen is created.
		MyApplication.httpClient = createHttpClient();
		receiver = new LocationBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melvavan.plugin.coordsLocation");
		// The receiver is registered before SdkInitTask starts city locating.
		registerReceiver(receiver, filter);
		PrefsStore.init(this);
		new SdkInitTask(this).run();

		new ServiceStarterTask(this).run();

		try
		{
			// Errors from reading the launch URI are caught and printed so they do not stop
			// start-up.
			Uri uri=this.getIntent().getData();
			if (uri!=null){
				uri.getQueryParameter("data");
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Exceptions from unregistering are printed rather than thrown, so onDestroy still reaches
		// super.onDestroy.
		if (receiver != null)
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The JPush pause and resume calls mirror the analytics calls in onResume.
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd("淘导游开始页面");
		MobclickAgent.onPause(StartActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart("淘导游开始页面");
		MobclickAgent.onResume(StartActivity.this);
	}
}
