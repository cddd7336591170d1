package com.melvavan.team.yiqi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.melvavan.team.yiqi.model.ChatMessage2;
import com.melvavan.team.yiqi.model.ChatSession;
import com.melvavan.team.yiqi.model.FriendInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Chat service, started at launch. It holds the chat state that the chat classes share; the
 * connection to the chat server is XmppConnectionHelper's.
 */
public class XmppAppService extends Service {
	public static Context context = null;
	public static SharedPreferences sharedPreferences = null;
	// 未读消息数在偏好中的键：好友JID加此后缀
	public static String unreadKeySuffix = "_unread";
	// 当前加入的群
	public static String currentRoom = "";
	// 离线消息，按发送者
	public static HashMap<String, ArrayList<ChatMessage2>> offlineMessageCache = new HashMap<String, ArrayList<ChatMessage2>>();
	// 好友资料，按会员号
	public static HashMap<String, FriendInfo> friendInfoCache = new HashMap<String, FriendInfo>();
	public static HashMap<String, ChatSession> chatSessionCache = new HashMap<String, ChatSession>();
	// 待发送的消息
	public static ArrayList pendingMessages = new ArrayList();

	private final IBinder binder = new LocalBinder(this);

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		sharedPreferences = getSharedPreferences("xmpp_chat", Context.MODE_PRIVATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
