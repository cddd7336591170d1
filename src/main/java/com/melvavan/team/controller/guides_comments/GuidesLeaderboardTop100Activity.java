/*
 * Shows three top-100 guide rankings in a pager, one GuidesLeaderboardTop100Fragment per level,
 * each given its tabIndex and the caller's destCode and tourGuideNo. The pager opens on the
 * showTabIndex extra, which defaults to 0. updateTitle maps a page index to the matching heading,
 * and LeaderboardPageChangeListener2 receives this activity. Only the back button is handled, and
 * it closes the screen.
 */
package com.melvavan.team.controller.guides_comments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 导游排行榜（top100）
 * 
 */
public class GuidesLeaderboardTop100Activity extends android.support.v4.app.FragmentActivity implements
	View.OnClickListener {

	LeaderboardSortTabListener tabHelper;

	ViewPager viewPager;

	/**
	 * Indexed by page and ordered like the tabIndex values, so index 1 gives the provincial
	 * heading.
	 */
	static final String[] TAB_TITLES = {"全国前100名", "全省前100名", "全市前100名"};
	private TextView titleView;

	/**
	 * pageIndex must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
	 */
	void updateTitle(int pageIndex) {
		titleView.setText(TAB_TITLES[pageIndex]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guides_leaderboard_top100);

		findViewById(R.id.back).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);

		// Created with this activity passed twice, once as context and once as click listener.
		tabHelper = new LeaderboardSortTabListener(this, this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// 3 tabs
		android.support.v4.app.FragmentManager manager = GuidesLeaderboardTop100Activity.this.getSupportFragmentManager();
		ArrayList fragmentList = new ArrayList();

		//tabIndex：0全国前100，1全省前100，2全市前100
		String destCode = getIntent().getStringExtra("destCode");
		String tourGuideNo = getIntent().getStringExtra("tourGuideNo");

		// The bundles differ only in tabIndex, which matches each fragment's pager position.
		Bundle b1 = new Bundle();
		b1.putInt("tabIndex", 0);
		b1.putString("destCode", destCode);
		b1.putString("tourGuideNo", tourGuideNo);
		Bundle b2 = new Bundle();
		b2.putInt("tabIndex", 1);
		b2.putString("destCode", destCode);
		b2.putString("tourGuideNo",tourGuideNo);
		Bundle b3 = new Bundle();
		b3.putInt("tabIndex", 2);
		b3.putString("destCode", destCode);
		b3.putString("tourGuideNo", tourGuideNo);

		GuidesLeaderboardTop100Fragment tab1Fragment = new GuidesLeaderboardTop100Fragment(GuidesLeaderboardTop100Activity.this);
		GuidesLeaderboardTop100Fragment tab2Fragment = new GuidesLeaderboardTop100Fragment(GuidesLeaderboardTop100Activity.this);
		GuidesLeaderboardTop100Fragment tab3Fragment = new GuidesLeaderboardTop100Fragment(GuidesLeaderboardTop100Activity.this);
		tab1Fragment.setArguments(b1);
		tab2Fragment.setArguments(b2);
		tab3Fragment.setArguments(b3);

		fragmentList.add(tab1Fragment);
		fragmentList.add(tab2Fragment);
		fragmentList.add(tab3Fragment);

		// Pages appear in fragmentList order, so page i shows the fragment whose tabIndex is i.
		GuidesPagerAdapter adapter = new GuidesPagerAdapter(
				GuidesLeaderboardTop100Activity.this,
				manager, fragmentList);

		viewPager.setAdapter(adapter);
		viewPager
				.setOnPageChangeListener(new LeaderboardPageChangeListener2(this));

		//按传参数显示那个级别排行榜
		viewPager.setCurrentItem(getIntent().getIntExtra("showTabIndex", 0));
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidClick()) {
			return;
		}

		// Only the back button is handled; other ids fall through to the empty default.
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
