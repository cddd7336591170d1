/*
 * Shows a pager of guide pictures with a dot indicator and a back button. onCreate puts an adapter
 * over guideList into the ViewPager, binds the indicator to that pager, and then requests the
 * picture list from the server. The picture type it asks for depends on the signed-in user's role.
 * The response goes to a BackImageRequestHandler that is given this activity. Page start and end
 * are reported to Umeng analytics in onResume and onPause.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.GuideImagePagerAdapter;
import com.melvavan.team.defineView.CirclePageIndicator;
import com.melvavan.team.model.TourGuideManager;
import com.melvavan.team.util.AppSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Feature guide page, shows the guide pictures in a pager
 *
 */
public class FeatureGuideActivity extends Activity implements View.OnClickListener {
	private ViewPager viewPager;
	GuideImagePagerAdapter adapter;
	/**
	 * The adapter is built on this same list instance, so the pager shows whatever this list
	 * holds.
	 */
	List guideList = new ArrayList();
	private CirclePageIndicator indicator;
	ProgressDialog progressDialog;

	private void loadGuidePictures() {
		// 已认证为导游的用户请求type=1的引导图,其他用户请求type=2
		int type = 2;
		// Type 1 is chosen only when both checks pass: the role id equals the parsed tour-guide
		// role constant and the user's tour guide number is non-empty. For example, a guide-role
		// user with an empty number still gets type 2.
		if (Integer.parseInt(TourGuideManager.ROLE_TOUR_GUIDE) == AppSession.user.getRoleId()
				&& AppSession.user.getTourGuideNo().length() > 0) {
			type = 1;
		}
		MyApplication.sdkHelper.get("http://app.guide-service.example/SystemParameterInfo_getGuidPicInfo.do" + "?type=" + type,
				new BackImageRequestHandler(FeatureGuideActivity.this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_feature_guide);
		View back = findViewById(R.id.back);
		back.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.feature_viewpager);
		adapter = new GuideImagePagerAdapter(this, guideList);
		viewPager.setAdapter(adapter);
		//为小圆点指示器设置ViewPager
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		// The adapter and indicator are wired before the request is sent, so the pager already
		// exists when the response handler runs.
		loadGuidePictures();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("使用介绍页面");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("使用介绍页面");
		MobclickAgent.onResume(this);
	}

}
