/*
 * Wires the three sort tabs (country, province and city) to the leaderboard ViewPager, and draws
 * the selected tab. Clicking a tab changes the pager page. selectTab styles one tab as pressed and
 * the other two as normal.
 */
package com.melvavan.team.controller.guides_comments;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;

class LeaderboardSortTabListener implements View.OnClickListener {
	Activity context;
	TextView countryTab, provinceTab, cityTab;
	final GuidesLeaderboardTop100Activity activity;
	/**
	 * The three tab views must exist in the given activity's layout, or findViewById returns null
	 * and setting the listener throws.
	 */
	public LeaderboardSortTabListener(GuidesLeaderboardTop100Activity activity, Activity context){
		this.activity=activity;
		this.context=context;
		countryTab=(TextView)context.findViewById(R.id.sortby_country);
		provinceTab=(TextView)context.findViewById(R.id.sortby_province);
		cityTab=(TextView)context.findViewById(R.id.sortby_city);
		
		countryTab.setOnClickListener(this);
		provinceTab.setOnClickListener(this);
		cityTab.setOnClickListener(this);
	}
	
	/**
	 * Index 0, 1 or 2 marks the country, province or city tab as pressed. Any other index leaves
	 * all three unchanged.
	 */
	public void selectTab(int index){
		switch(index){
			case 0:
				countryTab.setBackgroundResource(R.drawable.button_left_background_pressed);
				countryTab.setTextColor(context.getResources().getColor(R.color.button_text_pressed));
				provinceTab.setBackgroundResource(R.drawable.button_middle_background_normal);
				provinceTab.setTextColor(context.getResources().getColor(R.color.button_text_normal));
				cityTab.setBackgroundResource(R.drawable.button_right_background_normal);
				cityTab.setTextColor(context.getResources().getColor(R.color.button_text_normal));
				break;
			case 1:
				countryTab.setBackgroundResource(R.drawable.button_left_background_normal);
				countryTab.setTextColor(context.getResources().getColor(R.color.button_text_normal));
				provinceTab.setBackgroundResource(R.drawable.button_middle_background_pressed);
				provinceTab.setTextColor(context.getResources().getColor(R.color.button_text_pressed));
				cityTab.setBackgroundResource(R.drawable.button_right_background_normal);
				cityTab.setTextColor(context.getResources().getColor(R.color.button_text_normal));
				break;
			case 2:
				countryTab.setBackgroundResource(R.drawable.button_left_background_normal);
				countryTab.setTextColor(context.getResources().getColor(R.color.button_text_normal));
				provinceTab.setBackgroundResource(R.drawable.button_middle_background_normal);
				provinceTab.setTextColor(context.getResources().getColor(R.color.button_text_normal));
				cityTab.setBackgroundResource(R.drawable.button_right_background_pressed);
				cityTab.setTextColor(context.getResources().getColor(R.color.button_text_pressed));
				break;
		}
	}


	@Override
	public void onClick(View v) {
		if(!CommonUtils.isRapidClickWithin(200))
		switch(v.getId()){
			case R.id.sortby_country:
				activity.viewPager.setCurrentItem(0);
				break;
			case R.id.sortby_province:
				activity.viewPager.setCurrentItem(1);
				break;
			case R.id.sortby_city:
				activity.viewPager.setCurrentItem(2);
				break;
		}
	}
}
