package com.melvavan.team.yiqi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.melvavan.team.yiqi.model.ChatFriend;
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
	// 当前用户在聊天服务器上的账号（会员号）；也是未读消息数在偏好中的键的后缀：好友JID加此账号
	public static String currentUser = "";
	public static String userNickName = "";
	public static String userJid = "";
	public static String resource = "";
	// 当前打开的群及其JID、群号
	public static ChatFriend currentRoom = null;
	public static String currentRoomJid = "";
	public static String roomId = "";
	// 离线消息，按发送者
	public static HashMap<String, ArrayList<ChatMessage2>> offlineMessageCache = new HashMap<String, ArrayList<ChatMessage2>>();
	// 好友资料，按会员号
	public static HashMap<String, FriendInfo> friendInfoCache = new HashMap<String, FriendInfo>();
	// 与各好友的会话，按好友JID
	public static HashMap<String, ChatSession> chatSessionCache = new HashMap<String, ChatSession>();
	// 待发送的消息
	public static ArrayList pendingMessages = new ArrayList();
	// 新消息提示音及其播放的时段（HH:mm:ss）
	public static PlayAudioMode playAudioMode = PlayAudioMode.ALL_DAY_OPEN;
	public static String soundStartTime = "00:00:00";
	public static String soundEndTime = "23:59:59";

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

	public static void restartService() {
		Intent intent = new Intent(context, XmppAppService.class);
		context.stopService(intent);
		context.startService(intent);
	}
}
