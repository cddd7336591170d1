/*
 * Builds the discover tab's entry screen and routes each tapped entry to the screen it opens.
 * Every entry registers this fragment as its click listener, so all taps arrive at onClick.
 * onClick drops a tap when CommonUtils.isRapidClick() reports one, then picks a target activity by
 * view id. The friend circle opens only for a logged-in session and otherwise sends the user to
 * the login screen. The food, bank and entertainment entries all open the same nearby-search
 * screen and differ only in the keyword extra.
 */
package com.melvavan.team.controller.hometab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.R;
import com.melvavan.team.controller.account.LoginWorldActivity;
import com.melvavan.team.controller.global.BaiduMapPOISearchNearbyActivity;
import com.melvavan.team.controller.more.BoutiqueAppActivity;
import com.melvavan.team.controller.otheruser.CircleOfTeamActivity;
import com.melvavan.team.controller.photoAlbum.PhotoAlbumActivity;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;

public class DiscoverFragment extends Fragment implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false because the fragment manager attaches the
		// returned view to the container itself.
		View view = inflater.inflate(R.layout.hometab_discover, container, false);

		view.findViewById(R.id.team_circle).setOnClickListener(this);
		view.findViewById(R.id.shop).setOnClickListener(this);
		view.findViewById(R.id.food).setOnClickListener(this);
		view.findViewById(R.id.bank).setOnClickListener(this);
		view.findViewById(R.id.yule).setOnClickListener(this);
		view.findViewById(R.id.boutique_app).setOnClickListener(this);
		view.findViewById(R.id.photo_album).setOnClickListener(this);


		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// This is paired with onPageStart in onResume under the same page name, so analytics
		// counts only the time this page is in the foreground.
		MobclickAgent.onPageEnd("发现页面");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("发现页面");
	}

	@Override
	public void onClick(View v) {

		// A tap that follows the previous one too quickly is ignored, so one quick double tap
		// cannot start the same activity twice.
		if (CommonUtils.isRapidClick())
		return;

		Intent intent = null;
		switch (v.getId()) {
			case R.id.team_circle:
				// Without a login session the tap opens the login screen instead of the circle.
				if (AppSession.isLogin()) {
					intent = new Intent(getActivity(), CircleOfTeamActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), LoginWorldActivity.class);
					startActivity(intent);
				}
				break;
			// Each of the three keyword cases passes a different Chinese search word under the
			// "keyword" extra to the same nearby-search activity.
			case R.id.food:
				intent = new Intent(getActivity(), BaiduMapPOISearchNearbyActivity.class);
				intent.putExtra("keyword", "美食");
				startActivity(intent);
				break;
			case R.id.bank:
				intent = new Intent(getActivity(), BaiduMapPOISearchNearbyActivity.class);
				intent.putExtra("keyword", "银行");
				startActivity(intent);
				break;
			case R.id.yule:
				intent = new Intent(getActivity(), BaiduMapPOISearchNearbyActivity.class);
				intent.putExtra("keyword", "娱乐");
				startActivity(intent);
				break;
			case R.id.boutique_app:
				intent = new Intent(getActivity(), BoutiqueAppActivity.class);
				startActivity(intent);
				break;
			case R.id.photo_album:
				intent = new Intent(getActivity(), PhotoAlbumActivity.class);
				startActivity(intent);
				break;
		}
	}
}
