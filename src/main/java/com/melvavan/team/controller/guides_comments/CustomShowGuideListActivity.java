/*
 * Shows a paged, sortable list of guides for the search filters saved in AppSession, and opens a
 * guide's page when a row is tapped. onCreate runs initViews, which loads filterMap and then
 * starts the first page through loadGuides. loadGuides starts a CustomGuideListLoadTask, while
 * fetchGuides posts buildRequestJson's filters, page and sort order, parses the guides and a
 * province/city tree, and reports the outcome through handler. Sort tabs, the filter screen's
 * result and the destination picker's result all reset to page 1 through onRefresh, and scrolling
 * continues through onLoadMore. They share pageIndex, filterMap, the sort fields and the
 * loadingInProgress, pullRefreshing and initialLoad flags.
 */
package com.melvavan.team.controller.guides_comments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.guidetab.CustomConditionSetActivity;
import com.melvavan.team.controller.guidetab.GuideListAdapter;
import com.melvavan.team.controller.more.DestMulByExtDataFragmentActivity;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, list row taps and the pull-down list's refresh and
 * load-more callbacks.
 */
public class CustomShowGuideListActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener,OnPullDownListener {
	final private int comprehensiveCode=1;//综合
	final private int serverCode=2;//服务次数
	final private int oneValue = 1;
	final private int twoValue = 2;
	final private String integralField="TourGuideIntegral";
	final private String serviceCountField="serviceCount";
	final private String publicPriceField = "ServicePulbicPrice";
	final private String ascOrder="ASC";
	final private String descOrder="DESC";
	/**
	 * sortField and sortOrder go into the request's orderBy object; they start as integral,
	 * descending, which matches the comprehensive tab.
	 */
	private String sortField = integralField;//积分--默认综合
	private String sortOrder="DESC";//降序--默认综合
	
	private LinearLayout emptyLayout;	
	private LinearLayout tagLayout;
	private ProgressDialog progressDialog;
	
	private ListView listView;
	GuideListAdapter adapter;
	private TextView comprehensiveTab;//综合
	private TextView serverTab;//服务次数
	private TextView priceTab;//排序设置:价格
	
	private TextView cityText;
	private TextView conditionText;
	private TextView emptyText;
	
	private ImageView serverArrow;//服务次数
	private ImageView priceArrow;//价格
	/**
	 * The same list instance is handed to GuideListAdapter in initViews, so rows added to it
	 * elsewhere appear through that adapter.
	 */
	ArrayList guideList = new ArrayList();	
	/**
	 * Rebuilt from each successful response in fetchGuides, keyed by province code; openDestPicker
	 * passes it to the picker.
	 */
	private HashMap areaCityMap = new HashMap();
	/**
	 * Holds String values read with casts; hotCityName, hotCitiCode, minAge, date, localLanguage
	 * and serverLanguage must be present and non-null, or the casts, isEmpty and parseInt calls
	 * below throw.
	 */
	private HashMap filterMap = new HashMap();
	PullDownListView pullDownListView;

	/**
	 * loadingInProgress blocks onRefresh and the empty-view retry while a load runs;
	 * pullRefreshing and initialLoad decide whether loadGuides shows the progress dialog.
	 */
	boolean loadingInProgress = false;
	boolean pullRefreshing = false;
	boolean initialLoad = false;
	/**
	 * Page number sent as "page"; onRefresh resets it to 1 and fetchGuides increments it after
	 * each successful response, so the next call asks for the following page.
	 */
	private int pageIndex = 1;
	int totalCount = 0;
	
	/**
	 * Sent as "limit", the number of guides requested per page.
	 */
	private final int pageLimit=10;
	/**
	 * 到startActivityForResult结束后再调用的函数，来判断结果码和请求码各自是什么
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Request code 1 comes from openConditionSet and 2 from openDestPicker.
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					// Replaces filterMap with the map returned by the filter screen and saves it,
					// so loadFilters reads the same filters next time.
					filterMap = (HashMap) data.getSerializableExtra("data");
					AppSession.user.saveSearchParams(filterMap);
					updateConditionText();
					refreshList();
				}
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					String destName = data.getStringExtra("DestName");
					String destCode = data.getStringExtra("DestCode");
					data.getStringExtra("ProvinceName");
					data.getStringExtra("ProvinceCode");
					
					Object destc = filterMap.get("citiCode");
					// Only a different city code triggers a refresh; picking the current city
					// again changes nothing.
					if (!destCode.equals(destc)) {
						filterMap.put("citiCode", destCode);
						filterMap.put("cityName", destName);
						
						cityText.setText(getCityLabel());
						
						AppSession.user.putSearchParam("cityName", destName);
			    		AppSession.user.putSearchParam("citiCode", destCode);
				
						// onRefresh starts from page 1, so the list is rebuilt for the new city
						// rather than continued.
						onRefresh();
					}
				}
				break;
			default:
		}
	}

	private void initState() {
	
	}

	/**
	 * cancel closes the dialog; passing true also drops it, so showProgress builds a fresh one
	 * next time.
	 */
	void dismissProgress(boolean clear) {
		if (this.progressDialog == null)
			return;
		this.progressDialog.cancel();
		if (clear) {
			this.progressDialog = null;
		}
	}

	/**
	 * 初始化控件，这个函数是在onCreate里运行的，而不是在onCreateView里
	 */
	private void initViews() {
		// Must run first: updateEmptyHint, getCityLabel, loadGuides and updateConditionText all
		// read filterMap.
		this.loadFilters();
		pullDownListView = (PullDownListView) findViewById(R.id.pulldownlisthomecustom);
		pullDownListView.setAutoLoadMore(true);
		pullDownListView.setRefreshListioner(this);	    	
		listView = pullDownListView.listView;
		this.listView.setOnItemClickListener(this);
		emptyLayout = (LinearLayout) findViewById(R.id.layoutEmpty);
		tagLayout = (LinearLayout) findViewById(R.id.layoutTag);
		this.comprehensiveTab = ((TextView) findViewById(R.id.textZongHe));
		this.serverTab = ((TextView) findViewById(R.id.textServer));
		this.priceTab = ((TextView) findViewById(R.id.textPrice));
		this.cityText = ((TextView) findViewById(R.id.textCity));
		this.conditionText = ((TextView) findViewById(R.id.textConditionShow));
		this.emptyText = ((TextView) findViewById(R.id.textEmpty));
		this.updateEmptyHint();
		
		this.serverArrow = ((ImageView) findViewById(R.id.imageServer));
		this.priceArrow = ((ImageView) findViewById(R.id.imagePrice));
	
		findViewById(R.id.layoutCity).setVisibility(View.GONE);
		LinearLayout lauoutBack=(LinearLayout) findViewById(R.id.layoutBack);
		lauoutBack.setVisibility(View.VISIBLE);
		lauoutBack.setOnClickListener(this);
		findViewById(R.id.layoutZongHe).setOnClickListener(this);;
		findViewById(R.id.layoutServer).setOnClickListener(this);
		findViewById(R.id.layoutPrice).setOnClickListener(this);
		findViewById(R.id.layoutCondition).setOnClickListener(this);
		emptyLayout.setOnClickListener(this);
		// The adapter wraps guideList directly instead of a copy.
		adapter = new GuideListAdapter(guideList, this);
		this.listView.setAdapter(adapter);
		this.cityText.setText(getCityLabel());
		
		this.pageIndex = 1;
		this.totalCount = 0;
		// initialLoad makes loadGuides show the progress dialog for this first request, as it does
		// for pull refreshes but not for load-more.
		initialLoad = true;
		loadGuides();
		updateConditionText();
	}

	private void updateEmptyHint()
	{
		// With hotCityName empty the hint names no place; otherwise the city name is quoted inside
		// it.
		String hint = "亲,";
		if (((String) this.filterMap.get("hotCityName")).isEmpty())
			hint += "该目的地没有导游，";
		else
			hint = hint + " '" + (String) this.filterMap.get("hotCityName") + "' 没有导游，";
		hint += "请回到首页选择其它目的地。";
		this.emptyText.setText(hint);
	}
	private void updateConditionText() {
		String conditions = "";
		if (!((String) this.filterMap.get("hotCityName")).isEmpty()) {
			conditions = (String) this.filterMap.get("hotCityName");
		}
		if ("0".equals(this.filterMap.get("sex"))) {
			if (!conditions.isEmpty()) {
				conditions = conditions + ", ";
			}
			conditions = conditions + "女";
		} else if ("1".equals(this.filterMap.get("sex"))) {
			if (!conditions.isEmpty()) {
				conditions = conditions + ", ";
			}
			conditions = conditions + "男";
		}
		// minAge selects an age bucket: 1, 30, 40 and 50 each map to one label, and any other
		// number adds nothing.
		int n = Integer.parseInt((String) this.filterMap.get("minAge"));
		if (n == 1) {
			if (!conditions.isEmpty()) {
				conditions = conditions + ", ";
			}
			conditions = conditions + "30岁以下";
		} else if (n == 30) {
			if (!conditions.isEmpty()) {
				conditions = conditions + ", ";
			}
			conditions = conditions + "30岁~40岁";
		} else if (n == 40) {
			if (!conditions.isEmpty()) {
				conditions = conditions + ", ";
			}
			conditions = conditions + "40岁~50岁";
		} else if (n == 50) {
			if (!conditions.isEmpty()) {
				conditions = conditions + ", ";
			}
			conditions = conditions + "50岁以上";
		}
		if (!((String) this.filterMap.get("date")).isEmpty()) {
			if (!conditions.isEmpty()) {
				conditions = conditions + ", ";
			}
			conditions = conditions + "[" + formatDateList((String) this.filterMap.get("date")) + "]";
		}
		if (!((String) this.filterMap.get("localLanguage")).isEmpty()) {
			if (!conditions.isEmpty()) {
				conditions = conditions + ", ";
			}
			conditions = conditions + "[" + (String) this.filterMap.get("localLanguage") + "]";
		}
		if (!((String) this.filterMap.get("serverLanguage")).isEmpty()) {
			if (!conditions.isEmpty()) {
				conditions = conditions + ", ";
			}
			conditions = conditions + "[" + (String) this.filterMap.get("serverLanguage") + "]";
		}
		this.conditionText.setText(conditions);
		if (conditions.isEmpty())
			this.conditionText.setVisibility(View.GONE);
		else {
			this.conditionText.setVisibility(View.VISIBLE);
		}
		this.conditionText.setVisibility(View.GONE);
	}
	
	/**
	 * Splits a comma-separated date list and joins each formatted entry with ", "; an empty string
	 * yields "".
	 */
	private String formatDateList(String dates) {
		if (!dates.isEmpty()) {
			String[] list = dates.split(",");
			String formatted = "";
			for (int i = 0; i < list.length; ++i) {
				if (!formatted.isEmpty()) {
					formatted = formatted + ", ";
				}
				formatted = formatted + formatMonthDay(list[i]);
			}
			return formatted;
		}
		return "";
	}

	/**
	 * Takes the second and third dash-separated parts as month and day, so an entry whose parts
	 * are "x", "03" and "07" becomes "3.7"; parseInt drops leading zeros, and an entry with fewer
	 * than three parts throws.
	 */
	private String formatMonthDay(String date) {
		String[] dateStr = date.split("-");
		int month = Integer.parseInt(dateStr[1]);
		int day = Integer.parseInt(dateStr[2]);
		return month + "." + day;
	}
	/**
	 * Tab 0 is comprehensive, 1 is service count and any other value is price; the active tab
	 * turns blue, and only the active service or price arrow shows the direction in sortOrder.
	 */
	private void updateSortTabs(int tab) {
		if (tab == 0) {
			this.comprehensiveTab.setTextColor(Color.parseColor("#0099cc"));
			this.serverTab.setTextColor(Color.parseColor("#7d7d7d"));
			this.priceTab.setTextColor(Color.parseColor("#7d7d7d"));

			this.serverArrow.setImageResource(R.drawable.sort_arraw_no);
			this.priceArrow.setImageResource(R.drawable.sort_arraw_no);
		} else if (tab == 1) {
			this.comprehensiveTab.setTextColor(Color.parseColor("#7d7d7d"));
			this.serverTab.setTextColor(Color.parseColor("#0099cc"));
			this.priceTab.setTextColor(Color.parseColor("#7d7d7d"));

			if (this.sortOrder.equals(descOrder))
				this.serverArrow.setImageResource(R.drawable.sort_arraw_down);
			else {
				this.serverArrow.setImageResource(R.drawable.sort_arraw_up);
			}
			this.priceArrow.setImageResource(R.drawable.sort_arraw_no);
		} else {
			this.comprehensiveTab.setTextColor(Color.parseColor("#7d7d7d"));
			this.serverTab.setTextColor(Color.parseColor("#7d7d7d"));
			this.priceTab.setTextColor(Color.parseColor("#0099cc"));

			this.serverArrow.setImageResource(R.drawable.sort_arraw_no);
			if (this.sortOrder.equals(descOrder))
				this.priceArrow.setImageResource(R.drawable.sort_arraw_down);
			else
				this.priceArrow.setImageResource(R.drawable.sort_arraw_up);
		}
	}
	/**
	 * Request code 1 routes the result to the first case of onActivityResult; the filter map goes
	 * out under "data" and comes back under the same key.
	 */
	private void openConditionSet(boolean openFromMap) {
		Intent intent = new Intent(this, CustomConditionSetActivity.class);
		intent.putExtra("data", this.filterMap);
		intent.putExtra("setResult", openFromMap);
		intent.putExtra("canSelectCity", false);
		startActivityForResult(intent, 1);
	}

	/**
	 * Falls back to the fixed unknown-city label when hotCitiCode is empty.
	 */
	private String getCityLabel() {
		String label = "未知城市";
		if (!((String) this.filterMap.get("hotCitiCode")).isEmpty()) {
			label = (String) this.filterMap.get("hotCityName");
		}
		return label;
	}

	/**
	 * Schedules a CustomGuideListRefresher on the list view after 100 ms.
	 */
	final void postRetryLoad() {
		pullDownListView.postDelayed(new CustomGuideListRefresher(this), 100L);
	}

	private void refreshList() {
		this.onRefresh();
	}
	private void loadFilters() {
		this.filterMap = AppSession.user.getSearchParams();
	}

	@SuppressWarnings("unchecked")
	private void openDestPicker() {
		Intent intent = new Intent(this, DestMulByExtDataFragmentActivity.class);
		// The same area map is sent under both destination keys, with the current hot city as the
		// preselected value; request code 2 routes the result to the second case of
		// onActivityResult.
		intent.putExtra("destDataCHN", this.areaCityMap);
		intent.putExtra("destDataForign", this.areaCityMap);
		intent.putExtra("destName", (String) this.filterMap.get("hotCityName"));
		intent.putExtra("destCode", (String) this.filterMap.get("hotCitiCode"));
		intent.putExtra("title", "选择目的地");
		intent.putExtra("selectStr", "当前城市:");
		startActivityForResult(intent, 2);
	}

	/**
	 * Returns true only when a load task was started; with no network it shows a toast and
	 * schedules a retry through postRetryLoad instead.
	 */
	private boolean loadGuides() {
		boolean result = false;
		if (this == null)
			postRetryLoad();
		else if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络不稳定，请检查网络...",
					Toast.LENGTH_LONG).show();
			postRetryLoad();
		} else {
			loadingInProgress = true;
			// Load-more requests run without the dialog; only the first load and pull refreshes
			// show it.
			if ((this.pullRefreshing) || (this.initialLoad)) {
				showProgress();
			}
			new CustomGuideListLoadTask(this).execute(new Void[0]);
			result = true;
		}
		return result;
	}
	/*package*/ final ArrayList fetchGuides() {
		// Package-private so other classes in this package can call it; it blocks on the HTTP
		// call, and results are reported through handler messages while the parsed guides are
		// returned.
		ArrayList<HashMap> retList = new ArrayList<HashMap>();
	
		HttpPost httpPost = new HttpPost("http://api.tours.example/TourGuideInfo_getTourguideList.do");//请求路径
		try {
			ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			nvps.add(new BasicNameValuePair("params", this.buildRequestJson()));
			// A current-time value sent as "tick" makes each request body differ.
			nvps.add(new BasicNameValuePair("tick", (System.currentTimeMillis() + "")));
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse response = MyApplication.httpClient.execute(httpPost);//执行请求，返回数据
			if (response.getStatusLine().getStatusCode() == 200) {//成功连接上服务器
				String result = EntityUtils.toString(response.getEntity());
				JSONObject jsonObject= new JSONObject(result);
				String code = jsonObject.getString("statusCode");
				if ("1".equals(code)) {//如果获取成功
					// Advanced only when the server reports status "1", so a failed page is
					// requested again on the next call.
					++this.pageIndex;
					totalCount = Integer.parseInt(jsonObject.getString("total"));
				

					JSONArray array = jsonObject.getJSONArray("tourGuideList");//解析数据
					for (int i = 0; i < array.length(); i++) {
						JSONObject guide = (JSONObject)array.opt(i);	
						HashMap map = new HashMap();
						map.put("MemberNo", guide.optString("MemberNo"));
						map.put("TourGuideNo", guide.optString("TourGuideNo"));
						map.put("TourGuideName", guide.optString("TourGuideName"));
						map.put("Sex", guide.optString("Sex"));
						map.put("age", guide.optString("age"));
						map.put("TourGuideFirstLevel", guide.optString("TourGuideFirstLevel"));
						map.put("TourGuideSecondLevel", guide.optString("TourGuideSecondLevel"));
						map.put("MemberPhoto", guide.optString("MemberPhoto"));
						map.put("ResidentAreaCode", guide.optString("ResidentAreaCode"));
						map.put("ResidentAreaName", guide.optString("ResidentAreaName"));
						map.put("ServiceAreaCode", guide.optString("ServiceAreaCode"));
						map.put("ServiceAreaName", guide.optString("ServiceAreaName"));
						map.put("TourGuideAreaLanguage", guide.optString("TourGuideAreaLanguage"));
						map.put("TourGuideLanguage", guide.optString("TourGuideLanguage"));
						map.put("ServicePulbicPrice", guide.optString("ServicePulbicPrice"));
						map.put("TourGuideIntegral", guide.optString("TourGuideIntegral"));
						map.put("goodCounts", guide.optString("goodCounts"));
						map.put("commentCount", guide.optString("commentCount"));
						map.put("serviceCount", guide.optString("serviceCount"));
						map.put("GoodRate", guide.optString("GoodRate"));
						retList.add(map);
					}
					// Cleared before parsing, so the province/city tree always reflects the latest
					// response; each entry holds the province name and code plus a "city" list of
					// DestName/DestCode maps.
					areaCityMap.clear();
					JSONArray areaCodearr = jsonObject.getJSONArray("areaCodeList");//解析数据
					for (int i = 0; i < areaCodearr.length(); i++) {
						JSONObject area = (JSONObject)areaCodearr.opt(i);	
						HashMap map = new HashMap();
						String proviceDestCode=area.getString("proviceDestCode");
						map.put("proviceDestName", area.getString("proviceDestName"));
						map.put("proviceDestCode", proviceDestCode);																	
						ArrayList list = new ArrayList();
						JSONArray arr = area.getJSONArray("cityList");
						for (int j = 0; j < arr.length(); j++) {
							area = (JSONObject) arr.opt(j);
							HashMap cityMap = new HashMap();
							cityMap.put("DestName", area.getString("cityName"));
							cityMap.put("DestCode", area.getString("cityCode"));
							list.add(cityMap);
						}
						
						map.put("city", list);
						areaCityMap.put(proviceDestCode, map);
					}
					// Message 1 signals success with an empty payload; message 2 carries the
					// server's msg text or the connection-failure text.
					handler.sendMessage(handler.obtainMessage(1, ""));
				} else {
					handler.sendMessage(handler.obtainMessage(2, jsonObject.getString("msg")));
				}

			} else {
				handler.sendMessage(handler.obtainMessage(2, "连接服务器失败"));
			}
		} catch (Exception e) {
		}
		// Any exception during the request or parsing ends the work silently and returns the
		// guides collected up to that point.
		return retList;
	}

	
	/**
	 * Built with this activity so it can reach the activity's state when fetchGuides posts its
	 * result messages.
	 */
	private Handler handler = new ShowGuideHandler(this);
	
	/**
	 * Builds the JSON by string concatenation, and values are inserted without escaping. Example:
	 * hotCitiCode "C1", page 1, sex "1", minAge "30" and no dates or languages give cityCode "C1",
	 * page "1", limit "10", sex "1", age ["30","40"] and orderBy {TourGuideIntegral, DESC}.
	 */
	private String buildRequestJson()
	{
		String str = "{";
		str = str + "\"cityCode\":";
		str = str + "\"" + (String) this.filterMap.get("hotCitiCode") + "\",";
		str = str + "\"page\":";
		str = str + "\"" + this.pageIndex + "\",";
		str = str + "\"limit\":";
		str = str + "\"" + this.pageLimit + "\",";
		if (!((String) this.filterMap.get("date")).isEmpty())
		{
			str = str + "\"serviceDate\":";
			str = str + "[" + quoteList((String) this.filterMap.get("date")) + "],";
		}
		if ("0".equals(this.filterMap.get("sex"))) {
			str = str + "\"sex\":\"0\",";
		}
		else if ("1".equals(this.filterMap.get("sex"))) {
			str = str + "\"sex\":\"1\","; }
		// Same minAge buckets as updateConditionText, sent as string bounds: 1 is 0–30, 30 is
		// 30–40, 40 is 40–50 and 50 is 50–100.
		int i = Integer.parseInt((String) this.filterMap.get("minAge"));
		if (i == 1) {
			str = str + "\"age\":[\"0\",\"30\"],";
		} else if (i == 30) {
			str = str + "\"age\":[\"30\",\"40\"],";
		} else if (i == 40) {
			str = str + "\"age\":[\"40\",\"50\"],";
		} else if (i == 50) {
			str = str + "\"age\":[\"50\",\"100\"],";
		}
		if (!((String)this.filterMap.get("localLanguage")).isEmpty()) {
			str = str + "\"areaLanguage\":";
			str = str + "[" + quoteList((String) this.filterMap.get("localLanguage")) + "],";
		}
		if (!((String) this.filterMap.get("serverLanguage")).isEmpty()) {
			str = str + "\"language\":";
			str = str + "[" + quoteList((String) this.filterMap.get("serverLanguage")) + "],";
		}
		//排序
		str = str + "\"orderBy\":{";
		// orderBy is the last member with no trailing comma, so every optional member above must
		// end with one.
		str = str + "\"field\":";
		str = str + "\"" + this.sortField + "\",";
		str = str + "\"sort\":";
		str = str + "\"" + this.sortOrder + "\"";
		str = str + "}";
		str = str + "}";
		return str;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private String quoteList(String ss)
	{
		// Quotes each comma-separated part for a JSON array: "en,fr" becomes "en","fr"; an empty
		// string yields "", which gives an empty array.
		if (!ss.isEmpty()) {
			String[] p = ss.split(",");
			String str = "";
			for (int i = 0; i < p.length; i++) {
				if (!str.isEmpty()) {
					str = str + ",";
				}
				str = str + "\"" + p[i] + "\"";
			}
			return str;
		}
		return "";
	}
	private void showProgress() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			// Style 0 is ProgressDialog.STYLE_SPINNER; the dialog is cancelable, so the user can
			// close it with back.
			this.progressDialog.setProgressStyle(0);
			this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.progressDialog.setMessage("请稍候...");
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setCancelable(true);
		}
		this.progressDialog.show();
	}
	
	private void openGuideDetail(int index)
	{
		Intent intent = null;
		// A guide whose MemberNo equals the part of the user's Jid before "@" is the user, which
		// opens GuideCenterActivity; every other guide opens GuideCenterCustomActivity.
		if (((String)((HashMap)this.guideList.get(index)).get("MemberNo")).equals(AppSession.user.getJid().split("@")[0])) {
			intent = new Intent(this, GuideCenterActivity.class); 
		}else{ 
			intent = new Intent(this, GuideCenterCustomActivity.class);
		  }
		intent.putExtra("memberNo", (String)((HashMap)this.guideList.get(index)).get("MemberNo"));
		intent.putExtra("leaderboar", true); 
		
		intent.putExtra("DestName", AppSession.user.getMemberPref("hotCityName",AppSession.user.getCityName()));		
	   	intent.putExtra("DestCode", AppSession.user.getMemberPref("hotCitiCode",AppSession.user.getCitiCode()));
	   	startActivity(intent);  
	}
	/**
	 * Switches between the list and the empty layout; the empty layout's click retries the load.
	 */
	void showEmptyView(boolean bIsShow) {	
		  if(bIsShow){  
			 this.listView.setVisibility(View.GONE); 
			 this.emptyLayout.setVisibility(View.VISIBLE); 
		  }else{  
			 this.listView.setVisibility(View.VISIBLE); 
			 this.emptyLayout.setVisibility(View.GONE);  
		  } 
	}

	@Override
	public void onRefresh() {
		// Ignored while a load runs, so repeated pulls or sort taps can't start overlapping
		// requests.
		if (!loadingInProgress) {
			pageIndex = 1;	
			pullRefreshing = true;//设置正在刷新
			loadGuides();
	    }
	}

	@Override
	public void onLoadMore() {
		// Continues from the current pageIndex, without the loadingInProgress check that onRefresh
		// uses.
		loadGuides();
	}
	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View view) {
		// Returns early while CommonUtils.isRapidClick() reports a rapid repeat, so a double tap
		// cannot toggle the sort order twice.
		if(CommonUtils.isRapidClick()) return;
		switch (view.getId()) {
			case R.id.layoutCity:
				openDestPicker();
				break;

			case R.id.layoutBack:
				 CustomShowGuideListActivity.this.finish();
				break;
			case R.id.layoutServer://服务
				// Tapping the active service tab flips its order; switching to it starts
				// descending. Example: first tap gives serviceCount DESC, second gives ASC.
				if (CustomShowGuideListActivity.this.sortField.equals(serviceCountField)) {
					if (CustomShowGuideListActivity.this.sortOrder.equals(descOrder))
						CustomShowGuideListActivity.this.sortOrder = ascOrder;
					else {
						CustomShowGuideListActivity.this.sortOrder = descOrder;
					}
				}
				else {
					CustomShowGuideListActivity.this.sortField = serviceCountField;
					CustomShowGuideListActivity.this.sortOrder = descOrder;
				}
				updateSortTabs(1);
				onRefresh();
				break;
			case R.id.layoutZongHe://综合
				// Reapplies integral, descending only when another sort is active; a tap on the
				// already active tab does nothing.
				if (!CustomShowGuideListActivity.this.sortField.equals(integralField)) {
					CustomShowGuideListActivity.this.sortField = integralField;
					CustomShowGuideListActivity.this.sortOrder = descOrder;
					updateSortTabs(0);
					onRefresh();
				}
				break;
			case R.id.layoutPrice://价格
				// The price tab works like the service tab, but switching to it starts ascending,
				// so the cheapest guides come first.
				if (CustomShowGuideListActivity.this.sortField.equals(publicPriceField)) {
					if (CustomShowGuideListActivity.this.sortOrder.equals(descOrder))
						CustomShowGuideListActivity.this.sortOrder = ascOrder;
					else {
						CustomShowGuideListActivity.this.sortOrder = descOrder;
					}
				}
				else {
					CustomShowGuideListActivity.this.sortField = publicPriceField;
					CustomShowGuideListActivity.this.sortOrder = ascOrder;
				}
				updateSortTabs(2);
				onRefresh();
				break;
			
			case R.id.layoutCondition:
				openConditionSet(false);
				break;
			case R.id.layoutEmpty:
				 // Retries a load from the empty view only when none is already running.
				 if (!loadingInProgress) {
					 loadGuides();
		         }
				break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_show_guide);
		initState();
		// initState runs before initViews, which needs the layout that setContentView has just
		// set.
		initViews();
	}
	/**
	 * listview的元素点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,long id) {
		switch (adapter.getId()) {
			case R.id.listView1:	
				// The adapter index is one less than the row position reported by the list.
				openGuideDetail(position-1);
				break;				
		}
	}
	@Override
	public void onPause() {
	     super.onPause();
	     // Ends the analytics page that onResume started, so each visible period is timed as a
	     // pair.
	     MobclickAgent.onPageEnd("订购导游列表页面");
	     MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
	     super.onResume();
	     MobclickAgent.onPageStart("订购导游列表页面");
	     MobclickAgent.onResume(this);
	}	

}
