/*
 * Shows a first-launch guide of four swipeable pages with a row of indicator dots, and moves on to
 * the main screen once the user taps the bottom bar. onCreate fills the indicator array first,
 * then attaches the pager adapter and a page listener; showPage moves the highlight between dots
 * and reveals the bottom bar on the last page. enterMain writes false to the "isFirstIn"
 * preference, so the start screen goes straight to the main screen next time, and then opens the
 * main activity and closes this one.
 */
package com.melvavan.team.controller.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

import com.melvavan.team.R;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.util.PrefsStore;
import com.umeng.analytics.MobclickAgent;

public class GuideActivity extends Activity implements View.OnClickListener {
	/**
	 * Sizes the indicator array; initIndicators fills exactly four slots by id, so changing this
	 * count needs matching layout ids.
	 */
	private final int pageCount = 4;
	private int currentPage = 0;

	private ViewPager viewPager;

	private GuidePagerAdapter pagerAdapter;

	private ImageView[] indicatorIcons;

	private LinearLayout bottomLayout;

	/**
	 * Decodes a raw resource at 2 bytes per pixel (RGB_565, half of ARGB_8888) and marks the
	 * pixels purgeable and shareable. BitmapFactory returns null if decoding fails. The finally
	 * block closes the stream even when decoding throws, and errors from close are ignored.
	 */
	public static Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	private void initIndicators() {
		indicatorIcons = new ImageView[pageCount];
		indicatorIcons[0] = (ImageView) findViewById(R.id.imageIcon1);
		indicatorIcons[1] = (ImageView) findViewById(R.id.imageIcon2);
		indicatorIcons[2] = (ImageView) findViewById(R.id.imageIcon3);
		indicatorIcons[3] = (ImageView) findViewById(R.id.imageIcon4);
	}

	/**
	 * Expects a page from 0 to 3. It resets the old dot before highlighting the new one, so
	 * exactly one dot stays highlighted. Example: moving from 2 to 3 sets dot 2 back to shop02,
	 * dot 3 to shop021 and shows the bottom bar. Nothing here hides the bar again, so it stays
	 * visible after swiping back.
	 */
	final void showPage(int page) {
		indicatorIcons[currentPage].setImageResource(R.drawable.shop02);
		indicatorIcons[page].setImageResource(R.drawable.shop021);
		currentPage = page;
		if (currentPage == indicatorIcons.length - 1)
			bottomLayout.setVisibility(View.VISIBLE);
	}

	private void enterMain() { // 跳转到主界面
		// With false stored, StartActivity.checkFirstLaunch sends the main-screen message instead
		// of the guide message on later launches.
		PrefsStore.put("isFirstIn", false);
		Intent intent = new Intent(GuideActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
		finish();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.layoutBottom:
			enterMain(); // 跳转到主界面
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);

		// Must run before any showPage call, because showPage indexes the array this fills.
		initIndicators();

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		bottomLayout = (LinearLayout) findViewById(R.id.layoutBottom);
		bottomLayout.setOnClickListener(this);
		pagerAdapter = new GuidePagerAdapter(this, this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("启动引导页面");
		MobclickAgent.onPause(GuideActivity.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("启动引导页面");
		MobclickAgent.onResume(GuideActivity.this);
	}
}
