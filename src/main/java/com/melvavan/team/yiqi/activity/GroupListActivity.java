/*
 * Searches groups by name, lists them, and lets the user enter a group's chat room. The list and
 * its adapter are static fields, replaced on each onCreate, and handler messages and a receiver
 * for the search and cancel actions drive the screen. Entering a group needs the room in
 * ChatRoomRegistry.chatFriends and either reuses a joined RoomChat or joins the room again.
 * postRoomGuide sends a room id and guide number to the handler as message 107.
 * onCancelGroupMessage reads the same keys and calls cancelGroup, which shows a progress dialog
 * and runs LoadGroupsTask.
 */
package com.melvavan.team.yiqi.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.chat.GroupListAdapter;
import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.guestManage.GuestCheckIDActivity;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.GroupInfo;
import com.melvavan.team.yiqi.service.RoomChat;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Static, and replaced with new instances on every onCreate.
	 */
	public static GroupListAdapter groupAdapter;
	public static List groupList;

	/**
	 * Action strings that the receiver registered in onCreate listens for.
	 */
	public static String SEARCH_RESULT_ACTION = "GroupListActivity.searchResult";
	public static String CANCEL_RESULT_ACTION = "GroupListActivity.cancelGroupResult";

	ListView groupListView;
	View searchGroupButton;
	EditText groupNameEdit;
	private InputMethodManager inputMethodManager;
	View emptyView;
	View progressView;
	private ProgressDialog progressDialog;

	/**
	 * Builds the dialog once and reuses it; dismissProgressDialog(true) drops it so the next call
	 * builds a new one.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	GroupBroadcastReceiver cancelReceiver = null;

	/**
	 * Keeps the joined room's id under "<memberNo>_lastRoomid", as a created room's is kept.
	 */
	static void recordJoinedGroup(Context context, String roomId) {
		XmppAppService.sharedPreferences.edit()
				.putString(AppSession.user.getMemberNo() + "_lastRoomid", roomId).commit();
	}

	/**
	 * 自定义的Handler类
	 */
	@SuppressWarnings("unchecked")
	Handler handler = new GroupMessageHandler(this);

	/**
	 * Only rooms listed in ChatRoomRegistry.chatFriends can be opened. An existing joined
	 * MultiUserChat is reused. Otherwise the room is joined again and, on success, cached in
	 * roomChats by room JID. This activity finishes whenever the chat screen starts.
	 */
	private void enterGroupChat(int index) {
		// index is a position in the static groupList shown by the adapter. The registry is
		// searched linearly by room JID.
		GroupInfo info = (GroupInfo) groupList.get(index);
		ChatFriend f = null;
		for (Object item : ChatRoomRegistry.chatFriends) {
			ChatFriend fx = (ChatFriend) item;
			if (fx.getJid().equals(info.getRoomJid())) {
				f = fx;
				break;
			}
		}

		if (f == null) {
			Toast.makeText(this, "你还没有加入这个群", Toast.LENGTH_SHORT).show();

		} else

		{
			XmppAppService.currentRoom = f;
			f.setUnreadCount(0);
			Intent i = new Intent(this, ChatRoomActivity.class);
			i.putExtra("roomJid", f.getJid());
			i.putExtra("roomid", f.getRoomId());
			i.putExtra("name", f.getAccount());
			// The nickname extra is filled from getPassword, the same value given to joinRoom
			// below.
			i.putExtra("nickname", f.getPassword());
			i.putExtra("roomOwner", f.getRoomOwner());
			RoomChat multiUserChat = ChatRoomRegistry.roomChats
					.get(f.getJid());
			if (multiUserChat != null && multiUserChat.isJoined())
			// 判断群聊，是否存在
			{
				ChatRoomActivity.sharedChat = multiUserChat;
				startActivity(i);
				this.finish();
			} else {
				RoomChat multiUserChatx = null;
				try {
					multiUserChatx = new ChatUtils().joinRoom(f
							.getJid(), f.getPassword(), "");
				} catch (Exception e) {
					multiUserChatx = null;
					e.printStackTrace();
				}

				// A join that throws or leaves the room unjoined shows a toast and keeps this
				// screen open.
				if (multiUserChatx == null || !multiUserChatx.isJoined()) {
					Toast.makeText(this, "进入群失败!", Toast.LENGTH_SHORT).show();
				} else {
					// The room id is set before caching, so the cached RoomChat carries it when it
					// is reused.
					multiUserChatx.setRoomId(f.getRoomId());
					ChatRoomRegistry.roomChats.put(f.getJid(),
							multiUserChatx);
					startActivity(i);
					this.finish();
				}
			}
		}
	}

	private void hideKeyboard(View v) {
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * When offline, the search is skipped without any message.
	 */
	void searchGroups(String groupName) {

		if (!CommonUtils.isNetworkConnected(this))
			return;

		new SubmitTextTask(this).execute();
	}

	/**
	 * The keys roomId and guideMemberNo match the ones onCancelGroupMessage reads.
	 */
	final void postRoomGuide(String roomId, String tourGuiderMemberNo) {
		HashMap map = new HashMap();
		map.put("roomId", roomId);
		map.put("guideMemberNo", tourGuiderMemberNo);
		handler
				.sendMessage(handler.obtainMessage(
						107, map));
	}

	/**
	 * datas goes into the intent as a Serializable extra, so its items must be serializable.
	 */
	final void openGuestCheck(ArrayList datas, String roomId,
			String guideMemberNo) {
		Intent i = new Intent(this, GuestCheckIDActivity.class);
		i.putExtra("data", datas);
		i.putExtra("roomId", roomId);
		i.putExtra("guideMemberNo", guideMemberNo);
		startActivity(i);
	}

	@SuppressWarnings("unchecked")
	void onCancelGroupMessage(HashMap info) {

		String roomId = (String) info.get("roomId");
		String guideMemberNo = (String) info.get("guideMemberNo");
		cancelGroup(roomId, guideMemberNo);
	}

	/**
	 * cancel() runs with or without forceCancel; forceCancel also drops the instance so
	 * showProgressDialog builds a fresh one.
	 */
	void dismissProgressDialog(boolean forceCancel) {
		if (progressDialog != null) {
			progressDialog.cancel();
			if (forceCancel)
				progressDialog = null;
		}
	}

	/**
	 * When offline it returns without showing the dialog. The task runs on the thread pool
	 * executor, so it does not wait behind other AsyncTasks on the default serial executor.
	 */
	private void cancelGroup(String roomId, String guideMemberNo) {
		if (!CommonUtils.isNetworkConnected(this.getApplication()))
			return;
		showProgressDialog();
		new LoadGroupsTask(this, roomId, guideMemberNo)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@SuppressWarnings("unchecked")
	final ArrayList fetchGroupMembers(String groupId,
			String tourGuideMemberNo) {
		// Returns an empty list on a non-200 reply, a non-"1" status or an early error. Entries
		// parsed before a later exception are kept.
		ArrayList members = new ArrayList();
		HttpPost post = new HttpPost("http://service.example/GroupInfo_getRecordList.do");
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("groupId", groupId));
			params.add(new BasicNameValuePair("tourGuideMemberNo",
					tourGuideMemberNo));
			// tick carries the current time in milliseconds, so each request body differs.
			params.add(new BasicNameValuePair("tick", ""
					+ System.currentTimeMillis()));
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// 获取服务端返回的对象
			HttpResponse response = MyApplication.httpClient.execute(post);
			// 获取返回状态码
			if (response.getStatusLine().getStatusCode() == 200) {
				// 读取服务端返回的结果成为字符串
				String strResult = EntityUtils.toString(response.getEntity());
				JSONObject json = new JSONObject(strResult);
				if ("1".equals(json.getString("statusCode"))) {
					String listString = json.getString("memberList");
					// A memberList string of three characters or fewer, such as "[]", is treated
					// as having no members.
					if (listString.length() > 3) {
						JSONArray list = new JSONArray(listString);
						for (int i = 0; i < list.length(); i++) {
							JSONObject o = (JSONObject) list.opt(i);
							// Each member becomes a map of strings; optString gives "" for missing
							// fields.
							HashMap map = new HashMap();
							map.put("memberNo", o.optString("memberNo"));
							map.put("name", o.optString("memberName"));
							map.put("sex", o.optString("memberSex"));
							map.put("phone", o.optString("memberPhone"));
							map
									.put("isAddInvite", o
											.optString("isAddInvite"));
							map.put("isAddGroup", o.optString("isAddGroup"));// 0=未入群
							// 1=已入群
							map.put("groupMemberID", o
									.optString("groupMemberID"));
							if ("0".equals(map.get("isAddGroup")))
								members.add(map);// 不返回已入群用户
						}
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return members;
	}

	@Override
	public void onClick(View v) {
		this.hideKeyboard(v);

		// Clears the shared list, sends message 100 and shows the progress view before the task
		// starts. Message 106 is posted 3000 ms later whether or not the search has finished.
		if (v.getId() == R.id.imgSearchGroup) {
			groupList.clear();
			handler
					.sendEmptyMessage(100);
			emptyView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(
					106,
					3000L);
			SubmitTextTask task = new SubmitTextTask(this);
			task.execute();

		} else if (v.getId() == R.id.back) {
			this.finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.group_list);
		View backBtn = this.findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		groupListView = (ListView) this.findViewById(R.id.group_list_view);

		// 搜索按钮
		this.searchGroupButton = this.findViewById(R.id.imgSearchGroup);
		this.searchGroupButton.setOnClickListener(this);

		this.emptyView = findViewById(android.R.id.empty);
		this.progressView = this.findViewById(R.id.progressbarDiv);

		// 输入框
		this.groupNameEdit = (EditText) this.findViewById(R.id.txtGroupName);
		this.groupNameEdit.addTextChangedListener(new GroupNameWatcher(this));

		// The new list is empty, so the empty view starts visible until results arrive.
		groupList = new ArrayList();
		groupAdapter = new GroupListAdapter(this, groupList);
		groupAdapter.setHandler(this.handler);
		groupListView.setAdapter(groupAdapter);
		// 点击监听器
		groupListView.setOnItemClickListener(this);
		this.emptyView.setVisibility(groupList.isEmpty() ? View.VISIBLE
				: View.GONE);

		// 注册广播接收器
		cancelReceiver = new GroupBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(SEARCH_RESULT_ACTION);
		filter.addAction(CANCEL_RESULT_ACTION);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(cancelReceiver, filter);

		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver from onCreate, then broadcasts a refresh action as the activity
		// goes.
		unregisterReceiver(cancelReceiver);
		sendBroadcast(new Intent("FriendsAndRoomListActivity.reflesh"));
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		this.hideKeyboard(view);
		enterGroupChat(position);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// Returning false leaves long presses unconsumed.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause(); // Always call the superclass method first
		MobclickAgent.onPageEnd("加入群页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume(); // Always call the superclass method first
		MobclickAgent.onPageStart("加入群页面");
		MobclickAgent.onResume(this);
	}
}
