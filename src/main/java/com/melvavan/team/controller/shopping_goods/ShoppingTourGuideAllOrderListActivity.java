/*
 * Lists the tour-guide shop's order categories as buttons, each opening an order-list screen.
 * onCreate reads roomId from the intent, then binds the clicks; onClick passes roomId with type 0
 * or 1 to the tour and custom order lists, while the own-orders and exception-orders screens get
 * an empty roomId instead.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 导游商城-所有订单分类入口
 * 
 */
public class ShoppingTourGuideAllOrderListActivity extends Activity implements
		View.OnClickListener {
	private String roomId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_all_order_list);
		readIntentExtras();
		bindClickListeners();
	}
	
	/**********************************************************************
	************************** 辅助函数 ************************************
	***********************************************************************/
	/**
	 * 接受数据
	 */
	private void readIntentExtras() {
		// getStringExtra gives null when the extra is absent, and that value is passed on
		// unchanged.
		roomId = getIntent().getStringExtra("roomId");
	}
	
	/**
	 * 监听对应事件
	 */
	private void bindClickListeners() {

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tourGuiderUnpay).setOnClickListener(this);// 导游未结款
		findViewById(R.id.tourGuiderpain).setOnClickListener(this);// 导游已付款
		findViewById(R.id.customPain).setOnClickListener(this);// 散客已付款
		findViewById(R.id.myOrder).setOnClickListener(this);// 我的订单
		findViewById(R.id.errorOrder).setOnClickListener(this);// 异常订单

	}

	@Override
	public void onClick(View view) {

		// One isRapidClick check covers every button, back included.
		if (!CommonUtils.isRapidClick()) {

			Intent intent;
			switch (view.getId()) {

			case R.id.back:
				finish();
				break;

			case R.id.tourGuiderUnpay:     //导游未付款
				intent = new Intent(this, ShoppingAllTourOrderListActivity.class);
				intent.putExtra("roomId", roomId);
				// Both tour-guide buttons open the same screen, telling it apart only by type 0 or
				// 1.
				intent.putExtra("type", 0);
				startActivity(intent);
				break;

			case R.id.tourGuiderpain:      //导游已付款
				intent = new Intent(this, ShoppingAllTourOrderListActivity.class);
				intent.putExtra("roomId", roomId);
				intent.putExtra("type", 1);
				startActivity(intent);
				break;

			case R.id.customPain:          //散客已付款
				intent = new Intent(this, ShoppingAllCustomOrderListActivity.class);
				intent.putExtra("roomId", roomId);
				intent.putExtra("type", 1);
				startActivity(intent);
				break;

			case R.id.myOrder:             //我的订单	
				intent = new Intent(this, ShopCustomOrderFragmentActivity.class);
				// An empty roomId is sent here rather than the current one.
				intent.putExtra("roomId", "");
				startActivity(intent);
				break;

			case R.id.errorOrder:          //异常订单	
				intent = new Intent(this, ShoppingExceptionOrderListActivity.class);
				intent.putExtra("roomId", "");
				startActivity(intent);
				break;
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("导游商城订单分类页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("导游商城订单分类页面");
		MobclickAgent.onResume(this);
	}
}
