/*
 * Hosts two pages, the order list and the exception order list, in a ViewPager with two tab
 * buttons above it. Both fragments get the same arguments bundle holding roomId. A page change,
 * whether by swipe or by tab click, reaches onPageSelected, which keeps the highlighted tab in
 * step with the shown page. The idx extra picks the starting page, and its tab is highlighted
 * directly in onCreate.
 */
package com.melvavan.team.controller.shopping_goods;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 游客的商城订单: 订单列表和异常订单两页.
 * Extras: roomId (empty or absent for the orders of every group) and idx, the page shown first.
 */
public class ShopCustomOrderFragmentActivity extends android.support.v4.app.FragmentActivity
		implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private Button orderButton, exceptionButton;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_tourguide_orderlist);

		String roomId = getIntent().getStringExtra("roomId");
		Bundle arguments = new Bundle();
		// A missing roomId becomes an empty string, so the bundle never carries null for it.
		arguments.putString("roomId", roomId == null ? "" : roomId);

		ShoppingOrderListFragment orderFragment = new ShoppingOrderListFragment();
		orderFragment.setArguments(arguments);
		ExceptionOrderFragment exceptionFragment = new ExceptionOrderFragment();
		exceptionFragment.setArguments(arguments);
		ArrayList fragments = new ArrayList();
		fragments.add(orderFragment);
		fragments.add(exceptionFragment);

		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("我的订单");
		orderButton = (Button) findViewById(R.id.tourguide_payment);
		orderButton.setText("订单");
		orderButton.setOnClickListener(this);
		exceptionButton = (Button) findViewById(R.id.member_payment);
		exceptionButton.setText("异常订单");
		exceptionButton.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new ShopCustomOrderPagerAdapter(this,
				getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(this);
		// idx 0 selects the order list and 1 the exception list; the tabs are highlighted here
		// directly rather than left to onPageSelected.
		int page = getIntent().getIntExtra("idx", 0);
		viewPager.setCurrentItem(page);
		highlightTab(page);
	}

	// 根据当前页面切换按钮的选中状态
	private void highlightTab(int i) {
		orderButton.setBackgroundResource(i == 0 ? R.drawable.button_left_background_pressed
				: R.drawable.button_left_background_normal);
		orderButton.setTextColor(getResources().getColor(
				i == 0 ? R.color.button_text_pressed : R.color.button_text_normal));
		exceptionButton.setBackgroundResource(i == 1 ? R.drawable.button_right_background_pressed
				: R.drawable.button_right_background_normal);
		exceptionButton.setTextColor(getResources().getColor(
				i == 1 ? R.color.button_text_pressed : R.color.button_text_normal));
	}

	@Override
	public void onPageSelected(int i) {
		highlightTab(i);
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	@Override
	public void onClick(View view) {
		// A tap is ignored whenever CommonUtils.isRapidClick returns true.
		if (CommonUtils.isRapidClick())
			return;
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tourguide_payment:
			// Tab clicks only move the pager, with animation; the button look changes later, when
			// onPageSelected fires for the new page.
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.member_payment:
			viewPager.setCurrentItem(1, true);
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng session tracking is paired here: onPause and onResume each report to MobclickAgent
		// after the framework call.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
