/*
 * Shows a tour guide's public profile to a visiting user: a header with name, medal, ranking text,
 * photo, home area, age and sex, above a pull-to-refresh, auto-paging list of that guide's travel
 * notes. onCreate reads the guide's member number and destination from the intent, builds the list
 * and header, then starts LoadGuideCommentsTask behind a progress dialog, and finishes at once
 * when there is no network. fetchGuideInfo fills the shared guideInfo map and level fields, then
 * posts message 1 or message 2 with an error text to handler; fetchTravelList returns one page of
 * rows and advances pageIndex. Chat and order actions need a login, and a login result of 800
 * either switches to GuideCenterActivity when the user is this guide or resumes the pending
 * action.
 */
package com.melvavan.team.controller.guides_comments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.account.LoginWorldActivity;
import com.melvavan.team.controller.guides_comments.GuideInfo.TourguideInfoActivity;
import com.melvavan.team.controller.guidetab.DatePickerSelectGuideActivity;
import com.melvavan.team.controller.youji.YoujiDetailActivity;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.defineView.RoundImageView;
import com.melvavan.team.model.ProfileUtils;
import com.melvavan.team.service.NumberUtil;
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
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GuideCenterCustomActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,OnPullDownListener {
	
	private final int codeOne=1,codeTwo=2,codeThree=3,codeFour=4,codeFive=5,codeSix=6,codeSeven=7;
	private final int levelOne = 1,levelTwo=2,levelThree=3;
	/**
	 * Number of pages already fetched; fetchTravelList requests page pageIndex+1 and increments
	 * only after an HTTP 200, so after two good loads the next request asks for page 3. onRefresh
	 * resets it to 0.
	 */
	private int pageIndex=0; 
	PullDownListView pullListView;
	ListView listView;
	
	TravelListAdapter adapter;
	private LinearLayout emptyLayout;
	private View headerView;
	private View sureView;
	RelativeLayout progressLayout;
	private TextView titleView, nameView, leaderView, addrView,ageView,sexView,orderButton;
	TextView chatButton;
	private RoundImageView headImage;
	private ImageView gradeImage;
	private LinearLayout addrLayout;
	
	private String memberNo;
	ChatFriend chatFriend;
	private ProgressDialog progressDialog;
	/**
	 * Raw list of HashMap rows shared with the adapter; list positions are shifted by the header
	 * view, which onItemClick corrects.
	 */
	ArrayList travelList =new ArrayList();
	/**
	 * Must be non-null for the sure button to return a result; otherwise a toast is shown and the
	 * screen stays open.
	 */
	private HashMap selectedTravel;
	
	/**
	 * Server-reported row total from the last successful page; onLoadMore stops once travelList
	 * holds at least this many, and while it is 0 no further page is requested.
	 */
	int totalCount=0;
	boolean isRefreshing=false;
	boolean isFirstLoad=true;
	boolean noMoreData=false;
	private boolean isLocked=false; 
	private String destName="";
	private String destCode="";
	/**
	 * String map filled by fetchGuideInfo; it stays empty until that succeeds, and showGuideInfo
	 * draws nothing while it is empty. It is passed whole as an intent extra to the ordering
	 * screens.
	 */
	private HashMap guideInfo = new HashMap();
	/**
	 * Medal levels from the profile response, defaulting to 0 when absent, used to pick the icon
	 * in showGuideInfo.
	 */
	private int firstLevel = 0,secondLevel = 0;
	private boolean isLeaderboard =false;
	
	private int pendingCount=0;
	/**
	 * Receives results posted by fetchGuideInfo and holds this activity.
	 */
	Handler handler=new GuideCenterCustomHandler(this); 

	/**
	 * Static entry that forwards to dismissProgress so code holding only an activity reference can
	 * close the dialog; passing true also drops the dialog so the next showProgressDialog builds a
	 * new one.
	 */
	static void access$2200(GuideCenterCustomActivity activity, boolean free) {
		activity.dismissProgress(free);
	}

	/**
	 * Three paths after the login check: a guide whose source is "2" opens a chat with the
	 * customer-service account 1000000 on the XMPP server rather than with the guide; a guide
	 * already in the roster opens a direct chat and records the contact; anyone else gets a friend
	 * request instead.
	 */
	private void onChatClicked() {
		if(!AppSession.isLogin()){
			Toast.makeText(this, "使用该功能前请您先登录!", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, LoginWorldActivity.class);
			startActivity(intent);
			return;
		}
		
		if("2".equals(guideInfo.get("TourGuideSource"))){
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("FRIENDID", "1000000@"+XmppConnectionHelper.serverName);
			intent.putExtra("nickName", "淘导游客服");
			ChatActivity.currentFriend = chatFriend;
			startActivity(intent);
		} else if (chatFriend != null) {
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("FRIENDID", chatFriend.getJid());
			intent.putExtra("nickName", chatFriend.getNickName());
			ChatActivity.currentFriend = chatFriend;
			startActivity(intent);	
			// Runs after the chat screen starts, so the local sent-message mark and the follow-up
			// task do not delay opening the chat.
			recordChatContact();
		} else {
			requestFriend();
		}
		
	}
	
	/**
	 * Source "2" guides open a guide-list screen for the destination; others open the date picker.
	 * Without a login, request code 2 tells onActivityResult to open the date picker after a
	 * successful login.
	 */
	private void onOrderClicked() {
		if(AppSession.isLogin()){
			if("2".equals(guideInfo.get("TourGuideSource"))){
				Intent intent = new Intent(this, CustomShowGuideListActivity.class);
				intent.putExtra("GuideInfo", guideInfo);
				intent.putExtra("DestName", destName);
				intent.putExtra("DestCode", destCode);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, DatePickerSelectGuideActivity.class);
				intent.putExtra("GuideInfo", guideInfo);
				intent.putExtra("GuideMemberNo", memberNo);
				intent.putExtra("title", "选择出行日期");
				intent.putExtra("DestName", destName);
				intent.putExtra("DestCode", destCode);
				startActivity(intent);
			}
		}else{
			Toast.makeText(this, "使用该功能前请您先登录!", Toast.LENGTH_LONG).show();
			// Request code 2 is matched in onActivityResult.
			startActivityForResult(new Intent(this,LoginWorldActivity.class),2);
		}
	}
	
	/**
	 * Builds a contact for memberNo@serverName with the guide's name from guideInfo, which is null
	 * if the profile has not loaded yet. Without a login, request code 1 makes onActivityResult
	 * refresh the roster state.
	 */
	private void requestFriend() {
		if(AppSession.isLogin()){
			String friendNO = memberNo+"@"+XmppConnectionHelper.serverName;
			FriendInfo contact = new FriendInfo();
			contact.setJid(friendNO);
			contact.setNickName((String)guideInfo.get("TourGuideName"));
			contact.setAccount(memberNo);
			contact.setHeadBitmap(MyApplication.defaultHeadBitmap);
			addFriend(contact);
		}else{
			Toast.makeText(this, "使用该功能前请您先登录!", Toast.LENGTH_LONG).show();
			startActivityForResult(new Intent(this,LoginWorldActivity.class),1);
		}
	}
	
	private void addFriend(FriendInfo contact) {
		// The request runs on its own thread with this activity and the contact.
		Thread thread = new SendFriendRequestThread(this, contact);
		thread.start();
	}
	
	/**
	 * cancel hides the dialog but keeps the instance for reuse unless free is true.
	 */
	void dismissProgress(boolean free) {
		if (progressDialog != null) {
			progressDialog.cancel();
			if (free) {
				progressDialog = null;
			}
		}
	}
	
	/**
	 * Returns false only when the network check fails, which makes onCreate close the screen; on
	 * true the task runs while the dialog is shown.
	 */
	private boolean loadGuideInfoAsync() {
		boolean ret = false;
		
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络不稳定，请求数据失败", Toast.LENGTH_LONG).show();					
		}
		else {
			showProgressDialog();
			LoadGuideCommentsTask loadTask = new LoadGuideCommentsTask(this);
			loadTask.execute();
			ret = true;
		}
		
		return ret;
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		memberNo = intent.getStringExtra("memberNo");
		// The extra key is read exactly as written, and the same key is passed on to
		// GuideCenterActivity in onActivityResult.
		isLeaderboard=intent.getBooleanExtra("leaderboar", false);
		destName=intent.getStringExtra("DestName");
		destCode=intent.getStringExtra("DestCode");
	}
	
	private void initViews() {
		progressLayout = (RelativeLayout) this.findViewById(R.id.progressBarDiv);
		emptyLayout = (LinearLayout) this.findViewById(android.R.id.empty);
		// The empty placeholder starts hidden so only the header shows before any rows load.
		emptyLayout.setVisibility(View.GONE);
		titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText("");
		View back = this.findViewById(R.id.back);
		back.setOnClickListener(this);
		sureView=this.findViewById(R.id.sure);
		sureView.setOnClickListener(this);
		
		pullListView=(PullDownListView) findViewById(R.id.pulldownlistview);
		pullListView.setRefreshListioner(this);
		// Scrolling to the end triggers onLoadMore through the listener set above.
		pullListView.setAutoLoadMore(true);
		listView=pullListView.listView;
		
		listView.setOnItemClickListener(this);
		adapter=new TravelListAdapter(this,this,travelList);
		// The header is built and added before setAdapter, which ListView requires on older
		// platform versions.
		initHeaderViews();
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		
	}
	
	private void initHeaderViews(){
		// Inflated with no parent, since the ListView sizes it when it is added as a header.
		headerView=LayoutInflater.from(this).inflate(R.layout.guide_center_custom_head, null);
		nameView = (TextView) headerView.findViewById(R.id.textName);
		leaderView = (TextView) headerView.findViewById(R.id.textLeader);
		addrView = (TextView) headerView.findViewById(R.id.textAddr);
		ageView = (TextView) headerView.findViewById(R.id.textAge);
		sexView = (TextView) headerView.findViewById(R.id.textSex);
		headImage = (RoundImageView) headerView.findViewById(R.id.imageHead);
		gradeImage = (ImageView) headerView.findViewById(R.id.imageGrade);
		chatButton = (TextView) headerView.findViewById(R.id.textChat);
		orderButton = (TextView) headerView.findViewById(R.id.textOrder);
		addrLayout=(LinearLayout) headerView.findViewById(R.id.layoutAddr);
		
		// The ranking text is only clickable when the screen was opened with the leaderboard flag.
		if (isLeaderboard) {
			leaderView.setOnClickListener(this);
		}
		headerView.findViewById(R.id.layoutGuideInfo).setOnClickListener(this);
		headerView.findViewById(R.id.layoutGuidePhoto).setOnClickListener(this);
		headerView.findViewById(R.id.layoutGuideCommentory).setOnClickListener(this);
		headerView.findViewById(R.id.layoutChat).setOnClickListener(this);
		headerView.findViewById(R.id.layoutOrderGuide).setOnClickListener(this);
		
		// Roster lookup at build time; a guide already in the roster gets the chat label straight
		// away.
		chatFriend = findChatFriend();
		if (chatFriend != null) {
			chatButton.setText("对话");
		}
		
	}

	/**
	 * Fields come from optString, so absent values are empty strings and the "" checks cover them:
	 * no photo load for an empty URL and a hidden address row for an empty area.
	 */
	final void showGuideInfo() {
		if (!guideInfo.isEmpty()) {
			nameView.setText((String)guideInfo.get("TourGuideName"));
			gradeImage.setImageResource(GuideRankUtils.getMedalIcon(firstLevel, secondLevel));
			leaderView.setText(buildRankingText());
			if(!"".equals(guideInfo.get("TourGuidePhotoURL"))){
				MyApplication.imageLoader.displayImage(
						(String)guideInfo.get("TourGuidePhotoURL"), headImage, MyApplication.pictureOptions);
			}
			if("".equals(guideInfo.get("ResidentAreaName"))){
				addrLayout.setVisibility(View.GONE);
			}else{
				addrLayout.setVisibility(View.VISIBLE);
				addrView.setText((String)guideInfo.get("ResidentAreaName"));
			}
			ageView.setText(ProfileUtils.calculateAge((String)guideInfo.get("Birthday")));
			sexView.setText(ProfileUtils.toSexText((String)guideInfo.get("Sex")));
			// Source "2" guides are handled by customer service, so both buttons are relabelled to
			// match the paths in onChatClicked and onOrderClicked.
			if ("2".equals(guideInfo.get("TourGuideSource"))) {
				FriendInfo customService = new FriendInfo();
				customService.setAccount("1000000");
				customService.setNickName(AppSession.member.getServiceName());
				chatButton.setText("对话");
				orderButton.setText("淘导游");
			}
		}
	}
	
	/**
	 * Turns the Scale fraction into a whole percentage: if the product with 100 is "85.67",
	 * splitting on the dot keeps "85", so the value is truncated, not rounded; a product without a
	 * dot is kept whole.
	 */
	private String buildRankingText() {
		String ret = "当前排名" + (String)guideInfo.get("Ranking");
		ret += ",";
		String scale = NumberUtil.multiply2((String)guideInfo.get("Scale"), "100");
		
		// The dot is escaped because split takes a regular expression, where a bare dot matches
		// every character.
		String[] strs = scale.split("\\.");
		scale = strs[0];
		ret += "超过了" + scale + "%"; 
		ret += "的导游>>";
		return ret;
	}
	
	/**
	 * Returns null when memberNo@serverName is not in the local roster.
	 */
	final ChatFriend findChatFriend() {
		ChatFriend ret = null;
		
		String JID= memberNo+"@"+XmppConnectionHelper.serverName;
		ret = ChatUtils.getRosterContact(JID);
	
		return ret;
	}
	
	@Override
	public void onClick(View v) {
		// Taps that arrive too close together are dropped before any action runs.
		if(CommonUtils.isRapidClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Returns the chosen travel note to the caller with result code 1100 and closes.
		case R.id.sure:
			if(selectedTravel==null){
				Toast.makeText(this, "请选择一个游记!", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("TravelsID", (String)selectedTravel.get("TravelsID"));
			intent.putExtra("UniqueID", (String)selectedTravel.get("UniqueID"));
			intent.putExtra("TravelsName", (String)selectedTravel.get("TravelsName"));
			intent.putExtra("TravelsCoverPhoto", (String)selectedTravel.get("TravelsCoverPhoto"));
			GuideCenterCustomActivity.this.setResult(1100, intent);
			finish();
			break;
		case R.id.layoutChat:
			onChatClicked();
			break;
		case R.id.layoutOrderGuide:
			onOrderClicked();
			break;
		case R.id.textLeader:
			// 点击导游等级(排名)	
			Intent leaderboardIntent = new Intent(this, GuidesLeaderboardActivity.class);
			leaderboardIntent.putExtra("tourGuideNo", (String) guideInfo.get("TourGuideNo"));
			leaderboardIntent.putExtra("destCode", (String) guideInfo.get("DestCode"));
			startActivity(leaderboardIntent);
			break;
		case R.id.layoutGuideInfo:
			Intent infoIntent = new Intent(this, TourguideInfoActivity.class);
			infoIntent.putExtra("tourGuideNo", (String) guideInfo.get("TourGuideNo"));
			startActivity(infoIntent);
			break;
		case R.id.layoutGuidePhoto:
			Intent photoIntent = new Intent(this, GuidePhotoActivity.class);
			photoIntent.putExtra("memberNo", memberNo);
			photoIntent.putExtra("isOwner", false);
			startActivity(photoIntent);
			break;
		case R.id.layoutGuideCommentory:
			Intent commentsIntent = new Intent(this, GuidesCommentsDetailActivity.class);
			commentsIntent.putExtra("memberNo", memberNo);
			startActivity(commentsIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Marks the guide as messaged locally first, then starts LoadMoreTask only when the network is
	 * up; offline, a toast is shown and the local mark stays.
	 */
	private void recordChatContact() {
		AppSession.user.addSentMessage(memberNo);
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络不稳定，请求数据失败", Toast.LENGTH_LONG).show();					
		} else {
			LoadMoreTask loadMoreTask = new LoadMoreTask(this);
			loadMoreTask.execute();	
		}
	}
	
	/**
	 * Blocking POST; only an HTTP 200 whose statusCode is the string "success" marks the guide as
	 * messaged, and any exception is only logged.
	 */
	final void sendChatMessage() {
		String url = "http://app.tourguide.example/TourGuideInfo_sendMsgToTourguideForChat.do";
		HttpPost httpPost = new HttpPost(url);
		
		try {
			List <NameValuePair> params = new ArrayList <NameValuePair>();
			params.add(new BasicNameValuePair("memberNo", AppSession.user.getMemberNo()));
			params.add(new BasicNameValuePair("tourguideMemberNo", memberNo));
			// tick carries the current time in milliseconds, so each request body differs.
			params.add(new BasicNameValuePair("tick", System.currentTimeMillis() + ""));
			
			UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpPost.setEntity(urlEntity);
			HttpResponse response = MyApplication.httpClient.execute(httpPost);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				
				JSONObject jo = new JSONObject(result);
				if ("success".equals(jo.getString("statusCode")))
				{
					AppSession.user.addSentMessage(memberNo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Loads the guide's profile into guideInfo and reports the result to the handler
	final void fetchGuideInfo() {
		// Without a member number no request is made and nothing is posted to the handler.
		if (memberNo != null && !memberNo.equals("")) {
			HttpPost httpPost = new HttpPost("http://app.tourguide.example/TourGuideInfo_getTourGuideInfoDetail.do");
			
			try {
				List <NameValuePair> params = new ArrayList <NameValuePair>();
				params.add(new BasicNameValuePair("memberNo", memberNo));
				params.add(new BasicNameValuePair("tick", System.currentTimeMillis() + ""));
				
				UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
				httpPost.setEntity(urlEntity);
				HttpResponse response = MyApplication.httpClient.execute(httpPost);
				
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());
					
					JSONObject jo = new JSONObject(result);
					// This endpoint reports success as statusCode "1", not "success" as in
					// sendChatMessage.
					if ("1".equals(jo.getString("statusCode"))) {
						String detail = jo.getString("tourGuideInfoDetail");
						if (detail != null && !detail.equals("")) {
							JSONObject json = new JSONObject(detail);
							guideInfo.put("TourGuideNo", json.optString("TourGuideNo"));
							guideInfo.put("TourGuideName", json.optString("TourGuideName"));
							guideInfo.put("TourGuideLanguage", json.optString("TourGuideLanguage"));
							guideInfo.put("TourGuidePhotoURL", json.optString("TourGuidePhotoURL"));
							guideInfo.put("TourGuideSource", json.optString("TourGuideSource"));
							guideInfo.put("TourGuidePhone", json.optString("TourGuidePhone"));
							guideInfo.put("TourGuideDesc", json.optString("TourGuideDesc"));
							guideInfo.put("ServiceAreaCode", json.optString("ServiceAreaCode"));
							guideInfo.put("ServiceAreaName", json.optString("ServiceAreaName"));
							// Levels go into fields, not the map, and default to 0 when missing.
							firstLevel = json.optInt("TourGuideFirstLevel", 0);
							secondLevel = json.optInt("TourGuideSecondLevel", 0);
							guideInfo.put("TourGuideIntegral", json.optString("TourGuideIntegral"));
							guideInfo.put("NextMinScore", json.optString("NextMinScore"));
							guideInfo.put("Ranking", json.optString("Ranking"));
							guideInfo.put("Scale", json.optString("Scale"));
							guideInfo.put("CommentCount", json.optString("CommentCount"));
							guideInfo.put("DestCode", json.optString("DestCode"));
							guideInfo.put("ServiceNotice", json.optString("ServiceNotice"));
							guideInfo.put("ServiceBusiness", json.optString("ServiceBusiness"));
							guideInfo.put("Sex", json.optString("Sex"));
							guideInfo.put("Birthday", json.optString("Birthday"));
							guideInfo.put("ResidentAreaName", json.optString("ResidentAreaName"));
							guideInfo.put("ResidentAreaCode", json.optString("ResidentAreaCode"));
							// Success is posted at once; each of the four failure paths below
							// posts message 2 with its text after 500 ms.
							handler.sendEmptyMessage(1);
						} else {
							handler.sendMessageDelayed(handler.obtainMessage(2, "获取导游资料失败..."), 500);
						}
					} else {
						// The server's own msg becomes the error text when statusCode is not "1".
						handler.sendMessageDelayed(handler.obtainMessage(2, jo.getString("msg")), 500);
					}
				} else {
					handler.sendMessageDelayed(handler.obtainMessage(2, "连接服务器失败"), 500);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessageDelayed(handler.obtainMessage(2, "连接服务器失败"), 500);
			}
		}
	}
	
	/**
	 * The dialog is created once and reused on later calls unless dismissProgress(true) dropped
	 * it; users can cancel it with back.
	 */
	final void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("处理中...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		
		progressDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end analytics calls are paired between onResume and onPause.
		MobclickAgent.onPageStart("导游中心(游客)页面");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("导游中心(游客)页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiyi_travels_list);
		readIntentExtras();
		initViews();
		// Any failure to start loading closes the screen, so it never stays open without profile
		// data.
		if (!loadGuideInfoAsync()) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header, so position 1 maps to travelList index 0 and header taps give
		// a negative index that is skipped.
		position=position-listView.getHeaderViewsCount();
		if(position>=0){
			HashMap map=(HashMap) travelList.get(position);
			Bundle bundle = new Bundle();
	        bundle.putString("MemberNo", memberNo);
	        bundle.putString("TravelsID", (String)map.get("TravelsID"));
	        Intent intent = new Intent(GuideCenterCustomActivity.this, YoujiDetailActivity.class);
			intent.putExtras(bundle);
			// Request code 3 has no branch in onActivityResult.
			startActivityForResult(intent,3);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
	}

	@Override
	public void onRefresh() {
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			stopLoading();
			return;
		}
		pageIndex=0;
		isFirstLoad=false;
		isRefreshing=true;
		new LoadListThread(this).start();
	}

	@Override
	public void onLoadMore() {
		// With a total of 23 and 10 rows per page, three loads give 23 rows and the next call
		// stops here.
		if(noMoreData || travelList.size()>=totalCount){
			stopLoading();
			return;
		}
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			stopLoading();
			return;
		}
		new LoadListThread(this).start();
	}
	
	/**
	 * Shows the full-screen progress layout before starting the list thread; offline it only
	 * resets the pull indicator.
	 */
	final void startLoading(){
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			stopLoading();
			return;
		}
		progressLayout.setVisibility(View.VISIBLE);
		new LoadListThread(this).start();
	}
	
	final void stopLoading(){
		// The reset runs 100 ms later through the list view's message queue.
		pullListView.postDelayed(new GuideCenterCustomRefreshRunnable(this), 100);
	}
	
	/**
	 * Blocking GET for one page of 10 rows with QueryStatus 1. On a non-200 reply or an exception
	 * it returns whatever rows were parsed, usually none, and pageIndex stays unchanged.
	 */
	public ArrayList fetchTravelList() {
		ArrayList ret = new ArrayList();

		try {
		HttpGet httpPost = new HttpGet("http://app.tourguide.example"+
				"/Travelsinfo_getAllTravelsByMemberNo.do"
				+"?limit="+10+"&page="+(pageIndex+1)+
				"&QueryStatus="+1+"&MemberNo="+memberNo);

			HttpResponse response = MyApplication.httpClient.execute(httpPost);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				JSONObject jo=new JSONObject(result);
				// totalCount is overwritten on every successful reply, 0 when the field is absent.
				totalCount=jo.optInt("total",0);
				JSONArray jr=jo.getJSONArray("rows");
				
				for(int i=0;i<jr.length();i++){
					JSONObject json=(JSONObject) jr.opt(i);
					
					HashMap map = new HashMap();
					// getString throws on a missing field, so one incomplete row ends the loop and
					// skips the pageIndex increment.
					map.put("TravelsID", json.getString("TravelsID"));
					map.put("TravelsName", json.getString("TravelsName"));
					map.put("TravelsTime", json.getString("TravelsTime"));
					map.put("PublishTime", json.getString("PublishTime"));
					map.put("DestList", json.getString("DestList"));
					map.put("TravelsCoverPhoto", json.getString("TravelsCoverPhoto"));
					map.put("TravelStatus", json.getString("TravelStatus"));
					map.put("UniqueID", json.getString("UniqueID"));
					map.put("TravelsCover", json.getString("TravelsCover"));
					
					ret.add(map);
				}
				
				pageIndex++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * Result code 800 with a valid session counts as a completed login. If the user is this guide,
	 * the screen is swapped for GuideCenterActivity; otherwise code 1 refreshes the roster state
	 * and code 2 opens the date picker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==1 && resultCode==800 && AppSession.isLogin()){
			if(memberNo.equals(AppSession.user.getMemberNo())){
				Intent intent = new Intent(this,GuideCenterActivity.class);
				intent.putExtra("memberNo", memberNo);
				intent.putExtra("leaderboar", isLeaderboard);
				startActivity(intent);
				finish();
			}else{
				// Only the chat label is refreshed; the friend request is not sent again.
				chatFriend = findChatFriend();
				if (chatFriend != null) {
					chatButton.setText("对话");
				}
			}
		}
		if(requestCode==2 && resultCode==800 && AppSession.isLogin()){
			if(memberNo.equals(AppSession.user.getMemberNo())){
				Intent intent = new Intent(this,GuideCenterActivity.class);
				intent.putExtra("memberNo", memberNo);
				intent.putExtra("leaderboar", isLeaderboard);
				startActivity(intent);
				finish();
			}else{
				Intent intent = new Intent(this, DatePickerSelectGuideActivity.class);
				intent.putExtra("GuideInfo", guideInfo);
				intent.putExtra("GuideMemberNo", memberNo);
				intent.putExtra("title", "选择出行日期");
				intent.putExtra("DestName", destName);
				intent.putExtra("DestCode", destCode);
				startActivity(intent);
			}
		}
	}
	
}
