/*
 * Lets the user edit a set of guide-search filters (city, travel date, age band, sex, local
 * language and service language) that arrive in the intent's "data" map, and hands the edited map
 * back as the activity result. onCreate reads the intent into fields, builds the age choices,
 * wires the views and starts the local-language load. Language and city lists come from ListCache
 * when it holds data, otherwise from HTTP POSTs whose outcomes are reported to messageHandler as
 * numbered messages. Age and language chips are inflated rows whose integer tags carry an offset
 * (0, 100, 200), so one click handler can route them. Each chip's state is kept both as a "select"
 * string in its backing map and as its background, and the select methods keep the two in step.
 */
package com.melvavan.team.controller.guidetab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.more.DestMulByExtDataFragmentActivity;
import com.melvavan.team.defineView.LineBreakLayout;
import com.melvavan.team.model.ListCache;
import com.melvavan.team.model.ProfileUtils;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomConditionSetActivity extends Activity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Set on each tap of the city row and cleared when openCitySelector starts the picker, so it
	 * stays true only between a tap that found no city data and the picker opening.
	 */
	boolean cityPicking;
	/**
	 * Read from the intent extra of the same name; when false the city row is hidden and the
	 * hot-city keys of conditionData supply the city.
	 */
	private boolean canSelectCity = true;
	/**
	 * Map from the intent's "data" extra: the baseline that isConditionChanged compares against,
	 * and the map that confirmAndExit writes into and returns.
	 */
	private HashMap conditionData;
	private String cityName = "";// 服务城市名字
	private String minAge = "0";// 最小年龄
	private String maxAge = "0";// 最大年龄
	private String sex = "2";// 0女 1男 2不限
	private String date = "";// 日期 不限是空串
	private String localLanguage = "";// 地区语言
	private String serverLanguage = "";// 服务语言
	private String cityCode = "";// 服务城市代码
	private TextView cityText;
	private TextView ageText;
	private TextView sexText;
	private TextView dateText;
	private TextView serverLangText;
	private TextView localLangText;
	/**
	 * Parallel arrays indexed by age option; index 0 is the unlimited band, with both bounds "0".
	 */
	private String[] ageTitles;// 年龄描述
	private String[] ageMinValues;// 最小年龄
	private String[] ageMaxValues;// 最大年龄
	LineBreakLayout ageBody;
	LineBreakLayout localLangBody;
	LineBreakLayout serverLangBody;
	LinearLayout ageFrame;
	LinearLayout localLangFrame;
	LinearLayout serverLangFrame;
	private LinearLayout sexFrame;
	private LinearLayout serverDateFrame;
	private ImageView ageArrow;
	private ImageView sexArrow;
	private ImageView localLangArrow;
	private ImageView serverLangArrow;
	private ImageView serverDateArrow;
	private TextView serverDateText;
	/**
	 * onAgeOrItemSelected splits a tag back into group and index using these offsets, so each
	 * group must stay under 100 items or the tags overlap.
	 */
	private final int ageTagBase = 0;// 年龄偏移量
	private final int localLangTagBase = 100;// 本地语言偏移量
	private final int serverLangTagBase = 200;// 服务语言偏移量
	/**
	 * Codes each load sends to messageHandler; the message object is an empty string on success or
	 * the text to show on failure.
	 */
	private final int msgLocalLangLoaded = 1;// 地区语言已经加载
	private final int msgLocalLangFailed = 2;// 地区语言加载失败
	private final int msgServerLangLoaded = 3;// 服务语言已经加载
	private final int msgServerLangFailed = 4;// 服务语言加载失败
	private final int msgDestLoaded = 5;// 城市列表已经加载
	private final int msgDestFailed = 6;// 城市列表加载失败
	private RadioGroup sexGroup;
	private final int sexModeDefault = 1;
	private final int sexModeSecond = 2;
	/**
	 * Index into ageOptions and ageTitles of the single highlighted age chip.
	 */
	private int selectedAgeIndex = 0;
	/**
	 * Each entry is a map with "name" and a "select" string; after loadLocalLangSelection, index 0
	 * is the added unlimited entry.
	 */
	ArrayList localLangList = new ArrayList();// 地区语言
	private ArrayList ageOptions = new ArrayList();// 年龄选项
	ArrayList serverLangList = new ArrayList();// 服务语言
	/**
	 * Province code mapped to a map holding "proviceDestName", "proviceDestCode" and "city", a
	 * list of maps with "DestName" and "DestCode"; filled by loadCityList or loadDestCities and
	 * handed to the city picker.
	 */
	HashMap domesticDestMap = new HashMap();
	/**
	 * Same shape as domesticDestMap, filled from the foreign province list.
	 */
	HashMap foreignDestMap = new HashMap();
	private ProgressDialog progressDialog;
	/**
	 * From the "setResult" extra; when true, the back path also returns the edited conditions
	 * instead of asking.
	 */
	private boolean returnResult = false;
	/**
	 * Row of the currently highlighted age chip, so selectAgeItem can grey it out without
	 * searching ageBody.
	 */
	private View selectedItemView;
	private Handler messageHandler = new ConditionMessageHandler(this);

	/**
	 * POSTs to the city-list endpoint with only a tick parameter set to the current time in
	 * milliseconds, then fills both destination maps from the JSON reply. The maps are cleared
	 * only after statusCode is "1", so a failed request keeps their earlier contents. The call
	 * blocks the calling thread until the body has been read.
	 */
	final void loadCityList() {
		String url = "http://app.tourservice.example/TourGuideInfo_getHaveTourGuideCityList.do";
		HttpPost httpPost = new HttpPost(url);
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("tick", System.currentTimeMillis()
					+ ""));
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			HttpResponse httpResponse = MyApplication.httpClient
					.execute(httpPost);
			// A non-200 status, a statusCode other than "1" and any exception all end in
			// msgDestFailed; only the statusCode case forwards the server's own "msg".
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String ss = EntityUtils
						.toString(httpResponse.getEntity());
				JSONObject jb = new JSONObject(ss);
				String statusCode = jb.getString("statusCode");
				if ("1".equals(statusCode)) {// 1 成功 其他状态失败
					domesticDestMap.clear();
					foreignDestMap.clear();
					
					// Example: an entry with proviceDestCode "P1" and two cities becomes
					// domesticDestMap["P1"] = {proviceDestName, proviceDestCode "P1", city [two
					// maps of DestName and DestCode]}; a repeated province code replaces the
					// earlier entry.
					JSONArray areaCodeList = jb.getJSONArray("areaCodeList");// 省市对
					for (int i = 0; i < areaCodeList.length(); i++) {
						JSONObject jo = (JSONObject) areaCodeList.opt(i);
						HashMap provinceMap = new HashMap();
						String code = jo.getString("proviceDestCode");// 省份id
						provinceMap.put("proviceDestName", jo.getString("proviceDestName"));// 省份名字
						provinceMap.put("proviceDestCode", code);
						ArrayList cityList = new ArrayList();
						JSONArray cityArray = jo.getJSONArray("cityList");// 省下面的所有城市
						for (int j = 0; j < cityArray.length(); j++) {
							JSONObject cityObject = (JSONObject) cityArray.opt(j);
							HashMap city = new HashMap();
							city.put("DestName", cityObject.getString("cityName")); // 城市名字
							city.put("DestCode", cityObject.getString("cityCode"));// 城市id
							cityList.add(city);
						}
						provinceMap.put("city", cityList);
						domesticDestMap.put(code, provinceMap);
					}
					
					// Parsed exactly like areaCodeList; if this array is missing, getJSONArray
					// throws, so failure is reported although domesticDestMap is already filled.
					JSONArray areaCodeListForign = jb.getJSONArray("areaCodeListForign");// 国外省市对
					for(int i = 0; i < areaCodeListForign.length(); i++) {
						JSONObject jo = (JSONObject) areaCodeListForign.opt(i);
						HashMap provinceMap = new HashMap();
						String code = jo.getString("proviceDestCode");// 省份id
						provinceMap.put("proviceDestName", jo.getString("proviceDestName"));// 省份名字
						provinceMap.put("proviceDestCode", code);
						ArrayList cityList = new ArrayList();
						JSONArray cityArray = jo.getJSONArray("cityList");// 省下面的所有城市
						for (int j = 0; j < cityArray.length(); j++) {
							JSONObject cityObject = (JSONObject) cityArray.opt(j);
							HashMap city = new HashMap();
							city.put("DestName", cityObject.getString("cityName")); // 城市名字
							city.put("DestCode", cityObject.getString("cityCode"));// 城市id
							cityList.add(city);
						}
						provinceMap.put("city", cityList);
						foreignDestMap.put(code, provinceMap);
					}
					messageHandler.sendMessage(messageHandler.obtainMessage(
							msgDestLoaded, ""));
				} else {// 服务呢其他原因
					messageHandler.sendMessage(messageHandler.obtainMessage(
							msgDestFailed, jb.getString("msg")));
				}
			} else {
				messageHandler.sendMessage(messageHandler.obtainMessage(
						msgDestFailed, "连接服务器失败"));
			}
		} catch (Exception e) {
			messageHandler.sendMessage(messageHandler.obtainMessage(
					msgDestFailed, "连接服务器失败"));
		}
	}

	/**
	 * Creates the spinner dialog on first use and reuses it afterwards; it is cancelable, so back
	 * can close it while a load runs.
	 */
	private void showLoading() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	/**
	 * Must run before initAgeOptions and bindViews, which read the fields set here. Values are
	 * copied as stored, so a key missing from the map leaves its field null, and a missing "data"
	 * extra makes the first get throw.
	 */
	private void readIntentData() {
		conditionData = (HashMap) getIntent().getSerializableExtra("data");
		returnResult = getIntent().getBooleanExtra("setResult", false);
		canSelectCity = getIntent().getBooleanExtra("canSelectCity", true);
		date = (String) conditionData.get("date");
		// With city selection disabled the hot-city pair is shown instead; confirmAndExit still
		// writes the city back under "cityName" and "citiCode".
		if (canSelectCity) {
			cityName = (String) conditionData.get("cityName");
			cityCode = (String) conditionData.get("citiCode");
		} else {
			cityName = (String) conditionData.get("hotCityName");
			cityCode = (String) conditionData.get("hotCitiCode");
		}
		sex = (String) conditionData.get("sex");
		localLanguage = (String) conditionData.get("localLanguage");
		serverLanguage = (String) conditionData.get("serverLanguage");
		minAge = (String) conditionData.get("minAge");
		maxAge = (String) conditionData.get("maxAge");
	}

	/**
	 * Routes a chip click by its tag: 200 and up is a service language, 100 to 199 a local
	 * language, below 100 an age band. Example: tag 203 selects service language 3, tag 102 local
	 * language 2, tag 4 the fifth age band. Only an age pick closes its frame, since the language
	 * groups allow several picks.
	 */
	private void onAgeOrItemSelected(View view, int itemID) {
		if (itemID >= 200) {
			selectServerLang(view, itemID - serverLangTagBase);
		} else if (itemID >= 100) {
			selectLocalLang(view, itemID - localLangTagBase);
		} else {
			selectAgeItem(view, itemID);
			refreshAgeText();
			if (ageFrame.getVisibility() == View.VISIBLE) {
				toggleFrame(ageFrame, ageArrow);
			}
		}
	}

	/**
	 * Any select value other than "true", null included, gets the grey style; the text view is
	 * looked up inside the passed row each time.
	 */
	private void setItemSelected(View view, String select) {
		TextView textView = (TextView)view.findViewById(R.id.textView1);
		if ("true".equals(select)) {
			view.setBackgroundResource(R.drawable.button_background_selecter);
			textView.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			view.setBackgroundResource(R.drawable.button_background_gray);
			textView.setTextColor(Color.parseColor("#767676"));
		}
	}

	/**
	 * Treats every state other than GONE as open, so an INVISIBLE frame is closed rather than
	 * shown.
	 */
	private void toggleFrame(LinearLayout layout, ImageView ivArrow) {
		if (layout.getVisibility() == View.GONE) {
			layout.setVisibility(View.VISIBLE);
			ivArrow.setImageResource(R.drawable.down_arrow);
		} else {
			layout.setVisibility(View.GONE);
			ivArrow.setImageResource(R.drawable.right_arrow);
		}
	}

	/**
	 * bump is true for the confirm button. On that path, or when returnResult is set, the fields
	 * are written into conditionData under the keys readIntentData read, and the map goes back as
	 * the "data" extra of the starting intent with RESULT_OK. Otherwise an unchanged state just
	 * finishes, so the caller gets RESULT_CANCELED, and a changed one asks the user, with both
	 * dialog listeners given this activity.
	 */
	final void confirmAndExit(boolean bump) {
		if (bump || returnResult) {
			Intent intent = getIntent();
			// The language strings are rebuilt from the chip lists here instead of being read from
			// the fields.
			conditionData.put("localLanguage", getLocalLangText());
			conditionData.put("serverLanguage", getServerLangText());
			conditionData.put("sex", sex);
			conditionData.put("date", date);
			conditionData.put("minAge", minAge);
			conditionData.put("maxAge", maxAge);
			conditionData.put("citiCode", cityCode);
			conditionData.put("cityName", cityName);
			intent.putExtra("data", conditionData);
			setResult(RESULT_OK, intent);
			finish();
			
		} else {
			if (isConditionChanged()) {
				new AlertDialog.Builder(this)
					.setTitle("系统提示").setMessage("要使用最新设置的条件吗？")
					.setCancelable(true)
					.setPositiveButton("使用", new ConditionSetOkListener(this))
					.setNegativeButton("不用", new ConditionSetCancelListener(this))
					.show();
			} else {
				finish();
			}
		}
	}

	/**
	 * Needs initAgeOptions to have run first, because buildAgeItems and refreshAgeText use
	 * ageOptions, ageTitles and selectedAgeIndex.
	 */
	private void bindViews() {
		ageBody = (LineBreakLayout) findViewById(R.id.layoutAgeBody);
		localLangBody = (LineBreakLayout) findViewById(R.id.layoutLocalBody);
		serverLangBody = (LineBreakLayout) findViewById(R.id.layoutServerBody);
		ageFrame = (LinearLayout) findViewById(R.id.layoutAgeFrame);
		localLangFrame = (LinearLayout) findViewById(R.id.layoutLocalLangFrame);
		serverLangFrame = (LinearLayout) findViewById(R.id.layoutServerLangFrame);
		sexFrame = (LinearLayout) findViewById(R.id.layoutSexFrame);
		serverDateFrame = (LinearLayout) findViewById(R.id.layoutServerDateFrame);
		sexGroup = (RadioGroup) findViewById(R.id.radioGroupSex);
		ageArrow = (ImageView) findViewById(R.id.imageAge);
		sexArrow = (ImageView) findViewById(R.id.imageSex);
		localLangArrow = (ImageView) findViewById(R.id.imageLocalLanguage);
		serverLangArrow = (ImageView) findViewById(R.id.imageServerLanguage);
		serverDateArrow = (ImageView) findViewById(R.id.imageServerDate);
		serverDateText = (TextView) findViewById(R.id.textServerDate);

		cityText = (TextView) findViewById(R.id.textCity);
		ageText = (TextView) findViewById(R.id.textAge);
		sexText = (TextView) findViewById(R.id.textSex);
		dateText = (TextView) findViewById(R.id.textDate);
		serverLangText = (TextView) findViewById(R.id.textServerLang);
		localLangText = (TextView) findViewById(R.id.textLocalLang);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.layoutServerDate).setOnClickListener(this);
		findViewById(R.id.layoutAge).setOnClickListener(this);
		findViewById(R.id.layoutSex).setOnClickListener(this);
		findViewById(R.id.layoutLocalLanguage).setOnClickListener(this);
		findViewById(R.id.layoutServerLanguage).setOnClickListener(this);
		findViewById(R.id.layoutClear).setOnClickListener(this);
		findViewById(R.id.layoutSetCity).setOnClickListener(this);
		// Hides the row and its divider, so the city cannot be changed from this screen.
		if(!canSelectCity) {
			findViewById(R.id.layoutSetCity).setVisibility(View.GONE);
			findViewById(R.id.layoutSetCitySplit).setVisibility(View.GONE);
		}
		
		serverDateFrame.setOnClickListener(this);
		buildAgeItems();
		refreshSexRadio();
		refreshDateText();
		refreshCityText();
		refreshAgeText();
		refreshSexText();
		// Both language lists are still empty at this point, so these two set the fields and
		// labels to empty strings; the intent's values then remain only in conditionData, where
		// the load*Selection methods read them.
		refreshServerLangText();
		refreshLocalLangText();
		// Attached after refreshSexRadio, so the initial check() there does not run
		// onCheckedChanged.
		sexGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Single choice: tapping the chip already chosen does nothing. Otherwise the old chip's map
	 * entry and view (selectedItemView) are cleared before the new one is marked, and minAge and
	 * maxAge follow the new index; for example, index 2 sets "30" and "40".
	 */
	private void selectAgeItem(View view, int itemID) {
		if (itemID == selectedAgeIndex) {
			return;
		}
		((HashMap)ageOptions.get(selectedAgeIndex)).put("select", "false");
		setItemSelected(selectedItemView, "false");
		
		selectedAgeIndex = itemID;
		((HashMap)ageOptions.get(selectedAgeIndex)).put("select", "true");		
		selectedItemView = view;
		setItemSelected(view, "true");
		
		minAge = ageMinValues[itemID];
		maxAge = ageMaxValues[itemID];
	}
	
	/**
	 * Passing true also drops the dialog, so showLoading builds a new one next time; false keeps
	 * it for reuse.
	 */
	final void dismissLoading(boolean useless) {
		if (progressDialog != null) {
			progressDialog.cancel();
			if (useless) {
				progressDialog = null;
			}
		}
	}

	/**
	 * Builds one map per band from the three parallel arrays, then picks the band whose minimum
	 * equals minAge; for example, minAge "30" gives index 2, "30岁~40岁". No match, or a null minAge
	 * throwing inside the try, leaves index 0, the unlimited band.
	 */
	private void initAgeOptions() {
		ageTitles = new String[] { "不限", "30岁以下", "30岁~40岁", "40岁~50岁", "50岁以上" };
		ageMinValues = new String[] { "0", "1", "30", "40", "50" };
		ageMaxValues = new String[] { "0", "30", "40", "50", "100" };
		for (int i = 0; i < ageTitles.length; i++) {
			HashMap map = new HashMap();
			map.put("title", ageTitles[i]);
			map.put("min", ageMinValues[i]);
			map.put("max", ageMaxValues[i]);
			map.put("select", "false");
			ageOptions.add(map);
		}
		try {
			for (int i = 0; i < ageMinValues.length; i++) {
				if (minAge.equals(ageMinValues[i])) {
					selectedAgeIndex = i;
					break;
				}
			}
			if (selectedAgeIndex > ageOptions.size()) {
				selectedAgeIndex = 0;
			}
		} catch (Exception e) {
			
		}
		((HashMap)ageOptions.get(selectedAgeIndex)).put("select", "true");
	}

	/**
	 * Multiple choice, with index 0 as the unlimited chip. Tapping unlimited while it is off turns
	 * it on and every other chip off; tapping it while on changes nothing. Tapping any other chip
	 * turns unlimited off and flips that chip, so switching off the last one leaves nothing
	 * selected, which getServerLangText reads as "", the same as unlimited. Child i of
	 * serverLangBody must be the row for list entry i.
	 */
	private void selectServerLang(View view, int index) {
		if (index == 0) {
			if ("false".equals(((HashMap) serverLangList.get(index)).get("select"))) {
				((HashMap)serverLangList.get(index)).put("select", "true");
				setItemSelected(view, "true");
				
				for (int i = 1; i < serverLangList.size(); i++) {
					if ("true".equals(((HashMap)serverLangList.get(i)).get("select"))) {
						((HashMap)serverLangList.get(i)).put("select", "false");
						setItemSelected(serverLangBody.getChildAt(i).findViewById(R.id.layoutItem), "false");
					}
				}
			}
		} else {
			if ("true".equals(((HashMap)serverLangList.get(0)).get("select"))) {// "不限"默认是选中了的
				((HashMap)serverLangList.get(0)).put("select", "false");
				setItemSelected(serverLangBody.getChildAt(0).findViewById(R.id.layoutItem), "false");
			}
			
			if ("true".equals(((HashMap)serverLangList.get(index)).get("select"))) {
				((HashMap)serverLangList.get(index)).put("select", "false");
			} else {
				((HashMap)serverLangList.get(index)).put("select", "true");
			}
			setItemSelected(view, (String)((HashMap)serverLangList.get(index)).get("select"));
		}
		refreshServerLangText();
	}

	/**
	 * Joins, with commas, the names of selected entries from index 1 on, so the unlimited entry is
	 * never included. Example: [unlimited, A on, B off, C on] gives "A,C"; only unlimited on gives
	 * "". This is the format loadLocalLangSelection splits.
	 */
	private String getLocalLangText() {
		String names = "";
		for (int i = 1; i < localLangList.size(); i++) {
			if ("true".equals(((HashMap) localLangList.get(i)).get("select"))) {
				if (!names.isEmpty()) {
					names += ",";
				}
				names += (String)((HashMap)localLangList.get(i)).get("name");
			}
		}
		return names;
	}

	/**
	 * Same rules as selectServerLang, applied to localLangList and localLangBody.
	 */
	private void selectLocalLang(View view, int index) {
		if (index == 0) {
			if ("false".equals(((HashMap)localLangList.get(index)).get("select"))) {
				((HashMap)localLangList.get(index)).put("select", "true");
				setItemSelected(view, "true");
				for (int i = 1; i < localLangList.size(); i++) {
					if ("true".equals(((HashMap)localLangList.get(i)).get("select"))) {
						((HashMap)localLangList.get(i)).put("select", "false");
						setItemSelected(localLangBody.getChildAt(i).findViewById(R.id.layoutItem), "false");
					}
				}
			}
		} else {
			if ("true".equals(((HashMap)localLangList.get(0)).get("select"))) {
				((HashMap)localLangList.get(0)).put("select", "false");
				setItemSelected(localLangBody.getChildAt(0).findViewById(R.id.layoutItem), "false");
			}
			if ("true".equals(((HashMap)localLangList.get(index)).get("select"))) {
				((HashMap)localLangList.get(index)).put("select", "false");
			} else {
				((HashMap)localLangList.get(index)).put("select", "true");
			}
			setItemSelected(view, (String)((HashMap)localLangList.get(index)).get("select"));
		}
		refreshLocalLangText();
	}

	/**
	 * Same join as getLocalLangText, over serverLangList.
	 */
	private String getServerLangText() {
		String names = "";
		for (int i = 1; i < serverLangList.size(); i++) {
			if ("true".equals(((HashMap)serverLangList.get(i)).get("select"))) {
				if (!names.isEmpty()) {
					names += ",";
				}
				names += (String)((HashMap)serverLangList.get(i)).get("name");
			}
		}
		return names;
	}

	/**
	 * The one-pass loop exists only so break can stop at the first difference with result still
	 * true. Checks run in order: date, city (only when selectable, since otherwise the city came
	 * from the hot-city keys), sex, local language, service language and minimum age. A key
	 * missing from conditionData compares unequal and counts as a change. As a side effect, both
	 * language fields are refreshed from the chip lists.
	 */
	private boolean isConditionChanged() {
		boolean result = true;
		for (int i = 0; i < 1; i++) {
			if (!date.equals(conditionData.get("date"))) {
				break;
			}
			if (canSelectCity && !cityCode.equals(conditionData.get("citiCode"))) {
				break;
			}
			// 当前为"2"而原值为"3"时视为性别未改变
			if (!("2".equals(sex) && "3".equals(conditionData.get("sex")))
					&& !sex.equals(conditionData.get("sex"))) {
				break;
			}
			localLanguage = getLocalLangText();
			if (!localLanguage.equals(conditionData.get("localLanguage"))) {
				break;
			}
			serverLanguage = getServerLangText();
			if (!serverLanguage.equals(conditionData.get("serverLanguage"))) {
				break;
			}
			// The minimum alone is enough here, because each age band has a different minimum.
			if (!minAge.equals(conditionData.get("minAge"))) {
				break;
			}
			result = false;
		}
		return result;
	}

	/**
	 * Resets every filter except the city to unlimited, closes any open frame and confirms with a
	 * toast.
	 */
	private void clearConditions() {
		date = "";
		sex = "2";// 不限是2
		localLanguage = "";
		serverLanguage = "";
		// Set here as well, because selectAgeItem returns early without touching the bounds when
		// band 0 is already chosen.
		minAge = "0";
		maxAge = "0";
		selectAgeItem(ageBody.getChildAt(0).findViewById(R.id.layoutItem), 0);
		// Language rows exist only after their list has been shown, so an empty body skips the
		// reset; choosing index 0 turns the other chips off and refreshes the field and label.
		if (serverLangBody.getChildCount() > 0) {
			selectServerLang(serverLangBody.getChildAt(0).findViewById(R.id.layoutItem), 0);
		}
		if (localLangBody.getChildCount() > 0) {
			selectLocalLang(localLangBody.getChildAt(0).findViewById(R.id.layoutItem), 0);
		}
		// When the checked button changes, check() also runs onCheckedChanged, which sets sex to
		// "2" and may close the sex frame before the check below.
		refreshSexRadio();
		refreshDateText();
		refreshSexText();
		refreshAgeText();
		
		if (sexFrame.getVisibility() == View.VISIBLE) {
			toggleFrame(sexFrame, sexArrow);
		}
		if (ageFrame.getVisibility() == View.VISIBLE) {
			toggleFrame(ageFrame, ageArrow);
		}
		if (localLangFrame.getVisibility() == View.VISIBLE) {
			toggleFrame(localLangFrame, localLangArrow);
		}
		if (serverLangFrame.getVisibility() == View.VISIBLE) {
			toggleFrame(serverLangFrame, serverLangArrow);
		}
		Toast.makeText(this, "所选条件已清除", Toast.LENGTH_LONG).show();
	}

	/**
	 * Hands both destination maps and the current city to the picker under request code 2;
	 * onActivityResult reads back the chosen "DestName" and "DestCode".
	 */
	final void openCitySelector() {
		cityPicking = false;
		Intent intent = new Intent(this, DestMulByExtDataFragmentActivity.class);
		intent.putExtra("destDataCHN", domesticDestMap);
		intent.putExtra("destDataForign", foreignDestMap);
		intent.putExtra("destName", cityName);
		intent.putExtra("destCode", cityCode);
		intent.putExtra("title", "选择目的地");
		intent.putExtra("selectStr", "当前城市:");
		startActivityForResult(intent, 2);
	}

	/**
	 * The summary label and the label inside the date frame both show ProfileUtils' formatting of
	 * the same value.
	 */
	private void refreshDateText() {
		dateText.setText(ProfileUtils.formatDateList(date));
		serverDateText.setText(ProfileUtils.formatDateList(date));
	}

	private void refreshCityText() {
		cityText.setText(cityName);
	}

	private void refreshAgeText() {
		ageText.setText(ageTitles[selectedAgeIndex]);
	}

	/**
	 * Any code other than "0" or "1", such as "2", is shown as unlimited.
	 */
	private void refreshSexText() {
		String title = "不限";
		if ("0".equals(sex)) {
			title = "女";
		} else if ("1".equals(sex)) {
			title = "男";
		}
		sexText.setText(title);
	}
	
	/**
	 * Also stores the joined string in serverLanguage, so the field follows the chips after every
	 * change.
	 */
	final void refreshServerLangText() {
		serverLanguage = getServerLangText();
		serverLangText.setText(serverLanguage);
	}

	final void refreshLocalLangText() {
		localLanguage = getLocalLangText();
		localLangText.setText(localLanguage);
	}

	/**
	 * Uses request code 1 and passes the current date as the initial selection, with no busy
	 * dates, no special prices and a price of 0.
	 */
	private void openDatePicker() {
		Intent intent = new Intent(this, DatePickerActivity.class);
		intent.putExtra("selectDate", date);
		intent.putExtra("busyDate", "");
		intent.putExtra("specialPrice", new ArrayList());
		intent.putExtra("price", 0);
		intent.putExtra("type", 0);
		intent.putExtra("title", "选择出行时间");
		startActivityForResult(intent, 1);
	}

	/**
	 * Inflates one row per age option, tags it with its index plus ageTagBase, and highlights the
	 * chosen one while keeping it in selectedItemView for selectAgeItem. The runnable is posted,
	 * so it runs only after this method returns and the rows are attached.
	 */
	private void buildAgeItems() {
		for (int i = 0; i < ageOptions.size(); i++) {
			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.guides_commentory_item, null);
			LinearLayout layoutContent = (LinearLayout) linearLayout.findViewById(R.id.layoutItem);
			TextView textview = (TextView) linearLayout.findViewById(R.id.textView1);
			textview.setText((String) ((HashMap)ageOptions.get(i)).get("title"));
			layoutContent.setTag(Integer.valueOf(i + ageTagBase));
			layoutContent.setOnClickListener(this);
			if (i == selectedAgeIndex) {
				selectedItemView = layoutContent;
				selectedItemView.setBackgroundResource(R.drawable.button_background_selecter);
				textview.setTextColor(Color.parseColor("#FFFFFF"));
			}
			ageBody.addView(linearLayout);
		}
		ageBody.post(new HideFirstViewRunnable(this));
	}

	/**
	 * Any code other than "0" or "1", null included, is normalised to "2" so that the field
	 * matches the checked button.
	 */
	private void refreshSexRadio() {
		if ("0".equals(sex)) {
			sexGroup.check(R.id.radioWoman);
		} else if ("1".equals(sex)) {
			sexGroup.check(R.id.radioMan);
		} else {
			sex = "2";
			sexGroup.check(R.id.radioNoset);
		}
	}

	/**
	 * Inserts the unlimited entry at position 0, then marks the entries named in conditionData's
	 * comma-separated "localLanguage", or marks unlimited alone when that string is empty.
	 * Example: "A,C" marks A and C, and a name not in the list is ignored. It reads the original
	 * map rather than the field, which bindViews has already emptied.
	 */
	private void loadLocalLangSelection() {
		HashMap unlimitData = new HashMap();
		unlimitData.put("name", "不限");
		unlimitData.put("select", "false");
		localLangList.add(0, unlimitData);
		String localLanguage = (String) conditionData.get("localLanguage");
		if (localLanguage.isEmpty()) {
			((HashMap)localLangList.get(0)).put("select", "true");
		} else {
			String[] strings = localLanguage.split(",");
			for (int i = 0; i < strings.length; i++) {
				for (int j = 1; j < localLangList.size(); j++) {
					if (strings[i].equals(((HashMap)localLangList.get(j)).get("name"))) {
						((HashMap)localLangList.get(j)).put("select", "true");
						break;
					}
				}
			}
		}
	}

	/**
	 * Applies the preselection, then rebuilds localLangBody from scratch so that child i matches
	 * list entry i, which the select methods rely on.
	 */
	final void showLocalLangItems() {
		loadLocalLangSelection();
		localLangBody.removeAllViews();
		for (int i = 0; i < localLangList.size(); i++) {
			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
				this).inflate(R.layout.guides_commentory_item, null);
			LinearLayout layoutContent = (LinearLayout) linearLayout
					.findViewById(R.id.layoutItem);
			TextView textview = (TextView) linearLayout
					.findViewById(R.id.textView1);
			textview.setText((String) ((HashMap) localLangList.get(i))
					.get("name"));
			layoutContent.setTag(Integer.valueOf(i + localLangTagBase));
			layoutContent.setOnClickListener(this);
			if ("true".equals(((HashMap)localLangList.get(i)).get("select"))) {
				layoutContent.setBackgroundResource(R.drawable.button_background_selecter);
				textview.setTextColor(Color.parseColor("#FFFFFF"));
			}
			localLangBody.addView(linearLayout);
		}
		localLangBody.post(new HideSecondViewRunnable(this));
	}

	/**
	 * Same as loadLocalLangSelection, for serverLangList and the "serverLanguage" value.
	 */
	private void loadServerLangSelection() {
		HashMap unlimitData = new HashMap();
		unlimitData.put("name", "不限");
		unlimitData.put("select", "false");
		serverLangList.add(0, unlimitData);
		String serverLanguage = (String) conditionData.get("serverLanguage");
		if (serverLanguage.isEmpty()) {
			((HashMap)serverLangList.get(0)).put("select", "true");
		} else {
			String[] strings = serverLanguage.split(",");
			for (int i = 0; i < strings.length; i++) {
				for (int j = 1; j < serverLangList.size(); j++) {
					if (strings[i].equals(((HashMap)serverLangList.get(j)).get("name"))) {
						((HashMap)serverLangList.get(j)).put("select", "true");
						break;
					}
				}
			}
		}
	}

	/**
	 * Same as showLocalLangItems for service languages, with tags offset by serverLangTagBase.
	 */
	final void showServerLangItems() {
		loadServerLangSelection();
		serverLangBody.removeAllViews();
		for (int i = 0; i < serverLangList.size(); i++) {
			LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
					this).inflate(R.layout.guides_commentory_item, null);
			LinearLayout layoutContent = (LinearLayout) linearLayout
					.findViewById(R.id.layoutItem);
			TextView textview = (TextView) linearLayout
					.findViewById(R.id.textView1);
			textview.setText((String) ((HashMap)serverLangList.get(i))
					.get("name"));
			layoutContent.setTag(Integer.valueOf(i + serverLangTagBase));
			layoutContent.setOnClickListener(this);
			if("true".equals(((HashMap)serverLangList.get(i)).get("select"))) {
				layoutContent.setBackgroundResource(R.drawable.button_background_selecter);
				textview.setTextColor(Color.parseColor("#FFFFFF"));
			}
			serverLangBody.addView(linearLayout);
		}
		serverLangBody.post(new HideThirdViewRunnable(this));
	}

	/**
	 * Returns true when the list was filled from cache or a background load was started, and false
	 * when offline with no cache. Cached maps are copied before their select flag is reset, so
	 * marking chips here leaves the maps held by ListCache unchanged.
	 */
	final boolean loadLocalLangs() {
		boolean bl = true;
		ArrayList cachedList = ListCache.getInstance().getCart();
		if ((cachedList != null) && (cachedList.size() > 0)) {
			localLangList.clear();
			for (Object item : cachedList) {
				HashMap copy = new HashMap((HashMap) item);
				copy.put("select", "false");
				localLangList.add(copy);
			}
			showLocalLangItems();
			refreshLocalLangText();
			messageHandler.sendMessage(messageHandler.obtainMessage(
					msgLocalLangLoaded, ""));
		} else if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络不稳定，请检查网络...", Toast.LENGTH_LONG)
					.show();
			bl = false;
		} else {
			showLoading();
			new LoadRecordListTask(this).execute(new Void[0]);
		}
		return bl;
	}

	/**
	 * Blocking POST for the area-language list; each entry's string becomes the "name" of one map.
	 * Each outcome also sends msgLocalLangLoaded or msgLocalLangFailed, and every failure returns
	 * an empty list, since an exception clears whatever was added.
	 */
	final ArrayList fetchAreaLanguages() {
		ArrayList langList = new ArrayList();
		String urlString = "http://app.tourservice.example/SystemParameterInfo_getAreaLanguage.do";
		HttpPost httpPost = new HttpPost(urlString);
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("tick", System.currentTimeMillis() + ""));
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			HttpResponse httpResponse = MyApplication.httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String ss = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsonObject = new JSONObject(ss);
				String statusCode = jsonObject.getString("statusCode");
				if ("1".equals(statusCode)) {
					JSONArray jsonArray = jsonObject.getJSONArray("areaLanguageList");
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap map = new HashMap();
						map.put("name", jsonArray.opt(i).toString());
						map.put("select", "flase");
						langList.add(map);
					}
					messageHandler.sendMessage(messageHandler.obtainMessage(msgLocalLangLoaded, ""));
				} else {
					messageHandler.sendMessage(messageHandler.obtainMessage(msgLocalLangFailed, jsonObject.getString("msg")));
				}
			} else {
				messageHandler.sendMessage(messageHandler.obtainMessage(msgLocalLangFailed, "连接服务器失败"));
			}
		} catch (Exception e) {
			langList.clear();
			messageHandler.sendMessage(messageHandler.obtainMessage(msgLocalLangFailed, "连接服务器失败"));
		}
		return langList;
	}

	/**
	 * Same flow as loadLocalLangs, for service languages taken from ListCache's history list.
	 */
	final boolean loadServerLangs() {
		boolean bl = true;
		ArrayList cachedList = ListCache.getInstance().getHistory();
		if ((cachedList != null) && (cachedList.size() > 0)) {
			serverLangList.clear();
			for (Object item : cachedList) {
				HashMap copy = new HashMap((HashMap) item);
				copy.put("select", "false");
				serverLangList.add(copy);
			}
			showServerLangItems();
			refreshServerLangText();
			messageHandler.sendMessage(messageHandler.obtainMessage(
					msgServerLangLoaded, ""));
		} else if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络不稳定，请检查网络...", Toast.LENGTH_LONG)
					.show();
			bl = false;
		} else {
			showLoading();
			new LoadConditionListTask(this).execute(new Void[0]);
		}
		return bl;
	}

	/**
	 * Like fetchAreaLanguages for the guide-language list, except that entries equal to "国语" or
	 * "普通话" are left out. The list is not cleared on an exception, so a failure while parsing
	 * returns the entries read so far.
	 */
	final ArrayList fetchTourguideLanguages() {
		ArrayList langList = new ArrayList();
		String url = "http://app.tourservice.example/SystemParameterInfo_getTourguideLanguage.do";
		HttpPost httpPost = new HttpPost(url);
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("tick", System.currentTimeMillis() + ""));
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
			HttpResponse httpResponse = MyApplication.httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String ss = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsonObject = new JSONObject(ss);
				String statusCode = jsonObject.getString("statusCode");
				if ("1".equals(statusCode)) {
					JSONArray jsonArray = jsonObject.getJSONArray("languageList");
					for (int i = 0; i < jsonArray.length(); i++) {
						String lang = jsonArray.opt(i).toString();
						if (!"国语".equals(lang) && !"普通话".equals(lang)) {
							HashMap langMap = new HashMap();
							langMap.put("name", lang);
							langMap.put("select", "flase");
							langList.add(langMap);
						}
					}
					messageHandler.sendMessage(messageHandler.obtainMessage(msgServerLangLoaded, ""));
				} else {
					messageHandler.sendMessage(messageHandler.obtainMessage(msgServerLangFailed, jsonObject.getString("msg")));
				}
			} else {
				messageHandler.sendMessage(messageHandler.obtainMessage(msgServerLangFailed, "连接服务器失败"));
			}
		} catch (Exception e) {
			messageHandler.sendMessage(messageHandler.obtainMessage(msgServerLangFailed, "连接服务器失败"));
		}
		return langList;
	}

	/**
	 * Fills both destination maps from ListCache when its domestic map is not empty, merging with
	 * putAll instead of replacing. Otherwise it behaves like loadLocalLangs: a toast when offline,
	 * or a background sync behind the spinner.
	 */
	final boolean loadDestCities() {
		boolean result = true;
		HashMap cityMap = ListCache.getInstance().getCityMap();
		HashMap dataMap = ListCache.getInstance().getTypeMap();
		if ((cityMap != null) && (!cityMap.isEmpty())) {
			domesticDestMap.putAll(cityMap);
			foreignDestMap.putAll(dataMap);
			messageHandler.sendMessage(messageHandler.obtainMessage(
					msgDestLoaded, ""));
		} else if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络不稳定，请检查网络...", Toast.LENGTH_LONG)
					.show();
			result = false;
		} else {
			showLoading();
			new SyncConditionTask(this).execute(new Void[0]);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				date = data.getStringExtra("select");
				refreshDateText();
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				cityName = data.getStringExtra("DestName");
				cityCode = data.getStringExtra("DestCode");
				data.getStringExtra("ProvinceName");
				data.getStringExtra("ProvinceCode");
				refreshCityText();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.radioGroupSex:
			switch (checkedId) {
			case R.id.radioNoset: {
				sex = "2";
				break;
			}
			case R.id.radioMan: {
				sex = "1";
				break;
			}
			case R.id.radioWoman: {
				sex = "0";
				break;
			}
			}
			refreshSexText();
			if (sexFrame.getVisibility() == View.VISIBLE) {
				toggleFrame(sexFrame, sexArrow);
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back: {
			confirmAndExit(false);
			break;
		}
		case R.id.sure: {
			confirmAndExit(true);
			break;
		}
		case R.id.layoutClear: {
			clearConditions();
			break;
		}
		case R.id.layoutSetCity: {
			cityPicking = true;
			// When both maps are empty, a load is started instead of opening the picker.
			if (((domesticDestMap == null) || (domesticDestMap.isEmpty()))
					&& ((foreignDestMap == null) || (foreignDestMap.isEmpty()))) {
				Toast.makeText(this, "还没获取城市数据，请稍候...", Toast.LENGTH_LONG)
						.show();
				loadDestCities();
			} else {
				openCitySelector();
			}
			break;
		}
		case R.id.layoutServerDate: {
			openDatePicker();
			break;
		}
		case R.id.layoutServerDateFrame: {
			openDatePicker();
			break;
		}
		case R.id.layoutAge: {
			toggleFrame(ageFrame, ageArrow);
			break;
		}
		case R.id.layoutItem: {
			onAgeOrItemSelected(view, ((Integer) view.getTag()).intValue());
			break;
		}
		case R.id.layoutSex: {
			toggleFrame(sexFrame, sexArrow);
			break;
		}
		case R.id.layoutLocalLanguage: {
			toggleFrame(localLangFrame, localLangArrow);
			break;
		}
		case R.id.layoutServerLanguage: {
			toggleFrame(serverLangFrame, serverLangArrow);
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.custom_condition_set);
		readIntentData();
		initAgeOptions();
		bindViews();
		loadLocalLangs();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmAndExit(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("游客订购导游筛选页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("游客订购导游筛选页面");
		MobclickAgent.onResume(this);
	}

}
