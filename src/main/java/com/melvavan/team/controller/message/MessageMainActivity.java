/*
 * Hosts the message screen: a ViewPager of message fragments under two tab headers, with an image
 * cursor below the tabs. onCreate removes any fragments the FragmentManager restored, then sets up
 * the back button, tabs, cursor and pager in that order. The tabIndex extra decides whether the
 * comment list page is included and which page opens first.
 */
package com.melvavan.team.controller.message;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.o;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/***
 * 消息主页面
 * 
 * 
 */
public class MessageMainActivity extends FragmentActivity {

	private LinearLayout backLayout;
	TextView commentTextView, systemTextView;
	private RelativeLayout commentLayout, systemLayout;
	
	ViewPager viewPager;//页卡内容
	private ArrayList fragments;// Tab页面列表
	ImageView cursor;// 动画图片
	/**
	 * Left margin that centres the cursor within one tab, set by initCursor.
	 */
	int cursorOffset = 0;// 动画图片偏移量  
	int currentIndex = 0;// 当前页卡编号
	int cursorWidth;
	protected FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.message_main);
		
		/* Activity销毁时，FragmentManager会自动保存其Fragment状态的。如下处理是释放所有Fragment */
		FragmentManager manager = getSupportFragmentManager();
		// A non-null bundle means the activity is being recreated. The restored fragments in the
		// returned list are removed in one transaction before initViewPager creates new ones.
		if (arg0 != null) {

			List<Fragment> markets = new o(manager).c();
			if (markets != null) {
				Toast.makeText(MessageMainActivity.this, "==" + markets.size(), Toast.LENGTH_SHORT).show();

				FragmentTransaction transaction = manager.beginTransaction();
				for (int i = 0; i < markets.size(); i++) {

					transaction.remove(markets.get(i));
				}
				transaction.commit();
			}
		}

		
		backLayout = (LinearLayout)findViewById(R.id.back);
		backLayout.setOnClickListener(new BackClickListener3(this));

		initTabs();// Tab设置
		initCursor();// 初始化动画
		initViewPager();// 初始化页卡
		
		//网络状态
		if(!CommonUtils.isNetworkConnected(this))
		{
			Toast.makeText(MessageMainActivity.this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
		}
	}
	
	//页面跟踪
	@Override
	public void onPause() {
		super.onPause();
		// Umeng analytics session tracking is paired across onPause and onResume.
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	// 初始化页卡Tab
	private void initTabs() {

		commentLayout = (RelativeLayout)findViewById(R.id.msg_comment_layout_text);
		systemLayout = (RelativeLayout)findViewById(R.id.msg_system_layout_text);
		commentLayout.setOnClickListener(new TabClickListener(this, 0));
		systemLayout.setOnClickListener(new TabClickListener(this, 1));

		commentTextView = (TextView) findViewById(R.id.msg_comment_textView);
		systemTextView = (TextView) findViewById(R.id.msg_system_textView);
	}
	

	// 初始化动画
	private void initCursor() {
		// tab图片
		cursor = (ImageView) findViewById(R.id.cursor);
		// Width in pixels of the decoded cursor bitmap.
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();// 获取图片宽度
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int currentWidth = dm.widthPixels / 2; // 获取分辨率宽度
		// Each of the two tabs takes half the screen, and the cursor is centred in the first. For
		// example, a 1080-pixel screen and a 100-pixel image give (540 - 100) / 2 = 220.
		cursorOffset = (currentWidth - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursor.setImageMatrix(matrix);// 设置初始动画位置
	}

	// 初始化页面列表
	private void initViewPager() {

		int currentIndex = getIntent().getIntExtra("tabIndex", 0);

		viewPager = (ViewPager) findViewById(R.id.msg_viewPager);
		fragments = new ArrayList();
		
		// With tabIndex 0 the pager holds the comment list and then the system messages; any other
		// value gives only the system message page.
		if (currentIndex == 0) {
			fragments.add(new CommentListFragment());
		}

		fragments.add(new SystemMessageFragment());
		

		fragmentManager = getSupportFragmentManager();
		viewPager.setAdapter(new MessagePagerAdapter(this,fragmentManager, fragments));
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
		viewPager.setCurrentItem(currentIndex);
		// In this case fragments.get(0) is the SystemMessageFragment, which receives
		// needDoadData=true, and the tip view is hidden.
		if (currentIndex == 1) {
			Bundle args = new Bundle();
			args.putBoolean("needDoadData", true);
			((Fragment) fragments.get(0)).setArguments(args);
			findViewById(R.id.tip_div).setVisibility(View.GONE);
		}
	}
}
