/*
 * Searches members by keyword and shows the results in a pull-down list split into three lists
 * inside groups: friends, group friends and strangers, in that order. A search or a load-more
 * starts LoadFriendsThread. fetchSearchResults posts the keyword, page and page size to the server
 * and sorts each returned member into one of the three lists by its isFriend and isGroup flags.
 * Tapping a friend opens a chat, and tapping anyone else asks to add them. Results from
 * UserHomeActivity or from adding a friend move the entry between lists and refresh the adapter
 * and the empty view.
 */
package com.melvavan.team.yiqi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.otheruser.UserHomeActivity;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.chat.MemberListAdapter2;
import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.model.FriendInfo;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FriendAddSearchActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnPullDownListener {

	/**
	 * 搜索关键字
	 */
	private String keyword;

	private final int MSG_REFRESH = 1;
	private final int MSG_LOAD_MORE = 1;
	private final int MSG_SEARCH_DONE = 2;
	private final int MSG_FRIEND_ADDED = 3;
	private final int MSG_FRIEND_REMOVED = 4;

	private final int MSG_ERROR = 5;
	private final int MSG_TOAST = 6;
	private final int MSG_NETWORK_ERROR = 7;

	String[] tabTitles;
	ArrayList groups;

	MemberListAdapter2 friendAdapter;
	PullDownListView pullDownListView;
	ListView listView;
	View searchButton;
	private View emptyView;
	LinearLayout progressBar;

	// 搜索框
	private EditText searchEditText;
	/**
	 * 每页请求的数量
	 */
	private final int PAGE_LIMIT = 20;
	/**
	 * 上次请求的页序数
	 */
	private int currentPage = 0;

	/**
	 * 是否还有下一页数据
	 */
	boolean hasMore = false;
	/**
	 * 是否正在加载
	 */
	boolean loading = false;

	boolean firstPage = true;

	boolean pendingRefresh = false;

	boolean dirty = false;

	private InputMethodManager inputMethodManager;

	/**
	 * Shows the empty view only when the adapter has no rows; before initViews sets the adapter it
	 * does nothing.
	 */
	final void updateEmptyView() {
		if (friendAdapter != null)
			emptyView.setVisibility(friendAdapter.getCount() == 0 ? View.VISIBLE
					: View.GONE);
	}

	/**
	 * Does nothing while loading is set. A blank keyword only shows a toast. Otherwise paging
	 * restarts at page 0 and groups is emptied, so the three lists must be rebuilt from the new
	 * results before updateFriendState or markAsFriend index into it.
	 */
	private void startSearch() {

		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
		} else if (!loading) {
			keyword = searchEditText.getText().toString();
			if (keyword.length() < 1) {
				Toast.makeText(this, "查找的关键词不能为空", Toast.LENGTH_LONG).show();
			} else {
				currentPage = 0;
				firstPage = true;
				groups.clear();
				progressBar.setVisibility(View.VISIBLE);
				new LoadFriendsThread(this).start();
			}
		}
	}

	/**
	 * Makes a blocking HTTP POST, so it must not run on the UI thread. Returns [friends, group
	 * friends, others]. A non-200 reply gives three empty lists and leaves currentPage unchanged,
	 * and an exception before the lists are added gives an empty list.
	 */
	final ArrayList fetchSearchResults() {
		ArrayList results = new ArrayList();
		ArrayList ff = new ArrayList();
		ArrayList gf = new ArrayList();
		ArrayList pf = new ArrayList();

		try {
			HttpPost post = new HttpPost("http://service.example/Memberinfo_searchFriendList.do");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("memberNo",
					AppSession.user.getMemberNo()));
			params.add(new BasicNameValuePair("word", keyword));
			params.add(new BasicNameValuePair("page", ""
					+ currentPage));
			params.add(new BasicNameValuePair("limit", ""
					+ PAGE_LIMIT));
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			// 获取服务端返回的对象
			HttpResponse response = MyApplication.httpClient.execute(post);
			// 获取返回状态码
			if (response.getStatusLine().getStatusCode() == 200) {
				// 读取服务端返回的结果成为字符串
				String strResult = EntityUtils.toString(response.getEntity());
				JSONObject reply = new JSONObject(strResult);
				// A statusCode other than "1" sends the server's msg as MSG_NETWORK_ERROR, but
				// currentPage is still advanced below.
				if (reply.getString("statusCode").equals("1")) {
					JSONArray result = reply.getJSONArray("resultList");
					// Checked on the raw page size before the user's own entry is skipped: a page
					// of 20 rows that includes yourself keeps hasMore true while only 19 are
					// added.
					hasMore = result.length() == PAGE_LIMIT;
					for (int i = 0; i < result.length(); i++) {
						JSONObject o = (JSONObject) result.opt(i);
						String memberNo = o.get("MemberNo").toString();
						String memberName = o.get("MemberName").toString();
						String isFriend = o.get("isFriend").toString();
						String isGroupFriend = o.get("isGroup").toString();
						@SuppressWarnings("unused")
						String isPginFriend = o.get("isOther").toString();

						// 如果有自己，则跳过
						if (AppSession.user.getMemberNo().equals(memberNo))
							continue;

						// 判断数据类别
						FriendInfo f = new FriendInfo();
						f.setAccount(memberNo);
						f.setNickName(memberName);
						f.setIsGroup(isGroupFriend);
						f.setFriendState(isFriend);
						f.setStatus("0");
						// The JID is the member number joined to the XMPP server name with "@".
						f.setJid(memberNo + "@"
								+ XmppConnectionHelper.serverName);
						f.setPhotoUrl(o.getString("MemberPhoto"));

						// Friend state "1" wins over isGroup; a non-friend with isGroup "1" goes
						// to group friends, and anything else goes to others.
						if (f.getFriendState().equals("1")) {
							ff.add(f);
						} else {
							if (f.getIsGroup().equals("1")) {
								gf.add(f);
							} else {
								pf.add(f);
							}
						}
					}
				} else {
					String s = reply.getString("msg");
					Message msg = new Message();
					msg.what = MSG_NETWORK_ERROR;
					msg.obj = s;
					handler.sendMessage(msg);
				}
				currentPage++;
			}
			results.add(ff);
			results.add(gf);
			results.add(pf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Ends the pull-down list's refresh or load-more state 100 ms later through
	 * ListRefreshRunnable rather than at once.
	 */
	final void stopLoading() {
		pullDownListView.postDelayed(new ListRefreshRunnable(this), 100);
	}

	@Override
	public void onRefresh() {
		stopLoading();
	}

	@Override
	public void onLoadMore() {
		// Fetches only when no load is running and the last page was full. Every other path just
		// stops the indicator so the list does not stay in its loading state.
		if (!loading && hasMore) {
			if (!CommonUtils.isNetworkConnected(this)) {
				Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT)
						.show();
				stopLoading();
			} else {
				new LoadFriendsThread(this).start();
			}
		} else {
			stopLoading();
		}

	}

	Handler handler = new FriendSearchHandler(this);

	/**
	 * Type "1" moves the member from group friends or others into friends. Any other type moves a
	 * friend back to group friends or others, chosen by isGroup. A null type throws on equals.
	 */
	private void updateFriendState(String type, String friendMemberNo) {
		if (type.equals("1")) {
			for (int i = 1; i < groups.size(); i++) {
				for (int j = 0; j < ((ArrayList) groups.get(i)).size(); j++) {
					if (((FriendInfo) ((ArrayList) groups.get(i)).get(j))
							.getAccount().equals(friendMemberNo)) {
						FriendInfo f = ((FriendInfo) ((ArrayList) groups.get(i))
								.get(j));
						((ArrayList) groups.get(i)).remove(j);
						f.setFriendState("1");
						((ArrayList) groups.get(0)).add(f);
						friendAdapter.setGroups(groups);
						friendAdapter.notifyDataSetChanged();
						updateEmptyView();
						break;
					}
				}
			}
			return;
		}
		// Any type other than "1" searches only the friends list.
		for (int j = 0; j < ((ArrayList) groups.get(0)).size(); j++) {
			if (((FriendInfo) ((ArrayList) groups.get(0)).get(j)).getAccount()
					.equals(friendMemberNo)) {
				FriendInfo f = (FriendInfo) ((ArrayList) groups.get(0))
						.get(j);
				((ArrayList) groups.get(0)).remove(j);
				f.setFriendState("0");
				if (f.getIsGroup().equals("1")) {
					((ArrayList) groups.get(1)).add(f);
				} else {
					((ArrayList) groups.get(2)).add(f);
				}
				friendAdapter.setGroups(groups);
				updateEmptyView();
				friendAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private void openChat(FriendInfo f) {
		Intent intent = new Intent();
		intent.setClass(this, ChatActivity.class);
		intent.putExtra("FRIENDID", f.getJid());
		intent.putExtra("nickName", f.getNickName());
		// ChatActivity.currentFriend is assigned the roster entry for this JID before the chat
		// starts.
		ChatActivity.currentFriend = ChatUtils.getRosterContact(f.getJid());
		startActivity(intent);
	}

	void startAddFriend(FriendInfo f, int index) {

		// Adding runs on SearchAvatarThread with the entry and its adapter index.
		new SearchAvatarThread(this, f, index).start();
	}

	/**
	 * Returns early when the adapter cannot map the position to a row in a list. isGroup "1"
	 * selects list 1; any other value selects list 2.
	 */
	void markAsFriend(int groupIndex) {
		int childIndex = friendAdapter.getChildIndex(groupIndex);
		if (childIndex == -1)
			return;
		FriendInfo f = (FriendInfo) friendAdapter.getItem(groupIndex);
		if (f.getIsGroup().equals("1"))
			((ArrayList) groups.get(1)).remove(childIndex);
		else
			((ArrayList) groups.get(2)).remove(childIndex);
		f.setFriendState("1");
		((ArrayList) groups.get(0)).add(f);
		friendAdapter.setGroups(groups);
		friendAdapter.notifyDataSetChanged();
		updateEmptyView();
	}

	void confirmAddFriend(int groupIndex, boolean isFriend) {

		FriendInfo f = (FriendInfo) friendAdapter.getItem(groupIndex);
		showAddFriendDialog(f, isFriend, groupIndex);
	}

	/**
	 * needConfirm switches the prompt to one telling the user the member is not yet a friend.
	 * AddFriendConfirmListener receives the entry and its adapter index.
	 */
	private void showAddFriendDialog(FriendInfo f, boolean needConfirm,
			int groupIndex) {
		String msg = "确定要添加好友【" + f.getNickName() + "】吗？";
		if (needConfirm) {
			msg = "【" + f.getNickName() + "】还不是您的好友，请先添加为好友！\n确定要添加好友吗？";
		}

		new AlertDialog.Builder(this)
				.setTitle("添加好友")
				.setIcon(R.drawable.ic_tuanyou)
				.setMessage(msg)
				.setNegativeButton("确定",
						new AddFriendConfirmListener(this, f, groupIndex))
				.setPositiveButton("取消", new SearchCancelDialogListener(this))
				.show();

	}

	/**
	 * 打开好友
	 */
	final void openUserHome(int groupIndex) {
		FriendInfo f = (FriendInfo) friendAdapter.getItem(groupIndex);
		Intent intent = new Intent(this, UserHomeActivity.class);
		intent.putExtra("memberNo", f.getAccount());
		// Request code 1 is the one onActivityResult matches to update the entry's friend state.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// 当resultCode为-1的时候才处理,因为这个值代表这个数据是正常的
			if (resultCode == RESULT_OK) {
				// 获取从子Activity返回的数据
				String type = data.getStringExtra("type");
				String friendMemberNo = data.getStringExtra("memberno");
				String nickName = data.getStringExtra("nickname");
				// 更新当前好友的状态
				updateFriendState(type, friendMemberNo);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// onTouch is called with a null event only to hide the soft keyboard before leaving or
			// searching.
			onTouch(v, null);
			this.finish();
			break;
		case R.id.search:
			onTouch(v, null);
			startSearch();
			break;
		default:
			break;
		}
	}

	private void initViews() {

		// The three titles make three lists in groups: index 0 friends, 1 group friends, 2 others.
		// Every list index used elsewhere depends on this order.
		tabTitles = new String[] { "我的好友", "群好友", "陌生人" };
		groups = new ArrayList();
		for (int i = 0; i < tabTitles.length; i++) {
			groups.add(new ArrayList());
		}
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Touches anywhere on the window hide the keyboard. onTouch returns false, so other
		// handlers still receive them.
		getWindow().getDecorView().setOnTouchListener(this);
		searchButton = findViewById(R.id.search);
		searchButton.setOnClickListener(this);
		searchEditText = (EditText) findViewById(R.id.search_text);
		searchEditText.addTextChangedListener(new FriendSearchWatcher(this));
		progressBar = (LinearLayout) findViewById(R.id.progressbarDiv);
		// 初始化ListView
		pullDownListView = (PullDownListView) findViewById(R.id.friend_pullDownList_view);
		pullDownListView.setRefreshListioner(this);
		pullDownListView.setAutoLoadMore(true);
		// Auto load-more is on, but hasMore starts false until a page arrives.
		pullDownListView.setHasMore(false);
		listView = pullDownListView.listView;
		// 初始化Adapter
		friendAdapter = new MemberListAdapter2(this, handler, 2, 1, tabTitles,
				groups);
		listView.setAdapter(friendAdapter);
		listView.setOnItemClickListener(this);
		// 返回按钮
		View backBtn = this.findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		emptyView = findViewById(android.R.id.empty);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.friend_add_search);
		this.initViews();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		try {
			// The list row at position 1 maps to adapter item 0, so the position is shifted by one
			// before lookup. Exceptions from the lookup are only logged.
			position -= 1;
			FriendInfo f = (FriendInfo) friendAdapter.getItem(position);
			if (f != null) {

				// Friends open a chat; anyone else gets the add-friend prompt with needConfirm
				// true.
				if ("1".equals(f.getFriendState())) {
					openChat(f);
				} else {
					confirmAddFriend(position, true);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause(); // Always call the superclass method first
		MobclickAgent.onPageEnd("群添加搜索好友页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume(); // Always call the superclass method first
		MobclickAgent.onPageStart("群添加搜索好友页面");
		MobclickAgent.onResume(this);
	}
}
