/*
 * Message tab fragment listing friends and chat rooms from the static chatFriends list, which
 * other chat screens share along with roomChats and the room icons. On create it shows saved
 * conversations, registers a receiver for chat and system-message broadcasts, and starts a
 * minute-by-minute ConnectionCheckTask and a RefreshTask. The adapter is built on chatFriends, and
 * refreshChatList redraws it after changes. Tapping a friend opens ChatActivity at once; tapping a
 * room runs OpenChatRoomTask on a new thread, guarded by the refreshing flag.
 */
package com.melvavan.team.yiqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.chat.FriendRoomAdapter;
import com.melvavan.team.yiqi.chat2.ChatDao;
import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.FriendInfo;
import com.melvavan.team.yiqi.service.RoomChat;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Timer;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.RosterPacket;

/**
 * 消息页：好友和聊天室的列表。列表、已加入的聊天室等也供其他聊天页面使用。
 */
public class ChatRoomRegistry extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	/** 好友和聊天室（类型"0"好友，"1"聊天室） */
	public static ArrayList<ChatFriend> chatFriends = new ArrayList<ChatFriend>();
	/** 已加入的聊天室，按房间JID */
	public static HashMap<String, RoomChat> roomChats = new HashMap<String, RoomChat>();
	/**
	 * Set from the live connection by refreshFriends.
	 */
	public static Roster roster;
	public static RosterPacket.ItemStatus groupStatus;
	public static Bitmap flaggedRoomIcon;
	public static Bitmap defaultRoomIcon;
	public static final String guideGroupCategory = "1";
	public static final String normalGroupCategory = "0";

	/**
	 * Receives chatUtils' messages and the roster updates posted by refreshFriends.
	 */
	Handler eventHandler = new ChatListHandler(this);
	ChatUtils chatUtils = new ChatUtils();
	ArrayList<FriendInfo> pendingFriends = new ArrayList<FriendInfo>();
	/**
	 * Collects the broadcast actions FriendsListReceiver listens for; it is registered in onCreate
	 * and removed in onDestroy.
	 */
	IntentFilter contactManager = new IntentFilter();
	private FriendsListReceiver receiver;
	private ChatListPopupMenu popupMenu;
	private Timer timer;
	/**
	 * True while a room is being opened; room taps are ignored until setRefreshing(false) is
	 * called.
	 */
	private boolean refreshing = false;

	View photoView;
	FriendRoomAdapter chatAdapter;
	ListView listView;
	View emptyView;
	View reconnectView;
	private TextView sysMsgText;
	boolean reconnectToastShown = true;
	/**
	 * New and total system message counts, shown as "new/total" by updateSysMsgCount.
	 */
	int newSysMsgNum = 0;
	int totalSysMsgNum = 0;

	/**
	 * 查询系统消息数，结果以SYS_MSG_NUM_CHANGED广播
	 */
	static void notifyNeedUpdate(ChatRoomRegistry fragment, Activity activity) {
		new SysMsgCountThread(fragment, activity).start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chatUtils.setContext(getActivity());
		chatUtils.setHandler(eventHandler);
		// The icons are static, so each new fragment decodes them again and replaces the shared
		// copies.
		defaultRoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.talk_tx);
		flaggedRoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.talk_tx_tourguide);

		receiver = new FriendsListReceiver(this);
		contactManager.addAction("FriendsAndRoomListActivity.myJoinGroups");
		contactManager.addAction("FriendsAndRoomListFragment:reJoinChatServiceFail");
		contactManager.addAction("FriendsAndRoomListActivity.reflesh");
		contactManager.addAction("newMsg");
		contactManager.addAction("SYS_MSG_NEED_UPDATE");
		contactManager.addAction("SYS_MSG_NUM_CHANGED");
		contactManager.addAction("CHAT_MY_FEEDBACK");
		contactManager.addAction("XmppAppService.addfriend");
		contactManager.addAction("XmppAppService.revSubscribeFriend");
		contactManager.addAction("XmppAppService.netConection");
		contactManager.addAction("XmppAppService.reconnect_success");
		contactManager.addAction("XmppAppService.logout");
		getActivity().registerReceiver(receiver, contactManager);

		// 连上聊天服务器之前先显示保存的会话
		if (chatFriends.isEmpty()) {
			// Loaded only when empty, because the list is static and outlives the fragment;
			// loading again would duplicate the entries.
			chatFriends.addAll(ChatDao.getInstance(getActivity()).getRooms(null));
		}
		// Daemon timer; ConnectionCheckTask runs at once and then every 60 s until onDestroy
		// cancels it.
		timer = new Timer(true);
		timer.schedule(new ConnectionCheckTask(this), 0, 60000);
		new RefreshTask(this).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.friend_room_list, container, false);
		photoView = view.findViewById(R.id.friendroom_photo);
		reconnectView = view.findViewById(R.id.friendroom_reconnect);
		sysMsgText = (TextView) view.findViewById(R.id.friendroom_sysmsg);
		emptyView = view.findViewById(R.id.friendroom_empty);
		listView = (ListView) view.findViewById(R.id.friendroom_list);
		chatAdapter = new FriendRoomAdapter(getActivity(), chatFriends);
		listView.setAdapter(chatAdapter);
		listView.setOnItemClickListener(this);
		view.findViewById(R.id.friendroom_menu).setOnClickListener(this);
		popupMenu = new ChatListPopupMenu(this);
		refreshChatList();
		return view;
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		try {
			// unregisterReceiver throws when the receiver is not registered; catching that lets
			// onDestroy still reach super.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (popupMenu.isShowing()) {
			popupMenu.dismiss();
		} else {
			popupMenu.showAt(v);
		}
	}

	/**
	 * 好友打开聊天页，聊天室先加入再打开群聊页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatFriend item = chatAdapter.getFriend(position);
		if ("1".equals(item.getType())) {
			// A tap during an open is dropped, so a second OpenChatRoomTask cannot start from here
			// while the flag is set.
			if (refreshing) {
				return;
			}
			setRefreshing(true);
			new Thread(new OpenChatRoomTask(this, item, false)).start();
		} else {
			ChatActivity.currentFriend = item;
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			intent.putExtra("FRIENDID", item.getJid());
			intent.putExtra("nickName", item.getNickName());
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 新建的群：结果是FriendsAndRoomListActivity.myJoinGroups，交给接收器去加入
		if (resultCode == 500 && data != null) {
			getActivity().sendBroadcast(data);
		}
	}

	void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	void refreshChatList() {
		// Null until onCreateView runs, so calls made before then do nothing.
		if (chatAdapter == null) {
			return;
		}
		chatAdapter.notifyDataSetChanged();
		// Exactly one of the list and the empty view is shown, depending on whether the adapter
		// has any rows.
		listView.setVisibility(chatAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(chatAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 从服务器的好友名单重建列表中的好友：后台线程取名单，列表在界面线程改
	 */
	void refreshFriends() {
		// Does nothing while disconnected; the entries are captured here and merged into
		// chatFriends on the handler's thread, since the adapter reads that list.
		if (XmppConnectionHelper.isConnected()) {
			roster = XmppConnectionHelper.getConnection().getRoster();
			final Collection<RosterEntry> entries = roster.getEntries();
			eventHandler.post(new Runnable() {
				@Override
				public void run() {
					chatUtils.syncRoster(chatFriends, entries, null);
				}
			});
		}
	}

	void handleMessageText(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	void updateSysMsgCount() {
		// Hidden when there are no new messages; e.g. 2 new out of 5 shows "2/5".
		sysMsgText.setVisibility(newSysMsgNum > 0 ? View.VISIBLE : View.GONE);
		sysMsgText.setText(newSysMsgNum + "/" + totalSysMsgNum);
	}

	/**
	 * 打开与客服的反馈对话
	 */
	void showFeedbackNotice() {
		String jid = "1000000@" + XmppConnectionHelper.serverName;
		ChatFriend service = null;
		// There is no break, so the last entry with the service JID wins.
		for (ChatFriend item : chatFriends) {
			if (jid.equals(item.getJid())) {
				service = item;
			}
		}
		// When no conversation is listed, a friend-type entry is made for the service JID and
		// named from the member's service name.
		if (service == null) {
			service = new ChatFriend();
			service.setType("0");
			service.setJid(jid);
			service.setNickName(AppSession.member.getServiceName());
		}
		ChatActivity.currentFriend = service;
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("FRIENDID", jid);
		intent.putExtra("nickName", service.getNickName());
		intent.putExtra("isFeedback", true);
		startActivity(intent);
	}

	void onNetworkRestored() {
		// Hides the reconnect bar and starts a RefreshTask to rebuild the list.
		reconnectView.setVisibility(View.GONE);
		new RefreshTask(this).execute();
	}

	void onLogout() {
		refreshChatList();
	}

	void handleMenuItem(int id) {
		switch (id) {
		case R.id.menuGroupList:
			startActivity(new Intent(getActivity(), GroupListActivity.class));
			break;
		case R.id.menuCreatGroup:
			// Uses request code 500; onActivityResult checks the result code for 500, not the
			// request code.
			startActivityForResult(new Intent(getActivity(), CreateGroupActivity.class), 500);
			break;
		case R.id.menuAddFriend:
			startActivity(new Intent(getActivity(), FriendAddSearchActivity.class));
			break;
		case R.id.menuWrite:
			startActivity(new Intent(getActivity(), FriendAddActivity.class));
			break;
		}
	}
}
