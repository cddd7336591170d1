/*
 * Runs a chat screen with one friend JID or a broadcast address. onCreate reads the friend id from
 * the intent, attaches a cached ChatSession, registers a receiver for new-message broadcasts,
 * opens a Smack Chat, then builds the message list, emoji pager and attachment panel. Outgoing
 * text and other payloads go through sendMessage, which joins fields with "§|" and sends them over
 * the shared XmppConnectionHelper connection. Gallery, camera, profile and travel-note results
 * arrive in onActivityResult, which starts upload threads or sends messages. State is shared
 * through the static currentFriend and XmppAppService's session cache and preferences, whose
 * unread counts are reset on create and destroy.
 */
package com.melvavan.team.yiqi.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.model.OrderInfo;
import com.melvavan.team.controller.otheruser.UserHomeActivity;
import com.melvavan.team.db.DatabaseHelper;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.pic.OssUploader;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.util.ImageUtils;
import com.melvavan.team.yiqi.chat.ChatMessageAdapter;
import com.melvavan.team.yiqi.chat2.ChatDao;
import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.ChatSession;
import com.melvavan.team.yiqi.model.EmojiResources;
import com.melvavan.team.yiqi.service.XmppAccountRosterUtils;
import com.melvavan.team.yiqi.service.XmppAppService;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

/**
 * 聊天页面
 */
public class ChatActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener, OnPullDownListener {

	/**
	 * Parallel arrays for the attachment grid: initMorePanel pairs moreIcons[i] with moreLabels[i]
	 * and loops over moreIcons.length, so moreLabels must be at least as long; both hold three
	 * entries.
	 */
	private static int[] moreIcons = { R.drawable.chat_potho,
			R.drawable.chat_camera, R.drawable.chat_local };
	private static String[] moreLabels = { "照片", "拍照","位置" };
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult's switch; a
	 * result is acted on there only with RESULT_OK.
	 */
	private static final int PHOTO_GET = 0;
	private static final int PHOTO_TAKE = 1;
	private static final int PHOTO_UPLOAD = 2;
	private static final int OTHER_USER_HOME_OR_BACK = 3;
	public static String lastDraft;

	/**
	 * Static, so it is shared across instances and outlives this screen; initViews and onCreate
	 * dereference it, so it must be non-null by the time they run.
	 */
	public static ChatFriend currentFriend;

	// 当前用户与好友聊天窗最新聊天记录
	ArrayList chatMessages = new ArrayList();
	// 对应的xmpp的会话框
	private Chat chat;
	com.melvavan.team.defineView.PullDownListView refreshList;
	ListView messageList;
	private GridView moreGrid;
	private GridView expressionGrid1;
	GridView expressionGrid2;
	GridView expressionGrid3;
	GridView expressionGrid4;
	private ViewPager morePager;
	ArrayList morePages;

	private Bitmap myAvatar;

	// 新消息接收广播
	NewMsgReceiver messageReceiver;

	/**
	 * The friend's JID from the "FRIENDID" extra; ids starting with "all@broadcast" get no Smack
	 * Chat and are sent as raw Message packets instead.
	 */
	private String friendId;
	private String nickName;
	private TextView titleText;
	private View backButton;
	private ImageButton emotionButton;
	private ImageButton addButton;
	private Button sendButton;

	EditText inputText;
	ImageView page0Indicator;
	ImageView page1Indicator;
	ImageView page2Indicator;
	ImageView page3Indicator;
	// 表情面板
	private ViewPager expressionPager;
	// widget使用的list
	ArrayList expressionPages;

	/**
	 * Created lazily by showUploadDialog and set back to null by dismissUploadDialog, so each show
	 * after a dismiss builds a fresh dialog.
	 */
	private ProgressDialog uploadDialog;

	ChatDao chatDao;
	// 本会话的未读消息数等状态
	com.melvavan.team.yiqi.model.ChatSession chatRecord;
	/**
	 * Built in initViews from chatRecord, nickName and both avatars, so those must be set before
	 * initViews runs; its item count is also the offset onRefresh uses to page older records.
	 */
	ChatMessageAdapter chatAdapter;

	/**
	 * 加载聊天记录后刷新聊天窗口
	 */
	Handler uiHandler = new ChatActivityHandler(this);

	private LinearLayout pageSelectLayout;

	private InputMethodManager inputMethodManager;

	/**
	 * Per-page emoji resource ids and names copied from EmojiResources in initViews; each ids
	 * array is indexed in step with the matching names array by EmojiItemClickListener.
	 */
	private int[] expressionIdsPage1;
	int[] expressionIdsPage2;
	int[] expressionIdsPage3;
	int[] expressionIdsPage4;

	private String[] expressionNamesPage1;
	String[] expressionNamesPage2;
	String[] expressionNamesPage3;
	String[] expressionNamesPage4;	

	/**
	 * Chooses the title wording in onCreate: a feedback title when true, a chat title otherwise.
	 */
	private boolean isFeedback;
	
	/**
	 * 上传缩略图和大图，返回缩略图地址
	 */
	public static String  uploadImage(final OrderInfo orderInfo) {
		// Precondition: getStartDate() must split on "_" into at least four parts. For
		// "p_a_b_c_d.JPG", tempPath becomes "a/b/c/" and extents "p_a_b_c_d", giving the object
		// key "a/b/c/p_a_b_c_d_s1.JPG".
		try{
			String imageUrl = "";
            File file = new File(orderInfo.getImageUrl());
            String startDate = orderInfo.getStartDate();
            String tempPath = startDate.split("_")[1] 
            				+  "/" + startDate.split("_")[2]
            				+ "/" + startDate.split("_")[3]
            				+ "/";
            
            // Returns "" at once if the local thumbnails could not be generated.
            boolean gennerateThumnSuc = ImageUtils.generateThumbnails(file.getAbsolutePath(), orderInfo);
            if(!gennerateThumnSuc){
            	return imageUrl;
            }
            // The thumbnail file is the contact path with "_s0." swapped for "_s1."; the large
            // image below uses "_s2.".
            String thumbImage = orderInfo.getContact().replace("_s0.", "_s1.");
            String extents = startDate.split("\\.")[0];
            int res = OssUploader.uploadImage(tempPath + extents + "_s1.JPG", thumbImage);
			Log.d("debug","上传的图片路径：" + OssUploader.ossHost + "/" + tempPath + extents + "_s1.JPG");            
            // OssUploader.uploadImage returning 0 counts as failure, and the method then returns
            // "" without trying the large image.
            if(res == 0){
            	return imageUrl;
            }
            // The URL is fixed once the thumbnail upload succeeds, so the large-image result below
            // does not change the return value.
            imageUrl = "http://" + OssUploader.ossHost + "/" + tempPath + extents + "_s1.JPG";            
            //bigImage
            String bigImage = orderInfo.getContact().replace("_s0.", "_s2.");
            res = OssUploader.uploadImage(tempPath + extents + "_s2.JPG", bigImage);
            
            if(res == 0){
            	//上传失败
            }
            return imageUrl;
        }catch (Exception e){
            throw e;
        }
	}

	/**
	 * 隐藏键盘
	 */
	void hideKeyboard(View view) {
		// 隐藏键盘
		if (inputMethodManager.isActive())
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
	}

	/**
	 * Returns {longitude, latitude} as strings from the first t_fragmentinfo row whose
	 * OrgPhotoName matches, with "0.0" for each value when no row matches or the stored value is
	 * "0" or empty. A null name is turned into the text "null" by String.valueOf. If the query
	 * throws, the trace is printed and whatever values were already filled are returned.
	 */
	String [] queryCoordinates(String orgPhotoName){
		Cursor cursor = null;
		String [] coordinates = {"0.0","0.0"};
		// 转义单引号，避免拼接到SQL中出错
		String sql = "select *  from t_fragmentinfo t where t.OrgPhotoName ='" + String.valueOf(orgPhotoName).replace("'", "''") + "'";
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(this);
        try {
        	cursor = dbHelper.query(sql, null);
        	if(cursor == null || cursor.getCount() <= 0){
        		return coordinates;
        	}
        	cursor.moveToFirst();
            String[] columnNames = cursor.getColumnNames();
            coordinates[0] = cursor.getString(cursor.getColumnIndex("Longitude"));
            coordinates[1] = cursor.getString(cursor.getColumnIndex("Latitude"));
            if("0".equals(coordinates[0]) || "".equals(coordinates[0]))
            	coordinates[0] = "0.0";
            if("0".equals(coordinates[1]) || "".equals(coordinates[1]))
            	coordinates[1] = "0.0";
        } catch(Exception e) {
        	e.printStackTrace();
        } finally {
            // Closes the cursor on every path, including the early return for an empty result.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
		return coordinates;
	}
	
	/**
	 * 点击表情按钮
	 */
	private void toggleExpressionPanel(View v) {
		// The keyboard is hidden before the panel opens so the two do not overlap.
		hideKeyboard(v);
		if (expressionPager.getVisibility() != View.VISIBLE) {
			expressionPager.setVisibility(View.VISIBLE);
			pageSelectLayout.setVisibility(View.VISIBLE);
		} else {
			// 隐藏表情选择框
			hideExpressionPanel();
		}
	}

	/**
	 * 发送消息
	 */
	void sendMessage(String text) {
		// An empty argument means "send what is typed": the trimmed input becomes "01§|0§|" + text
		// + "§|" + current millis, e.g. "hi" at 1000 ms gives "01§|0§|hi§|1000". A non-empty
		// argument is sent as given, as onActivityResult does for travel notes.
		if (text.equalsIgnoreCase(""))
		{ 
			if(!inputText.getText().toString().trim().equals(""))
			{
			    text = "01§|0§|";
				text += inputText.getText().toString().trim() + "§|" 
				+ System.currentTimeMillis();
			}
			else
			{
				text = "";
			}
		}	
		// 判断当前网络是否可用
		if (XmppConnectionHelper.getConnection() != null
				&& XmppConnectionHelper.getConnection().isConnected()) {
			// The "cannot be empty" toast only appears while connected; with no connection the
			// network toast wins.
			try {
				if (text.length() > 0) {
					// Pinning the list to the bottom and forcing transcript scrolling makes the
					// new message come into view; onScrollStateChanged may turn this off again
					// when the user scrolls up.
					messageList.setStackFromBottom(true);
					messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					// With no Chat and an id that is not a broadcast address, nothing is sent and
					// no toast is shown.
					if (chat != null) {
						chat.sendMessage(text);
					}else if(friendId.startsWith("all@broadcast")){
						Message msg = new Message();
						msg.setBody(text);
						msg.setTo(friendId);
						XmppConnectionHelper.getConnection().sendPacket(msg);
					}
				} else {
					Toast.makeText(ChatActivity.this, "发送信息不能为空",Toast.LENGTH_SHORT).show();
				}
			} catch (XMPPException e) {
				e.printStackTrace();
				Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				// Returning here leaves the typed text in place so the user can retry.
				return;
			} 
		} else {
            Toast.makeText(ChatActivity.this, "当前网络不可用，请检查你的网络设置", Toast.LENGTH_SHORT).show();
		}
		// The input box is cleared on every path except a failed send, whether or not anything was sent.
		inputText.setText("");
	}

	/**
	 * Hides the keyboard and opens the attachment pager, or closes it if it is already visible.
	 */
	private void toggleMorePanel(View v) {
		hideKeyboard(v);
		if (morePager.getVisibility() != View.VISIBLE) {
			morePager.setVisibility(View.VISIBLE);
		} else {
			// 隐藏更多面板
			hideMorePanel();
		}
	}

	/**
	 * Binds views and listeners; must run after chatRecord, nickName, myAvatar and currentFriend's
	 * avatar are set, and before initExpressionPages, which reads the indicators and id arrays
	 * assigned here.
	 */
	private void initViews() {
		messageList = (ListView) findViewById(R.id.formclient_listview);
		messageList.setOnItemClickListener(new ChatItemClickListener(this));
		titleText = (TextView) findViewById(R.id.chat_name);
		refreshList = (PullDownListView) findViewById(R.id.pulldownlistview);
		// The pull-down list calls back into onRefresh and onLoadMore on this activity.
		refreshList.setRefreshListioner(this);
		refreshList.prepare();
		inputText = (EditText) findViewById(R.id.formclient_text);
		inputText.setOnClickListener(this);
		backButton = findViewById(R.id.chat_back);
		backButton.setOnClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.formclient_btsend);
		sendButton.setOnClickListener(this);
		chatAdapter = new ChatMessageAdapter(this, chatRecord, nickName,currentFriend.getHeadBitmap(), myAvatar);
		messageList.setAdapter(chatAdapter);
		pageSelectLayout = (LinearLayout) findViewById(R.id.page_select);
		page0Indicator = (ImageView) findViewById(R.id.page0_select);
		page1Indicator = (ImageView) findViewById(R.id.page1_select);
		page2Indicator = (ImageView) findViewById(R.id.page2_select);
		page3Indicator = (ImageView) findViewById(R.id.page3_select);
	
		expressionIdsPage1 = EmojiResources.page1Ids;
		expressionNamesPage1 = EmojiResources.page1Names;
		expressionIdsPage2 = EmojiResources.page2Ids;
		expressionNamesPage2 = EmojiResources.page2Names;
		expressionIdsPage3 = EmojiResources.page3Ids;
		expressionNamesPage3 = EmojiResources.page3Names;
		expressionIdsPage4 = EmojiResources.page4Ids;
		expressionNamesPage4 = EmojiResources.page4Names;	
		expressionPager = (ViewPager) findViewById(R.id.viewpager);
		morePager = (ViewPager) findViewById(R.id.chat_moreViewPaper);
		emotionButton = (ImageButton) findViewById(R.id.chatting_biaoqing_btn);
		emotionButton.setOnClickListener(this);
		addButton = (ImageButton) findViewById(R.id.btnChat_add);
		addButton.setOnClickListener(this);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 设置界面触摸监听
		getWindow().getDecorView().setOnTouchListener(new ChatTouchListener(this));
	}

	/**
	 * Runs on pull-down: fetches older records for friendId starting at the current adapter count,
	 * so each pull pages further back, then sends message 100 to uiHandler.
	 */
	@Override
	public void onRefresh() {
		// 加载聊天记录
		try {
			// 清空显示消息
			chatMessages.clear();
			// The list is replaced with the DAO result, so the clear above only drops the previous
			// batch.
			chatMessages = chatDao
					.getChatRecords(chatAdapter.getCount(), friendId);
			uiHandler.sendEmptyMessage(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a RefreshRunnable on the pull-down list 100 ms later.
	 */
	final void scheduleRefresh() {
		refreshList.postDelayed(new RefreshRunnable(this), 100);
	}

	final void hideExpressionPanel() {
		expressionPager.setVisibility(View.GONE);
		pageSelectLayout.setVisibility(View.GONE);
	}

	/**
	 * 初始化表情面板内容
	 */
	private void initExpressionPages() {
		// Only the first grid gets an adapter here, through showExpressionPage with the first
		// indicator focused; the other three are added empty.
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		expressionPages = new ArrayList();
		expressionGrid1 = (GridView) layoutInflater
				.inflate(R.layout.grid1, null);
		showExpressionPage(page0Indicator, expressionGrid1, expressionIdsPage1,
				expressionNamesPage1);
		expressionPages.add(expressionGrid1);
		expressionGrid2 = (GridView) layoutInflater.inflate(R.layout.grid2,
				null);
		expressionPages.add(expressionGrid2);
		expressionGrid3 = (GridView) layoutInflater.inflate(R.layout.grid3,
				null);
		expressionPages.add(expressionGrid3);
		expressionGrid4 = (GridView) layoutInflater.inflate(R.layout.grid4,
				null);
		expressionPages.add(expressionGrid4);
		// The ImagePagerAdapter and PageIndicatorListener receive this activity rather than the
		// pages list directly.
		ImagePagerAdapter expressionPagerAdapter = new ImagePagerAdapter(this);
		expressionPager.setAdapter(expressionPagerAdapter);
		expressionPager.setOnPageChangeListener(new PageIndicatorListener(this));
	}

	/**
	 * 初始化展开更多面板
	 */
	private void initMorePanel() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// One grid page of attachment actions; the map keys must match the "from" array given to
		// SimpleAdapter below.
		morePages = new ArrayList();
		moreGrid = (GridView) layoutInflater.inflate(R.layout.grid_more, null);
		morePages.add(moreGrid);

		List<Map<String, Object>> menuItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < moreIcons.length; i++) {
			Map<String, Object> menuItem = new HashMap<String, Object>();
			menuItem.put("imgGriditem", moreIcons[i]);
			menuItem.put("txtGriditem", moreLabels[i]);
			menuItems.add(menuItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(
				this,
				menuItems,
				R.layout.chatroom_more_griditem,
				new String[] { "imgGriditem", "txtGriditem" }, new int[] {
						R.id.imgGriditem, R.id.txtGriditem });
		moreGrid.setAdapter(simpleAdapter);
		// The expression pager and this pager each get their own PageIndicatorListener instance.
		moreGrid.setOnItemClickListener(new AttachMenuItemClickListener(this));
		// 展开更多面板
		ChatPagerAdapter chatPagerAdapter = new ChatPagerAdapter(this);
		morePager.setAdapter(chatPagerAdapter);
		morePager.setOnPageChangeListener(new PageIndicatorListener(this));
	}

	final void hideMorePanel() {
		morePager.setVisibility(View.GONE);
	}

	/**
	 * Required by OnPullDownListener; loading more at the bottom does nothing on this screen.
	 */
	@Override
	public void onLoadMore() {
		 
	}

	/**
	 * Marks all four page indicators unfocused and then focuses only the given one, so exactly one
	 * dot is lit. It then fills the grid with one "image" entry per id and wires clicks to
	 * EmojiItemClickListener with the matching ids and names.
	 */
	public void showExpressionPage(ImageView pageSelectIndicator,
			GridView expressionGrid, int[] expressionIds, String[] expressionNames) {
		// 设置底下页面及选择标识内容
		page0Indicator.setImageDrawable(getResources().getDrawable(
				R.drawable.page_unfocused));
		page1Indicator.setImageDrawable(getResources().getDrawable(
				R.drawable.page_unfocused));
		page2Indicator.setImageDrawable(getResources().getDrawable(
				R.drawable.page_unfocused));
		page3Indicator.setImageDrawable(getResources().getDrawable(
				R.drawable.page_unfocused));
		pageSelectIndicator.setImageDrawable(getResources().getDrawable(
				R.drawable.page_focused));

		List<Map<String, Object>> expressionItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < expressionIds.length; i++) {
			Map<String, Object> expressionItem = new HashMap<String, Object>();
			expressionItem.put("image", expressionIds[i]);
			expressionItems.add(expressionItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(getApplicationContext(),
				expressionItems, R.layout.singleexpression, new String[] { "image",
						}, new int[] { R.id.image });
		expressionGrid.setAdapter(simpleAdapter);
		// 绑定item点击监听
		expressionGrid
				.setOnItemClickListener(new EmojiItemClickListener(this,expressionIds,expressionNames));
	}

	/**
	 * 显示进度提示
	 */
	public void showUploadDialog() {
		// Reuses the existing dialog if it has not been dismissed; the dialog cannot be cancelled
		// by the user.
		if (uploadDialog == null) {
			uploadDialog = new ProgressDialog(this);
			uploadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
			uploadDialog.setMessage("正在上传图片,请稍候...");
			uploadDialog.setIndeterminate(false);
			uploadDialog.setCancelable(false);
		}
		uploadDialog.show();
	}

	/**
	 * 取消显示进度提示
	 */
	public void dismissUploadDialog() {
		// Safe to call when no dialog is showing; the field is cleared so the next show creates a
		// new dialog.
		if (uploadDialog != null) {
			uploadDialog.cancel();
			uploadDialog = null;
		}
	}

	// 接收图库、拍照等页面返回的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Cursor cursor = null;
			switch (requestCode) {
			case PHOTO_GET:
				// The picked image must come back as a content URI with an authority; otherwise
				// the result is dropped silently.
				if (data == null) {
					return;
				}
				Uri originalUri = data.getData();
				if (TextUtils.isEmpty(originalUri.getAuthority())) {
					return;
				}
				// Asks the media store for the file path and capture time of the picked image.
				cursor = getContentResolver().query(data.getData(),
						new String[] { MediaStore.Images.Media.DATA,
								MediaStore.Images.Media.DATE_TAKEN }, null,
						null, null);
				// An empty cursor is closed here; a non-empty one is handed to PhotoUploadThread,
				// which then owns it.
				if(cursor== null || cursor.getCount() == 0){
					if (cursor != null) {
						cursor.close();
					}
					Toast.makeText(getApplicationContext(), "图片没找到", Toast.LENGTH_SHORT).show();
					return;
				} 
				PhotoUploadThread uploadThread = new PhotoUploadThread(this, cursor);
				uploadThread.start();
				
				break;
			case PHOTO_TAKE:
				CameraUploadThread cameraUploadThread = new CameraUploadThread(
						this);
				cameraUploadThread.start();
				break;
			case PHOTO_UPLOAD:
				if (data != null) {
					String path = data.getStringExtra("path");
				}
				break;
			case OTHER_USER_HOME_OR_BACK:
				// UserHomeActivity returning type "0" closes this chat as well.
				if(data != null && "0".equals(data.getStringExtra("type"))){
					finish();
				}
				break;
			default:
				break;
			}
		}
		// Checked outside the RESULT_OK block: request 300 acts only on result code 1100 and sends
		// a "03" payload of TravelsID, cover photo, name and current millis joined by "§|".
		if (300 == requestCode) {
			System.out.println(resultCode);
			if (1100 == resultCode) {
				sendMessage("03"
						+ "§|0" + "§|" + data.getStringExtra("TravelsID")
						+ "§|" + data.getStringExtra("TravelsCoverPhoto")
						+ "§|" + data.getStringExtra("TravelsName") + "§|"
						+ System.currentTimeMillis());
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.more:
			// Ignores repeated taps so only one profile screen is started.
			if(CommonUtils.isRapidClick()){
				return;
			}
			String memberNo =currentFriend.getAccount();
			Intent intent = new Intent(ChatActivity.this, UserHomeActivity.class);
			intent.putExtra("memberNo", memberNo);
			intent.putExtra("sourcesChat", true);
			// Opens the friend's profile flagged as coming from chat; the result is handled under
			// OTHER_USER_HOME_OR_BACK.
			startActivityForResult(intent, OTHER_USER_HOME_OR_BACK);
			break;
		case R.id.chat_back:
			 onBackPressed();
			break;
		case R.id.chatting_biaoqing_btn: // 点击表情
			// Each panel button toggles its own panel and closes the other.
			toggleExpressionPanel(view);
			hideMorePanel();
			break;
		case R.id.btnChat_add: // 点击+
			toggleMorePanel(view);
			hideExpressionPanel();
			break;
		case R.id.formclient_text: // 点击发送消息文本框
			// Tapping the input box closes both panels so the keyboard has room.
			hideExpressionPanel();
			hideMorePanel();
			break;
		case R.id.formclient_btsend:
			// 发送消息
			sendMessage("");
			break;
		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_client);
		try {
			chatDao = ChatDao.getInstance(getApplicationContext());
			friendId = getIntent().getStringExtra("FRIENDID");
			nickName = getIntent().getStringExtra("nickName");
			isFeedback = getIntent().getBooleanExtra("isFeedback", false);
			// currentFriend is static and survives between screens. When it is null and there is
			// no login token, it is looked up in ChatRoomRegistry.chatFriends by a case-insensitive id
			// match, and the screen closes if no match is found.
			if (currentFriend == null) {
				//未登录
				if(AppSession.user.getMemberNo() == null || AppSession.user.getMemberNo().equals("")){
					for (ChatFriend item : ChatRoomRegistry.chatFriends) {
						if (item.getJid().equalsIgnoreCase(friendId)) {
							currentFriend = item;
							break;
						}
					}
					if(currentFriend == null){
						Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
				}
			}
			// Reuses the session cached for this friend or creates one, then clears its unread
			// state before loading stored records.
			if (XmppAppService.chatSessionCache.get(friendId)==null) {
				ChatSession chatRecord = new ChatSession();
				XmppAppService.chatSessionCache.put(friendId, chatRecord);
			} 
			chatRecord = XmppAppService.chatSessionCache.get(friendId);
			chatRecord.clearUnread();
			chatRecord.unreadCount = 0;
			chatDao.loadChatRecords(friendId);
			
			messageReceiver = new NewMsgReceiver(this);
			// The data authority is the username part of friendId, so only "newMsg" intents whose
			// data URI carries that authority reach this screen.
			IntentFilter filter = new IntentFilter("newMsg");
			filter.addDataAuthority(XmppAccountRosterUtils.parseUsername(friendId), null);
			registerReceiver(messageReceiver, filter);

			if (!friendId.startsWith("all@broadcast")) {
				try {
					// Any failure while creating the Chat is only logged; sendMessage then takes
					// its no-Chat path.
					chat = XmppConnectionHelper.getConnection()
							.getChatManager()
							.createChat(friendId, null);
					XmppConnectionHelper.getConnection().setConnected(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (chatRecord == null) {
				chatRecord = new ChatSession();
				XmppAppService.chatSessionCache.put(friendId, chatRecord);
			}
			// Avatars are loaded only when missing, so a bitmap cached on the static currentFriend
			// is reused.
			if (currentFriend.getHeadBitmap() == null) {
				currentFriend.setHeadBitmap(ChatUtils.loadFriendAvatar(currentFriend.getAccount(), currentFriend.getNickName()));
			}
			// 获得自己的头像
			if (myAvatar == null) {
				myAvatar = ChatUtils.loadFriendAvatar(
						AppSession.user.getMemberNo(),
						AppSession.user.getMemberName()
						);
			}
			initViews();
			if(isFeedback){
				titleText.setText("向 "+nickName+" 反馈");
			}else{
				titleText.setText("与 "+ nickName + " 聊天");
			}
			

			initExpressionPages();
			initMorePanel();

			chatRecord.unreadCount = 0;
			// The stored unread count for this friend is keyed by friendId followed by the current
			// user.
			XmppAppService.sharedPreferences
					.edit()
					.putInt(
							friendId + XmppAppService.currentUser,
							0)
					.commit();
			messageList.setOnScrollListener(this);

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during setup closes the screen with a failure toast.
			Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Resets unread counts, unregisters the receiver and broadcasts
		// "FriendsAndRoomListActivity.reflesh" so the list screen can redraw; the catch ensures
		// super.onDestroy runs even if one of these steps throws.
		try {
			myAvatar = null;
			
			XmppAppService.chatSessionCache.get(friendId).unreadCount = 0;
			XmppAppService.sharedPreferences
					.edit()
					.putInt(
							friendId + XmppAppService.currentUser,
							0)
					.commit();
			
			unregisterReceiver(messageReceiver);
			if(currentFriend!=null){
				currentFriend.setUnreadCount(0);
			}
			Intent refleshMstList = new Intent(
					"FriendsAndRoomListActivity.reflesh");
			XmppAppService.context.sendBroadcast(refleshMstList);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人聊天页面"); // 统计页面      
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Refreshes the list before showing it, to pick up messages stored while the screen was in
		// the background.
		chatAdapter.notifyDataSetChanged();
		super.onResume();
		// 页面统计
		MobclickAgent.onPageStart("个人聊天页面"); // 统计页面
		// Page statistics are paired: started here and ended in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) { 
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// When scrolling stops away from the top, auto-scroll stays on only near the end. With 30
		// items, a last visible position of 20 is below 25, so it turns off; 27 turns it back on.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 滚动停止  
			if(messageList.getFirstVisiblePosition()==0){
			}else{
				if (messageList.getLastVisiblePosition() < chatAdapter
						.getCount() - 5) {
					messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
				} else {
					messageList.setStackFromBottom(true);
					messageList
							.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 滚动
			// Starting a drag hides the keyboard so more messages are visible.
			hideKeyboard(view);
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
