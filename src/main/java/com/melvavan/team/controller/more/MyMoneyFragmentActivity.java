/*
 * Shows one bonus category of the tour guide's wallet as two swipeable lists, one settled and one
 * unsettled. onCreate reads the category number into bonusType, builds the tabs and pager, and
 * loadData starts MyMoneyFragmentLoadTask. requestData picks the endpoint for bonusType. On
 * statusCode "1" it clears settledList and unsettledList and refills them through parseByType. The
 * two lists and bonusType are shared state: updateFragmentsData hands them to the two
 * MyMoneyListFragment pages, and getItemDate reads them back when handleItemClick opens a detail.
 * Server and network errors are sent to handler as message 3 with a text.
 */
package com.melvavan.team.controller.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.service.NumberUtil;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包相关Activity
 * 
 */
public class MyMoneyFragmentActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	
	/**
	 * Overlay that loadData makes visible before it starts the load task.
	 */
	RelativeLayout progressBarLayout;
	
	private MyMoneyFragmentPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private FragmentManager fragmentManager;
	
	/**
	 * 已结算列表
	 */
	private MyMoneyListFragment payFragment;
	
	/**
	 * 未结算列表
	 */
	private MyMoneyListFragment unpayFragment;
	
	/**
	 * List selector read by getItemDate, where 1 means settledList. The pages are registered with
	 * tag 1 for settled and tag 2 for unsettled.
	 */
	private final int TYPE_ONE = 1;
	private final int TYPE_TWO = 2;
	private final int TYPE_THREE = 3;
	
	private LinearLayout payLayout;
	private LinearLayout unpayLayout;
	private TextView payText;
	private TextView unpayText;

	/**
	 * Rows are HashMap<String, Object> whose values are all Strings, keyed "date", "bonus" and
	 * per-type keys. Both lists are created in initViews, so they are null before that call.
	 */
	private ArrayList settledList;		//已结算lists
	private ArrayList unsettledList;	//未结算lists
	
	/**
	 * 当前网络请求是否正在执行
	 */
	boolean loading = false;
	
	/**
	 *tab 类型
	 * 1 导游通   直接导购奖励
	 * 2 邀请导游收益
	 * 3 导游立即激活奖励
	 * 4 汇总
	 * 5 导游注册奖励
	 * 
	 * 
	 */
	private int bonusType = 1;//默认为导游通  直接导购奖励
	
	/**
	 * 更新界面的消息
	 */
	private Handler handler = new MyMoneyFragmentHandler(
			MyMoneyFragmentActivity.this);
	
	/**
	 * A listType of 1 reads settledList, and any other value reads unsettledList. itemPosition
	 * must be a valid index, or get throws IndexOutOfBoundsException. For types 1 to 4 the date is
	 * the AccountPeriod text; for type 5 it is AccountPeriodDate.
	 */
	private String getItemDate(int listType, int itemPosition) {
		if (listType == TYPE_ONE) {
			return (String)((HashMap)settledList.get(itemPosition)).get("date");
		} else {
			return (String)((HashMap)unsettledList.get(itemPosition)).get("date");
		}
	}
	
	/**
	 * Returns defaultValue when jsonObj is null, the key is absent, or the value prints as an
	 * empty string. This lets the summary parser pass the null result of getJSONObjectOrNull.
	 * Otherwise the raw value is cast to String, so a JSON number throws ClassCastException.
	 * Example: {"TotalGuidePrice":""} with default "0.00" gives "0.00".
	 */
	private String getStringOrDefault(JSONObject jsonObj, String key, String defaultValue) throws JSONException {
		if (jsonObj != null && jsonObj.opt(key) != null && !jsonObj.opt(key).toString().isEmpty()) {
			return (String) jsonObj.get(key);
		} else {
			return defaultValue;
		}
	}
	
	/**
	 * Treats a missing key or an empty-string value as absent and returns null, which
	 * getStringOrDefault then turns into its defaults. jsonObj itself must be non-null, and any
	 * other non-object value fails the cast with ClassCastException.
	 */
	private JSONObject getJSONObjectOrNull(JSONObject jsonObj, String key) throws JSONException {
		if (jsonObj.opt(key) != null && !"".equals(jsonObj.get(key))) {
			return (JSONObject) jsonObj.get(key);
		} else {
			return null;
		}
	}
	
	/**
	 * A second argument of -1 marks the reload row and calls retryLoadIfNeeded. Any other value is
	 * forwarded with the other arguments, in the same order, to openDetail, which reads its second
	 * parameter as the row index.
	 */
	void handleItemClick(int typeLabel, int recordsUnfilled, int itemPosition) {
		if (recordsUnfilled == -1) {
			// 点击了“点击重新加载”
			retryLoadIfNeeded();
		} else {
			// 跳转详情
			openDetail(typeLabel, recordsUnfilled, itemPosition);
		}
	}

	/**
	 * The lists must exist before any load fills them or a row is read. The title depends on
	 * bonusType, so readTypeFromIntent has to run first. The method ends on page 0, the settled
	 * list, with its tab styled as pressed.
	 */
	private void initViews(Bundle savedInstanceState) {
		settledList = new ArrayList<HashMap<String, Object>>();
		unsettledList = new ArrayList<HashMap<String, Object>>();
		
		findViewById(R.id.back).setOnClickListener(this);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		payLayout = (LinearLayout) findViewById(R.id.layoutPay);
		unpayLayout = (LinearLayout) findViewById(R.id.layoutUnpay);
		payText = (TextView) findViewById(R.id.textPay);
		unpayText = (TextView) findViewById(R.id.textUnpay);
		
		((TextView) findViewById(R.id.myMoneyTitles)).setText(getPageTitle());
		
		progressBarLayout = (RelativeLayout) findViewById(R.id.progressBarDiv);

		payLayout.setOnClickListener(this);
		unpayLayout.setOnClickListener(this);
		initPager();
		updateTabState(0);
		viewPager.setCurrentItem(0);
	}

	/**
	 * Type 1 parser. Each element of noSettlementTourGuideAccount goes to unsettledList and each
	 * of settlementTourGuideAccount goes to settledList, in server order. A missing array is
	 * skipped and leaves that list empty. Money fields default to "0.00", date parts to "", and
	 * "bonus" comes from TotalGuidePrice.
	 */
	private void parseGuideAccount(JSONObject jsonobj) throws JSONException {
		if(jsonobj.optJSONArray("noSettlementTourGuideAccount") != null){
			JSONArray array = jsonobj.getJSONArray("noSettlementTourGuideAccount");
			for (int i = 0; i < array.length(); i++) {
				JSONObject account = (JSONObject) array.opt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("date", getStringOrDefault(account, "AccountPeriod", ""));	//年月
				map.put("month", getStringOrDefault(account, "AccountPeriodMonth", ""));	//月份
				map.put("year", getStringOrDefault(account, "AccountPeriodYear", ""));	//年份
				map.put("total", getStringOrDefault(account, "TotalDiscountPrice", "0.00"));
				map.put("bonus", getStringOrDefault(account, "TotalGuidePrice", "0.00"));
				unsettledList.add(map);
			}
		}
		
		if(jsonobj.optJSONArray("settlementTourGuideAccount") != null){
			JSONArray array = jsonobj.getJSONArray("settlementTourGuideAccount");
			for (int i = 0; i < array.length(); i++) {
				JSONObject account = (JSONObject) array.opt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("date", getStringOrDefault(account, "AccountPeriod", ""));
				map.put("month", getStringOrDefault(account, "AccountPeriodMonth", ""));
				map.put("year", getStringOrDefault(account, "AccountPeriodYear", ""));
				map.put("total", getStringOrDefault(account, "TotalDiscountPrice", "0.00"));
				map.put("bonus", getStringOrDefault(account, "TotalGuidePrice", "0.00"));
				settledList.add(map);
			}
		}
	
	}


	/**
	 * Type 4 (summary) opens nothing. Type 3 opens MyMoneyDYJHDetailActivity with type 2, and type
	 * 5 opens it with type 1. Types 1, 2 and any other value open MyMoneyDetailActivity with
	 * bonusType passed through. Example: bonusType 5 and the second settled row open the DYJH
	 * detail with type 1 and that row's AccountPeriodDate.
	 */
	private void openDetail(int listType, int itemPosition, int recordCount) {
			if (bonusType != 4) {
				if (bonusType == 3) {
					Intent intent = new Intent(MyMoneyFragmentActivity.this, MyMoneyDYJHDetailActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("date", getItemDate(listType, itemPosition));
					startActivity(intent);
				} else if (bonusType == 5) {//导游注册
					Intent intent = new Intent(MyMoneyFragmentActivity.this, MyMoneyDYJHDetailActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("date", getItemDate(listType, itemPosition));
					startActivity(intent);
				} else {
					Intent intent = new Intent(MyMoneyFragmentActivity.this, MyMoneyDetailActivity.class);
					intent.putExtra("type", bonusType);
					intent.putExtra("date", getItemDate(listType, itemPosition));
					startActivity(intent);
				}
			}
	}
	
	/**
	 * 邀请导游列表
	 * @param jsonobj
	 * @throws JSONException
	 */
	private void parseInviteGuidePrice(JSONObject jsonobj) throws JSONException {
		// Same row shape as the type 1 parser, but it reads the InviteGuidePrice arrays and takes
		// "bonus" from TotalInviteGuidePrice.
		if(jsonobj.optJSONArray("noSettlementTotalInviteGuidePrice") != null){
			JSONArray array = jsonobj.getJSONArray("noSettlementTotalInviteGuidePrice");
			for (int i = 0; i < array.length(); i++) {
				JSONObject account = (JSONObject) array.opt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("date", getStringOrDefault(account, "AccountPeriod", ""));
				map.put("month", getStringOrDefault(account, "AccountPeriodMonth", ""));
				map.put("year", getStringOrDefault(account, "AccountPeriodYear", ""));
				map.put("total", getStringOrDefault(account, "TotalDiscountPrice", "0.00"));
				map.put("bonus", getStringOrDefault(account, "TotalInviteGuidePrice", "0.00"));
				unsettledList.add(map);
			}
		}
		
		if(jsonobj.optJSONArray("settlementTotalInviteGuidePrice") != null){
			JSONArray array = jsonobj.getJSONArray("settlementTotalInviteGuidePrice");
			for (int i = 0; i < array.length(); i++) {
				JSONObject account = (JSONObject) array.opt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("date", getStringOrDefault(account, "AccountPeriod", ""));
				map.put("month", getStringOrDefault(account, "AccountPeriodMonth", ""));
				map.put("year", getStringOrDefault(account, "AccountPeriodYear", ""));
				map.put("total", getStringOrDefault(account, "TotalDiscountPrice", "0.00"));
				map.put("bonus", getStringOrDefault(account, "TotalInviteGuidePrice", "0.00"));
				settledList.add(map);
			}
		}
	}
	
	/**
	 * 更新标签状态
	 * 
	 * @param typeLabel
	 */
	private void updateTabState(int typeLabel) {
		// 0 presses the settled tab and releases the unsettled one, and 1 does the reverse.
		// Callers pass pager page indexes; any other value leaves both tabs unchanged.
		if (typeLabel == 0) {
			payLayout.setBackgroundResource(R.drawable.button_left_background_pressed);
			payText.setTextColor(getResources().getColor(R.color.button_text_pressed));
			unpayLayout.setBackgroundResource(R.drawable.button_right_background_normal);
			unpayText.setTextColor(getResources().getColor(R.color.button_text_normal));
		} else if (typeLabel == 1) {
			payLayout.setBackgroundResource(R.drawable.button_left_background_normal);
			payText.setTextColor(getResources().getColor(R.color.button_text_normal));
			unpayLayout.setBackgroundResource(R.drawable.button_right_background_pressed);
			unpayText.setTextColor(getResources().getColor(R.color.button_text_pressed));
		}
	}
	
	/**
	 * Parse JSONObject for type 3
	 * 
	 * @param jsonobj
	 * @throws JSONException
	 */
	private void parseActiveGuidePrice(JSONObject jsonobj)
			throws JSONException {
		// Type 3 rows carry no "total". Instead "regNum" and "actNum" come from createCount and
		// activeCount with default "0", and "bonus" comes from TotalActiveGuidePrice.
		if(jsonobj.optJSONArray("noSettlementTotalActiveGuidePrice") != null){
			JSONArray array = jsonobj.getJSONArray("noSettlementTotalActiveGuidePrice");
			for (int i = 0; i < array.length(); i++) {
				JSONObject account = (JSONObject) array.opt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("date", getStringOrDefault(account, "AccountPeriod", ""));
				map.put("month", getStringOrDefault(account, "AccountPeriodMonth", ""));
				map.put("year", getStringOrDefault(account, "AccountPeriodYear", ""));
				map.put("bonus", getStringOrDefault(account, "TotalActiveGuidePrice", "0.00"));
				map.put("regNum", getStringOrDefault(account, "createCount", "0"));
				map.put("actNum", getStringOrDefault(account, "activeCount", "0"));;
				unsettledList.add(map);
			}
		}
		
		if(jsonobj.optJSONArray("settlementTotalActiveGuidePrice") != null){
			JSONArray array = jsonobj.getJSONArray("settlementTotalActiveGuidePrice");
			for (int i = 0; i < array.length(); i++) {
				JSONObject account = (JSONObject) array.opt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("date", getStringOrDefault(account, "AccountPeriod", ""));
				map.put("month", getStringOrDefault(account, "AccountPeriodMonth", ""));
				map.put("year", getStringOrDefault(account, "AccountPeriodYear", ""));
				map.put("bonus", getStringOrDefault(account, "TotalActiveGuidePrice", "0.00"));
				map.put("regNum", getStringOrDefault(account, "createCount", "0"));
				map.put("actNum", getStringOrDefault(account, "activeCount", "0"));
				settledList.add(map);
			}
		}
	}
	/**
	 * Parse JSONObject for type 5
	 * @param jsonobj
	 * @throws JSONException
	 */
	private void parseRegPrice(JSONObject jsonobj) throws JSONException {
		// Type 5 rows are per day: "date" comes from AccountPeriodDate, and there is no month or
		// year. Unsettled rows come from noTotalRegPriceList and settled rows from
		// totalRegPriceList. "regNum" defaults to "0" and "bonus" to "0.00".
		if (jsonobj.optJSONArray("noTotalRegPriceList") != null) {
			JSONArray array = jsonobj.getJSONArray("noTotalRegPriceList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject account = (JSONObject) array.opt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("TourGuideNo", getStringOrDefault(account, "TourGuideNo", ""));		//导游通用户编号
				map.put("date", getStringOrDefault(account, "AccountPeriodDate", ""));	//年月日
				map.put("bonus", getStringOrDefault(account, "TotalActivityPrice", "0.00"));
				map.put("regNum", getStringOrDefault(account, "count", "0"));
				unsettledList.add(map);
			}
		}
		
		if (jsonobj.optJSONArray("totalRegPriceList") != null) {
			JSONArray array = jsonobj.getJSONArray("totalRegPriceList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject account = (JSONObject) array.opt(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("TourGuideNo", getStringOrDefault(account, "TourGuideNo", ""));		//导游通用户编号
				map.put("date", getStringOrDefault(account, "AccountPeriodDate", ""));
				map.put("bonus", getStringOrDefault(account, "TotalActivityPrice", "0.00"));
				map.put("regNum", getStringOrDefault(account, "count", "0"));
				settledList.add(map);
			}
		}
		
	}

	/**
	 * Parse JSONObject for type 4
	 * 
	 * @param jsonobj
	 * @throws JSONException
	 */
	private void parseSettlementDetail(JSONObject jsonobj) throws JSONException {
		// Each type 4 period merges three nested sub-objects. TotalActiveGuidePrice gives regNum,
		// actNum and dyjhBonus. TotalInviteGuidePrice gives jjjlBonus and jjjlTotal.
		// TourGuideAccount gives zjjlBonus and zjjlTotal. A sub-object that is missing or an empty
		// string comes back null, so all of its fields take their defaults.
		if(jsonobj.optJSONArray("settlement") != null){
			JSONArray array = jsonobj.getJSONArray("settlement");	//"已结算"
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = (JSONObject) array.opt(i);
				HashMap<String, Object> objMap = new HashMap<String, Object>();
				objMap.put("date", getStringOrDefault(jsonObj, "AccountPeriod", ""));	//年月
				objMap.put("month", getStringOrDefault(jsonObj, "AccountPeriodMonth", ""));	//月份
				objMap.put("year", getStringOrDefault(jsonObj, "AccountPeriodYear", ""));	//年份
				
				JSONObject jsonObjAct = getJSONObjectOrNull(jsonObj, "TotalActiveGuidePrice"); 	//直接激活账户
				objMap.put("regNum", getStringOrDefault(jsonObjAct, "createCount", "0"));			//注册人数
				objMap.put("actNum", getStringOrDefault(jsonObjAct, "activeCount", "0"));			//激活人数
				objMap.put("dyjhBonus", getStringOrDefault(jsonObjAct, "TotalActiveGuidePrice", "0.00")); //导游立即激活奖励
				
				JSONObject jsonObjTot = getJSONObjectOrNull(jsonObj, "TotalInviteGuidePrice"); 	//邀请导游账户
				objMap.put("jjjlBonus", getStringOrDefault(jsonObjTot, "TotalInviteGuidePrice", "0.00"));
				objMap.put("jjjlTotal", getStringOrDefault(jsonObjTot, "TotalDiscountPrice", "0.00"));	//交易总量
				
				JSONObject jsonObjGui = getJSONObjectOrNull(jsonObj, "TourGuideAccount");			//直接导购账户
				objMap.put("zjjlBonus", getStringOrDefault(jsonObjGui, "TotalGuidePrice", "0.00"));
				objMap.put("zjjlTotal", getStringOrDefault(jsonObjGui, "TotalDiscountPrice", "0.00"));
				
				// 汇总奖励 = 直接导购奖励 + 间接导购奖励 + 导游激活奖励
				objMap.put("bonus",
						NumberUtil.add2(NumberUtil.add2((String)objMap.get("zjjlBonus"), (String)objMap.get("jjjlBonus")),
								(String)objMap.get("dyjhBonus")));
				// The row is added only after "bonus" is derived by NumberUtil.add2 from zjjlBonus
				// and jjjlBonus first, then dyjhBonus. A missing component enters as its "0.00"
				// default.
				settledList.add(objMap);
			}
		}
		// The noSettlement array gets the same mapping, and its rows go to unsettledList.
		if (jsonobj.optJSONArray("noSettlement") != null) {
			JSONArray array = jsonobj.getJSONArray("noSettlement");	//"未结算"
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = (JSONObject) array.opt(i);
				HashMap<String, Object> objMap = new HashMap<String, Object>();
				objMap.put("date", getStringOrDefault(jsonObj, "AccountPeriod", ""));
				objMap.put("month", getStringOrDefault(jsonObj, "AccountPeriodMonth", ""));
				objMap.put("year", getStringOrDefault(jsonObj, "AccountPeriodYear", ""));
				
				JSONObject jsonObjAct = getJSONObjectOrNull(jsonObj, "TotalActiveGuidePrice"); 	//直接激活账户
				objMap.put("regNum", getStringOrDefault(jsonObjAct, "createCount", "0"));
				objMap.put("actNum", getStringOrDefault(jsonObjAct, "activeCount", "0"));
				objMap.put("dyjhBonus", getStringOrDefault(jsonObjAct, "TotalActiveGuidePrice", "0.00"));
				
				JSONObject jsonObjTot = getJSONObjectOrNull(jsonObj, "TotalInviteGuidePrice"); 	//邀请导游账户
				objMap.put("jjjlBonus", getStringOrDefault(jsonObjTot, "TotalInviteGuidePrice", "0.00"));
				objMap.put("jjjlTotal", getStringOrDefault(jsonObjTot, "TotalDiscountPrice", "0.00"));
				
				JSONObject jsonObjGui = getJSONObjectOrNull(jsonObj, "TourGuideAccount");			//直接导购账户
				objMap.put("zjjlBonus", getStringOrDefault(jsonObjGui, "TotalGuidePrice", "0.00"));
				objMap.put("zjjlTotal", getStringOrDefault(jsonObjGui, "TotalDiscountPrice", "0.00"));
				
				objMap.put("bonus",
						NumberUtil.add2(NumberUtil.add2((String)objMap.get("zjjlBonus"), (String)objMap.get("jjjlBonus")),
								(String)objMap.get("dyjhBonus")));
				unsettledList.add(objMap);
			}
		}
		
	}

	/**
	 * Keeps the current value 1 when the intent has no "type" extra. It must run before initViews
	 * and loadData, because the title, endpoint and parser all follow bonusType.
	 */
	private void readTypeFromIntent() {
		bonusType = getIntent().getIntExtra("type", bonusType);
	}
	
	/**
	 * 根据type服务器请求的不同类型调用不同的解析方法进行解析并 将解析后的数据保存到Lists里
	 * @param jsonobj
	 * @throws JSONException
	 */
	private void parseByType(JSONObject jsonobj) throws JSONException {
		// A bonusType outside 1 to 5 matches no branch, so both lists stay empty after requestData
		// has cleared them.
		if (bonusType == 3) {
			parseActiveGuidePrice(jsonobj);
		} else if (bonusType == 4) {
			parseSettlementDetail(jsonobj);
		} else if (bonusType == 1) {
			parseGuideAccount(jsonobj);
		} else if (bonusType == 2) {
		    parseInviteGuidePrice(jsonobj);
		} else if (bonusType == 5) {//导游注册
			parseRegPrice(jsonobj);
		}
	}

	/**
	 * Type 1 and any unlisted value keep the default title. Case 5 runs on into default, which
	 * only breaks, so its title stands.
	 */
	private String getPageTitle() {
		String title = "直接导购奖励";
		switch (bonusType) {
		case 2:
			title = "间接导购奖励";
			break;
		case 3:
			title = "导游激活奖励";
			break;
		case 4:
			title = "汇总";
			break;
		case 5:
			title = "导游注册奖励";
		default:
			break;
		}
		return title;
	}
	
	/**
	 * 初始化并设置viewPager适配器，初始化tab栏
	 */
	private void initPager() {

		// Page order fixes the tab mapping. Index 0 is the settled fragment (tag 1) and index 1
		// the unsettled one (tag 2), matching updateTabState and onClick. Both fragments share
		// this activity's handler.
		ArrayList<android.support.v4.app.Fragment> fragmentLists = new ArrayList<android.support.v4.app.Fragment>();

		payFragment = new MyMoneyListFragment();
		unpayFragment = new MyMoneyListFragment();
		payFragment.setHandler(handler, 1);// 已结算Fragment
		unpayFragment.setHandler(handler, 2);// 未结算Fragment
		fragmentLists.add(payFragment);
		fragmentLists.add(unpayFragment);
		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new MyMoneyFragmentPagerAdapter(this, fragmentManager,
				fragmentLists);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}
	

	/**
	 * 显示进度条并开启异步任务加载数据
	 */
	private void loadData() {
		// 断网直接弹出提示,否则走正常流程
		if (!CommonUtils.isNetworkConnected(this)) {
			// 网络断开
			Toast.makeText(this, "亲，网络不稳定，请稍候再试...", Toast.LENGTH_LONG).show();

		} else {
			// Only reached when a network is connected. Offline, a long toast is the only result
			// and no task is started.
			progressBarLayout.setVisibility(View.VISIBLE);
			MyMoneyFragmentLoadTask task = new MyMoneyFragmentLoadTask(this);
			task.execute();
		}
	}
	
	/**
	 * 加载服务器数据
	 */
	final void requestData() {
		// The endpoint name is appended by bonusType. An unknown type leaves the base URL with
		// only the query string.
		String strHttp = "http://app.tourbonus.example/";
		if (bonusType == 1) {
			strHttp += "GoodSOrderInfo_getSettlementList.do";
		} else if (bonusType == 2) {
		    strHttp += "GoodSOrderInfo_getTotalInviteGuidePrice.do";
		} else if (bonusType == 3) {
			strHttp += "GoodSOrderInfo_getTotalActiveGuidePrice.do";
		} else if (bonusType == 4) {
			strHttp += "GoodSOrderInfo_sumSettlementDetail.do";
		} else if (bonusType == 5) {
			strHttp += "GoodSOrderInfo_getTotalRegPrice.do";
		}
		// AppSession.user must be set. Its guide number is appended as is.
		strHttp += "?tourGuideNo=" + AppSession.user.getTourGuideNo();

		HttpGet httpGet = new HttpGet(strHttp);
		HttpResponse response = null;
		try {
			response = MyApplication.httpClient.execute(httpGet);

			// Only HTTP 200 is parsed. Any other status drains the entity so the shared client can
			// reuse the connection, and it sends no message and leaves the lists unchanged.
			if (response.getStatusLine().getStatusCode() == 200) {
				String json = EntityUtils.toString(response.getEntity());
				JSONObject jsonobj = new JSONObject(json);
				// The lists are cleared only for statusCode "1", so an error reply keeps the
				// previous rows and sends the server's msg as message 3.
				if ("1".equals(jsonobj.getString("statusCode"))) {
					settledList.clear();
					unsettledList.clear();
					parseByType(jsonobj);
				} else {
					String message = jsonobj.getString("msg");
					handler.sendMessage(handler.obtainMessage(3, message));
				}
			} else if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(3, "亲，网络不稳定，请稍候再试..."));
		}
	}
	
	/**
	 * Ends the refresh state on both pages. retryLoadIfNeeded calls it when there is no network.
	 */
	final void stopFragmentsLoading() {
		payFragment.stopRefresh();
		unpayFragment.stopRefresh();
	}
	/**
	 * 更新Fragment显示的数据
	 */
	final void updateFragmentsData() {		
		// bonusType goes with each list so the fragment can show the keys that type's parser
		// produced, for example regNum and actNum for type 3.
		payFragment.setData(settledList,bonusType);
		unpayFragment.setData(unsettledList,bonusType);
	}
	
	/**
	 * 根据情况重新加载数据
	 */
	private void retryLoadIfNeeded() {
		// Nothing happens while loading is true. Offline, it posts the net-error runnable to the
		// UI thread and stops both refreshes. Online, it posts the loading runnable and starts a
		// new load task. Exceptions are only printed.
		if (!loading) {
			try {
				if (!CommonUtils.isNetworkConnected(this)) {
					runOnUiThread(new MyMoneyFragmentNetErrorRunnable(this));
					// stop fragment's loading
					stopFragmentsLoading();
				} else {
					// show loading
					runOnUiThread(new MyMoneyFragmentShowLoadingRunnable(this));
					MyMoneyFragmentLoadTask task = new MyMoneyFragmentLoadTask(this);
					task.execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onPageSelected(int arg0) {
		// Keeps the tab styling in step with swipes. The page index is the value updateTabState
		// expects.
		updateTabState(arg0);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	
	@Override
	public void onClick(View v) {

		// Tab taps only move the pager. When the page actually changes, onPageSelected restyles
		// the tabs.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layoutPay: {
			viewPager.setCurrentItem(0);
			break;
		}
		case R.id.layoutUnpay: {
			viewPager.setCurrentItem(1);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_money_fragment);

		// The layout must be set before views are looked up, and the type read before initViews
		// sets the title and loadData picks the endpoint.
		readTypeFromIntent();
		initViews(savedInstanceState);
		loadData();
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		// The MobclickAgent pause and resume calls are paired to track this activity's session
		// time.
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
