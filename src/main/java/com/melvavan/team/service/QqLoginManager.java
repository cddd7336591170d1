/*
 * Singleton that keeps the QQ session in static fields, saves it to PrefsStore and restores it
 * from there, and starts the SDK authorization when no usable session exists. Once a usable
 * session exists, weiboWebLogin trades the QQ credentials for an app login on a background thread.
 * init must run first, because the stored activity is used for toasts, dialogs and background
 * callbacks. loginForShare and refreshSession also use tencent without a null check. Expiry times
 * are always stored as absolute epoch milliseconds, and the SHARE_ keys keep a second, separate
 * credential set.
 */
package com.melvavan.team.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.melvavan.team.util.PrefsStore;

/**
 * qq第三方登录管理类
 */
public class QqLoginManager {
	public static String openId;// qq用户返回的个人标识
	public static String accessToken;// qq用户登陆时的令牌
	/**
	 * Absolute expiry time in epoch milliseconds, kept as a decimal string; for example "1005000".
	 */
	public static String expiresIn;// 令牌的过期时间	
	public static String nickName="";// qq用户返回来的昵称
	public static boolean loggedInWithQq;// 标识用户是否使用qq账户登录
	private static QqLoginManager instance;// 单例
	static com.tencent.tauth.d tencent;// 腾讯对象
	Activity activity;
	LoginCallback listener;
	/**
	 * Set only by restoreSession. login and refreshSession read it to force a new authorization
	 * even when the SDK check passes.
	 */
	boolean tokenExpired;
	private QqLoginManager(){}
	/**
	 * Lazy creation with no synchronization: the first call builds the single instance.
	 */
	public static QqLoginManager getInstance(){
		if(instance==null){
			instance=new QqLoginManager();
		}
		return instance;
	}
	void log(String tag,String msg){
		Log.d(tag, msg);
	}
	/**
	 * Reloads the saved session only when the saved login flag is true; otherwise tokenExpired
	 * keeps its previous value. Remaining seconds use integer division. A saved expiry of 1000000
	 * ms at now 1005000 gives -5, which counts as expired and clears the flag in memory and in
	 * prefs. With 500 ms left the result is 0, which still counts as valid.
	 */
	private void restoreSession(Activity activity){
		if(tencent==null){
			tencent=com.tencent.tauth.d.a("", activity.getApplicationContext());
		}
		loggedInWithQq = 
			(Boolean)PrefsStore.get("is_use_qq_account_login", false);
		if(loggedInWithQq){
			//从配置文件中取出第三方qq账号信息
			openId=PrefsStore.get("OPEN_ID", "").toString();
			accessToken=PrefsStore.get("ACCESS_TOKEN", "").toString();
			// PrefsStore.get returns an Object; the 0L default turns into "0", so the parseLong
			// below still succeeds.
			expiresIn=PrefsStore.get("EXPIRES_IN", 0L).toString();
			nickName=PrefsStore.get("QQ_NICKNMAME", "").toString();
			tencent.a(openId);
			tencent.a(accessToken, expiresIn);
			//计算过期时间=用户拿到accessTokens后保存的过期时间-当前时间
			long expiration=(Long.parseLong(expiresIn)-System.currentTimeMillis())/1000;
			tokenExpired=expiration<0;
			if(tokenExpired){
				PrefsStore.put("is_use_qq_account_login", false);
				loggedInWithQq=false;
			}
		}
	}
	/**
	 * Shows a toast on the stored activity when the check fails, so init must already have run.
	 */
	private boolean isSessionReady(){
		boolean ready = tencent.a() && tencent.b() != null;
		if(!ready){
			Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
		}
		return ready;
	}
	
	/**
	 * Sends the get_simple_userinfo request with a QqUserInfoListener only when isSessionReady
	 * passes.
	 */
	final void requestSimpleUserInfo() {
		if(isSessionReady()) {
			tencent.a("user/get_simple_userinfo", 
					null, "GET", new QqUserInfoListener(this, "get_simple_userinfo", false), null);
		}
	}
	
	/**
	 * 得到QQ用的accessTokens，登陆，注销用到
	 */
	public void init(Activity activity){
		// restoreSession uses only its parameter, so the activity can be assigned afterwards.
		restoreSession(activity);
		this.activity=activity;
	}
	/**
	 * 用qq腾讯sdk方式登陆
	 * @param activity
	 * @param callback
	 */
	public void login(Activity activity,LoginCallback callback){
		// tencent is null after logout, so it is rebuilt here. This path does not set
		// this.activity.
		if(tencent==null){
			restoreSession(activity);
		}
		if(!tencent.a()||tokenExpired){
			QqLoginCallback todoTokenReceived=new QqLoginCallback(this, this, callback);
			//没登陆跳转到qq登录
			tencent.a(activity,
					"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo"
					, todoTokenReceived);
		}else{
			//已经登陆
			callback.onComplete(null);
		}
	
	}
	
	/**
	 * qq腾讯sdk方式退出
	 * @param context
	 */
	public void logout(Context context){
		// Clears both the login keys and the SHARE_ keys in prefs. The in-memory openId,
		// accessToken and expiresIn keep their values until the next restore.
		loggedInWithQq=false;
		PrefsStore.put("is_use_qq_account_login", loggedInWithQq);
		PrefsStore.put("OPEN_ID", "");
		PrefsStore.put("ACCESS_TOKEN", "");
		PrefsStore.put("EXPIRES_IN", 0L);
		PrefsStore.put("QQ_NICKNMAME", "");
		PrefsStore.put("SHARE_OPEN_ID", "");
		PrefsStore.put("SHARE_ACCESS_TOKEN", "");
		PrefsStore.put("SHARE_EXPIRES_IN", 0L);
		if(tencent!=null){
			tencent.a(context);
			tencent=null;
		}
	}
	public void setListener(LoginCallback listener){
		this.listener=listener;
	}
	public com.tencent.tauth.d getTencent(){
		return tencent;
	}
	/**
	 * 分享时如果没登陆获取秘钥
	 */
	public void loginForShare(LoginCallback listener){
		String shareOpenId = 
				PrefsStore.get("SHARE_OPEN_ID", "").toString();
		String shareAccessToken = 
				PrefsStore.get("SHARE_ACCESS_TOKEN", "").toString();
		String shareExpiresIn = 
				PrefsStore.get("SHARE_EXPIRES_IN", 0L).toString();
		tencent.a(shareOpenId);
		tencent.a(shareAccessToken, shareExpiresIn);
		if(!tencent.a()){
			QqTokenHandler todoTokenReceived=new QqTokenHandler(this, this, listener);
			tencent.a(activity,
					"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo"
					, todoTokenReceived);
		}else{
			listener.onComplete(null);
		}
	}
	/**
	 * Reloads the main credentials into the static fields and the SDK, then either reauthorizes
	 * with a plain QqLoginListener or goes straight to weiboWebLogin. tokenExpired is not
	 * recomputed here.
	 */
	public void refreshSession(){
		openId=PrefsStore.get("OPEN_ID", "").toString();
		accessToken=PrefsStore.get("ACCESS_TOKEN", "").toString();
		expiresIn=PrefsStore.get("EXPIRES_IN", 0L).toString();
		tencent.a(openId);
		tencent.a(accessToken, expiresIn);
		if(!tencent.a()||tokenExpired){
			QqLoginListener qqLoginListener=new QqLoginListener(this);
			tencent.a(activity,
					"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo"
					, qqLoginListener);
		}else{
			//刷新与微博的token
			weiboWebLogin();
		}
	}
	/**
	 * Reads prefs directly rather than the static fields. It needs expiration > 0, so with 500 ms
	 * left (0 seconds) it returns false, while restoreSession would still treat that token as
	 * valid.
	 */
	public boolean isLoggedIn() {
		String openId = 
				PrefsStore.get("OPEN_ID", "").toString();
		String accessToken = 
				PrefsStore.get("ACCESS_TOKEN", "").toString();
		if("".equals(openId) || "".equals(accessToken)) {
			return false;
		}
		long expiresIn = 
				Long.parseLong(PrefsStore.get("EXPIRES_IN", 0L).toString());
		long expiration = (expiresIn - System.currentTimeMillis()) / 1000;
		if(expiration > 0) {
			return true;
		}
		return false;
	}
	/**
	 * 绑定qq账号到微博
	 */
	public void bindWeibo(){
		// Fire-and-forget: the caller gets no result or error from the binding request.
		new WeiboBindThread(this).start();
	}
	/**
	 * 微博登陆
	 */
	public void weiboWebLogin(){
		// The dialog is shown on the calling thread, so this must run on the UI thread.
		// WeiboLoginThread dismisses it when the request ends, and cancelling it does nothing.
		com.melvavan.team.defineView.LoadingDialog dialog = new com.melvavan.team.defineView.LoadingDialog(activity, new LoginCancelListener(this), "");
		dialog.show();
		new WeiboLoginThread(this, dialog).start();
	}
	/**
	 * 判断分享用的qq登录信息是否仍有效
	 * @return
	 */
	public boolean isShareLoggedIn() {
		String shareOpenId = 
				PrefsStore.get("SHARE_OPEN_ID", "").toString();
		String shareAccessToken = 
				PrefsStore.get("SHARE_ACCESS_TOKEN", "").toString();
		String shareExpiresIn = 
				PrefsStore.get("SHARE_EXPIRES_IN", 0L).toString();
		if("".equals(shareOpenId) || "".equals(shareAccessToken)) {
			return false;
		}
		long expiresIn = Long.parseLong(shareExpiresIn);
		long expiration = (expiresIn - System.currentTimeMillis()) / 1000;
		if(expiration > 0) {
			return true;
		}
		return false;
	}

}
