/*
 * Shows a guide leaderboard as three pages of GuidesLeaderboardFragment, each given tabIndex 0, 1
 * or 2 plus the destCode and tourGuideNo extras received from the caller. The pager opens on the
 * showTabIndex extra, or on page 0 when it is absent; the comments detail screen does not pass it,
 * so that screen opens at page 0. The top100 button forwards the same two extras to
 * GuidesLeaderboardTop100Activity and always asks for its first tab. SortTabController and
 * LeaderboardPageChangeListener both receive this activity.
 */
package com.melvavan.team.controller.guides_comments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 导游排行榜
 * 
 */
public class GuidesLeaderboardActivity extends android.support.v4.app.FragmentActivity implements
		View.OnClickListener {

	/**
	 * Built with this activity passed twice, once as context and once as click listener.
	 */
	SortTabController tabHelper;
	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guides_leaderboard);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.top100).setOnClickListener(this);

		tabHelper = new SortTabController(this, this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// 目的地编号
		String destCode = getIntent().getStringExtra("destCode");
		// May be null if the caller omits it; it is passed on unchanged to every fragment and to
		// the top-100 screen.
		String tourGuideNo = getIntent().getStringExtra("tourGuideNo");

		// 3 tabs
		android.support.v4.app.FragmentManager manager = GuidesLeaderboardActivity.this.getSupportFragmentManager();
		ArrayList fragmentList = new ArrayList();

		// The three bundles differ only in tabIndex, and each fragment's position in fragmentList
		// equals its tabIndex.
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

		// Each fragment gets the activity in its constructor as well as its arguments bundle.
		GuidesLeaderboardFragment tab1Fragment = new GuidesLeaderboardFragment(
				GuidesLeaderboardActivity.this);
		GuidesLeaderboardFragment tab2Fragment = new GuidesLeaderboardFragment(
				GuidesLeaderboardActivity.this);
		GuidesLeaderboardFragment tab3Fragment = new GuidesLeaderboardFragment(
				GuidesLeaderboardActivity.this);
		tab1Fragment.setArguments(b1);
		tab2Fragment.setArguments(b2);
		tab3Fragment.setArguments(b3);

		fragmentList.add(tab1Fragment);
		fragmentList.add(tab2Fragment);
		fragmentList.add(tab3Fragment);

		LeaderboardPagerAdapter adapter = new LeaderboardPagerAdapter(
				GuidesLeaderboardActivity.this, manager, fragmentList);

		viewPager.setAdapter(adapter);
		viewPager
				.setOnPageChangeListener(new LeaderboardPageChangeListener(this));

		// Falls back to page 0 when the caller sends no showTabIndex.
		viewPager.setCurrentItem(getIntent().getIntExtra("showTabIndex", 0));
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.top100:
			Intent intent = new Intent(this,
					GuidesLeaderboardTop100Activity.class);
			// Always opens the top-100 screen at its first tab, whatever page is shown here.
			intent.putExtra("showTabIndex", 0);
			intent.putExtra("destCode", getIntent()
					.getStringExtra("destCode"));
			intent.putExtra("tourGuideNo", getIntent().getStringExtra(
					"tourGuideNo"));
			startActivity(intent);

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
