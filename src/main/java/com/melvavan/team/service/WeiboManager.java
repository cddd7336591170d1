/*
 * Holds the Weibo session: it starts SSO authorization, restores a saved token, and offers follow,
 * status upload, friend list and profile calls. State is split between static fields (uid,
 * accessToken, userName, nextCursor), shared by every instance, and per-instance fields (context,
 * token, handler). init or the Context constructor must supply a context before authorize,
 * restoreSession, getFriends or fetchUserInfo, and authorize needs that context to be an Activity.
 * Asynchronous work reports back through helper threads and listeners that receive this manager
 * and send messages to its handler.
 */
package com.melvavan.team.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CacheCleaner;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.UsersAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboManager {
	private static WeiboManager instance;

	/**
	 * Creates the shared instance on the first call; that instance has no context until init is
	 * called.
	 */
	public static WeiboManager getInstance() {
		if (instance == null) {
			instance = new WeiboManager();
		}
		return instance;
	}

	public Handler getHandler() {
		return handler;
	}

	private Handler handler;

	/**
	 * When restoreSession finds a valid saved token, the token is read again so this instance
	 * keeps a full Oauth2AccessToken. Otherwise the token field stays as it was.
	 */
	public void init(Context context) {
		this.context = context;
		if (restoreSession()) {
			token = CacheCleaner.readAccessToken(context);
			accessToken = token.getToken();
			uid = token.getUid();
		}

	}

	private WeiboAuth weiboAuth;
	Oauth2AccessToken token;
	private SsoHandler ssoHandler;
	/**
	 * These are static, so every WeiboManager and the helper classes in this package see the same
	 * values. uid and accessToken are set by restoreSession or the auth callback; userName is set
	 * only by the callback.
	 */
	public static String uid;
	public static String accessToken;
	public static String userName;
	Context context;

	public WeiboManager() {

	}

	public WeiboManager(Context context) {
		this.context = context;

	}

	public void setHandler(Handler h) {
		handler = h;
	}

	public void uploadStatus(RequestListener listener, String imagePath,
			String status) {
		// Returns at once; the image save and the upload happen on a new UploadStatusThread.
		new UploadStatusThread(this, imagePath, status, listener).start();

	}

	public void followUser(String screenName) {
		RequestParams params = new RequestParams();
		// Uses the static access token, so a session must be restored or authorized first.
		// FollowListener shows a toast when the request ends.
		params.put("access_token", accessToken);
		params.put("screen_name", screenName);
		MyApplication.sdkHelper.post(
				"https://api.weibo.com/2/friendships/create.json", params,
				new FollowListener(this));

	}

	public SsoHandler getSsoHandler() {
		return ssoHandler;
	}

	// Loads the stored token; true if it is still valid
	public boolean restoreSession() {
		boolean valid = false;
		// An expired token leaves uid and accessToken unchanged.
		Oauth2AccessToken savedToken = CacheCleaner.readAccessToken(context);
		if (savedToken.isSessionValid()) {
			valid = true;
			accessToken = savedToken.getToken();
			uid = savedToken.getUid();
		}
		return valid;
	}

	public void authorize() {
		weiboAuth = new WeiboAuth(context, "", "",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The cast requires context to be an Activity. The authorization result arrives in
		// WeiboAuthCallback.
		ssoHandler = new SsoHandler((Activity) context, weiboAuth);
		ssoHandler.authorize(200, new WeiboAuthCallback(this),
				context.getPackageName());
	}

	public void bindWeibo() {
		new BindWeiboThread(this).start();
	}

	/**
	 * Static paging cursor for getFriends. -1 means no page has been read yet and is sent as 0.
	 */
	public static  int nextCursor = -1;

	/**
	 * Sends the stored cursor and then replaces it with the server's nextCursor, so each call
	 * fetches the page after the last one read; after -1, the request sends cursor=0. The request
	 * blocks the calling thread. A non-200 status or a failure before parsing returns an empty
	 * list.
	 */
	public ArrayList getFriends() {
		int position = nextCursor;
		if (nextCursor < 0) {
			position = 0;
		}
		Oauth2AccessToken token = CacheCleaner.readAccessToken(context);
		String url = "http://service.travelgroup.example/" + "Weibo_sinaProcess.do?type="
				+ "getFriends" + "&cursor"
				+ "=" + position + "&memberNo=" + AppSession.user.getMemberNo() + "&token"
				+ "=" + token.getToken() + "&uid=" + token.getUid();
		HttpGet httpGet = new HttpGet(url);
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			HttpClient c = MyApplication.httpClient;
			HttpResponse httpResponse = c.execute(httpGet);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				String responseString = EntityUtils.toString(httpResponse
						.getEntity());
				JSONObject root = new JSONObject(responseString);
				JSONObject data = root.getJSONObject("data");
				// The cursor is stored before the entries are parsed, so a malformed entry later
				// on still advances it, while the list returned holds only the entries before that
				// entry.
				nextCursor = data.getInt("nextCursor");
				JSONArray infos = data.getJSONArray("info");
				for (int i = 0; i < infos.length(); i++) {
					JSONObject friend = (JSONObject) infos.opt(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", friend.getString("name"));
					// A missing or null ishas becomes false, so every map has a Boolean ishas.
					// appname and appno are added together, and only when appname is present.
					if (!friend.isNull("ishas")) {
						map.put("ishas", friend.getBoolean("ishas"));
					} else {
						map.put("ishas", false);
					}
					if (!friend.isNull("appname")) {
						map.put("appname", friend.getString("appname"));
						map.put("appno", friend.getString("appno"));
					}
					// profile_image_url is required: getString throws when it is missing, which
					// ends the loop and returns the entries built so far.
					map.put("profile_image_url",
							friend.getString("profile_image_url"));
					list.add(map);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return list;

	}

	public void fetchUserInfo() {

		// Reloads the token from storage, replacing the field. The uid must be a decimal number,
		// or parseLong throws before any request is made. Results arrive in WeiboUserInfoListener.
		token = CacheCleaner.readAccessToken(context);
		UsersAPI userApi = new UsersAPI(token);
		userApi.show(Long.parseLong(token.getUid()), new WeiboUserInfoListener(
				this));

	}
}
