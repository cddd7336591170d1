/*
 * Guide home tab. onCreateView binds the views and click targets. When the network is up, it shows
 * a spinner and starts GuideInfoTask, which calls fetchGuideInfo on a worker thread and then
 * fillGuideInfo and dismissLoading on the UI thread. fetchGuideInfo posts the session member
 * number as a form, then copies the detail fields into the guideInfo map and the two level ints.
 * On a failed status or an exception it instead sends what 1 with an error text to
 * GuideHomeHandler. Clicks open related screens using values from guideInfo, and the custom entry
 * reports to a host handler set through setCallback.
 */
package com.melvavan.team.controller.hometab;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.guides_comments.GuideInfo.TourguideInfoActivity;
import com.melvavan.team.controller.guides_comments.GuideInviteActivity;
import com.melvavan.team.controller.guides_comments.GuidePhotoActivity;
import com.melvavan.team.controller.guides_comments.GuideRankUtils;
import com.melvavan.team.controller.guides_comments.GuidesCommentsDetailActivity;
import com.melvavan.team.controller.guides_comments.GuidesLeaderboardActivity;
import com.melvavan.team.controller.guidetab.CustomOrderListActivity;
import com.melvavan.team.controller.guidetab.CustomOrderListDetailActivity;
import com.melvavan.team.controller.guidetab.GuideSetPriceActivity;
import com.melvavan.team.controller.huiyi.MyHomeActivity;
import com.melvavan.team.controller.more.MyMoneyMainActivity;
import com.melvavan.team.controller.shopping_goods.ShoppingTourGuideAllOrderListActivity;
import com.melvavan.team.defineView.RoundImageView;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 导游之家页面fragment
 *
 */
public class GuideHomeFragment extends Fragment implements View.OnClickListener{
	private final int pageType = 1;
	
	private TextView nameView;
	private TextView leaderView; // 排行榜
	private TextView addrView;
	private TextView ageView; // 年龄
	private TextView sexView; // 性别
	private TextView inviteCodeView; // 邀请码
	private TextView integralView; // 积分
	private TextView scoreNextView; // 下级积分
	private RoundImageView headImage;
	private ImageView gradeImage; // 等级图标
	private SeekBar progressBar; // 积分进度条
	
	private LinearLayout orderGuideTipLayout; // 有待处理的定制单时显示该提示
	private TextView orderGuideNumView; // 与我相关的订单数量
	
	// 当前导游用户memberNo
	private String memberNo = AppSession.user.getMemberNo();
	/**
	 * Read only in initViews; when false, the ranking text gets no click listener and stays plain
	 * text.
	 */
	private boolean showLeaderLink = true;
	/**
	 * Always true here and read only when opening the photo screen, where it is passed as the
	 * isOwner extra.
	 */
	private boolean isOwner = true;
	/**
	 * Level pair parsed from the detail response that picks the medal icon in fillGuideInfo; both
	 * stay 0 until a fetch succeeds.
	 */
	private int firstLevel;
	private int secondLevel;
	/**
	 * String values keyed by the server's field names, written by fetchGuideInfo off the UI thread
	 * and read by fillGuideInfo and onClick. It stays empty until a fetch succeeds, so clicks
	 * before that pass null extras.
	 */
	private HashMap guideInfo = new HashMap(); 
	private ProgressDialog loadingDialog;
	/**
	 * Host handler and message code stored by setCallback; while the handler is null, the custom
	 * entry sends nothing.
	 */
	private Handler callbackHandler = null;
	private int callbackWhat = 0;
    /**
     * Receives what 1 messages carrying error text from fetchGuideInfo, because that method runs
     * off the UI thread and cannot show anything itself.
     */
    private Handler handler = new GuideHomeHandler(this);

	
    /**
     * Caches the view references and registers this fragment as the click listener for every
     * entry. It returns the same root it was given so onCreateView can chain the call.
     */
    private View initViews(View rootView) {
    	nameView = (TextView)rootView.findViewById(R.id.textName);
    	leaderView = (TextView)rootView.findViewById(R.id.textLeader);
    	addrView = (TextView)rootView.findViewById(R.id.textAddr);
    	ageView = (TextView)rootView.findViewById(R.id.textAge);
    	sexView = (TextView)rootView.findViewById(R.id.textSex);
    	integralView = (TextView)rootView.findViewById(R.id.textIntegral);
    	scoreNextView = (TextView)rootView.findViewById(R.id.textScoreNext);
    	headImage = (RoundImageView)rootView.findViewById(R.id.imageHead);
    	gradeImage = (ImageView)rootView.findViewById(R.id.imageGrade);
    	inviteCodeView = (TextView)rootView.findViewById(R.id.textInviteCode);
    	progressBar = (SeekBar) rootView.findViewById(R.id.seekBar1);
		// Disabled so the bar only displays points progress and cannot be dragged by the user.
		progressBar.setEnabled(false);
		
		orderGuideTipLayout = (LinearLayout)rootView.findViewById(R.id.layoutOrderGuideTip);
		orderGuideNumView = (TextView)rootView.findViewById(R.id.textOrderGuideNum);
    	
    	// 排行榜
		if (showLeaderLink) {
			leaderView.setOnClickListener(this);
		}
    	// 资料编辑
    	rootView.findViewById(R.id.layoutGuideInfo).setOnClickListener(this);
    	// 我的相册
    	rootView.findViewById(R.id.layoutGuidePhoto).setOnClickListener(this);
    	// 评论
    	rootView.findViewById(R.id.layoutGuideCommentory).setOnClickListener(this);
		// 我的服务
		rootView.findViewById(R.id.layoutMySet).setOnClickListener(this);
    	// 我的钱包
    	rootView.findViewById(R.id.layoutGuideMoney).setOnClickListener(this);
    	// 邀请导游
    	rootView.findViewById(R.id.layoutGuideInvite).setOnClickListener(this);
		// 定制
		rootView.findViewById(R.id.layoutCustom).setOnClickListener(this);
		// 与我相关的产品订单
		rootView.findViewById(R.id.layoutGuideOrder).setOnClickListener(this);
		// 我的积分商城订单
		rootView.findViewById(R.id.layoutShoppingOrder).setOnClickListener(this);
		// 游记
		rootView.findViewById(R.id.layoutGuideYouji).setOnClickListener(this);

		return rootView;
    }
    
    // 填充导游信息
	final void fillGuideInfo() {
		// Leaves every view untouched when no data arrived, for example after a failed request, a
		// non-success status or an empty member number.
		if (guideInfo.isEmpty()) {
			return;
		}
		
		nameView.setText((String)guideInfo.get("TourGuideName"));
		// The medal icon is chosen from the level pair, not from any map entry.
		int imgId = GuideRankUtils.getMedalIcon(firstLevel, secondLevel);
		gradeImage.setImageResource(imgId);
		integralView.setText((String)guideInfo.get("TourGuideIntegral"));
		scoreNextView.setText((String)guideInfo.get("NextMinScore"));
		String rankingStr = buildRankingText();
		leaderView.setText(rankingStr);
		
		// NextMinScore is read with optString, so a missing field arrives as an empty string; in
		// that case the bar keeps its previous max. Example: NextMinScore "500" and integral "320"
		// give a bar filled 320 of 500.
		String nextMinScore = (String)guideInfo.get("NextMinScore");
		if (nextMinScore != null && !nextMinScore.equals("")) {
			progressBar.setMax(Integer.parseInt(nextMinScore));
		}
		progressBar.setProgress(Integer.parseInt((String)guideInfo.get("TourGuideIntegral")));
		// The image loader is skipped only when the URL value equals the empty string.
		if (!("".equals(guideInfo.get("TourGuidePhotoURL")))) {
			MyApplication.imageLoader.displayImage((String)guideInfo.get("TourGuidePhotoURL"), headImage, MyApplication.pictureOptions);
		}
	}
	
	// 计算排名信息
	private String buildRankingText() {
		String title = "当前排名";
		title = title + guideInfo.get("Ranking");
		title = title + ",";
		// Scale is multiplied by "100" through NumberUtil.multiply2 and the result is parsed as a
		// double. Only values of at least 0.2 add the "beats N% of guides" suffix; anything lower
		// adds the "ranking is near the bottom" suffix instead.
		String scale = NumberUtil.multiply2((String)guideInfo.get("Scale"), "100");
		if (Double.parseDouble(scale) >= 0.2) {
			title = title + "超过了" + scale + "%的导游>>";
		}else{
			title = title + "排名比较靠后！";
		}
		return title;
	}
    
    /**
     * Returns true only when a fetch was started; without a network it just toasts and leaves the
     * views empty. The task runs on the thread pool executor, so it does not wait behind other
     * serial AsyncTasks.
     */
    private boolean startLoad() {
		boolean flg = false;
		if (!CommonUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络不稳定，请求数据失败", Toast.LENGTH_LONG).show();
		}else {
			showLoading();
			GuideInfoTask task = new GuideInfoTask(this);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			flg = true;
		}
		
		return flg;
	}
    
    private void openMyHome() {
		Intent intent = new Intent(getActivity(), MyHomeActivity.class);
		startActivity(intent);
	}

	/**
	 * Runs on GuideInfoTask's worker thread, so it touches no views and reports errors only
	 * through the handler. It returns without any request when memberNo is null or empty.
	 */
	final void fetchGuideInfo() {
		if (memberNo == null || memberNo.equals("")) {
			return;
		}
		HttpPost post = new HttpPost("http://app.guideservice.example/TourGuideInfo_getTourGuideInfoDetail.do");
    	try {
	    	List<NameValuePair> params = new ArrayList<NameValuePair>();
	    	params.add(new BasicNameValuePair("memberNo", memberNo));
			// tick carries the current time in milliseconds, so each request body differs.
			params.add(new BasicNameValuePair("tick", String.valueOf(System.currentTimeMillis())));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = MyApplication.httpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				
				HttpEntity entity = response.getEntity();
				String strResult = EntityUtils.toString(entity);
				JSONObject jsonObj = new JSONObject(strResult);
				String statusCode = jsonObj.getString("statusCode");
				// Only statusCode "1" counts as success; any other value forwards the server's msg
				// text as what 1.
				if ("1".equals(statusCode)) {
					String guideInfoJson = jsonObj.getString("tourGuideInfoDetail");
					// An empty detail string leaves guideInfo unchanged and sends no error
					// message, so fillGuideInfo later returns early.
					if (guideInfoJson != null && !(guideInfoJson.equals(""))) {
						JSONObject guideObj = new JSONObject(guideInfoJson);
					    guideInfo.put("TourGuideNo", guideObj.getString("TourGuideNo"));
					    guideInfo.put("TourGuideName", guideObj.getString("TourGuideName"));
					    guideInfo.put("TourGuideLanguage", guideObj.getString("TourGuideLanguage"));
					    guideInfo.put("TourGuidePhotoURL", guideObj.getString("TourGuidePhotoURL"));
					    guideInfo.put("TourGuidePhone", guideObj.getString("TourGuidePhone"));
					    guideInfo.put("TourGuideDesc", guideObj.getString("TourGuideDesc"));
					    guideInfo.put("ServiceAreaCode", guideObj.getString("ServiceAreaCode"));
					    guideInfo.put("ServiceAreaName", guideObj.getString("ServiceAreaName"));
					    // The levels are parsed as ints. A non-numeric value throws, is caught
					    // below and is reported as a connection failure, after the earlier map
					    // entries were already written.
					    firstLevel = Integer.parseInt(guideObj.getString("TourGuideFirstLevel"));
					    secondLevel = Integer.parseInt(guideObj.getString("TourGuideSecondLevel"));
					    guideInfo.put("TourGuideIntegral", guideObj.getString("TourGuideIntegral"));
					    // NextMinScore is the only field in this block read with optString, so its
					    // absence yields an empty string; every other getString here throws on a
					    // missing key.
					    guideInfo.put("NextMinScore", guideObj.optString("NextMinScore"));
					    guideInfo.put("Ranking", guideObj.getString("Ranking"));
					    guideInfo.put("Scale", guideObj.getString("Scale"));
					    guideInfo.put("CommentCount", guideObj.getString("CommentCount"));
					    guideInfo.put("DestCode", guideObj.getString("DestCode"));
					}
				}else {
					String msg = jsonObj.getString("msg");
					handler.sendMessage(handler.obtainMessage(1, msg));
				}
			}else {
				// A non-200 HTTP status and any exception in this method (network, JSON or number
				// parsing) all send the same fixed connection-failure text.
				handler.sendMessage(handler.obtainMessage(1, "连接服务器失败"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(1, "连接服务器失败"));
		} 

	}

	// 刷新与我相关的订单数量tip
	public void refreshOrderGuideTip() {
		// Page state key "1" holds the related-order count as a string. The tip shows it only when
		// the parsed count is above 0, and hides it when the count is zero, negative or absent.
		// This method is also called by MainActivityReceiver after a badge refresh.
		if (AppSession.user.getPageStates().containsKey("1")) {
			int numInt = Integer.parseInt((String) AppSession.user.getPageStates().get("1"));
			if (numInt > 0) {
				orderGuideNumView.setText((CharSequence) AppSession.user.getPageStates().get("1"));
				orderGuideTipLayout.setVisibility(View.VISIBLE);
			}else {
				orderGuideTipLayout.setVisibility(View.GONE);
			}
		}else {
			orderGuideTipLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Until this is called, the custom entry in onClick does nothing.
	 */
	public void setCallback(Handler callbackHandler, int callbackWhat) {
		this.callbackHandler = callbackHandler;
		this.callbackWhat = callbackWhat;
	}
	
	/**
	 * Cancels the spinner. Passing true also drops the dialog so showLoading builds a new one;
	 * passing false keeps it for reuse, as GuideInfoTask does.
	 */
	public void dismissLoading(boolean flg) {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			if (flg) {
				loadingDialog = null;
			}
		}
	}
	
	/**
	 * Builds the dialog once and reuses it on later calls. It is cancelable, so the user can close
	 * it before the fetch ends.
	 */
	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(getActivity());
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loadingDialog.setMessage("处理中...");
			loadingDialog.setIndeterminate(false);
			loadingDialog.setCancelable(true);
		}
		
		loadingDialog.show();
	}
    
	@Override
	public void onClick(View v) {
		// 防重击
		if (CommonUtils.isRapidClick()) {
			return;
		}
		
		switch (v.getId()) {
			// Reached only when showLeaderLink registered the listener. It passes the guide number
			// and destination code from guideInfo, which are null before data arrives.
			case R.id.textLeader:
				Intent leaderboardIntent = new Intent(getActivity(), GuidesLeaderboardActivity.class);
				leaderboardIntent.putExtra("tourGuideNo", (String)guideInfo.get("TourGuideNo"));
				leaderboardIntent.putExtra("destCode", (String)guideInfo.get("DestCode"));
				startActivity(leaderboardIntent);
				break;
			// 资料编辑
			case R.id.layoutGuideInfo:
				Intent intent = new Intent(getActivity(), TourguideInfoActivity.class);
				intent.putExtra("tourGuideNo", (String)guideInfo.get("TourGuideNo"));
				startActivity(intent);	
				break;
			// 我的相册
			case R.id.layoutGuidePhoto:
				Intent photoIntent = new Intent(getActivity(), GuidePhotoActivity.class);
				photoIntent.putExtra("memberNo", memberNo);
				photoIntent.putExtra("isOwner", isOwner);
				startActivity(photoIntent);	
				break;
			// 评论
			case R.id.layoutGuideCommentory:
				// 导游页-评论
				Intent photoIntent_comment = new Intent(getActivity(), GuidesCommentsDetailActivity.class);
				photoIntent_comment.putExtra("memberNo", memberNo);
				startActivity(photoIntent_comment);
				break;
			// 我的服务
			case R.id.layoutMySet:
				Intent callIntent = new Intent(getActivity(), GuideSetPriceActivity.class);
				startActivity(callIntent);
				break;
			// 我的钱包
			case R.id.layoutGuideMoney:
				Intent moneyIntent = new Intent(getActivity(), MyMoneyMainActivity.class);
				startActivity(moneyIntent);
				break;
			// 与我相关的产品订单
			case R.id.layoutGuideOrder:
				Intent orderIntent = new Intent(getActivity(), CustomOrderListActivity.class);
				// Uses the session member number rather than memberNo, with the customer list
				// type; this is the same intent that OpenCustomOrderListOtherRunnable builds.
				orderIntent.putExtra("MemberNo", AppSession.user.getMemberNo());
				orderIntent.putExtra("type", CustomOrderListDetailActivity.TYPE_CUSTOMER);
				startActivity(orderIntent);
				break;
			// 我的积分商城订单
			case R.id.layoutShoppingOrder:
				Intent shoppingOrderIntent = new Intent(getActivity(), ShoppingTourGuideAllOrderListActivity.class);
				shoppingOrderIntent.putExtra("roomId", "");
				startActivity(shoppingOrderIntent);
				break;
			// 邀请导游
			case R.id.layoutGuideInvite:
				Intent inviteIntent = new Intent(getActivity(), GuideInviteActivity.class);
				inviteIntent.putExtra("GuideName", (String)guideInfo.get("TourGuideName"));
				startActivity(inviteIntent);
				break;
			// 我的游记
			case R.id.layoutGuideYouji:
				openMyHome();
				break;
			// 定制
			case R.id.layoutCustom:
				// Sends callbackWhat with obj Boolean false to the host, which decides what to
				// show.
				if (callbackHandler != null) {
					callbackHandler.sendMessage(callbackHandler.obtainMessage(callbackWhat, false));
				}
				break;
		}
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.hometab_guide, container, false);
		// Views must be bound before startLoad and refreshOrderGuideTip, because both end up
		// writing into them.
		root = initViews(root);
		// The detail fetch runs every time the view is created, while the order tip below is
		// filled from session state without a request.
		startLoad();
		
		refreshOrderGuideTip();
		
		return root;
	}
	
	// start Fragment
	@Override
	public void onResume() {
		super.onResume();
		// Reports this page as visible to the analytics agent; it is paired with onPageEnd in
		// onPause.
		MobclickAgent.onPageStart("导游页面");
	}
	
	// end Fragment
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("导游页面");
	}

}
