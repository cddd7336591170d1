/*
 * Menu screen for the wallet. Each bonus item opens MyMoneyFragmentActivity with a "type" extra
 * naming the category, the account item opens MyMoneyAccountActivity, and back closes the screen.
 * Analytics page start and end calls bracket the time it is visible.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

public class MyMoneyMainActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_money_main);

		initViews();
	}
	
	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);

		findViewById(R.id.layoutZJJL).setOnClickListener(this);
		findViewById(R.id.layoutJJJL).setOnClickListener(this);;
		findViewById(R.id.layoutDYJH).setOnClickListener(this);
		findViewById(R.id.layoutHuiZong).setOnClickListener(this);
		findViewById(R.id.layoutDYZC).setOnClickListener(this);//导游注册奖励
		findViewById(R.id.layoutAccount).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		Intent intent = null;
		
		// The numbers must match what MyMoneyFragmentActivity reads: 1 direct guide, 2 invite, 3
		// activation, 5 registration, 4 summary. The account item carries no extra.
		switch (v.getId()) {
		case R.id.back://返回
			finish();
			break;
		case R.id.layoutZJJL://直接导购奖励
			intent = new Intent(MyMoneyMainActivity.this, MyMoneyFragmentActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.layoutJJJL://邀请导游收益
			intent = new Intent(MyMoneyMainActivity.this, MyMoneyFragmentActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.layoutDYJH://导游立即激活奖励
			intent = new Intent(MyMoneyMainActivity.this, MyMoneyFragmentActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.layoutDYZC://导游注册奖励
			intent = new Intent(MyMoneyMainActivity.this, MyMoneyFragmentActivity.class);
			intent.putExtra("type", 5);
			startActivity(intent);
			break;
		case R.id.layoutHuiZong://汇总
			intent = new Intent(MyMoneyMainActivity.this, MyMoneyFragmentActivity.class);
			intent.putExtra("type", 4);
			startActivity(intent);
			break;
		case R.id.layoutAccount://账户信息
			startActivity(new Intent(MyMoneyMainActivity.this, MyMoneyAccountActivity.class));
			break;
		default:
			break;
		}
	
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		// onPageEnd here and onPageStart in onResume must use the same page name so the analytics
		// page pairs up.
		MobclickAgent.onPageEnd("导游结算主页面");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onPageStart("导游结算主页面");
		MobclickAgent.onResume(this);
	}
}
