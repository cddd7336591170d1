/*
 * Runs one XMPP group chat room screen. onCreate takes the room from XmppAppService, joins it
 * through a RoomChat that is reused across instances via the static sharedChat, works out owner
 * and guide roles, builds the views, registers a broadcast receiver and posts handler codes that
 * start the message load. Outgoing messages are "§|"-joined strings carrying a type, a notice
 * flag, a payload and a timestamp. Group details are fetched over HTTP into groupInfo, which
 * drives the settings screen, the tip badge and the guide's shop on/off flow. In that flow
 * showStoreDialog seeds pendingStatus, setupShop starts ChatRoomSendTask, and postShopStatus
 * leaves its outcome in groupStatus and resultMessage.
 */
package com.melvavan.team.yiqi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.guides_comments.GuidesCommentoryActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.controller.more.StorageDestinationActivity;
import com.melvavan.team.controller.shopping_goods.ShopCustomOrderFragmentActivity;
import com.melvavan.team.controller.shopping_goods.ShoppingAllOrderListActivity;
import com.melvavan.team.controller.shopping_goods.ShoppingMainActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.defineView.floatingmenu.CircularLayoutParams;
import com.melvavan.team.defineView.floatingmenu.CircularMenu;
import com.melvavan.team.defineView.floatingmenu.CircularMenuBuilder;
import com.melvavan.team.defineView.floatingmenu.CircularMenuButton;
import com.melvavan.team.defineView.floatingmenu.CircularMenuButtonBuilder;
import com.melvavan.team.defineView.floatingmenu.CircularSubMenuBuilder;
import com.melvavan.team.model.OrderInfo;
import com.melvavan.team.model.TourGuideManager;
import com.melvavan.team.pic.OssUploader;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.ImageUtils;
import com.melvavan.team.util.PrefsStore;
import com.melvavan.team.yiqi.chat.ChatRoomAdapter;
import com.melvavan.team.yiqi.guestManage.GuestMusterTourActivity;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.ChatMessage;
import com.melvavan.team.yiqi.model.EmojiResources;
import com.melvavan.team.yiqi.packet2.UnReadGroupMsgIQ;
import com.melvavan.team.yiqi.service.RoomChat;
import com.melvavan.team.yiqi.service.XmppAccountRosterUtils;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;
import com.melvavan.team.yiqi.chat2.ChatDao;
import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.chat2.DateUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;

public class ChatRoomActivity extends Activity implements OnClickListener,
		OnScrollListener, OnPullDownListener {
	/**
	 * Static room being shown. onCreate copies it from XmppAppService and onDestroy clears it
	 * outside notice mode. Most methods dereference it without a null check, so they rely on
	 * onCreate having run.
	 */
	public static ChatFriend currentRoom;

	public static String roomId;

	/**
	 * Raw list of ChatMessage objects that is handed to ChatRoomAdapter, so this same instance
	 * backs the list view. onRefresh treats index 0 as the oldest message shown.
	 */
	ArrayList messages;
	EditText inputEdit;
	PullDownListView pullDownListView;
	ListView listView;
	TextView nameText;
	ChatRoomAdapter chatAdapter;
	private Button sendButton;

	/**
	 * Index-aligned with moreLabels. Entry 3 (travel notes) is only offered to guides in
	 * initMorePager.
	 */
	private static int[] moreIcons = { R.drawable.chat_potho,
			R.drawable.chat_camera, R.drawable.chat_local,
			R.drawable.chat_travels };
	private static String[] moreLabels = { "照片", "拍照", "位置", "游记" };

	private ViewPager viewPager;
	private ViewPager moreViewPager;
	private LinearLayout pageSelectLayout;

	ImageView page0Select;
	ImageView page1Select;
	ImageView page2Select;
	ImageView page3Select;

	private GridView grid1;
	GridView grid2;
	GridView grid3;
	GridView grid4;
	private GridView moreGrid;
	ArrayList<View> gridViews;
	ArrayList moreViews;

	private int[] emojiIds1;
	int[] emojiIds2;
	int[] emojiIds3;
	int[] emojiIds4;
	private String[] emojiNames1;
	String[] emojiNames2;
	String[] emojiNames3;
	String[] emojiNames4;

	private ImageButton emojiButton;
	private ImageButton addButton;
	/**
	 * onRefresh compares this with retryLimit. Older history is requested from the server only
	 * while it is at least retryLimit and the connection is up.
	 */
	int retryCount = 0;

	private final int pageCount = 3;
	private boolean isMember = false;
	private boolean isGuide = false;
	private boolean isShopRoom = false;
	/**
	 * Last visible row, captured when the user starts a touch scroll.
	 */
	private int lastVisiblePos = 0;

	ChatRoomActivityReceiver receiver;
	private ProgressDialog progressDialog;
	private ImageView moreTipImage;
	private ProgressDialog loadingDialog;
	// number of send attempts while this screen is open
	private int sendCount = 0;

	ChatDao chatDao = null;
	private RoomChat multiUserChat;
	/**
	 * Chat object kept across instances. onCreate reuses it when it is non-null, otherwise it
	 * creates one and registers it in ChatRoomRegistry.roomChats under the room JID. Only a
	 * non-notice onDestroy clears it, so a notice-mode instance opened in the meantime reuses the
	 * object that is still stored.
	 */
	static RoomChat sharedChat;
	/**
	 * Static, set from the "sendNoticeMsg" extra. While true, messages carry notice flag 1, the
	 * title and more button change, and back reports whether anything was sent. onDestroy resets
	 * it.
	 */
	static boolean noticeMode = false;
	static int retryLimit = 10;
	public static Date lastMessageDate = null;

	// group shop on/off
	String groupStatus = "1";
	/**
	 * Status the guide picked in the store dialog. setupShop only sends a request when this
	 * differs from groupStatus.
	 */
	String pendingStatus = "";
	/**
	 * Set before ChatRoomSendTask starts, so setupShop refuses a second change while the flag is
	 * up.
	 */
	boolean settingInProgress = false;
	private TextView statusText;
	private RadioGroup radioGroup;
	private TextView noticeCountText;

	private InputMethodManager inputMethodManager;

	/**
	 * Set by loadGroupInfo before ChatRoomLoadTask starts. While it is true, loadGroupInfo and
	 * onMoreClick refuse to start another load.
	 */
	boolean loadingGroupInfo = false;
	private boolean openSettings;
	/**
	 * String-valued map filled by fetchGroupInfo and empty until that succeeds. It is passed whole
	 * to ChatRoomSetActivity and patched from the results of request codes 3 and 400.
	 */
	private HashMap groupInfo = new HashMap();
	AlertDialog storeDialog;
	private CircularMenu circularMenu;
	CircularMenuButton menuButton;

	/**
	 * Codes posted from this class: 102 right away when there is no unread backlog, 105 after 2 s
	 * when there is one, 104 after 600 ms when settings should open, and 100 from onRefresh.
	 */
	Handler handler = new ChatRoomHandler(this);

	/**
	 * No-op for non-guides, because circularMenu is only built by setupFloatingMenu.
	 */
	final void hideMenu() {
		if(circularMenu != null && circularMenu.isOpen()) {
			circularMenu.close(true);
		}
	}

	/**
	 * Re-lays out the sub-items of an open menu. It runs after every activity result, once the
	 * screen may have been resized.
	 */
	private void collapseMenu() {
		if(circularMenu != null && circularMenu.isOpen()) {
			circularMenu.updateItemPositions();
		}
	}

	/**
	 * The spinner is configured here but not shown. It is handed to ShopStatusCallback along with
	 * this activity, and that callback receives the GET response for this room's groupNo.
	 */
	private void checkGroupShop() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd.setMessage("请稍候......");
		pd.setIndeterminate(false);
		pd.setCancelable(true);
		String url = "http://app.tourgroup.example/GoodsInfo_getGroupshopStatus.do?groupNo="+currentRoom.getRoomId();
		MyApplication.sdkHelper.get(url, new ShopStatusCallback(this, pd));
	}

	/**
	 * Requires groupInfo to hold "DestCode", which fetchGroupInfo always writes on success. An
	 * empty destination shows an alert whose button goes to CancelDialogListener.
	 */
	final void setupShop() {
		if (((String) groupInfo.get("DestCode")).isEmpty()) {
			new AlertDialog.Builder(this)
					.setTitle("系统提示：")
					.setMessage("没有设置特产商城，无法打开商城，点击确定设置特产商城")
					.setPositiveButton("确定", new CancelDialogListener(this))
					.create().show();

			return;
		}

		// Example: groupStatus "1" and pendingStatus "0" differ, so after the network and
		// in-progress checks a request starts. Equal values skip the request and only show a
		// toast, which has text just when the shop is open.
		if (!groupStatus.equals(pendingStatus)) {
			if (!CommonUtils.isNetworkConnected(ChatRoomActivity.this)) {
				Toast.makeText(ChatRoomActivity.this, "网络不稳定，请稍后再试...",
						Toast.LENGTH_LONG).show();
				return;
			}

			if (settingInProgress) {
				Toast.makeText(ChatRoomActivity.this, "正在设置，请不要频繁更改设置",
						Toast.LENGTH_LONG).show();
				return;
			}

			showProcessing();
			settingInProgress = true;
			new ChatRoomSendTask(this).execute();
		} else {
			// same status
			Toast.makeText(ChatRoomActivity.this,
					groupStatus.equals("0") ? "设置已成功" : "", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Request code 3. onActivityResult stores the returned DestCode and DestName and calls
	 * setupShop again when a destination came back.
	 */
	final void openStorageDestination() {
		Intent intent = new Intent(ChatRoomActivity.this,
				StorageDestinationActivity.class);

		intent.putExtra("destName", (String) groupInfo.get("DestName"));
		intent.putExtra("destCode", (String) groupInfo.get("DestCode"));
		intent.putExtra("roomId", currentRoom.getRoomId());
		intent.putExtra("roomName", currentRoom.getAccount());
		startActivityForResult(intent, 3);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	/**
	 * Feedback text produced by postShopStatus.
	 */
	String resultMessage;

	/**
	 * Blocking HTTP call, so it must run off the UI thread. The "tick" parameter carries the
	 * current millis.
	 */
	final void postShopStatus() {

		HttpPost httppost = new HttpPost(
				"http://app.tourgroup.example/GoodsInfo_openOrCloseGroupshop.do");
		try {
			List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
			urlParams.add(new BasicNameValuePair("groupNo", currentRoom.getRoomId()));
			urlParams.add(new BasicNameValuePair("groupShopStatus",
					pendingStatus));
			urlParams.add(new BasicNameValuePair("tick", System
					.currentTimeMillis() + ""));

			httppost.setEntity(new UrlEncodedFormEntity(urlParams, HTTP.UTF_8));

			HttpResponse httpResponse = MyApplication.httpClient
					.execute(httppost);
			String result = "";
			// Preset to the connection-failure text, so any non-200 status or a later parse error
			// leaves it. If execute itself throws, the previous text stays.
			resultMessage = "连接服务器失败，请稍后再试...";
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpentity = httpResponse.getEntity();

				result = EntityUtils.toString(httpentity);

				JSONObject jsonObject = new JSONObject(result);
				// Only a statusCode of "1" commits pendingStatus into groupStatus. Any other code
				// shows the server's "msg" and leaves groupStatus unchanged.
				if (jsonObject.getString("statusCode").equals("1")) {
					if (pendingStatus.equals("0")) {
						resultMessage = "已成功开启本地特产商城";
					} else {
						resultMessage = "已成功关闭本地特产商城";
					}
					groupStatus = pendingStatus;
				} else {
					resultMessage = jsonObject.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Network check, then the in-flight guard, then the dialog and ChatRoomLoadTask.
	 * fetchGroupInfo holds the blocking request itself.
	 */
	private void loadGroupInfo() {
		if (!CommonUtils.isNetworkConnected(ChatRoomActivity.this)) {
			Toast.makeText(ChatRoomActivity.this, "网络不稳定，请稍候再试...",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (loadingGroupInfo) {
			return;
		}

		loadingGroupInfo = true;
		showProcessing();

		new ChatRoomLoadTask(this).execute();
	}

	/**
	 * Blocking. The success key checked here is "statusCodes". A non-200 status, another code or
	 * an exception leaves groupInfo as it was.
	 */
	final void fetchGroupInfo() {
		HttpPost httppost = new HttpPost(
				"http://app.tourgroup.example/GroupInfo_getGroupInfo.do");
		try {
			List<NameValuePair> groupParams = new ArrayList<NameValuePair>();
			groupParams.add(new BasicNameValuePair("groupNo", currentRoom.getRoomId()));
			groupParams.add(new BasicNameValuePair("tick", System
					.currentTimeMillis() + ""));

			httppost.setEntity(new UrlEncodedFormEntity(groupParams, HTTP.UTF_8));

			HttpResponse httpResponse = MyApplication.httpClient
					.execute(httppost);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpentity = httpResponse.getEntity();

				String result = EntityUtils.toString(httpentity);

				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("statusCodes").equals("1")) {
					groupStatus = jsonObject.getString("groupStatus");
					groupInfo.put("groupStatus", groupStatus);
					groupInfo.put("isHavaGroupMember",
							jsonObject.getString("isHavaGroupMember"));
					// tourguideInfo and groupArea arrive as JSON encoded inside strings. An empty
					// string stores "" for every derived key, so later lookups find "" rather than
					// null. Example: groupArea "" gives DestCode "", which makes updateMoreTip
					// show the tip and setupShop show its alert.
					String resultTourguideInfo = jsonObject
							.getString("tourguideInfo");
					if (!resultTourguideInfo.isEmpty()) {
						JSONObject infoObj = new JSONObject(
								resultTourguideInfo);
						groupInfo.put("MemberId", infoObj.getString("MemberId"));
						groupInfo.put("memberNo", infoObj.getString("memberno"));
						groupInfo.put("memberPhoto",
								infoObj.getString("memberphoto"));
						groupInfo.put("tourguideName",
								infoObj.getString("tourguideName"));
					} else {
						groupInfo.put("MemberId", "");
						groupInfo.put("memberNo", "");
						groupInfo.put("memberPhoto", "");
						groupInfo.put("tourguideName", "");
					}

					String resultTourguideGroupArea = jsonObject
							.getString("groupArea");
					if (!resultTourguideGroupArea.isEmpty()) {
						JSONObject areaObj = new JSONObject(
								resultTourguideGroupArea);
						groupInfo.put("DestCode",
								areaObj.getString("AreaCode"));
						groupInfo.put("DestName",
								areaObj.getString("AreaName"));
					} else {
						groupInfo.put("DestCode", "");
						groupInfo.put("DestName", "");
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses OrderInfo as a carrier: imageUrl is the local file path, startDate is the file name,
	 * and contact is the thumbnail path that generateThumbnails fills. Returns "" when thumbnail
	 * generation fails or the first upload returns 0.
	 */
	public static String uploadPhotoAndGetUrl(OrderInfo tmp) {
		String type = "", year = "", month = "";
		try {
			String uploadLogo = "";
			File photoFile = new File(tmp.getImageUrl());
			String fullURL = tmp.getStartDate();

			// upload directory is built from the 2nd to 4th "_" separated parts of the file name
			String[] files = fullURL.split("_");
			type = files[1];
			year = files[2];
			month = files[3];
			String filePath = type + "/" + year + "/" + month + "/";
			if (ImageUtils.generateThumbnails(photoFile.getAbsolutePath(), tmp)) {
				String thumnail = tmp.getContact().replace("_s0.", "_s1.");
				String thumnail2 = tmp.getContact().replace("_s0.", "_s2.");

				String imgName = fullURL.split("\\.")[0];
				int uploadResult = OssUploader.uploadImage(filePath + imgName
						+ "_s1.JPG", thumnail);
				Log.d("debug", "上传的图片路径：" + OssUploader.ossHost + "/"
						+ filePath + imgName + "_s1.JPG");
				// The "_s2" copy is uploaded only after "_s1" succeeds, and its own result is not
				// checked.
				if (uploadResult != 0) {
					uploadLogo = "http://" + OssUploader.ossHost + "/" + filePath + imgName
							+ "_s1.JPG";

					OssUploader.uploadImage(filePath + imgName
							+ "_s2.JPG", thumnail2);
				}
			}

			return uploadLogo;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Replaces every "(", so "Team(123)" becomes "Team(群号:123)".
	 */
	private String formatTitle(String source) {
		String result = source.replace("(", "(群号:");
		return result;
	}

	/**
	 * Depends on initViews having set inputMethodManager.
	 */
	void hideKeyboard(View view) {
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Loads the avatar only when the message has none. Errors are swallowed so that one bad avatar
	 * does not stop fillMessageSenders.
	 */
	void fillMessageSender(ChatMessage message) {
		try {
			if (message.getHeadBitmap() == null) {
				Bitmap icon = ChatUtils.loadFriendAvatar(message.getFriendUserName(),
						message.getSenderName());
				message.setHeadBitmap(icon);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A null list is ignored, and every element must be a ChatMessage.
	 */
	void fillMessageSenders(List messages) {
		if (messages != null) {
			Iterator iterator = messages.iterator();
			while (iterator.hasNext()) {
				ChatMessage msg = (ChatMessage) iterator.next();
				fillMessageSender(msg);
			}
		}
	}

	/**
	 * Closes the attachment pager, the keyboard and the menu first. It then shows or hides the
	 * emoji pager and its page dots together.
	 */
	private void toggleEmojiPanel(View v) {
		moreViewPager.setVisibility(View.GONE);
		hideKeyboard(v);
		
		hideMenu();
		if (viewPager.getVisibility() != View.VISIBLE) {
			viewPager.setVisibility(View.VISIBLE);
			pageSelectLayout.setVisibility(View.VISIBLE);
		} else {
			hideEmojiPager();
		}
	}

	/**
	 * An empty argument means compose from the input box. A non-empty one is an already formatted
	 * payload, such as the travel-note message from onActivityResult.
	 */
	void sendMessage(String text) {
		sendCount++;

		if (text.equalsIgnoreCase("")) {
			if (!inputEdit.getText().toString().trim().equals("")) {
				// text message: type 01, notice flag, content, timestamp
				text = noticeMode ? "01§|1§|" : "01§|0§|";
				text = text + inputEdit.getText().toString().trim() + "§|"
						+ System.currentTimeMillis();
			} else {
				text = "";
			}
		}

		if ((XmppConnectionHelper.getConnection() != null)
				&& (XmppConnectionHelper.getConnection().isConnected())) {
			if (text.length() > 0) {
				try {
					multiUserChat.sendMessage(text);
					// Pins the list to the bottom with always-scroll transcript mode, so the
					// room's echo of this message is shown.
					listView.setStackFromBottom(true);
					listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				} catch (XMPPException e) {
					e.printStackTrace();
					Toast.makeText(ChatRoomActivity.this, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
					// Returns before the clear below, so a failed send keeps the typed text. Every
					// other path empties the input.
					return;
				}
			} else {
				Toast.makeText(ChatRoomActivity.this, "发送信息不能为空", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ChatRoomActivity.this, "当前网络不可用，请检查你的网络设置", Toast.LENGTH_SHORT)
					.show();
		}
		inputEdit.setText("");

	}

	/**
	 * Null-safe because menuButton only exists for guides.
	 */
	void setMenuButtonVisible(boolean visible) {
		if (menuButton != null) {
			menuButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private void toggleAddPanel(View v) {
		hideKeyboard(v);
		
		hideMenu();
		if (moreViewPager.getVisibility() != View.VISIBLE) {
			moreViewPager.setVisibility(View.VISIBLE);
		} else {
			hideMorePager();
		}
	}

	/**
	 * Returns {longitude, latitude} as strings for the row whose OrgPhotoName matches. With no row
	 * or an exception the result is {"0.0","0.0"}, and a stored "0" or "" is normalised to "0.0".
	 * The cursor is always closed in finally.
	 */
	String[] queryLocation(String fragmentName) {
		Cursor myData = null;
		String[] result = { "0.0", "0.0" };
		String queryString = "select *  from t_fragmentinfo t where t.OrgPhotoName = ?";
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
		try {
			myData = dbHelper.query(queryString, new String[] { fragmentName });

			if (myData != null && myData.getCount() > 0) {
				myData.moveToFirst();

				String[] cols = myData.getColumnNames();

				result[0] = myData.getString(myData.getColumnIndex("Longitude"));
				result[1] = myData.getString(myData.getColumnIndex("Latitude"));

				if ("0".equals(result[0]) || "".equals(result[0])) {
					result[0] = "0.0";
				}
				if ("0".equals(result[1]) || "".equals(result[1])) {
					result[1] = "0.0";
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if ((myData != null) && (!myData.isClosed())) {
				myData.close();
				myData = null;
			}
		}

		return result;
	}

	/**
	 * SendPacketThread runs on its own thread with a reference to this activity.
	 */
	final void startPacketThread() {
		SendPacketThread packetThread = new SendPacketThread(this);
		packetThread.start();

	}

	/**
	 * Only ever makes the tip visible and never hides it. It needs loaded groupInfo and an owner,
	 * and shows the tip for a missing destination or isHavaGroupMember "0".
	 */
	final void updateMoreTip() {
		if(groupInfo.isEmpty() || !isMember) {
			return;
		}
		if ("".equals(groupInfo.get("DestCode"))) {
			moreTipImage.setVisibility(View.VISIBLE);
		}

		if ("0".equals(groupInfo.get("isHavaGroupMember"))) {
			moreTipImage.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		// Must run before the lookups below: setupFloatingMenu creates noticeCountText, which
		// updateNoticeCount needs. onCreate must already have set isShopRoom, isGuide and
		// noticeMode.
		if (isShopRoom && !noticeMode) {
			if (isGuide) {
				setupFloatingMenu();
			}
			updateNoticeCount();
		}

		moreTipImage = (ImageView) findViewById(R.id.imageMoreTip);

		listView = (ListView) findViewById(R.id.chatroom_listview);
		listView.setOnTouchListener(new ChatRoomTouchListener(this));

		listView.setOnScrollListener(this);

		nameText = (TextView) findViewById(R.id.chatroom_name);
		pullDownListView = (PullDownListView) findViewById(R.id.pulldownlistview);
		pullDownListView.setRefreshListioner(this);
		pullDownListView.onRefreshComplete();

		inputEdit = (EditText) findViewById(R.id.chatroom_text);
		inputEdit.setOnClickListener(this);

		findViewById(R.id.chatroom_back).setOnClickListener(this);
		if (noticeMode) {
			findViewById(R.id.more).setVisibility(View.GONE);
		} else {
			findViewById(R.id.more).setOnClickListener(this);
		}

		sendButton = (Button) findViewById(R.id.chatroom_btsend);
		sendButton.setOnClickListener(this);
		// The adapter shares the messages list and is frozen with the role flags computed in
		// onCreate.
		chatAdapter = new ChatRoomAdapter(this, messages, isMember, isGuide);
		listView.setAdapter(chatAdapter);

		pageSelectLayout = (LinearLayout) findViewById(R.id.chatroom_page_select);
		page0Select = (ImageView) findViewById(R.id.chatroom_page0_select);
		page1Select = (ImageView) findViewById(R.id.chatroom_page1_select);
		page2Select = (ImageView) findViewById(R.id.chatroom_page2_select);
		page3Select = (ImageView) findViewById(R.id.chatroom_page3_select);

		// These arrays feed initEmojiPager, so initViews must run before it.
		emojiIds1 = EmojiResources.page1Ids;
		emojiNames1 = EmojiResources.page1Names;

		emojiIds2 = EmojiResources.page2Ids;
		emojiNames2 = EmojiResources.page2Names;
		emojiIds3 = EmojiResources.page3Ids;
		emojiNames3 = EmojiResources.page3Names;
		emojiIds4 = EmojiResources.page4Ids;
		emojiNames4 = EmojiResources.page4Names;

		viewPager = (ViewPager) findViewById(R.id.chatroom_viewpager);
		moreViewPager = (ViewPager) findViewById(R.id.chatroom_moreViewPaper);
		emojiButton = (ImageButton) findViewById(R.id.chatroom_biaoqing_btn);
		emojiButton.setOnClickListener(this);

		addButton = (ImageButton) findViewById(R.id.btnChatroom_add);
		addButton.setOnClickListener(this);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		Window rootWindow = getWindow();
		View decorView = rootWindow.getDecorView();

		decorView.setOnTouchListener(new ChatRoomActionDownListener(this));

		checkGroupShop();
	}

	/**
	 * Reads the preference "key_notice_count_" plus the room JID, with 0 as default. Example: 3
	 * shows a "3" badge, and 0 hides it and resets the text to "0". Does nothing for non-guides.
	 */
	final void updateNoticeCount() {

		int noticeCount = XmppAppService.sharedPreferences.getInt("key_notice_count_"
				+ XmppAppService.currentRoomJid, 0);
		
		if(noticeCountText != null) {
			if (noticeCount > 0) {
				noticeCountText.setVisibility(View.VISIBLE);
				noticeCountText.setText(String.valueOf(noticeCount));
			} else {
				noticeCountText.setVisibility(View.INVISIBLE);
				noticeCountText.setText("0");
			}
		}
	}

	/**
	 * The first tap with empty groupInfo only starts a load. Later taps open settings with request
	 * code 400, whose results 1200 and 1201 finish this screen.
	 */
	final void onMoreClick() {
		if (loadingGroupInfo) {
			Toast.makeText(ChatRoomActivity.this, "正在获取群信息，请稍候...",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (groupInfo.isEmpty()) {
			Toast.makeText(ChatRoomActivity.this, "正在获取群信息，请稍候...",
					Toast.LENGTH_LONG).show();

			loadGroupInfo();
			return;
		}
		if (CommonUtils.isRapidClick()) {
			return;
		}
		Intent intent = new Intent(ChatRoomActivity.this,
				ChatRoomSetActivity.class);
		intent.putExtra("groupInfo", groupInfo);
		startActivityForResult(intent, 400);
	}

	private void showStoreDialog() {
		// Resets the pending choice on every open, so a choice left in a dismissed dialog does not
		// carry over. The dialog is built once and then only resynced.
		pendingStatus = groupStatus;

		if (storeDialog == null) {
			View storeConfirm = View.inflate(ChatRoomActivity.this,
					R.layout.store_onoff_item, null);
			statusText = (TextView) storeConfirm.findViewById(R.id.textStatus);

			radioGroup = (RadioGroup) storeConfirm
					.findViewById(R.id.radioGroup1);
			if (pendingStatus.equals("0")) {
				radioGroup.check(R.id.radio0);
				statusText.setText("当前状态为开启");
			} else {
				radioGroup.check(R.id.radio1);
				statusText.setText("当前状态为关闭");
			}

			radioGroup.setOnCheckedChangeListener(new ChatRoomRadioListener(
					this));
			storeConfirm.findViewById(R.id.sure).setOnClickListener(
					new DismissDialogListener(this));

			storeDialog = new AlertDialog.Builder(ChatRoomActivity.this)
					.create();
			storeDialog.setView(storeConfirm);
			storeDialog.setCancelable(true);
		} else {
			if (pendingStatus.equals("0")) {
				radioGroup.check(R.id.radio0);
				statusText.setText("当前状态为开启");
			} else {
				radioGroup.check(R.id.radio1);
				statusText.setText("当前状态为关闭");
			}
		}

		storeDialog.show();
	}

	final void hideEmojiPager() {
		viewPager.setVisibility(View.GONE);
		pageSelectLayout.setVisibility(View.GONE);
	}

	final void hideMorePager() {
		moreViewPager.setVisibility(View.GONE);
	}

	/**
	 * Guides get the on/off dialog. Other users need a network connection and then open the shop
	 * for this room.
	 */
	private void openStore() {
		if (isGuide) {
			showStoreDialog();
		} else if (!CommonUtils.isNetworkConnected(ChatRoomActivity.this)) {
			Toast.makeText(getApplicationContext(), "网络连接不稳定，请稍后再试",
					Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(ChatRoomActivity.this,
					ShoppingMainActivity.class);
			intent.putExtra("roomId", currentRoom.getRoomId());
			startActivity(intent);
		}
	}

	private void openNotice() {
		Intent intent = new Intent(ChatRoomActivity.this,
				ChatRoomNoticeActivity.class);
		intent.putExtra("roomid", currentRoom.getRoomId());
		intent.putExtra("roomOwner", currentRoom.getRoomOwner());
		// isOwner passes MainActivity.isActive, which onCreate set from isGuide.
		intent.putExtra("isOwner", MainActivity.isActive);
		startActivityForResult(intent, 0);
	}

	private void openGuideCommentary() {
		Intent intent;
		// Guides open the muster-tour screen. Other users open commentary for the owner's member
		// number, taken as the part of the owner JID before "@".
		if (MainActivity.isActive) {
			intent = new Intent(ChatRoomActivity.this,
					GuestMusterTourActivity.class);
			intent.putExtra("roomId", currentRoom.getRoomId());
			intent.putExtra("roomName", currentRoom.getAccount());
		} else {
			intent = new Intent(ChatRoomActivity.this,
					GuidesCommentoryActivity.class);
			intent.putExtra("memberNo", currentRoom.getRoomOwner().split("@")[0]);
			intent.putExtra("roomId", currentRoom.getRoomId());
			intent.putExtra("type", "0");
			intent.putExtra("orderNo", "");
		}
		startActivity(intent);
	}

	private void openOrders() {
		Intent intent;
		// Guides see every shop order for the room, and other users get their own order screen.
		// Both receive the room id.
		if (MainActivity.isActive) {
			intent = new Intent(ChatRoomActivity.this,
					ShoppingAllOrderListActivity.class);
			intent.putExtra("roomId", currentRoom.getRoomId());
		} else {
			intent = new Intent(ChatRoomActivity.this,
					ShopCustomOrderFragmentActivity.class);
			intent.putExtra("roomId", currentRoom.getRoomId());
		}
		startActivity(intent);
	}

	/**
	 * 创建导游的悬浮菜单（商城、公告、讲解）
	 */
	private void setupFloatingMenu() {
		// Reads sizes from dimension resources, so the menu geometry is set in resources rather
		// than here.
		int buttonSize = getResources().getDimensionPixelSize(
				R.dimen.red_action_button_size);
		int buttonMargin = getResources().getDimensionPixelOffset(
				R.dimen.action_button_margin);
		int contentSize = getResources().getDimensionPixelSize(
				R.dimen.red_action_button_content_size);
		int contentMargin = getResources().getDimensionPixelSize(
				R.dimen.red_action_button_content_margin);
		int menuRadius = getResources().getDimensionPixelSize(
				R.dimen.red_action_menu_radius);
		int subButtonSize = getResources().getDimensionPixelSize(
				R.dimen.blue_sub_action_button_size);
		int subContentMargin = getResources().getDimensionPixelSize(
				R.dimen.blue_sub_action_button_content_margin);

		ImageView menuIcon = new ImageView(this);
		menuIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.circular_menu_ic_action_open));
		CircularLayoutParams buttonParams = new CircularLayoutParams(
				buttonSize, buttonSize);
		buttonParams.setMargins(buttonMargin, buttonMargin, buttonMargin,
				buttonMargin);
		menuIcon.setLayoutParams(buttonParams);
		CircularLayoutParams contentParams = new CircularLayoutParams(
				contentSize, contentSize);
		contentParams.setMargins(contentMargin, contentMargin, contentMargin,
				contentMargin);
		menuButton = new CircularMenuButtonBuilder(this)
				.setContentView(menuIcon, contentParams).setPosition(3)
				.setLayoutParams(buttonParams).build();

		CircularSubMenuBuilder subBuilder = new CircularSubMenuBuilder(this);
		FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		itemParams.setMargins(subContentMargin, subContentMargin,
				subContentMargin, subContentMargin);
		subBuilder.setLayoutParams(itemParams);
		// Replaces the params from the line above, so sub-buttons are subButtonSize square.
		// itemParams is still used for their content views.
		subBuilder.setLayoutParams(new FrameLayout.LayoutParams(subButtonSize,
				subButtonSize));

		View menuItem1 = getLayoutInflater().inflate(
				R.layout.floating_aation_menu_item1, null);
		View menuItem2 = getLayoutInflater().inflate(
				R.layout.floating_aation_menu_item2, null);
		View menuItem3 = getLayoutInflater().inflate(
				R.layout.floating_aation_menu_item3, null);
		noticeCountText = (TextView) menuItem3
				.findViewById(R.id.room_notice_count);
		ChatRoomMenuListener stateListener = new ChatRoomMenuListener(this,
				menuIcon, menuItem1, menuItem2, menuItem3, contentParams,
				buttonParams);
		// Watches layout changes of the input box through InputLayoutChangeListener.
		findViewById(R.id.chatroom_text).addOnLayoutChangeListener(
				new InputLayoutChangeListener(this));

		CircularMenuBuilder menuBuilder = new CircularMenuBuilder(this);
		// Sub-actions are laid on an arc from 90 to 270 degrees and added in the order item3,
		// item2, item1. item3 holds the notice badge.
		menuBuilder.setRadius(menuRadius);
		menuBuilder.setStartAngle(90);
		menuBuilder.setEndAngle(270);
		menuBuilder.attachTo(menuIcon);
		menuBuilder.setStateChangeListener(stateListener);
		menuBuilder.addSubActionView(subBuilder.setContentView(menuItem3,
				itemParams).build());
		menuBuilder.addSubActionView(subBuilder.setContentView(menuItem2,
				itemParams).build());
		menuBuilder.addSubActionView(subBuilder.setContentView(menuItem1,
				itemParams).build());
		circularMenu = menuBuilder.build();
		menuButton.setLayoutParams(contentParams);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chatroom_back:
			// In notice mode back returns RESULT_OK only when a send was attempted. Otherwise it
			// goes through onBackPressed, which also resets unread state.
			if (noticeMode) {
				if (sendCount > 0) {
					setResult(RESULT_OK);
				}

				finish();
			} else {
				onBackPressed();
			}
			break;
		case R.id.more:
			onMoreClick();
			break;
		case R.id.team_store: {
			if (CommonUtils.isRapidClick()) {
				return;
			}

			hideMenu();
			openStore();
		}
			break;
		case R.id.team_notice: {
			if (CommonUtils.isRapidClick()) {
				return;
			}

			hideMenu();
			openNotice();
		}
			break;
		case R.id.team_guide_commentory: {
			if (CommonUtils.isRapidClick()) {
				return;
			}

			hideMenu();
			openGuideCommentary();
		}
			break;
		case R.id.team_my_order: {
			if (CommonUtils.isRapidClick()) {
				return;
			}

			hideMenu();
			openOrders();
		}
			break;
		case R.id.chatroom_biaoqing_btn:
			// The floating button stays visible only when the pager just toggled closed, so it
			// does not cover an open panel.
			toggleEmojiPanel(v);
			hideMorePager();
			setMenuButtonVisible(viewPager.getVisibility() == View.GONE);
			break;
		case R.id.btnChatroom_add:
			toggleAddPanel(v);
			hideEmojiPager();

			setMenuButtonVisible(moreViewPager.getVisibility() == View.GONE);
			break;
		case R.id.chatroom_text:
			hideMenu();
			setMenuButtonVisible(false);
			hideEmojiPager();
			hideMorePager();
			break;
		case R.id.chatroom_btsend:
			sendMessage("");
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_room);

		try {

			// Steps run in order: statics and the room come first, then the join, the roles, the
			// views, the receiver and the handler kick-off. The outer catch swallows any failure,
			// which can leave a partly set-up screen.
			lastMessageDate = null;
			chatDao = ChatDao.getInstance(getApplicationContext());

			messages = new ArrayList();

			currentRoom = XmppAppService.currentRoom;
			XmppAppService.currentRoomJid = getIntent().getStringExtra("roomJid");

			XmppAppService.roomId = getIntent().getStringExtra("roomid");

			noticeMode = getIntent().getBooleanExtra("sendNoticeMsg", false);
			openSettings = getIntent().getBooleanExtra(
					"openChatRoomSettings", false);

			boolean joined = true;
			// The room password is stored under "chatroom_" plus the room id, falling back to the
			// user's member password.
			String pw = PrefsStore.get(
					"chatroom_" + currentRoom.getRoomId(), AppSession.user.getMemberPwd()).toString();

			try {
				if (sharedChat != null) {
					multiUserChat = sharedChat;
				} else {
					multiUserChat = new RoomChat(
							XmppConnectionHelper.getConnection(),
							XmppAppService.currentRoomJid);
					sharedChat = multiUserChat;
					ChatRoomRegistry.roomChats.put(XmppAppService.currentRoomJid, sharedChat);

				}

				multiUserChat.join(pw, "");
				multiUserChat.setMyUserName(XmppAppService.currentUser);

				XmppConnectionHelper.getConnection().setConnected(true);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ChatRoomActivity.this, "连接失败", Toast.LENGTH_SHORT)
						.show();

				hideChatLoading();
				joined = false;
			}

			// A shop room has a subject starting with "1". Only the room owner, whose JID local
			// part equals the user's member number, counts as a member. Guide additionally needs
			// the tour-guide role and a shop room.
			isShopRoom = (currentRoom.getSubject() != null && currentRoom.getSubject()
					.startsWith("1"));
			if (currentRoom.getRoomOwner().split("@")[0].equals(AppSession.user.getMemberNo())) {
				isMember = true;
				isGuide = Integer.parseInt(TourGuideManager.ROLE_TOUR_GUIDE) == AppSession.user
						.getRoleId() && isShopRoom;

			} else {
				isMember = false;
				isGuide = false;

			}
			// Static flag that the navigation helpers and other screens read to branch on guide
			// status.
			MainActivity.isActive = isGuide;

			initViews();
			initEmojiPager();
			initMorePager();

			if (noticeMode) {
				nameText.setText("新建群公告");
			} else {
				nameText.setText(formatTitle(currentRoom.getNickName()));
			}

			receiver = new ChatRoomActivityReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("newMsg");
			filter.addAction("ChatRoomActivity.receiveUnreadMsg");
			filter.addAction("ChatRoomActivity.modify.TreamName");

			registerReceiver(receiver, filter);

			// With a live connection and unread messages, the loading dialog shows and code 105
			// fires after 2000 ms. Otherwise code 102 is sent at once.
			if (joined
					&& XmppConnectionHelper.getConnection() != null
					&& XmppConnectionHelper.getConnection().isConnected()) {
				// 接受未读消息
				if (currentRoom.getUnreadCount() > 0) {
					showChatLoading();
					handler.sendEmptyMessageDelayed(105, 2000L);
				} else {
					handler.sendMessage(handler.obtainMessage(102));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(102));
			}

			if (openSettings) {
				handler.sendEmptyMessageDelayed(104, 600L);
			}

			loadGroupInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// A notice-mode instance only resets the flag and unregisters. It leaves sharedChat and
		// currentRoom to the chat screen underneath.
		if (noticeMode) {
			noticeMode = false;
			try {
				// Ignores the exception Android throws when the receiver was never registered,
				// which happens if onCreate failed early.
				unregisterReceiver(receiver);
			} catch (Exception ex) {
				// Ignore
			}
			super.onDestroy();
		} else {
			lastMessageDate = null;
			MainActivity.isActive = false;

			try {
				unregisterReceiver(receiver);
			} catch (Exception ex) {
				// Ignore
			}

			dismissProgress(true);

			super.onDestroy();

			// Cleared after super.onDestroy, so the next onCreate builds a new RoomChat.
			sharedChat = null;
			currentRoom=null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed here and routed the same way as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (noticeMode) {
				if (sendCount > 0) {
					setResult(RESULT_OK);
				}

				finish();
				result = true;
			} else {
				onBackPressed();
				result = true;
			}

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page name must match the one passed to onPageStart in onResume.
		MobclickAgent.onPageEnd("群聊页面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("群聊页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onBackPressed() {
		try {
			if ((XmppConnectionHelper.getConnection() != null)
					&& (XmppConnectionHelper.getConnection().isConnected())) {

				// When connected, zeroes the unread counter stored under room JID plus user. It
				// also zeroes the first ChatFriend in ChatRoomRegistry.chatFriends whose JID
				// matches, compared case-insensitively.
				XmppAppService.sharedPreferences.edit()
						.putInt("" + XmppAppService.currentRoomJid + XmppAppService.currentUser, 0)
						.commit();

				// clear the unread count of this room
				for (Object item : ChatRoomRegistry.chatFriends) {
					ChatFriend friend = (ChatFriend) item;
					if (friend.getJid()
							.equalsIgnoreCase(XmppAppService.currentRoomJid)) {
						friend.setUnreadCount(0);
						break;
					}
				}
			}

			// Leaves the room through cancelRoom before the activity closes. Errors are logged so
			// back still works.
			if (multiUserChat != null) {
				multiUserChat.cancelRoom();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onBackPressed();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// RESULT_OK codes: 0 is a gallery pick, 1 a camera shot, 2 has no effect, and 3 is a
		// chosen storage destination.
		if (resultCode == RESULT_OK) {
			try {
				switch (requestCode) {
				// 相册
				case 0: {
					if (data != null) {
						Uri selectedImage = data.getData();
						// A Uri with no authority is ignored. Otherwise the DATA and DATE_TAKEN
						// cursor goes to RecentPhotoSendThread, which takes ownership of it.
						if (TextUtils.isEmpty(selectedImage.getAuthority())) {
						} else {
							Cursor myData = getContentResolver().query(
									selectedImage,
									new String[] { MediaStore.Images.ImageColumns.DATA,
											MediaStore.Images.Media.DATE_TAKEN },
									null, null, null);
							if (myData == null) {
								Toast.makeText(getApplicationContext(), "图片没找到",
										0).show();
								return;
							} else {
								RecentPhotoSendThread rpst = new RecentPhotoSendThread(
										this, myData);
								rpst.start();
							}
						}
					}
				}
					break;
				// 拍照
				case 1: {
					CameraPhotoSendThread cpst = new CameraPhotoSendThread(this);
					cpst.start();
					break;
				}
				case 2: {
					if (data != null) {
						String path = data.getStringExtra("path");
					}
					break;
				}
				case 3: {
					// Assumes data is non-null. setupShop is retried only when a destination came
					// back.
					groupInfo.put("DestCode", data.getStringExtra("DestCode"));
					groupInfo.put("DestName", data.getStringExtra("DestName"));
					updateMoreTip();
					if (!((String) groupInfo.get("DestCode")).isEmpty()) {
						setupShop();
					}
					break;
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Result 1100 from code 300 sends a travel note as type "03": id, cover URL, name and
		// millis, with the notice flag set by noticeMode. Its return skips the badge refresh
		// below.
		if (requestCode == 300) {
			System.out.println(resultCode);
			if (1100 == resultCode) {
				String tID = data.getStringExtra("TravelsID");
				String imgurl = data.getStringExtra("TravelsCoverPhoto");
				String travelsName = data.getStringExtra("TravelsName");
				sendMessage(noticeMode ? "03§|1§|" + tID + "§|" + imgurl + "§|"
						+ travelsName + "§|" + System.currentTimeMillis() : "03§|0§|"
						+ tID + "§|" + imgurl + "§|" + travelsName + "§|"
						+ System.currentTimeMillis());
				return;
			}
		} else if (400 == requestCode) {

			// 1200 and 1201 from the settings screen both close this chat. RESULT_OK copies the
			// returned destination and member fields into groupInfo.
			if (1200 == resultCode) {
				finish();
				return;
			} else if (1201 == resultCode) {
				finish();
				return;
			} else if (RESULT_OK == resultCode) {
				groupInfo.put("DestCode", data.getStringExtra("DestCode"));
				groupInfo.put("DestName", data.getStringExtra("DestName"));

				groupInfo.put("isHavaGroupMember", data.getStringExtra("isHavaGroupMember"));
				updateMoreTip();
			}
		}

		updateNoticeCount();
		collapseMenu();

	}

	/**
	 * Keeps the largest list height seen, so a shrink such as the keyboard opening does not lower
	 * it.
	 */
	final void updateListHeight() {
		if(listHeight == 0 || listHeight < listView.getHeight()) {
			listHeight = listView.getHeight();
		}
	}

	int listHeight = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (chatAdapter == null) {
			return;
		}

		// An empty list skips all scroll handling.
		if (chatAdapter.getCount() == 0) {
			return;
		}

		int lastItemPos = view.getLastVisiblePosition();
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			lastVisiblePos = view.getLastVisiblePosition();
			hideKeyboard(view);
			hideMenu();
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:

			int firstVisiblePos = view.getFirstVisiblePosition();
			// At the top, stick-to-bottom and auto-scroll are turned off so loading older messages
			// does not jump away. Within the last four rows (for example 16 of 20),
			// stick-to-bottom is restored. Elsewhere auto-scroll stays off.
			if (firstVisiblePos == 0) {
				listView.setStackFromBottom(false);
				listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
			} else if (view.getLastVisiblePosition() >= view.getCount() - 4) {
				Log.d("debug", "LastVisiblePosition2:"
						+ view.getLastVisiblePosition() + "  getCount-3:"
						+ (view.getCount() - 3));

				view.setStackFromBottom(true);
				view.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			} else {
				Log.d("debug", "LastVisiblePosition3:"
						+ view.getLastVisiblePosition() + "  getCount-3:"
						+ (view.getCount() - 3));
				view.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
			}
			break;
		}

	}

	final void scheduleScrollToBottom() {
		// ListRefreshTask runs 100 ms later on the pull-down view's message queue.
		pullDownListView.postDelayed(new ListRefreshTask(this), 100L);
	}

	/**
	 * A single grid page. Example: a non-guide gets three items (photo, camera, location) and a
	 * guide gets all four.
	 */
	private void initMorePager() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		moreViews = new ArrayList();
		moreGrid = (GridView) mInflater.inflate(R.layout.grid_more, null);

		moreViews.add(moreGrid);

		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < moreIcons.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// the travel notes item is only offered to guides
			if(i != 3 || isGuide) {
				map.put("imgGriditem", moreIcons[i]);
				map.put("txtGriditem", moreLabels[i]);
			items.add(map);
			}
		}

		SimpleAdapter sim_adapter = new SimpleAdapter(getApplicationContext(), items,
				R.layout.chatroom_more_griditem, new String[] { "imgGriditem",
						"txtGriditem" }, new int[] { R.id.imgGriditem,
						R.id.txtGriditem });

		// 生成适配器的Item和动态数组对应的元素
		moreGrid.setAdapter(sim_adapter); // 设置菜单Adapter
		moreGrid.setOnItemClickListener(new AttachMenuListener(this));

		ChatImagePagerAdapter mPagerAdapter = new ChatImagePagerAdapter(this);
		moreViewPager.setAdapter(mPagerAdapter);

		// 页签改变的监听事件
		moreViewPager.setOnPageChangeListener(new PageChangeListener(this));

	}

	/**
	 * 创建表情页
	 */
	private void initEmojiPager() {
		// Only grid1 is bound here, with page0Select highlighted. The other three grids are added
		// with no adapter.
		LayoutInflater mInflater = LayoutInflater.from(this);
		gridViews = new ArrayList();
		// 表情页 1
		grid1 = (GridView) mInflater.inflate(R.layout.grid1, null);

		bindEmojiGrid(page0Select, grid1, emojiIds1, emojiNames1);
		gridViews.add(grid1);

		// 表情页 2
		grid2 = (GridView) mInflater.inflate(R.layout.grid2, null);
		gridViews.add(grid2);

		// 表情页 3
		grid3 = (GridView) mInflater.inflate(R.layout.grid3, null);
		gridViews.add(grid3);

		// 表情页 4
		grid4 = (GridView) mInflater.inflate(R.layout.grid4, null);
		gridViews.add(grid4);

		// 表情页的适配器
		ChatRoomPagerAdapter mPagerAdapter = new ChatRoomPagerAdapter(this);
		viewPager.setAdapter(mPagerAdapter);

		// 页签改变的监听事件
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	/**
	 * Resets all four page dots and focuses the given one. emojiIds and emojiNames must be
	 * index-aligned, because both go to EmoticonClickListener.
	 */
	public void bindEmojiGrid(ImageView imageView, GridView gridView,
			final int[] emojiIds, final String[] emojiNames) {
		page0Select
				.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
		page1Select
				.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
		page2Select
				.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
		page3Select
				.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
		imageView
				.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));

		List<Map<String, Object>> items_0 = new ArrayList<Map<String, Object>>();

		// 生成表情的数组
		for (int i = 0; i < emojiIds.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", emojiIds[i]);
			items_0.add(map);
		}
		// 生成适配器
		SimpleAdapter sim_adapter = new SimpleAdapter(getApplicationContext(),
				items_0, R.layout.singleexpression, new String[] { "image" },
				new int[] { R.id.image });

		// 生成适配器的Item和动态数组对应的元素
		gridView.setAdapter(sim_adapter);

		// 生成监听事件
		gridView.setOnItemClickListener(new EmoticonClickListener(this,
				emojiIds, emojiNames));
	}

	/**
	 * Passing true also drops the reference, so the next showProcessing builds a fresh dialog.
	 */
	public void dismissProgress(boolean disable) {
		if (this.progressDialog != null) {
			this.progressDialog.cancel();

			if (disable) {
				this.progressDialog = null;
			}
		}
	}

	/**
	 * Created lazily and reused until hideChatLoading drops it.
	 */
	public void showChatLoading() {
		if (loadingDialog == null) {

			loadingDialog = new ProgressDialog(this);
			loadingDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loadingDialog.setMessage("加载聊天消息...");
			loadingDialog.setIndeterminate(false);
			loadingDialog.setCancelable(true);
		}
		loadingDialog.show();
	}

	public void hideChatLoading() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
	}

	/**
	 * Shared by the group-info load and the shop-status change.
	 */
	public void showProcessing() {
		if (progressDialog == null) {

			progressDialog = new ProgressDialog(this);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("处理中...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	private ProgressDialog uploadDialog;

	/**
	 * Not cancelable, so the user cannot dismiss it while an upload is running.
	 */
	public void showUploadProgress() {
		if (uploadDialog == null) {

			uploadDialog = new ProgressDialog(this);
			uploadDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			uploadDialog.setMessage("正在上传图片,请稍候...");
			uploadDialog.setIndeterminate(false);
			uploadDialog.setCancelable(false);
		}
		uploadDialog.show();

	}

	public void hideUploadProgress() {
		if (uploadDialog != null) {
			uploadDialog.cancel();
			uploadDialog = null;
		}
	}

	@Override
	public void onRefresh() {
		try {
			int rc = retryCount;
			// Example: an oldest message time of 1234567 ms is sent as "000000001234567". An empty
			// list throws at get(0), and the catch only logs it. Below the threshold or when
			// offline, code 100 goes to the handler instead.
			if (rc >= retryLimit
					&& XmppConnectionHelper.getConnection() != null
					&& XmppConnectionHelper.getConnection().isConnected()) {
				// ask the server for the messages older than the first one shown
				Date dt = ((ChatMessage) messages.get(0)).getSendTime();

				UnReadGroupMsgIQ packet = new UnReadGroupMsgIQ(
						XmppAccountRosterUtils.toJid(XmppAppService.currentUser), XmppAppService.roomId,
						String.format("%015d", Long.valueOf(dt.getTime())));
				packet.setType(IQ.Type.SET);
				packet.setTo(XmppConnectionHelper.getConnection().getServiceName());

				XmppConnectionHelper.getConnection().sendPacket(packet);
			} else {
				handler.sendEmptyMessage(100);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
