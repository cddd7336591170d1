/*
 * Shows one guide's comment detail page, a pager holding a single GuideCommentFragment that is
 * filled from two form-encoded POST requests keyed by the memberNo intent extra. On create it
 * builds the pager and then, if the network is up, shows a spinner and starts DetailLoadTask; if
 * not, it shows a toast and finishes. fetchGuideInfo and fetchCommentPage block on HTTP and only
 * fill the shared fields guideInfo, evaluationItems, detailEvaluations, commentList, pageNumber
 * and totalCount. refreshHeader and showCommentList copy those fields into the fragment, so they
 * touch views and must run after a fetch has finished.
 */
package com.melvavan.team.controller.guides_comments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 导游评论详情页面
 * 
 */
public class GuidesCommentsDetailActivity extends android.support.v4.app.FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private DetailPagerAdapter pagerAdapter;
	private android.support.v4.app.FragmentManager fragmentManager;
	private GuideCommentFragment commentsFragment;

	private ViewPager viewPager;

	private ProgressDialog progressDialog;

	/**
	 * Stays "" if reading the extra throws, and becomes null if the extra is absent; both fetch
	 * methods return early in either case.
	 */
	private String memberNo = ""; // 导游入驻编号

	private HashMap guideInfo = new HashMap();
	private ArrayList evaluationItems = new ArrayList(); // 导游评价项目
	private ArrayList detailEvaluations = new ArrayList(); // 导游评价详情
	private ArrayList commentList = new ArrayList(); // 评论列表

	/**
	 * 1-based page sent to the comment endpoint and advanced after every successful comment
	 * response.
	 */
	private int pageNumber = 1;
	/**
	 * Sent as the "limit" form value, so it is already a string.
	 */
	private final String pageSize = "20";
	private int totalCount = 0;
	private final int firstPage = 1;

	/**
	 * Icons are assigned to evaluation items by index modulo 3: item 0 gets good, 1 normal, 2 bad,
	 * and item 3 wraps back to good.
	 */
	private final int[] ratingIconIds = { R.drawable.guide_comm_detail_good,
			R.drawable.guide_comm_detail_normal,
			R.drawable.guide_comm_detail_bad };

	/**
	 * Handed to the fragment in initPager together with the argument 1.
	 */
	Handler commentHandler = new DetailCommentHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guides_comment_detail);
		readMemberNoFromIntent();
		initViews();
	}

	/**
	 * The catch only logs, so memberNo keeps its "" default if the intent lookup throws.
	 */
	private void readMemberNoFromIntent() {
		try {
			memberNo = this.getIntent().getStringExtra("memberNo");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {

		viewPager = (ViewPager) this.findViewById(R.id.viewpager);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.textOrderPlace).setOnClickListener(this);

		initPager();

		// finish() only schedules the close, so the setCurrentItem call below still runs when
		// offline.
		if (!loadGuideIfConnected()) {
			finish();
		}
		viewPager.setCurrentItem(0 + 1, true);
	}

	/**
	 * Returns true only when the spinner was shown and the load task started.
	 */
	private boolean loadGuideIfConnected() {
		boolean result = false;

		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(getApplicationContext(), "网络连接不稳定，请稍后再试",
					Toast.LENGTH_LONG).show();
		} else {
			showProgress();
			new DetailLoadTask(this).execute();
			result = true;
		}

		return result;
	}

	private void initPager() {
		ArrayList fragments = new ArrayList();
		commentsFragment = new GuideCommentFragment();
		fragments.add(commentsFragment);

		fragmentManager = this.getSupportFragmentManager();
		pagerAdapter = new DetailPagerAdapter(this, fragmentManager, fragments);
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// The handler must already be constructed here; it is a field initializer, so it exists
		// before onCreate runs.
		commentsFragment.setHandler(commentHandler, 1);
	}

	@Override
	public void onPageSelected(int position) {
		handlePageSelected(position);
	}

	private void handlePageSelected(int pageIdx) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * The comment count is read only once guideInfo has entries, and both lists are passed
	 * together if either one has entries.
	 */
	final void refreshHeader() {
		if (!guideInfo.isEmpty()) {
			commentsFragment.setCommentCount((String) guideInfo.get("CommentCount"));
		}
		if (detailEvaluations.size() > 0 || evaluationItems.size() > 0) {
			commentsFragment.setData(evaluationItems, detailEvaluations);
		}
	}

	/**
	 * Returns silently when memberNo is missing, the HTTP status is not 200, statusCode is not
	 * "1", or the detail string is empty. JSONObject.getString throws on a missing key, and the
	 * catch only logs, so a response missing a later key leaves guideInfo and the lists partly
	 * filled.
	 */
	final void fetchGuideInfo() {

		if (memberNo == null || "".equals(memberNo))
			return;

		HttpPost method = new HttpPost(
				"http://app.travelservice.example/TourGuideInfo_getTourGuideInfoDetail.do");
		try {

			ArrayList params = new ArrayList();
			params.add(new BasicNameValuePair("memberNo", memberNo));
			// The current time in milliseconds makes every request body differ.
			params.add(new BasicNameValuePair("tick", (System
					.currentTimeMillis() + "")));
			method.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse response = MyApplication.httpClient.execute(method);

			if (response.getStatusLine().getStatusCode() == 200) {
				String data = EntityUtils.toString(response.getEntity());
				JSONObject json = new JSONObject(data);
				// The server reports success as the string "1", not as a number.
				if ("1".equals(json.getString("statusCode"))) {

					// getString returns a nested object's text form, so the reparse below works
					// whether the detail arrives as an object or as a JSON string.
					String guideInfoData = json.getString("tourGuideInfoDetail");
					if (guideInfoData == null || "".equals(guideInfoData)) {
						return;
					}
					json = new JSONObject(guideInfoData);

					guideInfo.put("TourGuideNo", json.getString("TourGuideNo"));
					guideInfo.put("TourGuideName",
							json.getString("TourGuideName"));
					guideInfo.put("TourGuideLanguage",
							json.getString("TourGuideLanguage"));
					guideInfo.put("TourGuidePhotoURL",
							json.getString("TourGuidePhotoURL"));
					guideInfo.put("TourGuidePhone",
							json.getString("TourGuidePhone"));
					guideInfo.put("TourGuideDesc",
							json.getString("TourGuideDesc"));
					guideInfo.put("ServiceAreaCode",
							json.getString("ServiceAreaCode"));
					guideInfo.put("ServiceAreaName",
							json.getString("ServiceAreaName"));
					guideInfo.put("TourGuideIntegral",
							json.getString("TourGuideIntegral"));
					guideInfo.put("Ranking", json.getString("Ranking"));
					guideInfo.put("Scale", json.getString("Scale"));
					guideInfo.put("CommentCount",
							json.getString("CommentCount"));
					guideInfo.put("DestCode", json.getString("DestCode"));

					// Entries are appended and the lists are never cleared, so a second successful
					// call adds a second copy of every item.
					JSONArray evaItemNameJsonArray = json
							.getJSONArray("EvaItemName");
					for (int eei = 0; eei < evaItemNameJsonArray.length(); eei++) {
						JSONObject evainfo = (JSONObject) evaItemNameJsonArray
								.get(eei);
						HashMap tmp = new HashMap();
						tmp.put("name", evainfo.getString("TourGuideEvaItemName"));
						tmp.put("count", evainfo.getString("count"));
						// Stored as the decimal string of the drawable id, e.g. the third item
						// gets ratingIconIds[2] + "".
						tmp.put("resId", ratingIconIds[eei % ratingIconIds.length]
								+ "");
						evaluationItems.add(tmp);
					}

					JSONArray detailEvaJsonArray = json
							.getJSONArray("Detailevainfo");
					for (int i = 0; i < detailEvaJsonArray.length(); i++) {
						JSONObject evainfo = (JSONObject) detailEvaJsonArray
								.get(i);
						HashMap tmp = new HashMap();

						tmp.put("name", evainfo.getString("TourGuideEvaItemName"));
						tmp.put("count", evainfo.getString("count"));
						// Detail entries carry "0" where summary items carry a drawable id.
						tmp.put("resId", "0");
						detailEvaluations.add(tmp);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same connectivity check and spinner as the first load, but starts
	 * DetailRefreshTask.
	 */
	final void reloadComments() {
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(getApplicationContext(), "网络连接不稳定，请稍后再试",
					Toast.LENGTH_LONG).show();
		} else {
			showProgress();
			new DetailRefreshTask(this).execute();
		}
	}

	final void showCommentList() {
		commentsFragment.setTotalList(commentList, totalCount);
	}

	/**
	 * pageNumber is incremented as soon as statusCode is "1", before total is parsed. The first
	 * call therefore sends page=1 and the next page=2, even if total was 0 or failed to parse.
	 */
	final void fetchCommentPage() {
		if (memberNo == null || "".equals(memberNo))
			return;

		HttpPost method = new HttpPost(
				"http://app.travelservice.example/TourGuideInfo_getComment.do");
		try {
			ArrayList params = new ArrayList();
			params.add(new BasicNameValuePair("memberNo", memberNo));
			params.add(new BasicNameValuePair("page",  pageNumber + ""));
			params.add(new BasicNameValuePair("limit", pageSize));
			// Timestamp under the key "tici", so each request body differs.
			params.add(new BasicNameValuePair("tici", System
					.currentTimeMillis()
					+ ""));
			method.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse response = MyApplication.httpClient.execute(method);

			if (response.getStatusLine().getStatusCode() == 200) {
				String data = EntityUtils.toString(response.getEntity());

				JSONObject json = new JSONObject(data);
				if ("1".equals(json.getString("statusCode"))) {
					pageNumber++;

					// A non-numeric total throws NumberFormatException, which the catch below only
					// logs; pageNumber has already advanced by then.
					totalCount = Integer.parseInt(json.getString("total"));
					// With a total of 0, the previous commentList is kept rather than emptied.
					if (totalCount == 0) {
						return;
					}

					// Cleared on each non-empty response, so the list holds only the latest page,
					// not an accumulation.
					commentList.clear();
					JSONArray evaItemNameJsonArray = json
							.getJSONArray("CommentList");
					for (int eei = 0; eei < evaItemNameJsonArray.length(); eei++) {
						JSONObject evainfo = (JSONObject) evaItemNameJsonArray
								.get(eei);
						HashMap tmp = new HashMap();
						tmp.put("MemberName", evainfo.getString("MemberName"));
						tmp.put("MemberPhoto", evainfo.getString("MemberPhoto"));
						tmp.put("CommentTime", evainfo.getString("CommentTime"));
						tmp.put("CommentContent",
								evainfo.getString("CommentContent"));
						commentList.add(tmp);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * cancel() hides the dialog. With clear set, the reference is also dropped, so the next
	 * showProgress builds a new dialog; without it the same dialog is reused.
	 */
	public void dismissProgress(boolean clear) {
		if (progressDialog != null) {
			progressDialog.cancel();
			if (clear) {
				progressDialog = null;
			}
		}
	}

	/**
	 * Builds the dialog lazily once and reuses it on later calls; being cancelable, the user can
	 * dismiss it with back.
	 */
	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(GuidesCommentsDetailActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("处理中...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Clicks that come too soon after the previous one are ignored.
		if (CommonUtils.isRapidClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.textOrderPlace:
			// The leaderboard opens only after guide info has loaded, because it needs TourGuideNo
			// and DestCode from guideInfo.
			if (!guideInfo.isEmpty()) {
				Intent intent = new Intent(this,
						GuidesLeaderboardActivity.class);
				intent.putExtra("tourGuideNo",
						(String) guideInfo.get("TourGuideNo"));
				intent.putExtra("destCode",
						(String) guideInfo.get("DestCode"));
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing true also drops the dialog reference when the activity is torn down.
		this.dismissProgress(true);
	}
}
