/*
 * Handles one leaderboard page request for GuidesLeaderboardFragment, writing results straight
 * into its fields. onStart sets loading. onSuccess parses the top array into GuideRankItem rows
 * and prepends or appends them according to isTopRefresh. Its finally block notifies the adapter,
 * restores or sets the scroll position and toggles the empty view. onFinish clears loading and
 * refreshing and ends the gesture.
 */
package com.melvavan.team.controller.guides_comments;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class LeaderboardResponseHandler extends JsonHttpResponseHandler {

	final GuidesLeaderboardFragment fragment;
	/**
	 * True for a pull-down page, which is prepended and counted in topLoaded.
	 */
	private final boolean isTopRefresh;

	LeaderboardResponseHandler(GuidesLeaderboardFragment leaderboardFragment, boolean topRefresh) {
		fragment = leaderboardFragment;
		isTopRefresh = topRefresh;
	}

	// 请求开始
	@Override
	public void onStart() {
		// Cleared in onFinish(). While set, the drag callbacks ignore new gestures.
		fragment.loading = true;

		if (fragment.refreshing)
			fragment.showLoadingDialog();
	}

	// 请求失败
	@Override
	public void onFailure(Throwable throwable) {
	}

	// 请求成功
	@Override
	public void onSuccess(JSONObject jsonObject) {
		if (fragment.refreshing) {
			// A refresh drops the old rows before parsing, even if the status code turns out not
			// to be "1".
			fragment.adapter.getGuides().clear();
		}

		try {
			if ("1".equals(jsonObject.optString("statusCode"))) {

				fragment.totalCount = jsonObject.optInt("total", 0);
				if (jsonObject.optString("top", "").length() > 0) {
					JSONArray jArray = jsonObject.optJSONArray("top");
					ArrayList items = new ArrayList();
					JSONObject guide;
					for (int i = 0, len = jArray.length(); i < len; ++i) {
						GuideRankItem item = new GuideRankItem(fragment.activity);
						guide = jArray.optJSONObject(i);
						item.rowNum = guide.optString("rownum", "");
						item.topTag = guide.optString("top", "");
						item.guideNo = guide.optString("tourguideno", "");
						item.integral = guide.optString("TourGuideIntegral", "0");
						item.photoUrl = guide.optString("TourGuidePhotoURL", "");
						item.firstLevel = guide.optInt("TourGuideFirstLevel", 0);
						item.secondLevel = guide.optInt("TourGuideSecondLevel", 0);
						item.guideName = guide.optString("TourGuideName", "");
						item.serviceArea = guide.optString("ServiceAreaName", "");
						item.memberNo = guide.optString("MemberNo", "");
						items.add(item);
					}

					fragment.newItemCount = items.size();

					if (fragment.refreshing)
					 if (fragment.newItemCount > 0) {
						 // On the first load, the first row's number anchors upward paging. A
						 // non-numeric rownum throws here and the catch skips the rest of the
						 // parsing.
						 fragment.firstRowNum = Integer.valueOf(((GuideRankItem)items.get(0)).rowNum);
					 }

					if (isTopRefresh) {
						// Prepending at index 0 keeps the server order above the existing rows. A
						// short page, e.g. 7 of 10, marks the top as reached.
						fragment.topLoaded = (fragment.topLoaded + fragment.newItemCount);
						fragment.adapter.getGuides().addAll(0, items);
						if (fragment.newItemCount < fragment.pageSize)
							fragment.noMoreTop = true;
						else
							fragment.noMoreTop = false;
					} else {
						fragment.bottomLoaded = (fragment.bottomLoaded + fragment.newItemCount);
						fragment.adapter.getGuides().addAll(items);
						if (fragment.newItemCount > 0)
							fragment.lastRowNum = Integer.valueOf(((GuideRankItem)items.get(items.size() - 1)).rowNum);
						// The bottom is done when a page comes back short or its last row number
						// equals the total, e.g. lastRowNum 120 with total 120.
						if ((fragment.newItemCount < fragment.pageSize) || (fragment.lastRowNum == fragment.totalCount)) {
							fragment.noMoreBottom = true;
						}
					}
				}
			}
		} catch (Exception e) {
		} finally {
			// For a prepended page, the first visible position and its pixel offset are captured
			// before notifying the adapter. The same row then stays in place by selecting
			// newItemCount rows further down, e.g. position 0 with 10 new rows becomes 10 at the
			// same top.
			if (isTopRefresh) {
				int firstVisiblePosition = fragment.listView.getFirstVisiblePosition();
				int lastVisiblePosition = firstVisiblePosition + fragment.newItemCount;
				int top = 0;
				if (fragment.listView.getChildCount() > 0) {
					View view = fragment.listView.getChildAt(0);
					if (view != null) {
						top = view.getTop();
					}
				}
				fragment.adapter.notifyDataSetChanged();
				// The first load scrolls to the current guide, or to row 0 if that guide is not in
				// the list.
				if (fragment.newItemCount > 0 && fragment.refreshing) {
					int position = fragment.findPosition(fragment.activity.getIntent().getStringExtra("tourGuideNo"));
					fragment.listView.setSelection(position);
				}
				else if(fragment.newItemCount > 0) {
					fragment.listView.setSelectionFromTop(lastVisiblePosition, top);
				}
			}
			else {
				fragment.adapter.notifyDataSetChanged();

				if (fragment.newItemCount > 0 && fragment.refreshing){
					int position = fragment.findPosition(fragment.activity.getIntent().getStringExtra("tourGuideNo"));
					fragment.listView.setSelection(position);
				}
			}

			//更新空标题可见性状态
			View emptyView = fragment.activity.findViewById(android.R.id.empty);
			emptyView.setVisibility(fragment.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	// 请求结束
	@Override
	public void onFinish() {
		// The library calls this after success or failure, so the dialog, both flags and the
		// gesture are reset either way. Clearing refreshing here ends first-load mode for all
		// later pages.
		fragment.dismissLoadingDialog();
		fragment.loading = false;
		fragment.refreshing = false;
		fragment.finishRefresh();
	}
}
