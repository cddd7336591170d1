/*
 * Shows the signed-in user's friends behind a leading group-chat entry, and lets the user open a
 * chat, open the group list or search. onCreate and refreshFriendList build allContacts from
 * ChatRoomRegistry.chatFriends when there is no member number, and otherwise from the XMPP
 * roster's mutual ("both") entries. They then copy the first pageSize items into displayList,
 * which the adapter renders. Scrolling to the end while idle and not searching appends the next
 * page from allContacts, and typing filters allContacts by nickname. Helper classes such as
 * RefreshReceiver, AddFriendThread2 and FriendFilterWatcher receive this activity and call back
 * into it.
 */
package com.melvavan.team.yiqi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.yiqi.chat.ChatMsgAdapter;
import com.melvavan.team.yiqi.chat2.ChatDao;
import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.chat2.DateUtils;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.ChatMessage2;
import com.melvavan.team.yiqi.model.ChatSession;
import com.melvavan.team.yiqi.service.XmppAccountRosterUtils;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.RosterPacket;

/**
 * The activity is its own click, scroll and item-click listener, so initViews registers this
 * instance on the buttons and the list view.
 */
public class FriendAddActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	/** 当前登录用户 */
	private String xmppUser;
	private ListView listView;
	/**
	 * Holds the roster entries read at the last rebuild; only those with subscription type both
	 * become ChatFriend rows.
	 */
	Collection<RosterEntry> rosterEntries;
	Roster roster;
	/** 加载更多 */
	private View footerView;
	/** 总记录数 */
	private int totalCount;
	/** 最后可视位置 */
	private int lastVisiblePosition;
	RelativeLayout progressLayout;

	/** 搜索框 */
	EditText searchText;

	/** 列表为空时显示的view */
	View emptyView;

	private InputMethodManager inputMethodManager;

	/** 刷新广播对象 */
	private RefreshReceiver refreshReceiver;

	/**
	 * The adapter renders displayList itself, so the list view changes by editing displayList and
	 * then calling notifyDataSetChanged.
	 */
	ChatMsgAdapter adapter;
	ArrayList cachedList = null;

	/** 实现Xmpp对象 */
	private XmppConnectionHelper xmppHelper = new XmppConnectionHelper();

	/**
	 * Holds the rows now shown; its indices match ListView positions because only a footer, never
	 * a header, is added.
	 */
	ArrayList<ChatFriend> displayList = new ArrayList<ChatFriend>();

	/**
	 * Holds the full source list with the group entry at index 0; paging and search both read from
	 * it.
	 */
	ArrayList<ChatFriend> allContacts = new ArrayList<ChatFriend>();

	/**
	 * Sets the rows added per page: with 45 contacts the list grows 20, then 40, then 45.
	 */
	int pageSize = 20;

	/**
	 * Loads chat data for each shown friend in the background and reports through uiHandler, which
	 * onCreate sets before the first load.
	 */
	ChatUtils chatManager = new ChatUtils();

	/**
	 * 更新UI操作handler
	 */
	public Handler uiHandler = new FriendAddHandler(this);

	/**
	 * 隐藏软键盘
	 * 
	 * @param v
	 */
	void hideKeyboard(View v) {
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 启动处理该好友的后台线程
	 */
	final void addFriend(final ChatFriend entry) {
		// Adding runs on its own thread so the network call stays off the UI thread; the thread
		// gets this activity to report back.
		Thread thread = new AddFriendThread2(this, entry);
		thread.start();
	}

	/**
	 * 启动处理该好友的后台线程
	 * 
	 * @param entry
	 */
	void removeFriend(ChatFriend entry) {
		Thread thread = new DeleteFriendThread2(this, entry);
		thread.start();
	}


	/**
	 * 刷新好友列表数据
	 */
	final void refreshFriendList() {
		// Both lists are emptied first so that a repeated refresh does not append duplicate rows.
		if (!allContacts.isEmpty()) {
			allContacts.clear();
		}
		if (!displayList.isEmpty()) {
			displayList.clear();
		}
		// The group entry is rebuilt each time so that it carries the current
		// ChatRoomRegistry.groupStatus.
		ChatFriend groupIten = new ChatFriend();
		groupIten.setType("1");
		groupIten.setNickName("群聊");
		groupIten.setStatus(ChatRoomRegistry.groupStatus);
		
		// Without an XMPP account the list comes from ChatRoomRegistry.chatFriends with no
		// paging: the group entry first, then only type "0" items whose JID does not start with
		// "all@broadcast" or "1000000@".
		if(AppSession.user.getMemberNo()==null||AppSession.user.getMemberNo().equals("") ){
			displayList.add(groupIten);
			ArrayList<ChatFriend> cachedList = ChatRoomRegistry.chatFriends;
			for (ChatFriend entry : cachedList) {
				if(entry.getType().equals("0") && !entry.getJid().startsWith("all@broadcast") && !entry.getJid().startsWith("1000000@")){					
					displayList.add(entry);
				}
			}
			// In this branch allContacts mirrors displayList, so a search filters the same set
			// that is shown.
			allContacts.addAll(displayList);
		}else{
			allContacts.add(groupIten);
			roster = XmppConnectionHelper.getConnection().getRoster();
			rosterEntries = roster.getEntries();
			for (RosterEntry entry : rosterEntries) {
				// Entries that are only one-way or pending are skipped; only mutual friends are
				// listed.
				if (entry.getType() == RosterPacket.ItemType.both) {
					ChatFriend chatFriend = new ChatFriend();
					String friendName = entry.getUser();
					chatFriend.setJid(entry.getUser());
					chatFriend.setType("0");
					chatFriend.setAccount(XmppAccountRosterUtils.parseUsername(entry.getUser()));

					// A blank or null roster name falls back to the account parsed from the JID.
					if (entry.getName() != null && !entry.getName().equals("")) {
						chatFriend.setNickName(entry.getName());
					} else {
						chatFriend.setNickName(chatFriend.getAccount());
					}
					chatFriend.setStatus(entry.getStatus());
					// The last chat record is loaded before the session cache is read for the same
					// JID, and the preview uses only the session's final message.
					ChatDao.getInstance(XmppAppService.context).loadLastChatRecord(friendName);
					ChatSession chatSession = (XmppAppService.chatSessionCache).get(entry.getUser());
					// The count check stops getMessage from being called with index -1 on an empty
					// session.
					if (chatSession != null && chatSession.getMessageCount() > 0) {
						ChatMessage2 chatMessage = chatSession
								.getMessage(chatSession.getMessageCount() - 1);
						chatFriend.setLastMsgTime(chatMessage.getTime());
						String content = chatMessage.getContent();
						content = ChatUtils
								.formatPreviewForSender(content,
										chatFriend, chatMessage.getDirection());
						chatFriend.setLastChatContent(content);
					}
					allContacts.add(chatFriend);
				}
			}
			totalCount = allContacts.size();
			// Takes the smaller of pageSize and totalCount: 7 contacts give 7 rows, 50 give 20.
			int displayCount = pageSize <= totalCount ? pageSize : totalCount;
			for (int i = 0; i < displayCount; i++) {
				displayList.add(allContacts.get(i));
				// Chat data loads only for rows on the first page; later pages load theirs in
				// onScrollStateChanged.
				chatManager.loadChatAsync(allContacts.get(i));
			}
		}
		
		// The page is copied before displayList is cleared, because the same list is then
		// refilled.
		ArrayList<ChatFriend> pagedList = new ArrayList<ChatFriend>(displayList);
		// 1、清空显示列表
		displayList.clear();
		// 2、按搜索关键字过滤
		if (searchText.getText() == null || searchText.getText().toString().equals("")) {
			displayList.addAll(pagedList);
		} else {
			// The search scans every contact, not just loaded pages, and ignores case on both
			// sides, so "an" matches "Ann", and the group entry matches too if its name fits.
			for (ChatFriend mFriendInfo : allContacts) {
				String showName = mFriendInfo.getNickName();
				if (showName.toLowerCase().contains(
						searchText.getText().toString().toLowerCase())) {
					displayList.add(mFriendInfo);
				}
			}
		}
		
		
		// 3、通知数据变化更新显示
		adapter.notifyDataSetChanged();

		// The empty view is toggled after filtering, so a search with no hits shows it.
		emptyView.setVisibility(displayList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		emptyView = findViewById(android.R.id.empty);
		// The adapter gets uiHandler so that rows can post events back to this activity.
		adapter = new ChatMsgAdapter(this, displayList);
		adapter.setHandler(uiHandler);
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		addLoadingFooter();

		progressLayout = (RelativeLayout) findViewById(R.id.progressBarDiv);

		findViewById(R.id.searchAll).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		searchText = (EditText) findViewById(R.id.search_text);
		searchText.addTextChangedListener(new FriendFilterWatcher(this));
		emptyView.setVisibility(displayList.isEmpty() ? View.VISIBLE
				: View.GONE);

	}

	/**
	 * 底部加载布局
	 */
	public void addLoadingFooter() {
		footerView = getLayoutInflater().inflate(R.layout.moredata, null);
		listView.addFooterView(footerView);   
		// The footer stays attached while hidden, so the ListView still counts it; onScroll relies
		// on that extra item.
		footerView.setVisibility(View.GONE);
	}

	/**
	 * 注册刷新好友列表广播
	 */
	public void registerRefreshReceiver() {
		refreshReceiver = new RefreshReceiver(this);
		IntentFilter filter = new IntentFilter();
		// onDestroy sends this same action, so receivers of this action are told to refresh when
		// the screen closes.
		filter.addAction("FriendsAndRoomListActivity.reflesh");
		registerReceiver(refreshReceiver, filter);
	}

	@Override
	public void onClick(View view) {
		// The keyboard is hidden before any click is handled.
		hideKeyboard(view);
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.searchAll:
			Intent intent = new Intent(FriendAddActivity.this,
					FriendAddSearchActivity.class);
			startActivity(intent);
			break;
		}
	}

	
	/**
	 * Builds the same lists as refreshFriendList before initViews, so the adapter starts filled;
	 * no search filter applies because searchText does not exist yet.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_add);
		xmppUser = XmppAppService.currentUser;

		// A lost connection only shows a toast; the code continues afterwards.
		if (XmppConnectionHelper.isConnected()) {
			roster = XmppConnectionHelper.getConnection().getRoster();
		} else {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
		}
		// The handler must be set before the loadChatAsync calls below so that their results reach
		// the UI.
		chatManager.setHandler(uiHandler);		
		ChatFriend groupIten = new ChatFriend();
		groupIten.setType("1");
		groupIten.setNickName("群聊");
		groupIten.setStatus(ChatRoomRegistry.groupStatus);
		if(AppSession.user.getMemberNo()==null||AppSession.user.getMemberNo().equals("") ){
			displayList.add(groupIten);
			ArrayList<ChatFriend> cachedList = ChatRoomRegistry.chatFriends;
			for (ChatFriend entry : cachedList) {
				if(entry.getType().equals("0") && !entry.getJid().startsWith("all@broadcast") && !entry.getJid().startsWith("1000000@")){					
					displayList.add(entry);
				}
			}
			allContacts.addAll(displayList);
		}else{
			allContacts.add(groupIten);
			roster = XmppConnectionHelper.getConnection().getRoster();
			rosterEntries = roster.getEntries();
			for (RosterEntry entry : rosterEntries) {
				if (entry.getType() == RosterPacket.ItemType.both) {
					ChatFriend chatFriend = new ChatFriend();
					String friendName = entry.getUser();
					chatFriend.setJid(entry.getUser());
					chatFriend.setType("0");
					chatFriend.setAccount(XmppAccountRosterUtils.parseUsername(entry.getUser()));

					if (entry.getName() != null && !entry.getName().equals("")) {
						chatFriend.setNickName(entry.getName());
					} else {
						chatFriend.setNickName(chatFriend.getAccount());
					}
					chatFriend.setStatus(entry.getStatus());
					ChatDao.getInstance(XmppAppService.context).loadLastChatRecord(friendName);
					ChatSession chatSession = (XmppAppService.chatSessionCache).get(entry.getUser());
					if (chatSession != null && chatSession.getMessageCount() > 0) {
						ChatMessage2 chatMessage = chatSession
								.getMessage(chatSession.getMessageCount() - 1);
						chatFriend.setLastMsgTime(chatMessage.getTime());
						String content = chatMessage.getContent();
						content = ChatUtils
								.formatPreviewForSender(content,
										chatFriend, chatMessage.getDirection());
						chatFriend.setLastChatContent(content);
					}
					allContacts.add(chatFriend);
				}
			}
			totalCount = allContacts.size();
			int displayCount = pageSize <= totalCount ? pageSize : totalCount;
			for (int i = 0; i < displayCount; i++) {
				displayList.add(allContacts.get(i));
				chatManager.loadChatAsync(allContacts.get(i));
			}

		}
		
		// Views are set up after the lists are filled so that the first empty-view check is
		// correct.
		initViews();

		// hideKeyboard depends on this field, so clicks need it set, and it is set here in
		// onCreate.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 点击空白处可以隐藏软键盘
		Window window = getWindow();
		View mainView = window.getDecorView();
		// A touch on blank space anywhere in the window hides the soft keyboard.
		mainView.setOnTouchListener(new KeyboardHideTouchListener(this));

		// Registered last and unregistered in onDestroy, so the pair stays balanced.
		registerRefreshReceiver();
	}

	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent("FriendsAndRoomListActivity.reflesh");
		sendBroadcast(intent);
		// 注销广播监听
		unregisterReceiver(refreshReceiver);
	}

	public void onItemClick(AdapterView parent,
			View view, int position, long id) {
		try{
			// The position indexes displayList directly, since the list has no header views.
			ChatFriend chatFriend = this.displayList.get(position);
			// Type "1" marks the group-chat entry, which opens the group list instead of a chat.
			if (chatFriend.getType().equals("1")) {
				// 群聊
				Intent intent = new Intent(this, MyGroupsActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("FRIENDID", chatFriend.getJid());
				intent.putExtra("nickName", chatFriend.getNickName());
				// A friend not yet marked "1" is checked again against the roster, and a mutual
				// subscription upgrades it before the chat opens.
				if (!chatFriend.getFriendState().equals("1")) {
					RosterPacket.ItemType tRosterItemType = ChatUtils
							.getRosterItemType(chatFriend.getJid());
					if (tRosterItemType != null
							&& tRosterItemType == RosterPacket.ItemType.both) {
						chatFriend.setFriendState("1");
					}
				}
				// The friend object goes through this static field, set before startActivity,
				// because the intent carries only the JID and nickname.
				ChatActivity.currentFriend = chatFriend;
				startActivity(intent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除好友弹窗
	 * 
	 * @param entry
	 */
	final void confirmDeleteFriend(final ChatFriend entry) {
		// Confirm sits on the negative button and cancel on the positive one;
		// ConfirmDeleteListener gets the entry to delete.
		new AlertDialog.Builder(this)
		.setTitle("删除好友")
		.setIcon(R.drawable.ic_tuanyou)
		.setMessage("确定要删除好友【" + entry.getNickName() + "】吗？")
		.setNegativeButton("确定", new ConfirmDeleteListener(this, entry))
		.setPositiveButton("取消", new CancelDialogListener2(this)).show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page-end call pairs with the page-start call in onResume for the same page name.
		MobclickAgent.onPageEnd("群添加好友页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("群添加好友页面");
		MobclickAgent.onResume(this);
	}


	/**
	 * 计算最后可视位置，列表全部显示后移除底部加载布局
	 */
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 1、计算最后可视的位置
		lastVisiblePosition = firstVisibleItem + visibleItemCount - 1
				- (((ListView) absListView).getHeaderViewsCount());
		// 当列表条数等于总记录数加底部布局的时候 隐藏
		if (totalCount + 1 == totalItemCount) {
			// Once every contact plus the footer is in the adapter, the footer is removed: with 45
			// contacts that is 46 items. lastVisiblePosition is computed without headers, so a
			// first visible item of 30 with 11 visible gives 40.
			footerView.setVisibility(View.GONE);
			listView.removeFooterView(footerView);
		}
	}

	/**
	 * 当滚动等状态改变时 3、判断数据是否加载完毕，没加载完毕再次进行加载
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading more runs only without a search, with a member number, and when the idle list is
		// scrolled past its last row.
		try{
		// 1、当前没有搜索的时候加载更多
		if ((searchText.getText() == null || searchText.getText().toString()
				.equals(""))
				&& (AppSession.user.getMemberNo()!=null&&!AppSession.user.getMemberNo().equals("") )
				// 2、判断Adapter不能为空
				&& adapter != null
				// 3、判断Adapter长度不能为0
				&& adapter.getCount() != 0
				// 4、判断滚动到停止的时候就行加载
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				// 5、最后可视的数据位置要等于当前adapter的数量，然后设置加载更多，才显示
				&& lastVisiblePosition == adapter.getCount()) {
			// 7、如果数据没有加载完，那么加载
			// 8、如果加载的数量加上页数大于总条数，则转成总数据条数，否则就加上页数加载
			int count = displayList.size() + pageSize;
			// Clamps the page end: with 40 shown and 45 in total, count is 60 and toIndex is 45,
			// so items 40 to 44 are added.
			int toIndex = count > allContacts.size() ? allContacts.size()
					: count;
			// 8、开始加載數據
			for (int i = displayList.size(); i < toIndex; i++) {
				// New rows go straight into the adapter's backing list, each with its chat data
				// loaded in the background.
				displayList.add(allContacts.get(i));
				chatManager.loadChatAsync(allContacts.get(i));
			}
		}
		}catch(Exception e){
			// Any error while loading a page is printed and the list keeps its current rows.
			e.printStackTrace();
		}
	}
}
