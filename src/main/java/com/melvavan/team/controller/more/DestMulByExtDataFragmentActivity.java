/*
 * Shows destination data passed in by the caller as up to two swipeable pages, one domestic and
 * one foreign, and returns the picks from a single page as comma-joined names and codes. onCreate
 * reads the extras and binds the header and tab views. setupViewPager then creates a fragment only
 * for each non-empty data map and hides the tab of any missing one. Each fragment keeps its own
 * selection; finishWithResult pulls the list and map from the visible or only page and filters
 * them by their "true" flags.
 */
package com.melvavan.team.controller.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述: 目的地选择页面，目的地数据由上层页面传入
 */
public class DestMulByExtDataFragmentActivity extends FragmentActivity implements View.OnClickListener{
	/** 前端标题显示 **/
	private TextView titleView;
	/** 翻页管理 **/
	private ViewPager viewPager;
	/** 碎片管理器 **/
	protected FragmentManager fragmentManager;
	/** 翻页队列  碎片1 碎片2...**/
	private ArrayList fragments;
	/** 国内目的地数据源 **/
	private HashMap chnData = new HashMap();
	/** 国外目的地数据源 **/
	private HashMap foreignData = new HashMap();
	
	/** 国内目的地碎片样式**/
	private DestinationSelectFragment chnFragment;
	/** 国外目的地碎片样式**/
	private DestinationChnFragment foreignFragment;
	
	/** 选中数据集合 **/
	private ArrayList selectedItems = new ArrayList();
	/** 选中状态记录 **/
	private HashMap selectedMap = new HashMap();
	/** 显示标题模块 **/
	private String titleText = "";
	/** 传递城市地址名称 **/
	private String intentDestName;
	/** 选择地址代码 **/
	private String intentDestCode;
	/** 多地址模式 **/
	private boolean multiSelect;
	/** 选中地址 **/
	private String selectedString = "";
	/** default 初始化按钮选中 **/
	private int pendingIndex = -1;
	
	/** 当前页面索引 0为国内；1为国外**/
	private int currentPage = 0;
	
	/**国内切换面板**/
	LinearLayout chnTab;
	/** 国外切换面板**/
	LinearLayout foreignTab;
	
	TextView chnText;
	TextView foreignText;
	
	/** 程序生命周期 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupViewPager uses chnTab and foreignTab from initViews and the data maps from
		// readIntentExtras, so these three calls must keep this order.
		this.setContentView(R.layout.more_destination_mul_fragment);		
		//初始化数据
		this.readIntentExtras();
		//初始化VIEW
		this.initViews();	
		//装入TAB项
		this.setupViewPager();
	}
	
	/** 键盘事件监听**/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes without a result being set, so the caller receives RESULT_CANCELED.
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			this.finishWithResult(false);
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/** 返回键处理**/
	private void finishWithResult(boolean flag) {
		if(flag){

			// With two pages the selection comes only from the page on screen, so picks made on
			// the other page are not returned. With one page, whichever fragment was created
			// supplies it.
			if(this.fragments.size() > 1){
				this.currentPage = this.viewPager.getCurrentItem();
				if(this.currentPage == 0){
					this.selectedItems = this.chnFragment.getSelectedData();
					this.selectedMap = this.chnFragment.getSelectedMap();
				}else{
					this.selectedItems = this.foreignFragment.getSelectedData();
					this.selectedMap = this.foreignFragment.getSelectedMap();
				}
			}else{
				if(this.chnFragment != null){
					this.selectedItems = this.chnFragment.getSelectedData();
					this.selectedMap = this.chnFragment.getSelectedMap();
				}else{
					this.selectedItems = this.foreignFragment.getSelectedData();
					this.selectedMap = this.foreignFragment.getSelectedMap();
				}
			}
			//取其中一个的数据
			
			if(this.multiSelect){
					// Multi-select accepts an empty selection and returns empty strings.
					Intent data = new Intent();
					data.putExtra("DestName", joinSelectedNames(","));
					data.putExtra("DestCode",joinSelectedCodes());
					this.setResult(Activity.RESULT_OK,data);
			}else{
					//获取选中代码
					String strcode = joinSelectedCodes();
					// Single-select refuses an empty pick: it shows a toast and returns before
					// finish, so the screen stays open.
					if(strcode.isEmpty()){
						Toast.makeText(this.getApplication(), "地址不能为空!", Toast.LENGTH_LONG).show();
						return;
					}
					Intent data = new Intent();
					data.putExtra("DestName", joinSelectedNames(","));
					data.putExtra("DestCode",strcode );
					this.setResult(Activity.RESULT_OK,data);
			}
		}
		this.finish();
		super.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}

	/** 读取页面传递数据 **/
	@SuppressWarnings("unchecked")
	private void readIntentExtras() {
		// Either data map may be absent; setupViewPager treats null and empty the same way.
		this.chnData = (HashMap) getIntent().getSerializableExtra("destDataCHN");
		this.foreignData = (HashMap) getIntent().getSerializableExtra("destDataForign");
		this.multiSelect = getIntent().getBooleanExtra("selectMul", false);
		this.intentDestName = getIntent().getStringExtra("destName");
		this.intentDestCode = getIntent().getStringExtra("destCode");
		this.titleText = getIntent().getStringExtra("title");
		this.selectedString = getIntent().getStringExtra("selectStr");
	}


	/** 初始化VIEW **/
	private void initViews() {
		//标题更改
		this.titleView = (TextView) findViewById(R.id.title);
		//取消、保存
		this.findViewById(R.id.back).setOnClickListener(this);
		this.findViewById(R.id.sure).setOnClickListener(this);
		this.chnText = (TextView)this.findViewById(R.id.textCHN);
		this.foreignText = (TextView)this.findViewById(R.id.textForign);
		this.chnTab =(LinearLayout) this.findViewById(R.id.layoutCHN);
		this.foreignTab = (LinearLayout) this.findViewById(R.id.layoutForign);
		this.chnTab.setOnClickListener(this);
		this.foreignTab.setOnClickListener(this);
		// The caller's title replaces the layout's title only when it is non-empty.
		if(this.titleText!=null && !this.titleText.isEmpty()){
			this.titleView.setText(this.titleText);
		}
	}

	/** 装入翻页 **/
	private void setupViewPager() {
		this.viewPager = (ViewPager)this.findViewById(R.id.viewpager);
		this.fragments = new ArrayList();
		
		//装入数据 国内目的地信息
		if(this.chnData != null && !this.chnData.isEmpty()){
			// The domestic page is added first, so when both maps have data it is index 0 and the
			// foreign page is index 1. These are the indices that the tab clicks and
			// finishWithResult rely on.
			this.chnFragment = new DestinationSelectFragment();
			this.chnFragment.setCityData(this.chnData,false);
			this.fragments.add(this.chnFragment);	
		}else{
			// Without domestic data its tab is hidden, and the foreign page, if present, becomes
			// index 0.
			this.chnTab.setVisibility(View.GONE);
		}
		//国外目的地信息
		if(this.foreignData != null && !this.foreignData.isEmpty()){
			this.foreignFragment = new DestinationChnFragment();
			this.foreignFragment.setCityData(this.foreignData,false);
			this.fragments.add(this.foreignFragment);
		}else{
			this.foreignTab.setVisibility(View.GONE);
		}
		//碎片管理
		this.fragmentManager = this.getSupportFragmentManager();	
		//翻页适配器
		this.viewPager.setAdapter(new FragmentPageAdapter(this,this.fragmentManager, this.fragments));
		//事件监听
		this.viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
		//翻页至当前页
		this.viewPager.setCurrentItem(this.currentPage);
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.back :
				this.finishWithResult(false);
				break;
			case R.id.sure :
				this.finishWithResult(true);
				break;
			case R.id.layoutCHN :
				// Tab clicks switch pages only when both pages exist; with a single page that page
				// is already showing.
				if(this.fragments.size() > 1){ 
					this.currentPage = 0;
					this.viewPager.setCurrentItem(0);
				}
				break;
			case R.id.layoutForign :
				if(this.fragments.size() > 1){
					this.currentPage = 1;
					this.viewPager.setCurrentItem(1);
				}
				break;
		}
	}
		
	/**
	 * 获得全部选中的代码
	 * @return
	 */
	private String joinSelectedCodes(){
		// Keeps only codes whose selectedMap value is "true", in selectedItems order; for example
		// [A, B] with {A:"true", B:"false"} gives "A".
		String codeString = "";
		//循环选中数据
		for(int res=0;res<this.selectedItems.size();res++){
			//若包含数据
			String code = (String) ((HashMap) this.selectedItems.get(res)).get("DestCode");
			if(this.selectedMap.containsKey(code)){
				//若被选中
				if(("true").equals(this.selectedMap.get(code))){
					//若不为空
					if(!codeString.isEmpty()){
						codeString += ",";
					}
					codeString += (String) ((HashMap) this.selectedItems.get(res)).get("DestCode");
				}
			}
		}
		return codeString;
	}
	
	/**
	 * 获得全部的文本值
	 * @return
	 */
	private String joinSelectedNames(String tag){		
		// Uses the same filter and order as joinSelectedCodes, so the n-th name matches the n-th
		// code.
		String valueString = "";
		//循环选中数据
		for(int res=0;res<this.selectedItems.size();res++){
			//若包含数据
			String code = (String) ((HashMap) this.selectedItems.get(res)).get("DestCode");
			if(this.selectedMap.containsKey(code)){
				//若被选中
				if(("true").equals(this.selectedMap.get(code))){
					//若不为空
					if(!valueString.isEmpty()){
						valueString += tag;
					}
					valueString += (String) ((HashMap) this.selectedItems.get(res)).get("DestName");
				}
			}
		}		
		return valueString;
	}
	
	/** 跳转页面生命周期 **/
	public void onPause() {
		super.onPause();
		// 页面统计
		MobclickAgent.onPageEnd("订购导游常驻地选择页面");
		MobclickAgent.onPause(this);
	}

	/** 跳转页面生命周期 **/
	public void onResume() {
		super.onResume();
		// 页面统计
		MobclickAgent.onPageStart("订购导游常驻地选择页面");
		MobclickAgent.onResume(this);
	}
}
