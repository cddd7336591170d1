/*
 * Shows another member's profile header and a paged list of their travels, and lets the viewer
 * add, delete or chat with that member. onCreate reads member numbers from saved state or the
 * intent, then fires two async requests whose callbacks fill the header and the list. Friend add
 * and delete run on their own threads and report back through UserHomeHandler by message code,
 * which hides the spinner and may call openChat. resultType records the net friendship change and
 * is returned to the caller when the screen closes.
 */
package com.melvavan.team.controller.otheruser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.TravelListAdapter;
import com.melvavan.team.controller.account.LoginWorldActivity;
import com.melvavan.team.controller.youji.YoujiDetailActivity;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.activity.ChatActivity;
import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.FriendInfo;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class UserHomeActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	TextView nameText;
	TextView travelCountText;
	ImageView avatarImage;
	ListView listView;
	TravelListAdapter adapter;
	RelativeLayout progressBarLayout;
	LinearLayout emptyView;
	View footerView;
	Context context;
	String memberNo;
	// 当前登录的用户
	private String myMemberNo;
	LinearLayout chatButton;

	ArrayList travelList = new ArrayList();
	HashMap extraData = new HashMap();
	String nickName = ""; // 「对方」昵称
	boolean firstPage = true;
	boolean loading = false;
	int pageNo = 0;
	int lastCount = 0;
	/**
	 * End position of the visible range minus 2, set in onScroll; for example, first 4 and visible
	 * 8 give 10.
	 */
	private int lastVisibleIndex = 0;

	private boolean fromChat = false;// 是否来源于聊天
	private String resultType = "";
	String isFriend = "";

	/**
	 * Created on the main thread, so the friend threads' messages are handled on the main looper.
	 */
	Handler handler = new UserHomeHandler(this);

	/**
	 * Toggles rather than sets. The first change stores s, and a second change of either kind
	 * clears it, so adding and then deleting a friend returns no result.
	 */
	void setResultType(String s) {
		if ("".equals(resultType)) {
			resultType = s;
		} else {
			resultType = "";
		}
	}

	private void startAddFriend(FriendInfo friend) {
		new FriendAddThread(this, friend).start();
	}

	/**
	 * Sends "0" as CurMemberNo when myMemberNo is empty, meaning no one is logged in; the reply is
	 * handled by HomeInfoCallback.
	 */
	private void loadUserInfo() {
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("CurMemberNo",
					"".equals(myMemberNo) ? "0" : myMemberNo);
			params.put("AttentionMemberNo", memberNo);
			
			MyApplication.sdkHelper.get("http://app.server.example/Memberinfo_getMemberinfoByMemberNo.do", params, new HomeInfoCallback(this));
		}
	}

	private void showDeleteFriendDialog(final FriendInfo friend) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// The "确定" label sits on the negative button, whose listener starts the delete; the
		// positive button only cancels.
		dialog.setTitle("删除好友").setIcon(R.drawable.ic_tuanyou)
		.setMessage("确定要删除好友【" + friend.getNickName() + "】吗？")
		.setNegativeButton("确定", new ConfirmDeleteListener(this, friend))
		.setPositiveButton("取消", new CancelClickListener(this)).show();
	}

	/**
	 * Requests 10 travels for page pageNo + 1; pageNo is not advanced here, and the reply goes to
	 * TravelsCallback.
	 */
	private void loadTravels() {
		RequestParams params = new RequestParams();
		params.put("MemberNo", memberNo);
		params.put("QueryStatus", "1");
		params.put("page", String.valueOf(pageNo + 1));
		params.put("limit", "10");
		
		MyApplication.sdkHelper.get("http://app.server.example/Travelsinfo_getAllTravelsByMemberNo.do", params, new TravelsCallback(this));
	}

	/**
	 * 删除好友
	 */
	final void startDeleteFriend(FriendInfo friend) {
		new FriendDeleteThread(this, friend).start();
	}

	/**
	 * Builds a roster entry with JID memberNo@serverName, the known nickname and the default
	 * avatar, then adds it on a background thread.
	 */
	private void addFriend() {

		String account = memberNo + "@" + XmppConnectionHelper.serverName;

		FriendInfo friendinfo = new FriendInfo();
		friendinfo.setJid(account);
		friendinfo.setNickName(nickName);
		friendinfo.setAccount(memberNo);
		friendinfo.setHeadBitmap(MyApplication.defaultHeadBitmap);
		startAddFriend(friendinfo);
	}

	/**
	 * Builds the same entry as addFriend but only asks for confirmation; the delete starts from
	 * the dialog's listener.
	 */
	private void deleteFriend() {
		String account = memberNo + "@" + XmppConnectionHelper.serverName;

		FriendInfo friendinfo = new FriendInfo();
		friendinfo.setJid(account);
		friendinfo.setNickName(nickName);
		friendinfo.setAccount(memberNo);
		friendinfo.setHeadBitmap(MyApplication.defaultHeadBitmap);
		showDeleteFriendDialog(friendinfo);
	}

	/**
	 * The checks run in order. Login comes first; then a screen opened from chat just closes with
	 * its result; then a roster contact opens chat. A member not in the roster is added instead,
	 * and handler code 11 calls back here after the add.
	 */
	final void openChat() {
		if (!AppSession.isLogin()) {
			startActivity(new Intent(this, LoginWorldActivity.class));
		} else {

			/**
			 * 从聊天窗口点进来的，无需再跳转，返回即可
			 */
			if (fromChat) {
				finishWithResult();
				return;
			}
			ChatFriend chatFriend = findChatFriend();
			if (chatFriend != null) {
				Intent chatIntent = new Intent(UserHomeActivity.this,
						ChatActivity.class);
				chatIntent.putExtra("FRIENDID",
						chatFriend.getJid());
				chatIntent.putExtra("nickName", chatFriend.getNickName());
				ChatActivity.currentFriend = chatFriend;
				UserHomeActivity.this.startActivity(chatIntent);
			} else {
				addFriend();
			}
		}
	}

	/**
	 * Returns null when the member is not in the roster; otherwise it replaces the contact's
	 * nickname with the passed-in one when that is non-empty.
	 */
	private ChatFriend findChatFriend() {
		String account = memberNo + "@" + XmppConnectionHelper.serverName;
		ChatFriend chatFriend = ChatUtils.getRosterContact(account);

		if (chatFriend != null && nickName != null && !nickName.equals("")) {
			chatFriend.setNickName(nickName);
		}

		return chatFriend;
	}

	/**
	 * Returns type, memberno and nickname with RESULT_OK only when resultType is set; otherwise it
	 * finishes with the default result.
	 */
	private void finishWithResult() {
		if (!"".equals(resultType)) {
			Intent intent = getIntent();
			intent.putExtra("type", resultType);
			intent.putExtra("memberno", memberNo);
			intent.putExtra("nickname", nickName);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * Name, travel count, chat button and empty view live in the list header, so they are looked
	 * up there. avatarImage comes from the activity layout, and the chat button starts disabled.
	 */
	void initViews() {
		progressBarLayout = (RelativeLayout) findViewById(R.id.progressBarDiv);
		listView = (ListView) findViewById(R.id.myhome_list);

		findViewById(R.id.back).setOnClickListener(this);

		View header = LayoutInflater.from(this).inflate(R.layout.otheruser_homeheader, null);

		footerView = LayoutInflater.from(this).inflate(R.layout.moredata, null);
		listView.addHeaderView(header);
		listView.addFooterView(footerView);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		emptyView = (LinearLayout) header.findViewById(android.R.id.empty);
		chatButton = (LinearLayout) header.findViewById(R.id.bt_chat);
		chatButton.setEnabled(false);
		chatButton.setOnClickListener(this);

		nameText = (TextView) header.findViewById(R.id.textName);
		travelCountText = (TextView) header.findViewById(R.id.textYJNum);
		avatarImage = (ImageView) findViewById(R.id.imageView1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 18 comes from the login opened by the add-friend button. On result 800 the viewer's
		// member number is refreshed and the profile reloaded.
		switch (requestCode) {
		case 18:
		case 100:
			if (resultCode == 800) {
				myMemberNo = AppSession.user.getMemberNo();
				loadUserInfo();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	public void onClick(View v) {
		if (!CommonUtils.isRapidClick()) {
			switch (v.getId()) {
			case R.id.back:
				finishWithResult();
				break;
			case R.id.buttonAddFrd:
				if (AppSession.isLogin())
					addFriend();
				else
					startActivityForResult(new Intent(this,
							LoginWorldActivity.class), 18);
				break;
			case R.id.bt_chat:
				openChat();
				break;
			case R.id.buttonDelFrd:
				deleteFriend();
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence over the intent for both member numbers, so a recreated
		// screen keeps the viewer captured at first launch. fromChat, nickName and isFriend are
		// always read from the intent.
		if (savedInstanceState != null) {
			memberNo = savedInstanceState.getString("memberNo");
			myMemberNo = savedInstanceState.getString("myMemberNo");
		} else {
			memberNo = getIntent().getStringExtra("memberNo");
			myMemberNo = AppSession.user.getMemberNo();
		}

		fromChat = getIntent().getBooleanExtra("sourcesChat", false);
		// May be null when the extra is absent; findChatFriend checks for null before using it.
		nickName = getIntent().getStringExtra("nickName");
		isFriend = getIntent().getStringExtra("isFriend");

		setContentView(R.layout.otheruser_home);
		context = this;
		initViews();
		loadUserInfo();
		loadTravels();
	}

	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) {
		try {
			// Header rows are subtracted first. An index past the end of travelList throws, and
			// the catch below prints it.
			int itemIndex = position - listView.getHeaderViewsCount();
			if (itemIndex >= 0) {
				HashMap item = (HashMap) travelList.get(itemIndex);

				Bundle bundle = new Bundle();
				bundle.putString("MemberNo", memberNo);
				bundle.putString("TravelsID", (String) item.get("TravelsID"));
				bundle.putBoolean("isLoopLink", false);
				Intent intent = new Intent(this, YoujiDetailActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 500);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs the analytics page-end and page-start calls with the pause and resume of the
		// lifecycle.
		MobclickAgent.onPageEnd("个人主页页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人主页页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("memberNo", memberNo);
		outState.putString("myMemberNo", myMemberNo);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The footer is removed only when no load is running and totalItemCount, which counts the
		// header and footer, equals lastCount + 2.
		lastVisibleIndex = ((firstVisibleItem + visibleItemCount) - 2);

		if ((loading || lastCount + 2 != totalItemCount)) {
			return;
		}
		footerView.setVisibility(View.GONE);
		listView.removeFooterView(footerView);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page when scrolling stops, no load is running, and lastVisibleIndex is
		// below lastCount and equal to the adapter's count. For example, an adapter count of 10
		// with first 4 and visible 8 gives 10, which triggers a load only if lastCount exceeds 10.
		if ((adapter != null) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && lastVisibleIndex < lastCount && (!loading)) {
			if (lastVisibleIndex == adapter.getCount()) {
				loadTravels();
			}
		}
	}
}
