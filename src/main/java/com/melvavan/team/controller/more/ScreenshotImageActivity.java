/*
 * Full-screen viewer for a set of screenshot images. The start index and URL array come from the
 * intent, a MeityitianViewPager shows them through ScreenshotPagerAdapter, and a title shows the
 * position as "n/total". The pager reports page changes and edge swipes through
 * OnMeityitianPageListener. Tapping the view with id image shows or hides the title bar.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.defineView.MeityitianViewPager;
import com.melvavan.team.defineView.OnMeityitianPageListener;
import com.umeng.analytics.MobclickAgent;

/**
 * Screenshot of application show page
 */
public class ScreenshotImageActivity extends Activity implements View.OnClickListener, OnMeityitianPageListener {

	private TextView titleText;
	private MeityitianViewPager viewPager;
	private RelativeLayout titleLayout;

	/**
	 * Both fields are static, so all instances share them and each onCreate overwrites them.
	 * currentIndex is 0-based.
	 */
	private static int currentIndex = 0;
	static String[] imageUrls = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		// 去掉标题栏
		setContentView(R.layout.more_show_screenshot_image);	// 显示界面

		currentIndex = getIntent().getIntExtra("currentIndex", 0);
		imageUrls = getIntent().getStringArrayExtra("appImageURLs");
		// An empty array only shows a toast. The screen still opens and the title reads "1/0".
		if (imageUrls.length == 0) {
			Toast.makeText(this, "没有图片数据!", Toast.LENGTH_SHORT).show();
		}
		findViewById(R.id.back).setOnClickListener(this);

		titleLayout = (RelativeLayout) findViewById(R.id.title_div);

		viewPager = (MeityitianViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new ScreenshotPagerAdapter(this));
		viewPager.setChangeViewCallback(this);
		titleText = (TextView) findViewById(R.id.titletext);


		viewPager.setCurrentItem(currentIndex);
		// Example: currentIndex 2 with five URLs shows "3/5".
		titleText.setText((currentIndex + 1) + "/" + imageUrls.length);
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPageEnd("精品APP截图页面");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onPageStart("精品APP截图页面");
		MobclickAgent.onResume(this);
	}


	/**
	 * 发生了滑动事件(某一方向)
	 */
	@Override
	public void onDirectionChanged(boolean onLeft, boolean onRight) {

		// Both flags false is treated as a swipe that did not change the page. At index 0 or the
		// last index a toast says so, and with a single image both toasts show.
		if (!onLeft && !onRight) {
			if (currentIndex == 0) {
				Toast.makeText(this, "这已是第一张图片", Toast.LENGTH_SHORT).show();
			}

			if (currentIndex == imageUrls.length - 1) {
				Toast.makeText(this, "这已是最后一张图片", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		titleText.setText((currentIndex + 1) + "/" + imageUrls.length);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		case R.id.image:
			if (titleLayout.getVisibility() == View.GONE) {
				titleLayout.setVisibility(View.VISIBLE);
			} else {
				titleLayout.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}

	}
}
