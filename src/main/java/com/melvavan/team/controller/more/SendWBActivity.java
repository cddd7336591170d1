/*
 * Shows an invite text and a travel-note image, then shares the note to in-app friends, QQ, Sina
 * Weibo or WeChat when the matching button is tapped. Every channel builds its message from the
 * launching intent's "title", "summary", "travelsUniqueID" and "image_url" extras, plus member and
 * user data from AppSession. A Weibo upload reports back through the RequestListener callbacks,
 * which post message 6 on success or 7 on failure to the handler. The QQ share runs at once if
 * already logged in, otherwise after a login callback. onActivityResult routes Weibo SSO, in-app
 * login and QQ results back to the right code.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.account.LoginWorldActivity;
import com.melvavan.team.defineView.LoadingDialog;
import com.melvavan.team.service.QqLoginManager;
import com.melvavan.team.service.WeiboManager;
import com.melvavan.team.service.WxShare;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.activity.ShareToFriendsAndRoomActivity;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

public class SendWBActivity extends Activity implements OnClickListener, RequestListener {
	
	/**
	 * Drives the QQ path: it checks the share login, starts the login for share, and supplies the
	 * Tencent object that receives QQ activity results.
	 */
	QqLoginManager weiboService;
	/**
	 * Shared singleton used for session restore, authorization, the status upload and the SSO
	 * callback, so it needs both this activity and the handler before any of those calls.
	 */
	private WeiboManager shareService;	
	ProgressDialog progressDialog;
	//微信分享需要
	private String imageUrl;	
	private TextView shareTextView;
	//分享到QQ空间是显示的描述
	private String defaultSummary = "";
	/**
	 * Set before any QQ share starts and cleared when the next unmatched activity result is passed
	 * to the QQ SDK, so later results are not sent there.
	 */
	private boolean qqSharePending = false;
	/**
	 * Receives message 6 or 7 from the Weibo request callbacks below, and is also handed to
	 * WeiboManager in init.
	 */
	Handler handler = new SendWBHandler(SendWBActivity.this);

	private void init() {
		this.weiboService = QqLoginManager.getInstance();
		// Both managers are initialised and given the handler before any button can be tapped,
		// because every share path assumes they are ready.
		this.weiboService.init(this);
		
		this.shareService = WeiboManager.getInstance();
		this.shareService.init(this);
		this.shareService.setHandler(handler);

		ImageView imageView = (ImageView) findViewById(R.id.wbimage);
		shareTextView = (TextView) findViewById(R.id.textView1);
		
		findViewById(R.id.back).setOnClickListener(this);		
		findViewById(R.id.send_tuanyou).setOnClickListener(this);
		findViewById(R.id.send_qq).setOnClickListener(this);
		findViewById(R.id.send_weibo).setOnClickListener(this);
		findViewById(R.id.send_wxf).setOnClickListener(this);
		findViewById(R.id.send_wxallf).setOnClickListener(this);
		findViewById(R.id.send_team_f).setOnClickListener(this);
		// shareTextView has to be looked up before this call, since updateShareText writes
		// straight into it.
		updateShareText();

		// The same extra is passed to the WeChat and Weibo shares; a null or empty value only
		// skips the preview image.
		imageUrl = getIntent().getStringExtra("image_url");

		if (imageUrl != null && !imageUrl.equals("")) {
			MyApplication.imageLoader.displayImage(imageUrl, imageView, MyApplication.pictureOptions);
		}		
	}
	
	void showToast(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 分享游记网页到微信
	 */
	private void shareToWeixin(boolean isTimelineCb) {
		// isTimelineCb is true from send_wxf and false from send_wxallf, and is passed on to
		// shareWebpage unchanged.
		WxShare wxShare = new WxShare(this);
		if (!wxShare.getApi().isWXAppInstalled()) {
			Toast.makeText(SendWBActivity.this, "你还没安装微信应用\n请下载安装微信", Toast.LENGTH_SHORT).show();
		} else {
			String title = getIntent().getStringExtra("title");
			String description = getIntent().getStringExtra("summary");
			// Each channel tags its link with its own salesCode: 3 here, 2 for Weibo and 4 for QQ.
			String url = "http://app.tripshare.example/webproject/youji.jsp?uniqueID=" + getIntent().getStringExtra("travelsUniqueID") + "&salesCode=3"; 

			wxShare.shareWebpage(isTimelineCb, title, description, imageUrl, url);
			
		}
	}

	private void updateShareText(){
		// Starts from the member's generic invite content and download link.
		String info = AppSession.member.getInviteContent();	
		String link = AppSession.member.getDownloadUrl();
		
		// A non-empty tour-guide invite code switches to the per-member template, with the code
		// filled into its first MessageFormat placeholder.
		if (AppSession.user.getTourGuideInviteCode() != null && !AppSession.user.getTourGuideInviteCode().equals("")) {
			info = MessageFormat.format(AppSession.member.getInviteContentByMember(), AppSession.user.getTourGuideInviteCode());
		}		
		
		// The download link is appended only in this fallback; a non-empty invite text is shown as
		// it is.
		if (info == null || info.equals("")) {
			//分享文案为空时，拼接以下默认文案和url
			if (link == null || link.equals("")) {
				link = "http://app.tripshare.example/webproject/home.jsp";
			}
			info = "亲，推荐一款旅游APP，用了感觉很棒，可以在群聊中分享快乐，在游玩中轻松购特产，赶快下载体验下吧！" + link;
		}
		
		shareTextView.setText(info);
	}
	
	final void shareToWeibo() {
		
		// Stops before any dialog is shown when offline, so nothing is left to dismiss.
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The click handler has already checked this, so the repeat check guards any other caller
		// that has no session.
		if(!shareService.restoreSession()){
			return;
		}
		
		// The dialog gets a cancel listener bound to this activity; dismissing it is left to the
		// code that handles the result messages.
		progressDialog = new LoadingDialog(this, new SendWBCancelListener(this), "请稍候...");
		
		progressDialog.show();
		
		String travelsTitle = getIntent().getStringExtra("title");
		String travelsUniqueID = getIntent().getStringExtra("travelsUniqueID");
		
		if(travelsUniqueID == null){
			travelsUniqueID = "";
		}
		
		String tempS = getIntent().getStringExtra("summary");
		
		// The text is built up in order: topic@name, the member name if logged in, the share
		// label, the title in 《》 if one is given, the trimmed summary, and finally the note link.
		String personInfo = AppSession.member.getSinaWbTopic() + "@" + AppSession.member.getSinaWbName();

		if(AppSession.isLogin()){
			personInfo += " " + AppSession.user.getMemberName();
		}

		personInfo += " 分享游记 ";
		
		if(travelsTitle != null && !"".equals(travelsTitle)){
			
			personInfo += "《" + travelsTitle + "》";
			
		}
		
		if(tempS != null){
			String summary = tempS;
			// Longer summaries keep 46 characters plus "...", so a 60-character summary becomes 49
			// characters, while one of exactly 50 stays unchanged.
			if(summary.length() > 50){
				String showString = summary.substring(0, 50 - 4);
				showString += "...";
	
				summary = showString;
			}				
			personInfo += summary;
		}	
		
		personInfo += " "+ "http://app.tripshare.example/webproject/youji.jsp?uniqueID=" + travelsUniqueID + "&salesCode=2";
		// The result comes back through onComplete or onError below, not as a return value.
		shareService.uploadStatus(this, imageUrl, personInfo);
	}

	private void shareToQQ() {	
		// The flag is set before the login branch so that the login activity's result is also
		// passed to the QQ SDK.
		qqSharePending = true;
		if (weiboService.isShareLoggedIn()) {
			shareToQQNow();
		} else {
			weiboService.loginForShare(new SendWBCallback(this));
		}		
	}
	
	final void shareToQQNow() {
		
		String travelsTitle = getIntent().getStringExtra("title");
		
		String personInfo = "";
		
		// A title made only of spaces counts as missing, so the share label is used without 《》.
		if(travelsTitle != null && !"".equals(travelsTitle.trim())){
			if(AppSession.isLogin()){
				personInfo = AppSession.member.getQqWbTopic() + "@" + AppSession.user.getMemberName() + " 分享游记 " + "《" + travelsTitle + "》";
			}
			else{
				personInfo = AppSession.member.getQqWbTopic() + " 分享游记 " + "《" + travelsTitle + "》";
			}
		}
		else{
			personInfo = AppSession.member.getQqWbTopic() + " 分享游记 ";
		}
		
		String tempS = getIntent().getStringExtra("summary");
		
		// A missing summary falls back to defaultSummary and is then trimmed by the same
		// 46-plus-"..." rule used for Weibo.
		if(tempS == null){
			tempS = defaultSummary;
		}		
	
		if(tempS.length() > 50){
			String showString = tempS.substring(0, 50 - 4);
			showString += "...";
		
			tempS = showString;
		}	
		
		String travelsUniqueID = getIntent().getStringExtra("travelsUniqueID");
		if(travelsUniqueID == null){
			travelsUniqueID = "";
		}
		
		// Reads the extra again into a local, using the same key as the imageUrl field.
		String imageUrl = getIntent().getStringExtra("image_url");
		final Bundle params = new Bundle();
		 
		params.putString("title", personInfo);
		params.putString("summary", tempS);
		params.putString("imageUrl", imageUrl);
		params.putString("targetUrl", "http://app.tripshare.example/webproject/youji.jsp?uniqueID=" + travelsUniqueID + "&salesCode=4");
	 
		params.putString("url", "http://app.tripshare.example/");
		params.putString("desc", defaultSummary);
		params.putString("picurl", "http://app.tripshare.example/images/logo1.png");
		params.putString("appName", "淘导游");
		// The bundle is posted from a separate thread, so this method returns before the share
		// finishes.
		QQForwardThread qqThread = new QQForwardThread(SendWBActivity.this, params);
		qqThread.start();
	}

	private void shareToFriends() {
		Intent intent = new Intent(SendWBActivity.this, ShareToFriendsAndRoomActivity.class);
		intent.putExtra("title", getIntent().getStringExtra("title"));
		intent.putExtra("travelsID", getIntent().getStringExtra("travelsUniqueID"));
		intent.putExtra("imageUrl", getIntent().getStringExtra("image_url"));
		intent.putExtra("summary", getIntent().getStringExtra("summary"));

		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 200 is the Weibo SSO request code, and the SSO handler is only called when the manager
		// and its handler exist.
		if(requestCode == 200){
			if(shareService!=null && shareService.getSsoHandler()!=null){
				shareService.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
			}
		} else if (20==requestCode) {
			if (800==resultCode) {
				shareToFriends();
			}
		} else if (this.qqSharePending && this.weiboService != null && this.weiboService.getTencent() != null) {
			this.qqSharePending = false;
			this.weiboService.getTencent().a(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// Fast repeated taps are dropped, so one tap cannot start a share twice.
		if (CommonUtils.isRapidClick()) {
			return;
		}
		
		switch(v.getId()){
			case R.id.back:{
				this.finish();
			}break;
			case R.id.send_tuanyou:{
				if (AppSession.isLogin()) {
					shareToFriends();
				} else {
					Intent intent = new Intent(SendWBActivity.this, LoginWorldActivity.class);
					startActivityForResult(intent, 20);	
				}		
			}break;

			case R.id.send_qq:{
				shareToQQ();
			}
			break;
			case R.id.send_weibo:{
				// Without a stored session this only starts authorization; a second tap is needed
				// to share.
				if( shareService.restoreSession() ){
					shareToWeibo();
				}
				else{
					shareService.authorize();
				}
			}
			break;
			case R.id.send_wxf:{
				shareToWeixin(true);
			}
			break;
			case R.id.send_wxallf:{
				shareToWeixin(false);
			}
			break;
		}
	}

	@Override
	public void onComplete(String response) {
		// Both success callbacks post the same message 6, so text and binary responses are handled
		// alike.
		handler.sendEmptyMessage(6);
	}

	@Override
	public void onComplete4binary(
			ByteArrayOutputStream responseOS) {
		handler.sendEmptyMessage(6);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// 500 is the default result unless something later replaces it.
		this.setResult(500, null);
		setContentView(R.layout.sendwb_activity);

		init();
	}

	@Override
	public void onError(WeiboException e) {
		// Weibo errors and I/O failures both become message 7.
		handler.sendEmptyMessage(7);
	}

	@Override
	public void onIOException(IOException e) {
		handler.sendEmptyMessage(7);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page begun in onResume, under the same page name.
		MobclickAgent.onPageEnd("微博分享游记页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("微博分享游记页面");
		MobclickAgent.onResume(this);
	}
}
