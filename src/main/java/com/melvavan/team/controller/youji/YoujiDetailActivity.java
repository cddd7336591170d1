/*
 * Shows one travel diary: a header with the author, title, places, day count and description sits
 * above a pinned-section list of day headers and photo fragments, with a bottom bar for comments,
 * upvotes, attention and sharing. onCreate reads the diary ID, the author number and the link flag
 * from saved state or the intent. initViews then wires the views and the adapter and starts
 * LoadYoujiDetailTask. fetchDetail returns the raw detail JSON, and parseDetail fills travelInfo,
 * displayItems, dayHeaders and fragmentMaps, which the click, map, share and photo actions later
 * read. doUpvote starts RefreshYoujiTask; sendUpvote posts the upvote, reports through handler
 * messages and clears isProcessing. Leaving by the back button or the back key returns the updated
 * counts to the caller.
 */
package com.melvavan.team.controller.youji;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melvavan.team.adapter.YoujiDetailAdapter;
import com.melvavan.team.adapter.YoujiDetailHolder;
import com.melvavan.team.controller.account.LoginWorldActivity;
import com.melvavan.team.controller.comment.CommentYoujiActivity;
import com.melvavan.team.controller.global.BaiduMapLocationActivity;
import com.melvavan.team.controller.global.BaiduMapPlayActivity;
import com.melvavan.team.controller.global.GoogleLocalWebView;
import com.melvavan.team.controller.global.GoogleMapPlayWebView;
import com.melvavan.team.controller.global.ImageShowActivity;
import com.melvavan.team.controller.guides_comments.GuideCenterActivity;
import com.melvavan.team.controller.guides_comments.GuideCenterCustomActivity;
import com.melvavan.team.controller.guides_comments.GuideRankUtils;
import com.melvavan.team.controller.huiyi.MyHomeActivity;
import com.melvavan.team.controller.more.SendWBActivity;
import com.melvavan.team.controller.otheruser.UserHomeActivity;
import com.melvavan.team.defineView.PinnedSectionListView;
import com.melvavan.team.model.RemainingDaysItem;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.activity.ChatActivity;
import com.melvavan.team.yiqi.chat2.ChatUtils;
import com.melvavan.team.yiqi.model.ChatFriend;
import com.melvavan.team.yiqi.model.FriendInfo;
import com.melvavan.team.yiqi.service.XmppConnectionHelper;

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

/**
 * The public methods that take a position (showLocation, shareToWeibo, openPhotoDelayed,
 * collectPhoto) expect an index into displayItems. This is not a ListView position, because the
 * header view is not counted.
 */
public class YoujiDetailActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Static, so every instance shares it; onSaveInstanceState writes it so that onCreate can
	 * restore it.
	 */
	public static int position = 0;
	private String travelsId;
	// 控件属性
	private TextView commentCountText, upvoteCountText, attentionCountText,
			shareCountText;
	private LinearLayout commentLayout, upvoteLayout, attentionLayout,
			shareLayout;
	private ImageView upvoteImage;
	// main body
	ListView listView;
	private ProgressDialog progressDialog;
	YoujiDetailAdapter adapter;	
	// 头部view属性
	ImageView medalImage, headImage;
	TextView authorText;
	TextView titleText;
	TextView addrText;
	TextView daysNumText;
	TextView dateText;
	TextView descText;
	RelativeLayout progressLayout;
	TextView titleNameText;
	View headerView;
	/**
	 * Set in initViews to the display width minus 20 px and sent to the server by fetchDetail, so
	 * the detail request must come after initViews. A 1080 px display gives 1060.
	 */
	public static int screenWidth;
	private AlertDialog tripListDialog;
	// 当前打开的上下文_YoujiDetailActivity
	Context context;
	// 控制全局可以登录 2;
	private final int requestLogin = 2;
	/**
	 * Codes for handler messages; sendUpvote posts msgUpvoteSuccess or msgUpvoteFailure with a
	 * text as the message object.
	 */
	private final int msgLoading = 101;
	private final int msgNetworkError = 102;
	private final int msgUpvoteDone = 103;
	private final int msgUpvoteFailed = 104;
	private final int msgRequestFailed = 105;
	private final int msgUpvoteSuccess = 106;
	private final int msgUpvoteFailure = 107;
	private final int msgChatStart = 108;
	private final int msgProcessing = 109;
	/**
	 * List rows in order: day headers (itemId 1) and fragments (itemId 0). The row-based public
	 * methods index into this list.
	 */
	ArrayList displayItems = new ArrayList();
	/**
	 * Holds only the header items, in day order; showTripList builds its menu from their
	 * DifferTime labels.
	 */
	ArrayList dayHeaders = new ArrayList();
	/**
	 * Holds the attribute maps of fragments only. The same map objects sit in the fragment items
	 * of displayItems, so indexOf on an item's attributes turns a row into a photo index. A
	 * header's map, holding only DifferTime, yields -1.
	 */
	ArrayList fragmentMaps = new ArrayList();
	/**
	 * Holds the diary-level values from parseDetail, all as strings; markUpvoted and the comment
	 * result update them later.
	 */
	HashMap travelInfo = new HashMap();
	private String memberNo = "";// 当前游记的发型者
	/**
	 * Read when the object is constructed, then read again in onCreate and after login. It is
	 * compared with memberNo for isSelf and for choosing the guide center.
	 */
	private String currentMemberNo = AppSession.user.getMemberNo();// 当前使用app的用户
	// 对话功能定义
	private TextView chatText;
	/**
	 * The author's roster entry, or null when the author is not a friend. A null value makes the
	 * chat button send a friend request instead of opening chat.
	 */
	ChatFriend chatContact = null;
	/**
	 * Defaults to true when absent. It decides whether tapping member_photo opens the author's
	 * home page or only the photo.
	 */
	private boolean isLoopLink;
	boolean isReady = true;
	// 游记片段ID
	String fragmentId = "";
	boolean isSelf = false;

	/**
	 * Touches only rows currently attached to the ListView. It scans the child views, keeps those
	 * whose tag is a YoujiDetailHolder for the given index, and redraws that row's collect count
	 * and icon from map. A count of 0 or less hides the number. A non-integer CollectCount or a
	 * missing CollectState throws; the exception is printed and the row stays as it was.
	 */
	final void updateCollectInfo(ListView lv, int index, HashMap map) {
		int count = lv.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = lv.getChildAt(i);
			Object tag = view.getTag();
			if (tag == null || !((tag instanceof YoujiDetailHolder)))
				continue;

			YoujiDetailHolder holder = (YoujiDetailHolder) tag;
			if (holder.position != index)
				continue;

			try {
				// 更新收藏数及状态
				int cc = Integer.valueOf((String) map.get("CollectCount"))
						.intValue();
				if (cc <= 0) {
					holder.collectCountText.setVisibility(View.GONE);
				} else {
					holder.collectCountText.setVisibility(View.VISIBLE);
					holder.collectCountText.setText(cc + "");
				}
				if (((String) map.get("CollectState")).equals("0")) {
					holder.collectImage
							.setBackgroundResource(R.drawable.room_unselect);
				} else {
					holder.collectImage
							.setBackgroundResource(R.drawable.room_select);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 在后台线程中添加好友
	 * 
	 * @param info
	 */
	private void addFriend(FriendInfo info) {
		new AddFriendThread(this, info).start();
	}

	/**
	 * Null or empty input leaves all lists empty. A missing required key throws JSONException,
	 * which is printed, and any items already added stay in the lists.
	 */
	void parseDetail(String result) {
		if ((result == null) || ("".equals(result))) {
			return;
		}
		try {
			JSONObject jo = new JSONObject(result);
			JSONObject dataObj = jo.getJSONObject("data");
			travelInfo.put("MemberNo", dataObj.getString("MemberNo"));
			travelInfo.put("MemberName", dataObj.getString("MemberName"));
			travelInfo.put("MemberPhoto", dataObj.getString("MemberPhoto"));
			travelInfo.put("TravelsName", dataObj.getString("TravelsName"));
			travelInfo.put("TravelsTime", dataObj.getString("TravelsTime"));
			travelInfo.put("DestList", dataObj.getString("DestList"));
			travelInfo.put("TravelsDesc", dataObj.getString("TravelsDesc"));
			travelInfo.put("AttentionCount", dataObj.getString("AttentionCount"));
			travelInfo.put("ShareCount", dataObj.getString("ShareCount"));
			travelInfo.put("ViewCount", dataObj.getString("ViewCount"));
			travelInfo.put("CollectCount", dataObj.getString("CollectCount"));
			travelInfo.put("UpvoteCount", dataObj.getString("UpvoteCount"));
			travelInfo.put("CommentCount", dataObj.getString("CommentCount"));
			travelInfo.put("isHaveUpvote", dataObj.optString("isHaveUpvote"));
			JSONArray array = dataObj.getJSONArray("Fragment");
			// Also keeps the count in its own field, which markUpvoted increments and
			// finishWithResult returns.
			upvoteCount = (String) travelInfo.get("UpvoteCount");

			// fragitemrowcount counts every row added; grouppos counts day changes after the
			// first; lastTimeStr holds the previous fragment's day label.
			int fragitemrowcount = 0;
			int grouppos = 0;
			String lastTimeStr = "";
			for (int i = 0; i < array.length(); i++) {
				JSONObject map = (JSONObject) array.opt(i);
				HashMap dataMap = new HashMap();
				String dayStr = map.getString("DifferTime");

				// A long DifferTime carries a prefix. Its first 10 characters become dayDate,
				// taken only from the first such value, and the text from index 11 on becomes the
				// day label. For a 16-character value, characters 0-9 go to dayDate, character 10
				// is dropped and characters 11-15 form the label.
				if (dayStr.length() > 11) {
					if (dayDate.isEmpty())
						dayDate = dayStr.substring(0, 10);
					dayStr = dayStr.substring(11);
				}

				// The first fragment always opens a header without advancing grouppos. A later
				// fragment opens a new header only when its label differs from the previous one,
				// so fragments with the same label share a section. Labels A, A, B give header A,
				// two fragments, header B and one fragment, with weights 0 to 4 and grouppos
				// ending at 1.
				if (lastTimeStr.equals("")) {
					dataMap.put("DifferTime", dayStr);
					RemainingDaysItem itemo = new RemainingDaysItem(1, dataMap);
					itemo.rank = grouppos;
					itemo.weight = fragitemrowcount;
					// weight counts headers and fragments alike, so it always equals the item's
					// position in displayItems.
					fragitemrowcount++;
					dayHeaders.add(itemo);
					displayItems.add(itemo);
				} else if (!lastTimeStr.equals(dayStr)) {
					dataMap.put("DifferTime", dayStr);
					RemainingDaysItem itemo = new RemainingDaysItem(1, dataMap);
					itemo.rank = grouppos;
					itemo.weight = fragitemrowcount;
					displayItems.add(itemo);
					grouppos++;
					dayHeaders.add(itemo);
					fragitemrowcount++;
				} else {
					dayStr = lastTimeStr;
				}

				HashMap m2 = new HashMap();
				m2.put("TravelsID", map.getString("TravelsID"));
				m2.put("Latitude", map.getString("Latitude"));
				m2.put("Longitude", map.getString("Longitude"));
				m2.put("FragmentTime", map.getString("FragmentTime"));
				m2.put("PhotoDesc", map.getString("PhotoDesc"));
				m2.put("FragmentID", map.getString("FragmentID"));
				m2.put("PhotoPath", map.getString("PhotoPath"));
				String destName = map.getString("DestName");
				// A JSON null comes back from getString as the text "null", so both null and that
				// text become an empty name.
				if ((destName == null) || "null".equals(destName)) {
					destName = "";
				}
				m2.put("DestName", destName);
				m2.put("picHeight", map.getString("picHeight"));
				m2.put("CollectCount", map.getString("CollectCount"));
				m2.put("CommentCount", map.getString("CommentCount"));
				m2.put("CollectState", map.getString("CollectState"));
				m2.put("iscover", "no");
				// The same map goes into fragmentMaps and into the row item, which is what lets
				// indexOf link the two.
				fragmentMaps.add(m2);
				RemainingDaysItem itemo = new RemainingDaysItem(0, m2);
				itemo.rank = grouppos;
				itemo.weight = fragitemrowcount;
				fragitemrowcount++;
				displayItems.add(itemo);
				lastTimeStr = dayStr;
			}

			// One section per header: labels A, A, B end with grouppos 1 and give 2 sections. An
			// empty Fragment array still sets 1.
			adapter.setSectionCount(grouppos + 1);
			// Numbers the headers 0, 1, … in list order and registers each with the adapter as a
			// section.
			int headerIndex = 0;
			for (RemainingDaysItem item : (ArrayList<RemainingDaysItem>) displayItems) {
				if (item.itemId == 1) {
					adapter.setSection(item, headerIndex);
					headerIndex++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据是否为好友，更新对话按钮
	 */
	void updateChatButton(boolean isFriend) {
		// The contact is built only on the first friend update. A non-friend call changes only the
		// label and leaves chatContact as it was.
		if (isFriend) {
			if (chatContact == null) {
				chatContact = buildChatContact();
			}
			chatText.setText("对话");
		} else {
			chatText.setText("关注");
		}
	}

	/**
	 * Inflates the header without a parent and caches its views. initViews must call it before
	 * fillHeader, or the header fields are null.
	 */
	private void initHeader() {
		LayoutInflater inflater = LayoutInflater.from(this);
		headerView = inflater.inflate(R.layout.hot_youji_detail_header_1, null);
		headImage = (ImageView) headerView.findViewById(R.id.imageHead);
		medalImage = (ImageView) headerView.findViewById(R.id.imageMedal);
		authorText = (TextView) headerView.findViewById(R.id.textAuthor);
		titleText = (TextView) headerView.findViewById(R.id.textTitle);
		addrText = (TextView) headerView.findViewById(R.id.textAddr);
		daysNumText = (TextView) headerView.findViewById(R.id.textDaysNum);
		dateText = (TextView) headerView.findViewById(R.id.textDate);
		descText = (TextView) headerView.findViewById(R.id.textDesc);
	}

	/**
	 * 填充ListView的头部数据
	 */
	final void fillHeader() {
		authorText.setText("by: " + (String) travelInfo.get("MemberName"));
		titleText.setText((String) travelInfo.get("TravelsName"));
		addrText.setText((String) travelInfo.get("DestList"));
		daysNumText.setText((String) travelInfo.get("TravelsTime") + "天");
		descText.setText((String) travelInfo.get("TravelsDesc"));
		dateText.setText(dayDate);

		// 使用默认icon
		medalImage.setImageResource(GuideRankUtils.getMedalIcon(0, 0));

		// 加载头像
		MyApplication.imageLoader.displayImage(
				(String) travelInfo.get("MemberPhoto"), headImage);
	}

	/**
	 * 刷新评论条数控件内容
	 */
	final void refreshCommentCount() {
		commentCountText.setText((String) travelInfo.get("CommentCount"));
	}

	/**
	 * 点赞处理完成后，重新绘制相关控件的数值及状态
	 */
	final void refreshUpvote() {
		// icon_upvote is shown only when isHaveUpvote is exactly "1". Any other value, including
		// the empty string that optString gives for a missing key, shows icon_upvote1.
		upvoteCountText.setText(upvoteCount);
		if ("1".equals(travelInfo.get("isHaveUpvote")))
			upvoteImage.setImageResource(R.drawable.icon_upvote);
		else
			upvoteImage.setImageResource(R.drawable.icon_upvote1);
	}

	/**
	 * 刷新关注数
	 */
	final void refreshAttention() {
		attentionCountText.setText((String) travelInfo.get("AttentionCount"));
	}

	/**
	 * 刷新分享数
	 */
	final void refreshShare() {
		shareCountText.setText((String) travelInfo.get("ShareCount"));
	}

	/**
	 * 带上结果返回游记列表
	 */
	private void finishWithResult() {
		// Reuses the launching intent as the result. The caller gets back its own extras plus
		// ViewCount "1" and the current upvote and comment counts, with RESULT_OK.
		Intent intent = getIntent();
		intent.putExtra("ViewCount", "1");
		intent.putExtra("UpvoteCount", upvoteCount);
		intent.putExtra("CommentCount", (String) travelInfo.get("CommentCount"));
		setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	private void openGuideCenter() {
		Intent i = null;
		// The session number may carry a part after "@", which is cut off before comparing. With a
		// session value of "123@host" and author "123", the user's own guide center opens; without
		// "@", the whole value is compared.
		if (this.memberNo.equals(this.currentMemberNo.split("@")[0])) {
			i = new Intent(this, GuideCenterActivity.class);
		} else {
			i = new Intent(this, GuideCenterCustomActivity.class);
		}
		i.putExtra("memberNo", this.memberNo);
		i.putExtra("leaderboar", true);
		i.putExtra("DestName", AppSession.user.getMemberPref("hotCityName",
				AppSession.user.getCityName()));
		i.putExtra("DestCode", AppSession.user.getMemberPref("hotCitiCode",
				AppSession.user.getCitiCode()));
		startActivity(i);
	}

	private void openChat() {
		Intent intent = new Intent(this, ChatActivity.class);
		// Expects chatContact to be set; onClick calls this only when it is non-null. The contact
		// is also handed over through the static ChatActivity.currentFriend.
		intent.putExtra("FRIENDID", chatContact.getJid());
		intent.putExtra("nickName", chatContact.getNickName());
		ChatActivity.currentFriend = chatContact;
		startActivity(intent);
	}

	/**
	 * 查看地图
	 */
	private void openMap() {
		// Builds a script array literal from every fragment that has both coordinates present and
		// nonzero; either coordinate equal to 0 counts as missing. Names and photo paths are
		// escaped for single quotes. A coordinate that is not a number throws
		// NumberFormatException out of this method.
		boolean hasCoords = false;
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int index = 0; index < this.fragmentMaps.size(); ++index) {
			HashMap imgInfo = (HashMap) this.fragmentMaps.get(index);
			String latitude = (String) imgInfo.get("Latitude");
			String longitude = (String) imgInfo.get("Longitude");

			if ((latitude != null) && (!latitude.equals(""))
					&& (longitude != null) && (!longitude.equals(""))) {
				Double lati = Double.parseDouble(latitude);
				Double longti = Double.parseDouble(longitude);
				if ((lati.doubleValue() == 0.0D)
						|| (longti.doubleValue() == 0.0D))
					continue;
				hasCoords = true;
				sb.append("{").append("Latitude:").append(latitude)
						.append(",Longitude:").append(longitude)
						.append(",DestName:'")
						.append(escapeJsValue((String) imgInfo.get("DestName")))
						.append("',PhotoPath:'")
						.append(escapeJsValue((String) imgInfo.get("PhotoPath")))
						.append("'},");
			}
		}

		if (!hasCoords) {
			Toast.makeText(this, "该游记没有坐标信息", Toast.LENGTH_SHORT).show();
		} else {
			// Each entry ends with a comma, so the last character is cut before the array is
			// closed; two points give "[{...},{...}]".
			String strJson = sb.toString().substring(0,
					sb.toString().length() - 1)
					+ "]";
			// The same data string goes to the Baidu or the Google map screen, depending on the
			// session setting.
			if (AppSession.isBaiduMapEnabled()) {
				Intent bIntent = new Intent(context, BaiduMapPlayActivity.class);
				bIntent.putExtra("data", strJson);
				context.startActivity(bIntent);
			} else {
				Intent gIntent = new Intent(context, GoogleMapPlayWebView.class);
				gIntent.putExtra("data", strJson);
				context.startActivity(gIntent);
			}
		}
	}

	/**
	 * 标记为已点赞，更新UI
	 */
	final void markUpvoted() {
		// Adds "1" through NumberUtil.add2 and stores the result in both upvoteCount and
		// travelInfo, so refreshUpvote and finishWithResult see the same value. It then sets the
		// flag that makes tryUpvote refuse a second try.
		upvoteCount = NumberUtil.add2(upvoteCount, "1");
		travelInfo.put("UpvoteCount",upvoteCount);
		travelInfo.put("isHaveUpvote", "1");
		refreshUpvote();
	}

	private void tryUpvote() {
		// Only a local flag is checked: once isHaveUpvote is "1", this screen sends no further
		// upvote request.
		if ("1".equals(travelInfo.get("isHaveUpvote"))) {
			Toast.makeText(this, "您已经赞过了！", Toast.LENGTH_LONG).show();
		} else {
			try {
				// When not logged in, it opens the login screen without asking for a result, so
				// the upvote does not resume after login.
				if (AppSession.isLogin()) {
					doUpvote();
				} else {
					Intent intent = new Intent(context, LoginWorldActivity.class);
					((Activity) context).startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks up the author in the chat roster as MemberNo plus "@" plus serverName. Callers treat a
	 * null result as "not a friend".
	 */
	final ChatFriend buildChatContact() {
		String friendNo = ((String) travelInfo.get("MemberNo"));
		ChatFriend info = ChatUtils.getRosterContact(friendNo + "@"
				+ XmppConnectionHelper.serverName);
		return info;
	}

	private void startAddFriend() {
		// Builds the request from the author fields, using the same jid form as buildChatContact
		// and the default head bitmap.
		String friendNo = ((String) travelInfo.get("MemberNo"));
		String title = ((String) travelInfo.get("MemberName"));
		String userId = friendNo + "@" + XmppConnectionHelper.serverName;

		FriendInfo info = new FriendInfo();
		info.setJid(userId);
		info.setNickName(title);
		info.setAccount(friendNo);
		info.setHeadBitmap(MyApplication.defaultHeadBitmap);
		addFriend(info);
	}

	// 开始进行点赞
	private void doUpvote() {
		// 检测网络状态
		if (!CommonUtils.isNetworkConnected(context)) {
			// Without a network, only this toast appears and no request starts.
			Toast.makeText(context, "网络不稳定，请稍候再试...", Toast.LENGTH_LONG).show();
		} else {
			showProgress();
			// 数据正在处理，勿扰
			if (isProcessing) {
				Toast.makeText(context, "正在处理数据，请稍候...", Toast.LENGTH_LONG).show();
			} else {
				isProcessing = true;
				new RefreshYoujiTask(this).execute();
			}
		}
	}

	/** 向服务器发送点赞请求 */
	final void sendUpvote() {
		// Blocks on the network and reports only through handler messages. It sends the success
		// text, or the server's msg when statusCode is not "1", or a fixed text on a non-200
		// status. An exception sends no message, but isProcessing is still cleared.
		try {
			HttpPost httppost = new HttpPost("http://app.tripservice.example/Travelsinfo_addUpvote.do");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("travelsID", travelsId));
			params.add(new BasicNameValuePair("memberNo", AppSession.user.getMemberNo()));
			params.add(new BasicNameValuePair("tick", "" + System.currentTimeMillis()));

			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = MyApplication.httpClient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				JSONObject jo = new JSONObject(result);
				String upvoteStatus = jo.getString("statusCode");
				if ("1".equals(upvoteStatus)) {
					handler.sendMessage(handler.obtainMessage(msgUpvoteSuccess,
							"点赞成功!"));
				} else {
					handler.sendMessage(handler.obtainMessage(msgUpvoteFailure,
							jo.getString("msg")));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(msgUpvoteFailure,
						"请求服务器失败，可能网络不稳定..."));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			isProcessing = false;
		}
	}

	// 初始化界面
	void initViews() {
		// bar
		commentCountText = ((TextView) findViewById(R.id.textNumComent));
		upvoteCountText = ((TextView) findViewById(R.id.textNumUpvote));
		attentionCountText = ((TextView) findViewById(R.id.textNumAttention));
		shareCountText = ((TextView) findViewById(R.id.textNumShare));
		commentLayout = ((LinearLayout) findViewById(R.id.layoutComment));
		upvoteLayout = ((LinearLayout) findViewById(R.id.layoutUpvote));
		attentionLayout = ((LinearLayout) findViewById(R.id.layoutAttenttion));
		shareLayout = ((LinearLayout) findViewById(R.id.layoutShare));
		upvoteImage = ((ImageView) findViewById(R.id.imageUpvote));
		progressLayout = (RelativeLayout) findViewById(R.id.progressBarDiv);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.chat_div).setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		upvoteLayout.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);

		chatText = (TextView) findViewById(R.id.textChat);

		if (!CommonUtils.isNetworkConnected(this))
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
		else {
			progressLayout.setVisibility(View.VISIBLE);
			// A 1080 px wide display gives screenWidth 1060 and a title width of 940.
			screenWidth = getResources().getDisplayMetrics().widthPixels - 20;
			titleNameText = (TextView) findViewById(R.id.youji_tiltename);
			
			ViewGroup.LayoutParams layoutParams = titleNameText.getLayoutParams();
			layoutParams.width = screenWidth - 120;
			titleNameText.setLayoutParams(layoutParams);
			
			titleNameText.setFocusableInTouchMode(true);
			titleNameText.requestFocus();
			listView = ((ListView) findViewById(R.id.list));
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(this);

			initHeader();
			// The header is added hidden, and before setAdapter, which older ListView versions
			// require for addHeaderView.
			headerView.setVisibility(View.GONE);
			listView.addHeaderView(headerView);
			((PinnedSectionListView) this.listView).setShadowVisible(false);

			this.adapter = new YoujiDetailAdapter(
					this,
					R.layout.hot_youjidetail_grouprow,
					R.id.groupTitle,
					this.displayItems);
			this.adapter.setActivity(this);
			this.listView.setAdapter(adapter);
			this.headImage.setOnClickListener(this);
			// Started last, once screenWidth, the adapter and the header exist.
			new LoadYoujiDetailTask(this).execute();
		}
	}

	/**
	 * A header row has no coordinates and gets the same "no coordinates" toast as a fragment with
	 * empty or zero values. Baidu receives the numbers as doubles; the Google page receives one
	 * escaped object literal shaped like a single entry of openMap's array.
	 */
	public void showLocation(int position) {
		try {
			RemainingDaysItem itemo = (RemainingDaysItem) this.displayItems.get(position);
			HashMap imgInfo = itemo.attributes;

			String latitude = (String) imgInfo.get("Latitude");
			String longitude = (String) imgInfo.get("Longitude");

			if ((latitude == null) || (latitude.equals(""))
					|| (longitude == null) || (longitude.equals(""))) {
				Toast.makeText(this.context, "无坐标信息", Toast.LENGTH_SHORT).show();
				return;
			}
			Double lati = Double.parseDouble(latitude);
			Double longti = Double.parseDouble(longitude);
			if ((lati.doubleValue() == 0.0D) || (longti.doubleValue() == 0.0D)) {
				Toast.makeText(this.context, "无坐标信息", Toast.LENGTH_SHORT).show();
				return;
			}

			if (AppSession.isBaiduMapEnabled()) {
				Intent intent = new Intent(this, BaiduMapLocationActivity.class);
				intent.putExtra("latitude", Double.parseDouble(latitude));
				intent.putExtra("longitude", Double.parseDouble(longitude));
				intent.putExtra("imgUrl", (String) imgInfo.get("PhotoPath"));
				startActivity(intent);
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append("{").append("Latitude:").append(latitude).append(",Longitude:").append(longitude).append(",DestName:'").append(
						escapeJsValue((String) imgInfo.get("DestName"))).append("',PhotoPath:'").append(escapeJsValue((String) imgInfo.get("PhotoPath"))).append("'}");
				Intent gIntent = new Intent(context, GoogleLocalWebView.class);
				gIntent.putExtra("data", sb.toString());
				startActivity(gIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将字符串值转义后放入单引号包围的脚本字面量中
	 */
	private static String escapeJsValue(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>'
					|| c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Cancelling keeps the dialog for reuse by showProgress. Only isFinal drops the reference, as
	 * onDestroy does.
	 */
	public void dismissProgress(boolean isFinal) {
		if (progressDialog != null) {
			progressDialog.cancel();
			if (isFinal) {
				progressDialog = null;
			}
		}
	}

	/**
	 * The dialog is built once; later calls show it again with its first menu, so the labels are
	 * fixed at first use. A selection goes to YoujiDetailScrollListener.
	 */
	public void showTripList(){
			String[] menu = new String[dayHeaders.size()];

			int size = dayHeaders.size();
			for(int i = 0; i < size; ++i) {
				RemainingDaysItem itemo = (RemainingDaysItem)dayHeaders.get(i);
				HashMap dataMap = itemo.attributes;
				menu[i] = ((String)dataMap.get("DifferTime"));
			}
			if(this.tripListDialog == null){
				tripListDialog = new AlertDialog.Builder(
						new ContextThemeWrapper(this, R.style.AlertDialogCustom))
				.setTitle("行程列表")
				.setIcon(R.drawable.trip)
				.setItems(menu,
					new YoujiDetailScrollListener(this)).show();
			} else{
				tripListDialog.show();
			}
	}
	// 点击照片：打开图片详情（YoujiDetailAdapter的photo_div）
	public void openPhotoDelayed(int position) {
		try {
			RemainingDaysItem itemo = (RemainingDaysItem) this.displayItems.get(position);
			HashMap imgInfo = itemo.attributes;
			int index = this.fragmentMaps.indexOf(imgInfo);
			Intent intent = new Intent(context, ImageDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("image_position", index);
			bundle.putString("MemberNo", ((String) travelInfo.get("MemberNo")));
			bundle.putString("TravelsID", this.travelsId);
			intent.putExtras(bundle);
			intent.putExtra("data", this.fragmentMaps);
			((Activity) this.context).startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Blocks on the network and returns the body only on HTTP 200. Any other status or an
	 * exception returns null, which parseDetail ignores. memberNo is empty when the intent had
	 * none.
	 */
	public String fetchDetail(){
		StringBuffer url = new StringBuffer();
		url.append("http://app.tripservice.example/").append("Travelsinfo_getHostTravelDetail.do")
			.append("?travelsID=").append(this.travelsId).append("&memberNo=").append(this.memberNo).append("&currentMemberNo=")
			.append(AppSession.user.getMemberNo()).append("&user_Information_state=1&display=0").append("&screenWidth=")
			.append(screenWidth);

		HttpGet httpGet = new HttpGet(url.toString());
		String result = null;
		try {
			HttpResponse response = MyApplication.httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Shares the photo of the given row with the diary title and description. A header row has no
	 * PhotoPath and sends null.
	 */
	public void shareToWeibo(int position) {
		try {
			Intent shareIntent = new Intent(context, SendWBActivity.class);
			RemainingDaysItem itemo = (RemainingDaysItem) this.displayItems.get(position);
			HashMap imgInfo = itemo.attributes;
			shareIntent.putExtra("image_url", (String) imgInfo.get("PhotoPath"));
			shareIntent.putExtra("title", (String) travelInfo.get("TravelsName"));
			shareIntent.putExtra("summary", (String) travelInfo.get("TravelsDesc"));
			shareIntent.putExtra("travelsUniqueID", this.travelsId);
			((Activity) this.context).startActivity(shareIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Takes the diary ID from the first fragment, so a diary without fragments throws
	 * IndexOutOfBoundsException here, which is printed. onActivityResult matches request code 200.
	 */
	public void openComment() {
		try {
			if (AppSession.isLogin()) {
				Intent intent = new Intent(context, CommentYoujiActivity.class);
				HashMap imgInfo = (HashMap) this.fragmentMaps.get(0);
				intent.putExtra("travelsID", (String) imgInfo.get("TravelsID"));
				((Activity) context).startActivityForResult(intent, 200);
			} else {
				Intent intent = new Intent(context, LoginWorldActivity.class);
				((Activity) context).startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 收藏动作
	public void collectPhoto(int position) {
		try {
			if (AppSession.isLogin()) {
				showProgress();
				// 避免框体点击动画没结束
				this.handler.postDelayed(new YoujiDetailCollectRunnable(this, position), 400L);
			} else {
				Intent intent = new Intent(context, LoginWorldActivity.class);
				((Activity) context).startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the dialog once and reuses it afterwards; style 0 is the spinner style.
	 */
	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(0);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("处理中,请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == 300) && (data != null)) {
			this.displayItems.size();
		}
		// The comment screen must finish with result code 200 and a CommentCount extra for the new
		// count to show.
		if ((requestCode == 200) && (resultCode == 200)) {
			travelInfo.put("CommentCount", data.getStringExtra("CommentCount"));
			refreshCommentCount();
		}
		// After returning from login, the identity-dependent state is recomputed: isSelf, the chat
		// contact and the button label.
		if ((requestCode == requestLogin) && AppSession.isLogin()) {
			// 登录后，改变登录标识
			currentMemberNo = AppSession.user.getMemberNo();
			this.isSelf = this.currentMemberNo.equals(this.memberNo);
			chatContact = buildChatContact();
			updateChatButton(chatContact != null);
		}
	}

	@Override
	public void onClick(View v) {

		// 防快速点击
		if (!CommonUtils.isRapidClick()) {
			switch (v.getId()) {
			case R.id.back:
				finishWithResult();
				break;
			case R.id.imageHead:
				openGuideCenter();
				break;
			case R.id.layoutComment:
				openComment();
				break;
			// Falls through, so textAddFrd acts exactly like chat_div.
			case R.id.textAddFrd:
				// 账号添加
			case R.id.chat_div:
				if (AppSession.isLogin()) {
					if (this.chatContact == null) {
						startAddFriend();
					} else {
						openChat();
					}
				} else {
					Toast.makeText(this, "使用该功能前请您先登录!", Toast.LENGTH_LONG).show();
					// Uses requestLogin so that onActivityResult can refresh the chat state.
					startActivityForResult(
							new Intent(this, LoginWorldActivity.class),
							this.requestLogin);
				}
				break;
			case R.id.layoutUpvote:
				// 点赞
				tryUpvote();
				break;
			case R.id.share_div:
			case R.id.layoutShare:
				// Index 1 is the first fragment, because index 0 holds the first day header. Fewer
				// than two rows means there is no photo to share.
				if (this.displayItems.size() < 2)
					break;
				Intent shareIntent = new Intent(this, SendWBActivity.class);
				RemainingDaysItem itemo1 = (RemainingDaysItem) this.displayItems.get(1);
				HashMap imgInfo1 = itemo1.attributes;
				shareIntent.putExtra("image_url", (String) imgInfo1.get("PhotoPath"));
				shareIntent.putExtra("title", (String) travelInfo.get("TravelsName"));
				shareIntent.putExtra("summary", (String) travelInfo.get("TravelsDesc"));
				shareIntent.putExtra("travelsUniqueID", this.travelsId);
				startActivity(shareIntent);
				break;
			case R.id.member_photo:
				// When true, it opens the author's home page, picking own or other by MemberNo.
				// When false, it opens ImageShowActivity with the author photo path.
				if (isLoopLink) {
					String friendNo = (String) travelInfo.get("MemberNo");
					Intent i = null;
					if (friendNo.equals(AppSession.user.getMemberNo())) {
						i = new Intent(YoujiDetailActivity.this,
								MyHomeActivity.class);
					} else {
						i = new Intent(YoujiDetailActivity.this,
								UserHomeActivity.class);
					}
					i.putExtra("memberNo", friendNo);
					startActivity(i);
				} else {
					Intent i = new Intent(context, ImageShowActivity.class);
					i.putExtra("path", (String) travelInfo.get("MemberPhoto"));
					startActivity(i);
				}
				break;
			case R.id.youji_map:
				openMap();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_youjidetail);
		try {

			// A restored instance takes its values from the bundle written by onSaveInstanceState.
			// FragmentID is not saved, so it is set only on a fresh start.
			if (savedInstanceState != null) {
				if (savedInstanceState.containsKey("position")) {
					position = savedInstanceState.getInt("position");
				}

				this.travelsId = savedInstanceState.getString("TravelsID");
				this.memberNo = savedInstanceState.getString("MemberNo");
				// 检测是否从链接进入的。
				this.isLoopLink = savedInstanceState.getBoolean("isLoopLink", true);
			} else {
				
				// 游记列表点击进入标识游记选择位置，标识-1是外部打开。
				position = this.getIntent().getIntExtra("position", -1);
				this.travelsId = getIntent().getStringExtra("TravelsID");
				if (getIntent().hasExtra("FragmentID")) {
					this.fragmentId = getIntent().getStringExtra("FragmentID");
				}
				if (getIntent().hasExtra("MemberNo")) {
					this.memberNo = getIntent().getStringExtra("MemberNo");
				}
				this.isLoopLink = getIntent().getBooleanExtra("isLoopLink", true);
			}
			// Must run after memberNo is known. isSelf is true only when both numbers match
			// exactly, whereas openGuideCenter drops the "@" part first.
			this.currentMemberNo = AppSession.user.getMemberNo();
			this.isSelf = this.currentMemberNo.equals(this.memberNo);
			
			this.context = this;
			// Any exception while reading state or building views is swallowed, which can leave
			// the screen partly set up.
			initViews();
		} catch (Exception e) {
		}

	}

	@Override
	protected void onDestroy() {
		// Drops the dialog so it does not outlive the window.
		dismissProgress(true);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		int index = pos - listView.getHeaderViewsCount();
		if (index < 0)
			return;

		index = fragmentMaps.indexOf(((RemainingDaysItem) this.displayItems.get(index)).attributes);
		if (index < 0) {
			showTripList();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the counts in the same way as the back button, instead of finishing
		// plainly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// position is static, so it is saved here and restored in onCreate along with the other
		// values.
		outState.putInt("position", position);
		outState.putString("TravelsID", this.travelsId);
		outState.putString("MemberNo", this.memberNo);
		outState.putString("MyMemberNo", AppSession.user.getMemberNo());
		outState.putBoolean("isLoopLink", this.isLoopLink);
	}

	/**
	 * Set by parseDetail from the first long DifferTime and shown by fillHeader.
	 */
	private String dayDate = "";
	/**
	 * Kept as a string, as the server sends it; markUpvoted and finishWithResult use it.
	 */
	private String upvoteCount = "0";
	private boolean isProcessing = false;

	/**
	 * Receives sendUpvote's result messages and runs collectPhoto's delayed runnable.
	 */
	Handler handler = new YoujiDetailHandler(this);
}
