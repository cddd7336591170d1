/*
 * Drives the three sort tabs (country, province, city) above the leaderboard pager. A click moves
 * the activity's viewPager to page 0, 1 or 2. The resulting page selection reaches updateTabs
 * through LeaderboardPageChangeListener, which highlights the chosen tab and resets the other two.
 * Clicks that CommonUtils.isRapidClickWithin(200L) reports are dropped.
 */
package com.melvavan.team.controller.guides_comments;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;

class SortTabController implements View.OnClickListener {

	final GuidesLeaderboardActivity leaderboardActivity;

	Activity context;
	TextView countryTab;
	TextView provinceTab;
	TextView cityTab;

	public SortTabController(GuidesLeaderboardActivity activity,
			Activity context) {
		leaderboardActivity = activity;
		this.context = context;
		// The tabs are looked up on the given activity, so its content view must already contain
		// them when this is constructed.
		countryTab = (TextView) context.findViewById(R.id.sortby_country);
		provinceTab = (TextView) context.findViewById(R.id.sortby_province);
		cityTab = (TextView) context.findViewById(R.id.sortby_city);

		countryTab.setOnClickListener(this);
		provinceTab.setOnClickListener(this);
		cityTab.setOnClickListener(this);
	}

	/**
	 * Each case sets all three tabs, so the result depends only on the index. The left, middle and
	 * right drawables match each tab's place in the row, and an index outside 0 to 2 leaves the
	 * tabs unchanged.
	 */
	public void updateTabs(int tab) {
		switch (tab) {
		// 按全国排名
		case 0:
			countryTab.setBackgroundResource(R.drawable.button_left_background_pressed);
			countryTab.setTextColor(context.getResources().getColor(
					R.color.button_text_pressed));
			provinceTab.setBackgroundResource(R.drawable.button_middle_background_normal);
			provinceTab.setTextColor(context.getResources().getColor(
					R.color.button_text_normal));
			cityTab.setBackgroundResource(R.drawable.button_right_background_normal);
			cityTab.setTextColor(context.getResources().getColor(
					R.color.button_text_normal));
			break;
		// 按全省排名
		case 1:
			countryTab
					.setBackgroundResource(R.drawable.button_left_background_normal);
			countryTab.setTextColor(context.getResources().getColor(
					R.color.button_text_normal));
			provinceTab
					.setBackgroundResource(R.drawable.button_middle_background_pressed);
			provinceTab.setTextColor(context.getResources().getColor(
					R.color.button_text_pressed));
			cityTab.setBackgroundResource(R.drawable.button_right_background_normal);
			cityTab.setTextColor(context.getResources().getColor(
					R.color.button_text_normal));
			break;
		// 按全城排名
		case 2:
			countryTab
					.setBackgroundResource(R.drawable.button_left_background_normal);
			countryTab.setTextColor(context.getResources().getColor(
					R.color.button_text_normal));
			provinceTab
					.setBackgroundResource(R.drawable.button_middle_background_normal);
			provinceTab.setTextColor(context.getResources().getColor(
					R.color.button_text_normal));
			cityTab.setBackgroundResource(R.drawable.button_right_background_pressed);
			cityTab.setTextColor(context.getResources().getColor(
					R.color.button_text_pressed));
			break;
		}
	}

	@Override
	public void onClick(View view) {

		if (CommonUtils.isRapidClickWithin(200L))
			return;

		switch (view.getId()) {
		case R.id.sortby_country:
			// Only the page is set here; the highlight follows from onPageSelected, which
			// ViewPager fires only when the page actually changes.
			leaderboardActivity.viewPager
					.setCurrentItem(0);
			break;
		case R.id.sortby_province:
			leaderboardActivity.viewPager
					.setCurrentItem(1);
			break;
		case R.id.sortby_city:
			leaderboardActivity.viewPager
					.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
}
