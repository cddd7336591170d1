/*
 * Shows a paged list of public travel notes for a destination, with pull-down refresh and
 * automatic load-more. loadData and onRefresh show a progress dialog and start a
 * HotTravelLoadTask. The task calls fetchTravelList on a background thread and then merges the
 * rows into travelList on the UI thread. finishRefresh then posts a HotTravelRefreshRunnable that
 * ends the refresh and load-more states. The flags loading, refreshing and reloading, along with
 * page and totalCount, are shared with that task and runnable and decide when to clear the list
 * and when to load again. Tapping a row opens its detail screen for a result, and the returned
 * counts are written back into that row.
 */
package com.melvavan.team.controller.hometab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.HotYoujiAdapter;
import com.melvavan.team.controller.youji.YoujiDetailActivity;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HotTravelFragment extends Fragment implements AdapterView.OnItemClickListener, OnPullDownListener{
	/**
	 * Index in travelList of the row last opened, so onActivityResult knows which row to update.
	 */
	private int clickedIndex = 0;
	PullDownListView pullDownListView;
	ListView listView;
	HotYoujiAdapter adapter;
	/**
	 * Holds one HashMap per travel note; it is the same list the adapter displays, so every change
	 * must be followed by notifyDataSetChanged.
	 */
	ArrayList travelList = new ArrayList();

	final int startPage = 1;
	/**
	 * Next page to request; it starts at 1 and fetchTravelList raises it only after a page comes
	 * back with status 200.
	 */
	private int page = 1;
	/**
	 * Total number of notes reported by the server; when travelList.size() reaches it, load-more
	 * stops.
	 */
	int totalCount;
	private ProgressDialog progressDialog;
	private boolean initialized = false;
	boolean loading = false;
	/**
	 * Starts true so the first time the page becomes visible it triggers a load; the load task
	 * turns it off after its first result.
	 */
	boolean refreshing = true;
	/**
	 * Set by onRefresh so the next result replaces the list instead of being appended.
	 */
	boolean reloading = false;
	LinearLayout emptyView;
	private boolean compactMode = true;
	private View rootView;

	public HotTravelFragment() {

	}

	// 防止progressDialog==null的情况下，java.lang.NullPointerException
	final void dismissProgress(boolean release) {
		// A cancel with release true also drops the dialog, so the next showProgress builds a new
		// one; with false the same dialog is reused.
		if (this.progressDialog != null) {
			this.progressDialog.cancel();
			if (release) {
				this.progressDialog = null;
			}
		}
	}

	/**
	 * Without a network connection only the pull-down state is ended, so the list is not stuck in
	 * its loading indicator.
	 */
	private void loadData() {
		// 判断网络连接是否稳定
		if (!CommonUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "亲,当前网络不稳定,请稍后尝试",
                    Toast.LENGTH_SHORT).show();
			finishRefresh();
		} else {
			showProgress();
			// The task reads this fragment's current page and flags, so they must be set before
			// execute is called.
			new HotTravelLoadTask(this).execute();
		}
	}

	// pullDownListView刷新UI
	final void finishRefresh() {
		// The 100 ms delay runs the completion after the current UI work has finished.
		this.pullDownListView.postDelayed(new HotTravelRefreshRunnable(this), 100L);
	}

	private void showProgress() {
		// The dialog is built once and then kept, so later loads only show it again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	/*
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// 判断网络连接是否稳定
		if (!CommonUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "亲,当前网络不稳定,请稍后尝试",
                    Toast.LENGTH_SHORT).show();
			finishRefresh();
		} else {

			// A pull-down restarts at page 1, and reloading makes the task clear the old rows
			// before adding page 1.
			page = 1;
			refreshing = false;
			reloading = true;

			showProgress();
			new HotTravelLoadTask(this).execute();
		}

	}

	/**
	 * 刷新列表
	 */
	public void saveAndRefresh(String guidePrice, String sortby) {
		// Stores the new hot-city choice in the user's data first, so the refresh that follows
		// requests the list with it.
		AppSession.user.setHotCity(guidePrice, sortby);
		onRefresh();
	}

	/*
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// Example: with 10 rows loaded and a total of 25, page 2 is loaded; with 25 of 25, nothing
		// is requested.
		if (!this.loading && this.travelList.size() < this.totalCount) {
			loadData();
		}
	}

	void initViews() {
		this.emptyView = ((LinearLayout) this.rootView
                .findViewById(android.R.id.empty));
		this.pullDownListView = ((PullDownListView) this.rootView
                .findViewById(R.id.pulldownlistview));
		// This fragment receives the list's pull-down and load-more callbacks, and auto load-more
		// triggers onLoadMore when the user scrolls near the end.
		this.pullDownListView.setRefreshListioner(this);
		this.pullDownListView.setAutoLoadMore(true);
		this.listView = this.pullDownListView.listView;
		this.listView.setTextFilterEnabled(true);
		this.listView.setOnItemClickListener(this);
		// The adapter is handed travelList itself, so rows that the load task adds show up once it
		// calls notifyDataSetChanged.
		this.adapter = new HotYoujiAdapter(getActivity(), this.travelList, compactMode);
		this.listView.setAdapter(this.adapter);
		// initialized lets setUserVisibleHint start loads only after the views exist.
		this.initialized = true;
		loadData();
	}

	/**
	 * Runs on the load task's background thread and returns only the rows of one page. It does not
	 * touch travelList, but it does write totalCount and page.
	 */
	public ArrayList fetchTravelList() {
		ArrayList travelList = new ArrayList();
		HttpPost httpPost = new HttpPost("http://app.tourapp.example/Travelsinfo_getPublicList.do");

		try {
			List params = new ArrayList();
			params.add(new BasicNameValuePair("page", "" + page));
			params.add(new BasicNameValuePair("limit", "10"));
			// The destination is the member's saved "hotCitiCode" preference, with the user's own
			// city code passed as the default.
			params.add(new BasicNameValuePair("destCode", AppSession.user.getMemberPref("hotCitiCode", AppSession.user.getCitiCode())));
			// The current time in milliseconds is sent as "tick", so no two request bodies are the
			// same.
			params.add(new BasicNameValuePair("tick", System.currentTimeMillis() + ""));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpPost.setEntity(entity);

			HttpResponse httpResponse = MyApplication.httpClient.execute(httpPost);
			// On any other status an empty list is returned and page stays the same, so the next
			// load asks for the same page again.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse
                        .getEntity());
				JSONObject jsonObject = new JSONObject(strResult);
				JSONArray jsonTopArr = jsonObject.getJSONArray("travelsInfoList");
				// A missing "total" or "travelsInfoList" key throws, and the catch returns an
				// empty list.
				totalCount = jsonObject.getInt("total");

				for (int i = 0; i < jsonTopArr.length(); i++) {
					// Every listed key is read with getString, so if one is missing the whole loop
					// stops. The rows parsed before that point are still returned, but page is not
					// advanced.
					JSONObject jsonObj = (JSONObject) jsonTopArr.opt(i);
					HashMap map = new HashMap();
					map.put("travelsID", jsonObj.getString("travelsID"));                // 游记ID
					map.put("travelsName",jsonObj.getString("travelsName"));             // 游记名称
					map.put("travelsCoverPhoto",jsonObj.getString("travelsCoverPhoto")); // 游记封面图
					map.put("uniqueID",jsonObj.getString("uniqueID"));                   // 游记唯一値
					map.put("travelsDesc",jsonObj.getString("travelsDesc"));             // 游记描述
					map.put("travelsTime",jsonObj.getString("travelsTime"));
					map.put("publishTime",jsonObj.getString("publishTime"));
					map.put("photoCount",jsonObj.getString("photoCount"));               // 图片数量
					map.put("DestList",jsonObj.getString("DestList"));                   // 目的地
					map.put("BeginTime",jsonObj.getString("BeginTime"));                 // 旅游时间
					map.put("travelsHot",jsonObj.getString("travelsHot"));               // 游记热度

					map.put("viewCount",jsonObj.getString("viewCount"));                 // 浏览数量
					map.put("commentCount",jsonObj.getString("commentCount"));           // 评论数量
					map.put("upvoteCount",jsonObj.getString("upvoteCount"));             // 点赞数量
					map.put("shareCount",jsonObj.getString("shareCount"));               // 分享数量
					map.put("tttentionCount",jsonObj.getString("tttentionCount"));       // 关注数量

					map.put("tourGuideNo",jsonObj.getString("tourGuideNo"));             // 导游编号
					map.put("tourGuideName",jsonObj.getString("tourGuideName"));         // 导游名称
					map.put("memberNo",jsonObj.getString("memberNo"));                   // 游客编号
					map.put("memberName",jsonObj.getString("memberName"));               // 游客名称
					map.put("memberPhoto",jsonObj.getString("memberPhoto"));             // 游客图片
					map.put("tourGuideFirstLevel",jsonObj.getString("tourGuideFirstLevel"));
					map.put("tourGuideSecondLevel",jsonObj.getString("tourGuideSecondLevel"));
					map.put("tourGuidePhotoURL",jsonObj.getString("tourGuidePhotoURL"));
					travelList.add(map);
				}

				page++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return travelList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the one onItemClick passes when it opens the detail screen.
		if (1 == requestCode) {
			if (Activity.RESULT_OK == resultCode) { // 从详情页返回后更新浏览、点赞和评论数
				// The stored view count and the returned "ViewCount" extra are combined through
				// NumberUtil.add2, while the upvote and comment counts are replaced outright by
				// the returned values.
				String oldViewCount = (String) ((HashMap) this.travelList.get(clickedIndex)).get("viewCount");
				String viewCount = NumberUtil.add2(oldViewCount, data.getStringExtra("ViewCount"));

				((HashMap) this.travelList.get(clickedIndex)).put("viewCount", viewCount);
				((HashMap) this.travelList.get(clickedIndex)).put("upvoteCount", data.getStringExtra("UpvoteCount"));
				((HashMap) this.travelList.get(clickedIndex)).put("commentCount", data.getStringExtra("CommentCount"));
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews needs rootView, so it is assigned before initViews runs, and the first load
		// starts right here.
		rootView = inflater.inflate(R.layout.tuijian_hotyoujilist, container, false);
		initViews();
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: with one header view, a tap at position 3 maps to travelList index 2, and a tap
		// on the header gives -1 and is ignored.
		position = position - this.listView.getHeaderViewsCount(); // 减去header数

		if (position >= 0) {
			clickedIndex = position;

			final HashMap travelsMap = (HashMap) travelList.get(clickedIndex);
			Bundle bundle = new Bundle();
			bundle.putString("MemberNo", (String)travelsMap.get("memberNo"));
			bundle.putString("TravelsID", (String)travelsMap.get("travelsID"));
			Intent intent = new Intent(getActivity(), YoujiDetailActivity.class);
			intent.putExtras(bundle);
			// Request code 1 routes the detail screen's result back into onActivityResult.
			startActivityForResult(intent, 1);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);

		// 并且无需刷新就不要重复加载
		if (isVisibleToUser && this.initialized && !this.loading && refreshing){
			// This only runs while refreshing is still true, which in practice means before the
			// first load has finished.
			loadData();
		}
	}

}
