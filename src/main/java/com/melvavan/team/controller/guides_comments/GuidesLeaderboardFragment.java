/*
 * Shows one tab of the guide leaderboard (country, province or city, chosen by the tabIndex
 * argument) as a drag list that pages both upward and downward. The first load is triggered when
 * the tab becomes visible and runs with refreshing set, fetching from row 0.
 * LeaderboardResponseHandler then fills the list, records the edge row numbers and clears
 * refreshing. Later pull-down and pull-up gestures call loadPage with offsets computed from
 * firstRowNum, topLoaded, lastRowNum and bottomLoaded. The loading flag, shared with the handler,
 * blocks overlapping requests, and finishRefresh ends each gesture after a short delay through
 * LeaderboardRefresher.
 */
package com.melvavan.team.controller.guides_comments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.defineView.DragListView;
import com.melvavan.team.defineView.OnDragListener;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
class GuidesLeaderboardFragment extends Fragment
		implements AdapterView.OnItemClickListener, OnDragListener {

	ListView listView;
	LeaderboardAdapter adapter;
	final GuidesLeaderboardActivity activity;
	DragListView dragListView;

	/**
	 * True until the first response finishes. While it is set, loadPage starts at row 0, and the
	 * handler clears the list, shows the dialog and scrolls to the current guide.
	 */
	boolean refreshing = true;
	boolean loading = false;
	private ProgressDialog progressDialog;
	private String provinceCode = null;
	private String cityCode = null;
	private int rowOffset = 0;
	/**
	 * Row number of the first guide in the initial page; upward pages are counted back from it.
	 * lastRowNum is the row number of the last guide appended at the bottom.
	 */
	int firstRowNum = 0;
	int lastRowNum = 0;
	int pageSize = 10;
	/**
	 * Caps each direction at 50 rows (five pages of 10). The drag callbacks stop loading once
	 * topLoaded or bottomLoaded reaches this cap.
	 */
	int maxItems = pageSize * 5;
	/**
	 * Running counts of rows added above and below, updated by the response handler. The initial
	 * load counts toward bottomLoaded.
	 */
	int topLoaded = 0;
	int bottomLoaded = 0;
	/**
	 * Size of the latest parsed page, read by the handler's finally block to keep the scroll
	 * position.
	 */
	int newItemCount = 0;
	boolean noMoreTop = false;
	boolean noMoreBottom = false;
	int totalCount = 0;
	/**
	 * Handed to the adapter in onCreateView; onItemClick indexes it directly.
	 */
	ArrayList items = new ArrayList();


	GuidesLeaderboardFragment(GuidesLeaderboardActivity leaderboardActivity) {
		activity = leaderboardActivity;
	}

	// 找出制定导游在排行榜的位置，找不到时返回0
	int findPosition(String guideNo) {
		int count = adapter.getGuides().size();
		for (int i = 0; i < count; ++i) {
			if (guideNo.equals(((GuideRankItem) adapter.getGuides().get(i)).guideNo))
				return i;
		}
		return 0;
	}

	/**
	 * Builds the ranking URL for this tab and starts the request. isHead picks an upward page;
	 * otherwise the request is a downward page or the initial load.
	 */
	private void loadPage(boolean isHead) {

		if (!CommonUtils.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			finishRefresh();
			return;
		}

		int limit = pageSize;
		// A refresh restarts at row 0 whatever isHead says.
		if (refreshing)
			rowOffset = 0;
		else if (isHead == true) {
			// Counts back one page above the rows already added on top, e.g. firstRowNum 35 and
			// topLoaded 0 give row 25 with limit 10. Near the top, firstRowNum 8 gives -2, so the
			// limit shrinks to 10-2-1=7 and the page starts at row 1.
			rowOffset = Math.abs(firstRowNum - topLoaded) - pageSize;
			if (rowOffset < 1) {
				limit = (pageSize - Math.abs(rowOffset) - 1);
				rowOffset = 1;
			}
		} else {
			// Downward pages start at lastRowNum plus bottomLoaded, e.g. 40 + 10 requests from row
			// 50.
			rowOffset = lastRowNum + bottomLoaded;
		}

		String url = "";
		//全国排行榜
		if (getArguments().getInt("tabIndex") == 0) {
			url = "http://app.guideservice.example/TourGuideInfo_getMyRanking4Country.do"
					+ "?tourguideNo="
					+ activity.getIntent().getStringExtra("tourGuideNo")
					+ "&limit=" + limit + "&rownum=" + rowOffset;
		//全省排行榜
		} else if (getArguments().getInt("tabIndex") == 1) {
			// The province code is resolved once from the activity's destCode extra and cached for
			// later pages.
			if (provinceCode == null){
				provinceCode = GuideRankUtils.resolveProvinceCode(getActivity(), activity.getIntent().getStringExtra("destCode"));
			}
			url = "http://app.guideservice.example/TourGuideInfo_getMyRanking4Provice.do"
					+ "?tourguideNo="
					+ activity.getIntent().getStringExtra("tourGuideNo")
					+ "&limit=" + limit + "&rownum=" + rowOffset
					+ "&destCode=" + provinceCode;
			// The codes "0", "1" or empty mean no province is set; the method returns after the
			// toast and sends no request.
			if (provinceCode.equals("0") || provinceCode.equals("1") || provinceCode.equals("")) {
				Toast.makeText(activity, "该导游没有设置所属省份，不能查看!", Toast.LENGTH_LONG).show();
				return;
			}

		//全市排行榜
		} else if (getArguments().getInt("tabIndex") == 2) {
			// The city code is resolved and cached the same way as the province code, with the
			// same three codes meaning unset.
			if (cityCode == null) {
				cityCode = GuideRankUtils.resolveCityCode(getActivity(), activity.getIntent().getStringExtra("destCode"));
			}
			url = "http://app.guideservice.example/TourGuideInfo_getMyRanking4City.do"
							+ "?tourguideNo="
							+ activity.getIntent().getStringExtra("tourGuideNo")
							+ "&limit=" + limit + "&rownum=" + rowOffset
							+ "&destCode=" + cityCode;
			if (cityCode.equals("0") || cityCode.equals("1") || cityCode.equals("")) {
				Toast.makeText(activity, "该导游没有设置所属城市，不能查看!", Toast.LENGTH_LONG).show();
				return;
			}
		}
		// The handler receives isHead so it knows whether to prepend or append the page.
		MyApplication.sdkHelper.get(url, new LeaderboardResponseHandler(this, isHead));

		return;
	}

	final void finishRefresh() {
		// View.postDelayed runs the refresher on the UI thread 100 ms later, after the current
		// callback has returned.
		dragListView.postDelayed(new LeaderboardRefresher(this), 100L);
		return;
	}

	@Override
	public void onDragRefresh() {
		// A request is already in flight, and that request's onFinish will end the gesture.
		if (loading)
			return;

		// Pull-down loads an upward page only when all four hold: rows remain above firstRowNum,
		// fewer than maxItems rows were added on top, the list is short of totalCount, and the
		// last upward page was full. Otherwise it just ends the gesture.
		if ((topLoaded < firstRowNum)
				&& (topLoaded < maxItems)
				&& (adapter.getCount() < totalCount)
				&& (!noMoreTop))
			loadPage(true);
		else
			finishRefresh();

		return;
	}

	@Override
	public void onDragLoadMore() {
		if (loading)
			return;

		// Pull-up checks the same caps downward. When nothing can load it just ends the gesture.
		if ((bottomLoaded < maxItems)
				&& (adapter.getCount() < totalCount)
				&& (!noMoreBottom))
			loadPage(false);
		else
			finishRefresh();
	}

	/**
	 * Dismisses any earlier dialog first, so only one spinner is held; the user can cancel it with
	 * back.
	 */
	protected void showLoadingDialog() {
		dismissLoadingDialog();
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("正在加载...请稍候");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup parentView, Bundle savedInstanceState) {
		View view = layoutInflater.inflate(R.layout.guides_leaderboard_fragment, null);
		dragListView = ((DragListView) view.findViewById(R.id.draglistview));
		dragListView.setRefreshListioner(this);
		dragListView.setAutoLoadMore(true);
		dragListView.initView();
		listView = dragListView.listView;
		adapter = new LeaderboardAdapter(activity, getActivity(), items, getArguments().getString("tourGuideNo"));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Header rows of the drag list shift positions, so they are subtracted; a tap on a header
		// gives a negative index and is ignored.
		position = position - listView.getHeaderViewsCount();
		if (position >= 0) {
			GuideRankItem item = (GuideRankItem) items.get(position);
			Intent intent = null;

			//如果是当前导游
			if (item.memberNo.equals(AppSession.user.getJid().split("@")[0])) {
				intent = new Intent(getActivity(), GuideCenterActivity.class);

			//其他导游
			} else {
				intent = new Intent(getActivity(), GuideCenterCustomActivity.class);
				intent.putExtra("DestName", "");
				intent.putExtra("DestCode", "");
			}
			intent.putExtra("memberNo", item.memberNo);
			startActivity(intent);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics page timing is paired under one page name: onResume starts it and onPause ends
		// it.
		MobclickAgent.onPageEnd("导游排行榜页面");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("导游排行榜页面");
	}

	@Override
	public void setUserVisibleHint(boolean isFragmentVisible) {
		super.setUserVisibleHint(isFragmentVisible);
		//如果触发刷新动作，并且网络没有在处理请求中，则加载数据
		if (isFragmentVisible && refreshing && (!loading)) {
			// The initial load goes downward with isHead false, so its rows count toward
			// bottomLoaded.
			loadPage(false);
		}
	}
}
