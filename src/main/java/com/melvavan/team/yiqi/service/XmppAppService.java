/*
 * Keeps the chat state shared across the chat code in static fields filled by onCreate and login.
 * onCreate sets the context and preferences, restores the sound mode, registers the TeamReplyIQ
 * parser for four team:iq namespaces and a receiver for login, register, logout and reconnect
 * broadcasts. It then logs in if the app session is already logged in. login adds the message
 * listener, the outgoing interceptor and the reply listener to the connection before starting the
 * login thread. logout clears the caches and disconnects on a new thread.
 */
package com.melvavan.team.yiqi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.PrefsStore;
import com.melvavan.team.yiqi.chat2.ChatDao;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.ChatMessage2;
import com.melvavan.team.yiqi.model.ChatSession;
import com.melvavan.team.yiqi.model.FriendInfo;
import com.melvavan.team.yiqi.packet.IncomingMessageListener;
import com.melvavan.team.yiqi.packet.OutgoingMessageInterceptor;
import com.melvavan.team.yiqi.packet2.TeamReplyIQ;

import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Chat service, started at launch. It holds the chat state that the chat classes share, logs in
 * to the chat server when the app's user logs in, and hands the server's messages to the packet
 * listeners; the connection itself is XmppConnectionHelper's.
 */
public class XmppAppService extends Service {
	/**
	 * Application context rather than the service's, so static users such as TeamReplyListener can
	 * broadcast and open the database.
	 */
	public static Context context = null;
	public static SharedPreferences sharedPreferences = null;
	// 当前用户在聊天服务器上的账号（会员号）；也是未读消息数在偏好中的键的后缀：好友JID加此账号
	public static String currentUser = "";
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
	// 新消息提示音
	public static PlayAudioMode playAudioMode = PlayAudioMode.ALL_DAY_OPEN;

	/**
	 * The same binder goes to every client; its getService gives this running instance.
	 */
	private final IBinder binder = new LocalBinder(this);
	private XmppServiceReceiver receiver;
	private IncomingMessageListener incomingListener;
	private OutgoingMessageInterceptor outgoingInterceptor;
	private TeamReplyListener replyListener = new TeamReplyListener();

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		sharedPreferences = getSharedPreferences("xmpp_chat", Context.MODE_PRIVATE);
		// The stored int passes through fromValue, so an unknown value becomes ALL_DAY_OPEN; the
		// cast expects PrefsStore to return an Integer for this key.
		playAudioMode = PlayAudioMode.fromValue((Integer) PrefsStore.get("NewMsgPlayAudioModelValue",
				PlayAudioMode.ALL_DAY_OPEN.getValue()));

		incomingListener = new IncomingMessageListener();
		outgoingInterceptor = new OutgoingMessageInterceptor();
		for (String query : new String[] { "groupsearch", "leavegroup", "subscribefriend", "unreadgroupmsg" }) {
			// Registered before any login, so replies in these namespaces are parsed as
			// TeamReplyIQ and match the reply listener's type filter.
			ProviderManager.getInstance().addIQProvider("query", "team:iq:" + query, new TeamReplyIQ.Provider());
		}

		receiver = new XmppServiceReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("XmppAppService.login");
		filter.addAction("XmppAppService.register.OpenFireAccount");
		filter.addAction("XmppAppService.logout");
		filter.addAction("XmppAppService.reconnect");
		registerReceiver(receiver, filter);

		// Covers a service started while a user session already exists.
		if (AppSession.isLogin()) {
			login(false);
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		XmppConnectionHelper.getConnection().removePacketListener(incomingListener);
		XmppConnectionHelper.getConnection().removePacketInterceptor(outgoingInterceptor);
		XmppConnectionHelper.getConnection().removePacketListener(replyListener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * 以当前用户登录聊天服务器（后台线程）；客服的欢迎消息每个账号只存一次
	 */
	void login(boolean register) {
		// Set before the reply listener is added, because unread group messages compare their
		// sender with it to choose OUT or IN.
		currentUser = AppSession.user.getMemberNo();
		// 断开连接时监听器随之清除，每次登录前加上
		XmppConnectionHelper.getConnection().addPacketListener(incomingListener, new PacketTypeFilter(Message.class));
		XmppConnectionHelper.getConnection().addPacketInterceptor(outgoingInterceptor, new PacketTypeFilter(Message.class));
		XmppConnectionHelper.getConnection().addPacketListener(replyListener, new PacketTypeFilter(TeamReplyIQ.class));
		// Runs on the calling thread, before the login thread starts.
		ChatDao.getInstance(context).insertWelcomeMessage();
		new XmppLoginThread(register).start();
	}

	void logout() {
		currentUser = "";
		// friendInfoCache and pendingMessages are kept across logout.
		offlineMessageCache.clear();
		chatSessionCache.clear();
		// Disconnect runs off the calling thread, so logout returns before the connection is
		// closed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				XmppConnectionHelper.getConnection().disconnect();
			}
		}).start();
	}

	/**
	 * When the stop destroys the service, the start runs onCreate again, redoing the setup,
	 * including login when the session is logged in.
	 */
	public static void restartService() {
		Intent intent = new Intent(context, XmppAppService.class);
		context.stopService(intent);
		context.startService(intent);
	}
}
