/*
 * Loads a room's guest list, shows the guests in two sections by whether they have joined the
 * group, and tracks how many have arrived. It can also send a muster call for the room. Both
 * requests run on AsyncTask background threads, which fill the shared lists or send the call, and
 * post error or success text as messages to handler. onPostExecute then runs on the UI thread to
 * build the rows and close the progress dialog. memberRows is the adapter's backing list, so
 * changes to it only appear after notifyDataSetChanged.
 */
package com.melvavan.team.yiqi.guestManage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GuestMusterTourActivity extends Activity implements View.OnClickListener {

	private ListView listView;
	/**
	 * Both labels are rewritten together by buildMemberList and updateCounts, with arrived
	 * computed as totalCount minus notArrivedCount.
	 */
	private TextView arrivedText;
	private TextView arrivingText;
	// The top-level MusterHandler: the inner one below reads msg.obj as a member number, which the
	// rows' SelectToggleListener does not send.
	private Handler handler = new com.melvavan.team.yiqi.guestManage.MusterHandler(this);
	/**
	 * Serves both as a message code and as the mode argument to updateCounts, where it means "one
	 * fewer not-arrived guest".
	 */
	private final int MODE_DECREMENT = 1;
	private final int MSG_FETCH_ERROR = 2;
	private final int MSG_CALL_SUCCESS = 4;
	private final int MSG_CALL_ERROR = 5;
	/**
	 * The message code handed to the adapter through setHandler, so the adapter can tag the
	 * messages it sends.
	 */
	private final int ADAPTER_MODE = 3;
	private int totalCount = 0;
	private int notArrivedCount = 0;
	/**
	 * Holds section header maps and member maps mixed together. Headers carry only "name", so
	 * every scan for "memberNo" skips them.
	 */
	private ArrayList memberRows = new ArrayList();
	private GuestMusterAdapter adapter;
	/**
	 * Filled on the background thread by fetchMemberList and read on the UI thread by
	 * buildMemberList only after the load task finishes.
	 */
	private ArrayList joinedMembers = new ArrayList();// 已入群
	private ArrayList notJoinedMembers = new ArrayList();// 未入群
	private ProgressDialog progressDialog;
	String roomId;
	private String roomName;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layoutCallBack:
			startSendTogether();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guest_muster_list);
		initViews();
		// The load starts at once. Without a network connection the activity shows a toast and
		// closes instead.
		startLoadMembers();
	}

	/**
	 * The network fetch runs in doInBackground. onPostExecute then builds the rows and closes the
	 * dialog on the UI thread, so the lists are complete before any row is added.
	 */
	private final class LoadGuestsTask extends AsyncTask {
		public LoadGuestsTask(GuestMusterTourActivity musterTourActivity) {
			super();
		}

		@Override
		protected Object doInBackground(Object... params) {
			fetchMemberList();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			buildMemberList();
			dismissProgress(true);
		}

	}

	/**
	 * Every message first closes the dialog but keeps the reference, so showProgress can show the
	 * same dialog again.
	 */
	public class MusterHandler extends Handler {
		GuestMusterTourActivity activity;

		public MusterHandler(GuestMusterTourActivity guestMusterTourActivity) {
			super();
			activity = guestMusterTourActivity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgress(false);
			String text;
			switch (msg.what) {
			case MODE_DECREMENT:
				String memberNo = (String) msg.obj;
				// Counting comes before marking. If a row were set to "1" first, the "0" check
				// would never match and the not-arrived count would not drop. Each matching row
				// that is still "0" lowers the count once.
				for (int i = 0; i < memberRows.size(); i++) {
					HashMap hashMap = (HashMap) memberRows.get(i);
					if (hashMap.containsKey("memberNo")) {
						if (memberNo.equals((String) hashMap.get("memberNo")))
							if ("0"
									.equals((String) hashMap.get("isArrived")))
								updateCounts(MODE_DECREMENT);
					}
				}
				text = memberNo;
				for (int i = 0; i < memberRows.size(); i++) {
					HashMap hashMap = (HashMap) memberRows.get(i);
					if (hashMap.containsKey("memberNo")) {
						if (text.equals(hashMap.get("memberNo")))
							hashMap.put("isArrived", "1");
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case MSG_FETCH_ERROR:
				text = (String) msg.obj;
				if (text != null)
					Toast.makeText(GuestMusterTourActivity.this,
							text, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(GuestMusterTourActivity.this,
							"刷新数据错误!", Toast.LENGTH_SHORT).show();
				break;
			case ADAPTER_MODE:
				String isArraiveMember=(String) msg.obj;
				// Checks, marks and counts in a single pass, so a second message for a guest
				// already at "1" leaves the counts unchanged.
				for (int i = 0; i < memberRows.size(); i++) {
					HashMap hashMap = (HashMap) memberRows.get(i);
					if (hashMap.containsKey("memberNo")) {
						if (isArraiveMember.equals(hashMap.get("memberNo")))
							if ("0".equals(hashMap.get("isArrived"))) {
									hashMap.put("isArrived", "1");
									adapter.notifyDataSetChanged();
									updateCounts(MODE_DECREMENT);
							}
					}
				}
				break;
			case MSG_CALL_SUCCESS:
				text = (String) msg.obj;
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
				break;
			case MSG_CALL_ERROR:
				text = (String) msg.obj;
				Toast.makeText(GuestMusterTourActivity.this,
						"发起点名失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Sends the muster call in the background and then closes the dialog. Success or failure text
	 * reaches the user only through messages posted to handler.
	 */
	private final class RefreshGuestsTask extends AsyncTask {
		public RefreshGuestsTask(GuestMusterTourActivity musterTourActivity) {
			super();

		}

		@Override
		protected Object doInBackground(Object... params) {
			sendTogetherInfo();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			dismissProgress(true);
		}

	}

	private void initViews() {
		roomId = getIntent().getStringExtra("roomId");
		roomName = getIntent().getStringExtra("roomName");
		listView = (ListView) findViewById(R.id.listView1);
		arrivedText = (TextView) findViewById(R.id.textArrived);
		arrivingText = (TextView) findViewById(R.id.textArriving);
		// The adapter is given memberRows itself, so rows added later by buildMemberList show up
		// once notifyDataSetChanged runs.
		adapter = new GuestMusterAdapter(memberRows, this);
		adapter.setHandler(handler, ADAPTER_MODE);
		listView.setAdapter(adapter);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.layoutCallBack).setOnClickListener(this);
	}

	/**
	 * Any mode other than MODE_DECREMENT increments. For example, with totalCount 5 and
	 * notArrivedCount 5, one decrement gives "已到 (1)" and "未到 (4)".
	 */
	void updateCounts(int i) {
		if (i == MODE_DECREMENT) {
			--notArrivedCount;
		} else
			++notArrivedCount;
		arrivedText.setText("已到 " + "("+(totalCount - notArrivedCount)+")");
		arrivingText.setText("未到 " + "("+notArrivedCount+")");
	}

	/**
	 * A section name of "已入群" and size 3 give a row whose name is "已入群 (3)". It has no memberNo,
	 * so the handlers never match it.
	 */
	private void addSectionHeader(String sectionName, int sectionSize) {
		HashMap hashMap = new HashMap();
		hashMap.put("name", sectionName + " (" + sectionSize + ")");
		memberRows.add(hashMap);
	}

	/**
	 * Passing true drops the reference so the next showProgress builds a fresh dialog. Passing
	 * false only hides the dialog, so it can be shown again.
	 */
	void dismissProgress(boolean isDlgNulled) {
		if (progressDialog != null) {
			progressDialog.cancel();
			if (isDlgNulled)
				progressDialog = null;
		}
	}

	/**
	 * With 3 joined and 2 not joined, memberRows gets the header "已入群 (3)", three rows, the header
	 * "未入群 (2)", then two rows, for 7 entries in total. Both counts start at 5, so the labels read
	 * arrived 0 and not arrived 5. An empty section gets no header.
	 */
	final void buildMemberList() {

		if (joinedMembers.size() > 0) {
			addSectionHeader("已入群", joinedMembers.size());
			memberRows.addAll(joinedMembers);
		}
		if (notJoinedMembers.size() > 0) {
			addSectionHeader("未入群", notJoinedMembers.size());
			memberRows.addAll(notJoinedMembers);
		}

		totalCount = joinedMembers.size() + notJoinedMembers.size();
		notArrivedCount = totalCount;
		adapter.notifyDataSetChanged();
		arrivedText.setText("已到 " + "("+(totalCount - notArrivedCount)+")");
		arrivingText.setText("未到 " + "("+notArrivedCount+")");

	}

	// 发起点名
	private void startSendTogether() {
		// Same no-network handling as the load: a toast, then the whole screen closes.
		if (!CommonUtils.isNetworkConnected(getApplication())) {
			Toast.makeText(getApplication(), "网络不稳定，请稍候再试...",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		} else {
			showProgress();
			new RefreshGuestsTask(this).execute();
		}
	}

	// 发送集合令
	final void sendTogetherInfo() {
		String url = "http://server.example/GroupInfo_sendTogetherInfo.do";
		HttpPost post = new HttpPost(url);
		try {
			ArrayList pairs = new ArrayList();
			pairs.add(new BasicNameValuePair("roomId", roomId));
			// The tick is the current time in milliseconds, so every request carries a different
			// value.
			pairs.add(new BasicNameValuePair("tick", "" + System
					.currentTimeMillis()));
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse resp = MyApplication.httpClient.execute(post);
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String rt = EntityUtils.toString(resp.getEntity());
				JSONObject json = new JSONObject(rt);
				// Only a statusCode of "1" counts as success, and the message then carries fixed
				// text. Any other code passes the server's msg along.
				if ("1".equals(json.getString("statusCode"))) {

					Message msg = handler.obtainMessage(MSG_CALL_SUCCESS,
							"发起集合令成功");
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage(MSG_CALL_ERROR,
							json.getString("msg"));
					handler.sendMessage(msg);
				}
			} else {
				Message msg = handler.obtainMessage(MSG_CALL_ERROR, "连接服务器失败!");
				handler.sendMessage(msg);

			}
		} catch (Exception e) {
			e.printStackTrace();
			// A thrown exception, including a JSON parse error, is reported with the same text as
			// a non-200 response.
			handler.sendMessage(handler.obtainMessage(MSG_CALL_ERROR, "连接服务器失败!"));
		}

	}

	// 名单列表信息
	private void startLoadMembers() {
		if (!CommonUtils.isNetworkConnected(getApplication())) {
			Toast.makeText(getApplication(), "网络不稳定，请稍候再试...",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		} else {
			showProgress();
			new LoadGuestsTask(this).execute();
		}
	}

	// 加载数据
	final void fetchMemberList() {

		String getGuestListurl = "http://server.example/GroupInfo_getRecordList.do";
		HttpPost post = new HttpPost(getGuestListurl);
		try {
			ArrayList pairs = new ArrayList();
			// The room id is sent here under the key groupId, while the muster request sends it as
			// roomId.
			pairs.add(new BasicNameValuePair("groupId", roomId));// 团id
			pairs.add(
					new BasicNameValuePair("tourGuideMemberNo", AppSession.user.getMemberNo()));
			pairs.add(
					new BasicNameValuePair("tick", System.currentTimeMillis() + ""));

			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse resp = MyApplication.httpClient.execute(post);
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String rt = EntityUtils.toString(resp.getEntity());
				JSONObject json = new JSONObject(rt);
				if ("1".equals(json.getString("statusCode"))) {
					String member = json.getString("memberList");
					// Lists of three characters or fewer, such as "[]", are skipped, which leaves
					// both sections empty.
					if (member.length() > 3) {
						JSONArray arr = new JSONArray(member);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject data = (JSONObject) arr.opt(i);
							HashMap hashMap = new HashMap();
							hashMap.put("memberNo",
									data.optString("memberNo"));
							hashMap.put("name", data.optString("memberName"));
							hashMap.put("sex", data.optString("memberSex"));
							hashMap.put("phone", data.optString("memberPhone"));
							hashMap.put("isAddInvite",
									data.optString("isAddInvite"));
							hashMap.put("isAddGroup",
									data.optString("isAddGroup"));
							hashMap.put("groupMemberID",
									data.optString("groupMemberID"));
							// Every row starts unselected. Arrival state is not set here.
							hashMap.put("select", "false");
							// Only an exact "0" counts as not joined. Anything else, including the
							// empty string optString returns for a missing key, puts the guest in
							// the joined section.
							if ("0".equals(hashMap.get("isAddGroup"))) {
								notJoinedMembers.add(hashMap);
							} else {
								joinedMembers.add(hashMap);

							}
						}
					}

				} else {
					Message msg = handler.obtainMessage(MSG_FETCH_ERROR,
							json.getString("msg"));
					handler.sendMessage(msg);
				}
			} else {
				Message msg = handler.obtainMessage(MSG_FETCH_ERROR, "连接服务器失败!");
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(MSG_FETCH_ERROR, "连接服务器失败!"));
		}

	}

	private void showProgress() {
		// The dialog is created once and reused until dismissProgress(true) clears the reference.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		/* 页面统计：结束一个页面的统计 */
		MobclickAgent.onPageEnd("名单点名页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("名单点名页面");
		MobclickAgent.onResume(this);
	}

}
