/*
 * Shows a tour guide's unpaid or paid orders in a ViewPager of one or two fragment pages, switched
 * by two tab buttons. Room id, payment type and role come from the intent on first launch or from
 * the saved bundle after recreation and are kept in static fields. The member page and its button
 * exist only when hasMemberPayments holds during onCreate. onNewIntent updates room and type,
 * resets the title and reloads the existing fragments; onCreate also starts PayStatusSyncTask when
 * online.
 */
package com.melvavan.team.controller.shopping_goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.pic.PayStatusSyncTask;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 导游端订单显示界面
 * 
 */
public class TourguideOrderlistActivity extends android.support.v4.app.FragmentActivity
		implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * These are static, so every instance shares them; onDestroy resets room and type but leaves
	 * the role as it was.
	 */
	private static String currentRoomId = ""; //房间号
	private static int paymentType = 0;         // 订单类型: 0 未付款, 1 已付款
	private static boolean tourGuideRole = true;       //导游角色

	// 导游及成员自费订单button
	private Button tourguidePaymentButton, memberPaymentButton;
	// 页面
	private ViewPager viewPager;
	private FragmentManager fragmentManager;
	private TourguideOrderPagerAdapter pagerAdapter;

	// 导游已付款界面fragment
	private TourguidePayOrderFragment tourguideFragment;
	// 成员已付款界面fragment
	private GoodsOrderListFragment memberFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_tourguide_orderlist);

		// A null bundle means a fresh start; the keys match those written by onSaveInstanceState.
		if (savedInstanceState == null) {
			currentRoomId = getIntent().getStringExtra("roomId");
			paymentType = getIntent().getIntExtra("type", 0);
			tourGuideRole = getIntent().getBooleanExtra("isTourGuideRole",
					true);
		} else {
			currentRoomId = savedInstanceState.getString("roomId");
			paymentType = savedInstanceState.getInt("type", 0);
			tourGuideRole = savedInstanceState.getBoolean("isTourGuideRole",
					true);
		}

		// 监听监听事件
		findViewById(R.id.back).setOnClickListener(this);
		tourguidePaymentButton = (Button) findViewById(R.id.tourguide_payment);
		tourguidePaymentButton.setOnClickListener(this);

		memberPaymentButton = (Button) findViewById(R.id.member_payment);
		memberPaymentButton.setOnClickListener(this);       
		// With the button hidden, only the tour-guide page can be reached.
		if (!hasMemberPayments()) {                                                             // 无成员订单时，隐藏成员已付款按钮
			memberPaymentButton.setVisibility(View.GONE);
		}

		TextView titleTextView = (TextView) findViewById(R.id.title);                        // 根据不同的type，显示不同的标题
		// Type 0 gives the unpaid title; any other value gives the paid title.
		titleTextView.setText(paymentType == 0 ? "当前未付款订单" : "当前已付款订单");

		ArrayList fragments = new ArrayList();

		tourguideFragment = new TourguidePayOrderFragment();
		if (hasMemberPayments()) {
			memberFragment = new GoodsOrderListFragment();
		}

		//fragment传值，通过Arguments传值
		Bundle arguments = new Bundle();
		// The same Bundle instance is given to both fragments.
		arguments.putString("roomId", currentRoomId);
		arguments.putInt("type", paymentType);
		arguments.putBoolean("isTourGuideRole", tourGuideRole);

		tourguideFragment.setArguments(arguments);
		fragments.add(tourguideFragment);

		if (hasMemberPayments()) {
			memberFragment.setArguments(arguments);
			fragments.add(memberFragment);
		}

		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new TourguideOrderPagerAdapter(this, fragmentManager, fragments);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		if (CommonUtils.isNetworkConnected(this))
			new PayStatusSyncTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		currentRoomId = "";
		paymentType = 0;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The role is not read from the new intent and keeps its earlier value.
		currentRoomId = intent.getStringExtra("roomId");
		paymentType = intent.getIntExtra("type", 0);

		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(paymentType == 0 ? "当前未付款订单" : "当前已付款订单");

		tourguideFragment.switchType(paymentType);
		tourguideFragment.reload();

		// The page list was fixed in onCreate, so the null check covers a new intent that makes
		// hasMemberPayments true when no member fragment exists.
		if (hasMemberPayments() && memberFragment != null) {
			memberFragment.setType(paymentType);
			memberFragment.reloadOrders();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 根据fragment页面对应的不同，切换选中状态
	private void highlightTab(int i) {
		// i is the pager position: 0 highlights the tour-guide tab, 1 the member tab, and other
		// values change nothing.
		if (0 == i) {
			tourguidePaymentButton
					.setBackgroundResource(R.drawable.button_left_background_pressed);
			tourguidePaymentButton.setTextColor(getResources().getColor(
					R.color.button_text_pressed));
			memberPaymentButton
					.setBackgroundResource(R.drawable.button_right_background_normal);
			memberPaymentButton.setTextColor(getResources().getColor(
					R.color.button_text_normal));
		} else if (1 == i) {
			tourguidePaymentButton
					.setBackgroundResource(R.drawable.button_left_background_normal);
			tourguidePaymentButton.setTextColor(getResources().getColor(
					R.color.button_text_normal));
			memberPaymentButton
					.setBackgroundResource(R.drawable.button_right_background_pressed);
			memberPaymentButton.setTextColor(getResources().getColor(
					R.color.button_text_pressed));
		}
	}

	//是否有成员订单
	private boolean hasMemberPayments() {
		// False only when the room id is null or empty and the type is 0. Example: room "" with
		// type 1 gives true and two pages.
		return (null != currentRoomId && !currentRoomId.isEmpty())
				|| paymentType != 0;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// A fresh Bundle is used if none is supplied, so the writes below never hit null.
		if (outState == null)
			outState = new Bundle();
		outState.putString("roomId", currentRoomId);
		outState.putInt("type", paymentType);
		outState.putBoolean("isTourGuideRole", tourGuideRole);
		super.onSaveInstanceState(outState);
	}

	// 页面切换监听事件 OnPageChangeListener
	@Override
	public void onPageSelected(int i) {
		highlightTab(i);
	}

	@Override
	public void onPageScrolled(int i1, float v, int i2) {
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	// 点击事件
	@Override
	public void onClick(View view) {

		if (!CommonUtils.isRapidClick()) {
			switch (view.getId()) {
			case R.id.back:
				finish();
				break;

			case R.id.tourguide_payment:               //导游付款
				viewPager.setCurrentItem(0, true);
				break;

			case R.id.member_payment:                 //成员付款
				// Page 1 exists only when the member fragment was added; otherwise this button is
				// hidden.
				viewPager.setCurrentItem(1, true);
				break;
			}
		}
	}

}
