/*
 * Shows a pageable, sortable list of guides for the chosen city and filter conditions, fetched
 * from a server with an HTTP POST. setupViews restores the saved conditions from AppSession, wires
 * the sort tabs and the city and filter buttons, then calls loadGuides, which executes a
 * TravelFeedLoadTask built on this fragment. fetchGuidePage sends a JSON string built from
 * conditions, pageIndex, sortField and sortOrder, turns the reply into guide maps and a
 * province/city tree, and reports success or failure to messageHandler. Sort taps, pull-to-refresh
 * and results from the city or condition screens go through onRefresh, which resets pageIndex to
 * 1, while onLoadMore asks for the next page; the loading flag stops a new request from starting
 * while one is pending.
 */
package com.melvavan.team.controller.hometab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.guides_comments.GuideCenterActivity;
import com.melvavan.team.controller.guides_comments.GuideCenterCustomActivity;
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
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomGuideListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnPullDownListener {

	/**
	 * Supplies the inner listView and calls back onRefresh and onLoadMore through the
	 * OnPullDownListener interface; auto load-more is switched on in setupViews.
	 */
	PullDownListView pullDownListView;
	// 控件
	private ListView listView;
	
	private LinearLayout emptyLayout;

	private LinearLayout tagLayout;

	private TextView comprehensiveText;

	private TextView serverText;

	private TextView priceText;

	private TextView cityText;
	
	private TextView conditionText;
	
	private ImageView priceArrow;

	private ImageView serverArrow;
	
	private LinearLayout orderGuideTipLayout;
	
	private TextView orderGuideNumView;

	/**
	 * Request codes of the condition screen and the city screen.
	 */
	private final int requestCondition = 1;
	/**
	 * Both request codes are compile-time constants, which is what lets onActivityResult use them
	 * as case labels.
	 */
	private final int requestCity = 2;
	/**
	 * The what values sent to messageHandler in fetchGuidePage.
	 */
	private final int msgSuccess = 1;
	private final int msgFailure = 2;
	
	private final String sortFieldComprehensive = "TourGuideIntegral";
	private final String sortFieldService = "serviceCount";
	private final String sortFieldPrice = "ServicePulbicPrice";
	
	private final String sortOrderAsc = "ASC";
	private final String sortOrderDesc = "DESC";

	// 数据
	GuideListAdapter adapter;

	/**
	 * Created lazily by showProgress and reused across loads; dismissProgress(true) drops it so
	 * the next showProgress builds a new one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set through setResultHandler; tapping layoutGuide sends resultWhat with Boolean.TRUE to it,
	 * and does nothing while it is null.
	 */
	private Handler resultHandler = null;
	private int resultWhat = 0;
	
	//排序方式
	private String sortField = sortFieldComprehensive;
	/**
	 * sortField and sortOrder go into the orderBy part of every request and decide which tab
	 * highlightSortTab marks; the list starts sorted by sortFieldComprehensive, descending.
	 */
	private String sortOrder = sortOrderDesc;

	/**
	 * Backing list of the adapter; each entry is a HashMap of string fields as filled in
	 * fetchGuidePage, and onItemClick indexes into it.
	 */
	ArrayList guideList = new ArrayList();

	/**
	 * Province code mapped to a map holding the province name, code and a "city" list;
	 * fetchGuidePage clears and refills it on each successful reply, and openCityPicker passes it
	 * on, so it is empty until the first success.
	 */
	private HashMap destinations = new HashMap();
	
	/**
	 * Search filter read from AppSession; the code expects String values under citiCode, cityName,
	 * sex, minAge, date, localLanguage and serverLanguage, and a missing key fails the casts or
	 * isEmpty calls that read it.
	 */
	private HashMap conditions = new HashMap();
	
	/**
	 * Set to true in loadGuides before the task runs; onRefresh, onLoadMore and the empty-view tap
	 * check it so that requests do not overlap.
	 */
	boolean loading = false;
	
	/**
	 * refreshRequested or initialLoad makes loadGuides show the progress dialog; a plain load-more
	 * does not.
	 */
	boolean refreshRequested = false;
	
	boolean initialLoad = false;
	
	/**
	 * One-based page sent as "page"; onRefresh resets it to 1 and fetchGuidePage increments it
	 * only after a reply with statusCode "1".
	 */
	private int pageIndex = 1;
	int totalCount = 0;
	private final int pageSize = 10;

	/**
	 * Receives msgSuccess with an empty string or msgFailure with an error text from
	 * fetchGuidePage.
	 */
	private Handler messageHandler = new MessageToastHandler(this);
	
	
	/**
	 * Conditions must be loaded first, because getCityLabel, loadGuides and updateConditionText
	 * all read them. The adapter wraps the same guideList object that later loads fill. With
	 * initialLoad set, the first loadGuides shows the progress dialog.
	 */
	private View setupViews(View v) {
		
		loadSavedConditions();

		pullDownListView = (PullDownListView) v.findViewById(R.id.pulldownlisthomecustom);
		pullDownListView.setAutoLoadMore(true);
		pullDownListView.setRefreshListioner(this);
		// listview
		listView = pullDownListView.listView;
		listView.setOnItemClickListener(this);

		emptyLayout = (LinearLayout)v.findViewById(R.id.layoutEmpty);

		tagLayout = (LinearLayout) v.findViewById(R.id.layoutTag);

		comprehensiveText = (TextView) v.findViewById(R.id.textZongHe);

		serverText = (TextView) v.findViewById(R.id.textServer);

		priceText = (TextView) v.findViewById(R.id.textPrice);

		cityText = (TextView) v.findViewById(R.id.textCity);
		
		conditionText = (TextView) v.findViewById(R.id.textConditionShow);

		serverArrow = (ImageView) v.findViewById(R.id.imageServer);

		priceArrow = (ImageView) v.findViewById(R.id.imagePrice);
		
		orderGuideTipLayout = (LinearLayout)v.findViewById(R.id.layoutOrderGuideTip);
		orderGuideNumView = (TextView)v.findViewById(R.id.textOrderGuideNum);
		
		View guideTabLayout = v.findViewById(R.id.layoutGuide);
		guideTabLayout.setOnClickListener(this);
		
		View comprehensiveLayout = v.findViewById(R.id.layoutZongHe);
		comprehensiveLayout.setOnClickListener(this);
		
		View serverLayout = v.findViewById(R.id.layoutServer);
		serverLayout.setOnClickListener(this);
		
		View priceLayout = v.findViewById(R.id.layoutPrice);
		priceLayout.setOnClickListener(this);
		
		View conditionLayout = v.findViewById(R.id.layoutCondition);
		conditionLayout.setOnClickListener(this);
		
		View cityLayout = v.findViewById(R.id.layoutCity);
		cityLayout.setOnClickListener(this);
		
		emptyLayout.setOnClickListener(this);

		adapter = new GuideListAdapter(guideList, getActivity());
		listView.setAdapter(adapter);
		
		cityText.setText(getCityLabel());
		
		pageIndex = 1;
		totalCount = 0;
		
		initialLoad = true;
		
		loadGuides();
		
		this.updateConditionText();

		return v;
	}
	
	/**
	 * Reformats a comma-separated date list for display; for example "yyyy-03-07,yyyy-03-10"
	 * becomes "3.7, 3.10". An empty input gives an empty string.
	 */
	private String formatDateList(String dateStr) {
		if (!dateStr.isEmpty()) {
			String[] dates = dateStr.split(",");
			String outputDate = "";
			for (int i=0; i<dates.length; i++) {
				if (!outputDate.isEmpty()) {
					outputDate += ", ";
				}
				outputDate += formatDate(dates[i]);
			}
			
			return outputDate;
			
		} else {
			return "";
		}
	}
	
	/**
	 * pos is an index into guideList. The guide's MemberNo is compared with the user's jid up to
	 * the first '@' (for example "123@host" gives "123"); a match opens GuideCenterActivity,
	 * anything else opens GuideCenterCustomActivity. The current city is passed along in both
	 * cases.
	 */
	private void openGuideDetail(int pos) {
		Intent i;
		if (((String)((HashMap)guideList.get(pos)).get("MemberNo")).equals(AppSession.user.getJid().split("@")[0])) {
			i = new Intent(getActivity(), GuideCenterActivity.class);
		} else {
			i = new Intent(getActivity(), GuideCenterCustomActivity.class);
		}
		i.putExtra("memberNo", (String)((HashMap)guideList.get(pos)).get("MemberNo"));
		i.putExtra("leaderboar", true);
		
		i.putExtra("DestName", (String) conditions.get("cityName"));
		i.putExtra("DestCode", (String) conditions.get("citiCode"));
		
		startActivity(i);
	}
	

	/**
	 * Expects at least three '-' separated parts and drops the first; parsing through int removes
	 * leading zeros, so "yyyy-03-07" gives "3.7". Fewer parts throw ArrayIndexOutOfBoundsException
	 * and non-numeric parts throw NumberFormatException.
	 */
	private String formatDate(String dateStr) {
		String[] parts = dateStr.split("-");
		
		int month = Integer.parseInt(parts[1]);
		int date = Integer.parseInt(parts[2]);
		
		return String.valueOf(month) + "." + String.valueOf(date);
	}

	
	/**
	 * 0 marks the comprehensive tab, 1 the service tab and any other value the price tab. The
	 * active tab's arrow follows sortOrder, so sortOrder must be set before this is called; the
	 * other arrows are reset.
	 */
	private void highlightSortTab(int sortMode) {
		if (sortMode == 0) {
			
			comprehensiveText.setTextColor(Color.parseColor("#0099cc"));
			serverText.setTextColor(Color.parseColor("#7d7d7d"));
			priceText.setTextColor(Color.parseColor("#7d7d7d"));
			serverArrow.setImageResource(R.drawable.sort_arraw_no);
			priceArrow.setImageResource(R.drawable.sort_arraw_no);
			
		} else if (sortMode == 1) {
			
			comprehensiveText.setTextColor(Color.parseColor("#7d7d7d"));
			serverText.setTextColor(Color.parseColor("#0099cc"));
			priceText.setTextColor(Color.parseColor("#7d7d7d"));
			
			if (sortOrder.equals(sortOrderDesc)) {
				serverArrow.setImageResource(R.drawable.sort_arraw_down);
			} else {
				serverArrow.setImageResource(R.drawable.sort_arraw_up);
			}
			priceArrow.setImageResource(R.drawable.sort_arraw_no);
		} else {
			comprehensiveText.setTextColor(Color.parseColor("#7d7d7d"));
			serverText.setTextColor(Color.parseColor("#7d7d7d"));
			priceText.setTextColor(Color.parseColor("#0099cc"));
			
			serverArrow.setImageResource(R.drawable.sort_arraw_no);
			if (sortOrder.equals(sortOrderDesc)) {
				priceArrow.setImageResource(R.drawable.sort_arraw_down);
			} else {
				priceArrow.setImageResource(R.drawable.sort_arraw_up);
			}
		}
	}

	
	/**
	 * Request code requestCondition comes back to onActivityResult as a filter result.
	 */
	private void openConditionSet(boolean openFromMap) {
		
		Intent i = new Intent(getActivity(), CustomConditionSetActivity.class);
		i.putExtra("data", conditions);
		i.putExtra("setResult", openFromMap);
		startActivityForResult(i, requestCondition);
	}
	
	
	/**
	 * Wraps each comma-separated item in double quotes for use inside a JSON array; "a,b" becomes
	 * "a","b". Items are not escaped, and empty input gives "".
	 */
	private String quoteList(String listStr) {
		if (!listStr.isEmpty()) {
			String[] items = listStr.split(",");
			String output = "";
			for (int i=0; i<items.length; i++) {
				if (!output.isEmpty()) {
					output += ",";
				}
				output += "\"" + items[i] + "\"";
			}
			
			return output;
			
		} else {
			return "";
		}
	}
	
	
	
	/**
	 * cancel keeps the dialog object for the next showProgress unless clearIt is true.
	 */
	void dismissProgress(boolean clearIt) {
		if (progressDialog != null) {
			progressDialog.cancel();
			
			if (clearIt) {
				progressDialog = null;
			}
		}
	}

	
	/**
	 * Joins the active filters with ", ": city name, sex ("0" or "1"; other values add nothing),
	 * age band, then bracketed dates and languages.
	 */
	private void updateConditionText() {
		
		String conditionStr = "";
		
		if (!((String)conditions.get("cityName")).isEmpty()) {
			conditionStr = (String)conditions.get("cityName");
		}
		
		if ("0".equals(conditions.get("sex"))) {
			if (!conditionStr.isEmpty()) {
				conditionStr += ", ";
			}
			conditionStr += "女";
		} else if ("1".equals(conditions.get("sex"))) {
			if (!conditionStr.isEmpty()) {
				conditionStr += ", ";
			}
			conditionStr += "男";
		}
		
		// minAge must be numeric or parseInt throws; only 1, 30, 40 and 50 add an age band,
		// matching the ranges buildRequestParams sends.
		int minAge = Integer.parseInt((String)conditions.get("minAge"));
		if (minAge == 1) {
			if (!conditionStr.isEmpty()) {
				conditionStr += ", ";
			}
			conditionStr += "30岁以下";
		} else if (minAge == 30) {
			if (!conditionStr.isEmpty()) {
				conditionStr += ", ";
			}
			conditionStr += "30岁~40岁";
		} else if (minAge == 40) {
			if (!conditionStr.isEmpty()) {
				conditionStr += ", ";
			}
			conditionStr += "40岁~50岁";
		} else if (minAge == 50) {
			if (!conditionStr.isEmpty()) {
				conditionStr += ", ";
			}
			conditionStr += "50岁以上";
		}
		
		if (!((String)conditions.get("date")).isEmpty()) {
			if (!conditionStr.isEmpty()) {
				conditionStr += ", ";
			}
			conditionStr += "[" + formatDateList((String)conditions.get("date")) + "]";
		}
		
		if (!((String)conditions.get("localLanguage")).isEmpty()) {
			if (!conditionStr.isEmpty()) {
				conditionStr += ", ";
			}
			conditionStr += "[" + ((String)conditions.get("localLanguage")) + "]";
		}
		
		if (!((String)conditions.get("serverLanguage")).isEmpty()) {
			if (!conditionStr.isEmpty()) {
				conditionStr += ", ";
			}
			conditionStr += "[" + ((String)conditions.get("serverLanguage")) + "]";
		}
		
		conditionText.setText(conditionStr);
		
		if (conditionStr.isEmpty()) {
			conditionText.setVisibility(View.GONE);
		} else {
			conditionText.setVisibility(View.VISIBLE);
		}
		
		// 条件文字始终隐藏
		conditionText.setVisibility(View.GONE);
	}

	
	/**
	 * The label depends on citiCode rather than cityName, so a name stored without a code still
	 * shows the fixed placeholder.
	 */
	private String getCityLabel() {
		if (!((String)conditions.get("citiCode")).isEmpty()) {
			return (String)conditions.get("cityName");
		} else {
			return "未知城市";
		}
	}

	
	/**
	 * Exactly one of listView and emptyLayout is visible; tapping emptyLayout triggers a new load
	 * through onClick.
	 */
	void setEmptyVisible(boolean isEmpty) {
		if (isEmpty) {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Posts a RefreshCompleteRunnable for this fragment on the pull-down view after 100 ms;
	 * loadGuides calls this when it cannot start a request.
	 */
	final void scheduleRetry() {
		pullDownListView.postDelayed(new RefreshCompleteRunnable(this), 100);
	}
	
	
	/**
	 * Goes through onRefresh, so it is skipped while a load is running.
	 */
	private void reloadFirstPage() {
		
		this.onRefresh();
	}
	
	
	/**
	 * Replaces the conditions field with whatever map AppSession.user holds, so later edits here
	 * touch that same map.
	 */
	private void loadSavedConditions() {
		// 读取设置
		conditions = AppSession.user.getSearchParams();
	}

	/**
	 * The same destinations map is sent as both the domestic and the foreign data; the result
	 * returns under requestCity.
	 */
	private void openCityPicker() {
		
		Intent i = new Intent(getActivity(), DestMulByExtDataFragmentActivity.class);
		i.putExtra("destDataCHN", destinations);
		i.putExtra("destDataForign", destinations);
		i.putExtra("destName", (String)conditions.get("cityName"));
		i.putExtra("destCode", (String)conditions.get("citiCode"));
		i.putExtra("title", "选择目的地");
		i.putExtra("selectStr", "当前城市:");
		startActivityForResult(i, requestCity);
	}

	
	/**
	 * Returns true only when a task was started. With no attached activity or no network it shows
	 * nothing more than the network toast, sets no flags, and calls scheduleRetry instead.
	 */
	private boolean loadGuides() {
		boolean loadTask = false;
		
		if (getActivity() == null) {
			// 没有active的activity
			this.scheduleRetry();
		} else if (!CommonUtils.isNetworkConnected(getActivity())) {
			// 没有网络连接
			Toast.makeText(getActivity(), "网络不稳定，请检查网络...", Toast.LENGTH_LONG).show();
			this.scheduleRetry();
		} else {
			loading = true;
			
			// 显示loading指示
			if (refreshRequested || initialLoad) {
				showProgress();
			}
			
			// The task is given this fragment; fetchGuidePage does the network work and reports
			// the outcome through messageHandler.
			new TravelFeedLoadTask(this).execute(new Void[0]);
			loadTask = true;
		}
		
		return loadTask;
	}
	
	
	/**
	 * Runs the HTTP request and returns the guides of one page, or an empty list on any failure.
	 * It touches no views: results and errors go to messageHandler, and any exception, including
	 * malformed JSON, is reported as a connection failure. It changes pageIndex, totalCount and
	 * destinations, so only one call should run at a time.
	 */
	final ArrayList fetchGuidePage() {
		
		ArrayList traveLogList = new ArrayList();

		HttpPost httpPost = new HttpPost("http://app.guideservice.example/TourGuideInfo_getTourguideList.do");
		String testJson = "";
		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			testJson = buildRequestParams();
			params.add(new BasicNameValuePair("params", testJson));
			// Millisecond timestamp parameter, so two identical searches still send different
			// request bodies.
			params.add(new BasicNameValuePair("tick", "" + System.currentTimeMillis()));

			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = MyApplication.httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				// 解析JSON数据
				JSONObject jsonObject = new JSONObject(result);
				String statusCode = jsonObject.getString("statusCode");
				// Only statusCode "1" advances pageIndex; on failure the same page is requested
				// again next time.
				if ("1".equals(statusCode)) {
					// 加载成功
					pageIndex++;
					// "total" must be a numeric string, or parseInt throws and the whole reply is
					// reported as a failure.
					totalCount = Integer.parseInt(jsonObject.getString("total"));
					// 获取TourGuideList
					JSONArray tourGuideArray = jsonObject.getJSONArray("tourGuideList");
					for (int i = 0; i < tourGuideArray.length(); i++) {
						JSONObject jsonObj = (JSONObject) tourGuideArray.opt(i);

						HashMap personalData = new HashMap();
						personalData.put("MemberNo", jsonObj.optString("MemberNo"));
						personalData.put("TourGuideNo", jsonObj.optString("TourGuideNo"));
						personalData.put("TourGuideName", jsonObj.optString("TourGuideName"));
						personalData.put("Sex", jsonObj.optString("Sex"));
						personalData.put("age", jsonObj.optString("age"));
						personalData.put("TourGuideFirstLevel", jsonObj.optString("TourGuideFirstLevel"));
						personalData.put("TourGuideSecondLevel", jsonObj.optString("TourGuideSecondLevel"));
						// 头像
						personalData.put("MemberPhoto", jsonObj.optString("MemberPhoto"));
						// 居住城市名字和code
						personalData.put("ResidentAreaCode", jsonObj.optString("ResidentAreaCode"));
						personalData.put("ResidentAreaName", jsonObj.optString("ResidentAreaName"));
						// 可提供服务城市名字和code
						personalData.put("ServiceAreaCode", jsonObj.optString("ServiceAreaCode"));
						personalData.put("ServiceAreaName", jsonObj.optString("ServiceAreaName"));
						// 当地语言
						personalData.put("TourGuideAreaLanguage", jsonObj.optString("TourGuideAreaLanguage"));
						// 服务语言
						personalData.put("TourGuideLanguage", jsonObj.optString("TourGuideLanguage"));
						// 服务价格
						personalData.put("ServicePulbicPrice", jsonObj.optString("ServicePulbicPrice"));
						// 服务积分
						personalData.put("TourGuideIntegral", jsonObj.optString("TourGuideIntegral"));
						// 好评数
						personalData.put("goodCounts", jsonObj.optString("goodCounts"));
						// 评论数
						personalData.put("commentCount", jsonObj.optString("commentCount"));
						// 服务单数
						personalData.put("serviceCount", jsonObj.optString("serviceCount"));
						// 好评率
						personalData.put("GoodRate", jsonObj.optString("GoodRate"));

						traveLogList.add(personalData);
					}
					
					// Cleared only after the guide list parsed, so a failed reply keeps the
					// previous city tree.
					destinations.clear();
					
					// 获取城市列表

					JSONArray cityArray = jsonObject.getJSONArray("areaCodeList");
					for (int i = 0; i < cityArray.length(); i++) {
						JSONObject jsonObj = (JSONObject) cityArray.opt(i);
						HashMap proviceData = new HashMap();
						String proviceCode = jsonObj.getString("proviceDestCode");
						proviceData.put("proviceDestName", jsonObj.getString("proviceDestName"));
						proviceData.put("proviceDestCode", proviceCode);
						
						ArrayList cities = new ArrayList();
						JSONArray destArray = jsonObj.getJSONArray("cityList");
						for (int j=0; j<destArray.length(); j++) {
							JSONObject destObj = (JSONObject) destArray.opt(j);
							HashMap destData = new HashMap();
							
							destData.put("DestName", destObj.getString("cityName"));
							destData.put("DestCode", destObj.getString("cityCode"));
							
							cities.add(destData);
						}
						proviceData.put("city", cities);
						
						destinations.put(proviceCode, proviceData);
					}
					// The success message is sent before the method returns the list to its
					// caller.
					messageHandler.sendMessage(messageHandler.obtainMessage(msgSuccess, ""));
				} else {
					// 加载失败
					messageHandler.sendMessage(messageHandler.obtainMessage(msgFailure, jsonObject.getString("msg")));
				}
			} else {
				// 加载失败
				messageHandler.sendMessage(messageHandler.obtainMessage(msgFailure, "连接服务器失败"));
			}
		} catch (Exception e) {
			// Also covers a failed "total" parse or a missing areaCodeList, so a reply can fail
			// here after pageIndex was already advanced.
			messageHandler.sendMessage(messageHandler.obtainMessage(msgFailure, "连接服务器失败"));
		}

		return traveLogList;
	}
	
	
	/**
	 * Builds the request JSON by hand. Every optional field ends with a comma because orderBy
	 * always follows. For example, citiCode "X", page 1, minAge 30 and sex "1" give
	 * {"cityCode":"X","page":"1","limit":"10","sex":"1","age":["30","40"],"orderBy":{"field":"TourGuideIntegral","sort":"DESC"}}.
	 * Values are inserted unescaped.
	 */
	private String buildRequestParams() {
		String output = "{";
		
		output += "\"cityCode\":";
		output += "\"" + (String)conditions.get("citiCode") + "\",";
		
		output += "\"page\":";
		output += "\"" + pageIndex + "\",";
		
		output += "\"limit\":";
		output += "\"" + pageSize + "\",";
		
		if (!((String)conditions.get("date")).isEmpty()) {
			output += "\"serviceDate\":";
			output += "[" + quoteList((String)conditions.get("date")) + "],";
		}
		
		if ("0".equals(conditions.get("sex"))) {
			output += "\"sex\":\"0\",";
		} else if ("1".equals(conditions.get("sex"))) {
			output += "\"sex\":\"1\",";
		}
		
		// Maps the stored band start to an age range: 1 becomes 0-30 and 50 becomes 50-100; any
		// other value sends no age filter.
		int minAge = Integer.parseInt((String)conditions.get("minAge"));
		if (minAge == 1) {
			output += "\"age\":";
			output += "[\"0\",\"30\"],";
		} else if (minAge == 30) {
			output += "\"age\":";
			output += "[\"30\",\"40\"],";
		} else if (minAge == 40) {
			output += "\"age\":";
			output += "[\"40\",\"50\"],";
		} else if (minAge == 50) {
			output += "\"age\":";
			output += "[\"50\",\"100\"],";
		}
		
		if (!((String)conditions.get("localLanguage")).isEmpty()) {
			output += "\"areaLanguage\":";
			output += "[" + quoteList((String)conditions.get("localLanguage")) + "],";
		}
		
		if (!((String)conditions.get("serverLanguage")).isEmpty()) {
			output += "\"language\":";
			output += "[" + quoteList((String)conditions.get("serverLanguage")) + "],";
		}
		
		output += "\"orderBy\":";
		output += "{";
		
		output += "\"field\":";
		output += "\"" + sortField + "\",";
		
		output += "\"sort\":";
		output += "\"" + sortOrder + "\"";
		
		output += "}";
		output += "}";
		
		return output;
	}
	
	
	/**
	 * Shows a cancelable spinner without a title. It needs an attached activity when the dialog is
	 * first created, which loadGuides has already checked.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this.getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		
		progressDialog.show();
	}
	
	
	/**
	 * Lets a host receive a message when the guide tab header is tapped; what is used as the
	 * message's what field.
	 */
	public void setResultHandler(Handler handler, int what) {
		this.resultHandler = handler;
		this.resultWhat = what;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// setupViews starts the first load before the view is returned, so the request can begin
		// before the fragment is displayed.
		View v = inflater.inflate(R.layout.hometab_custom, container, false);
		setupViews(v);
		
		// Depends on the order-tip views that setupViews has just looked up.
		refreshOrderTip();
		
		return v;
	}
	

	/**
	 * Sort taps change sortField and sortOrder, redraw the tabs and then refresh from page 1.
	 */
	@Override
	public void onClick(View v) {
		// Rapid repeat taps are ignored before any branch runs.
		if (CommonUtils.isRapidClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.layoutGuide: {
				
				if (resultHandler != null) {
					resultHandler.sendMessage(resultHandler.obtainMessage(resultWhat, Boolean.valueOf(true)));
				}
			} break;
			
			case R.id.layoutZongHe: {
				
				// Comprehensive has no ascending mode, so tapping it while it is already active
				// does nothing.
				if (!sortField.equals(sortFieldComprehensive)) {
					
					sortField = sortFieldComprehensive;
					sortOrder = sortOrderDesc;
					
					highlightSortTab(0);
					
					this.onRefresh();
				}
			} break;
			
			case R.id.layoutServer: {
				
				// Tapping the active service tab flips the direction; switching to it starts at
				// DESC.
				if (sortField.equals(sortFieldService)) {
					if (sortOrder.equals(sortOrderDesc)) {
						sortOrder = sortOrderAsc;
					} else {
						sortOrder = sortOrderDesc;
					}
					
				} else {
					sortField = sortFieldService;
					sortOrder = sortOrderDesc;
				}
				
				highlightSortTab(1);
				
				this.onRefresh();
				
			} break;
			
			case R.id.layoutPrice: {
				
				// Tapping the active price tab flips the direction; switching to price starts at
				// ASC, for example DESC, then ASC after a second tap.
				if (sortField.equals(sortFieldPrice)) {
					if (sortOrder.equals(sortOrderDesc)) {
						sortOrder = sortOrderAsc;
					} else {
						sortOrder = sortOrderDesc;
					}
				} else {
					sortField = sortFieldPrice;
					sortOrder = sortOrderAsc;
				}
				
				highlightSortTab(2);
				
				this.onRefresh();
				
			} break;
			
			case R.id.layoutCity: {
				this.openCityPicker();
			} break;
			
			case R.id.layoutCondition: {
				this.openConditionSet(false);
			} break;
			
			// Retry from the empty view keeps pageIndex, so it asks for the same page again.
			case R.id.layoutEmpty: {
				if (!loading) {
					this.loadGuides();
				}
				
			} break;
			default:
				break;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

		// The list's positions are one ahead of guideList indexes: pos 3 opens guideList entry 2,
		// and pos 0 would give -1.
		int position = pos - 1;
		
		switch (parent.getId()) {
		case R.id.listView1:
			openGuideDetail(position);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// A refresh asked for during a load is dropped, not queued, and pageIndex stays as it was.
		if (!loading) {
			
			pageIndex = 1;
			refreshRequested = true;
			loadGuides();
		}
	}

	@Override
	public void onLoadMore() {
		
		// Keeps the current pageIndex, which fetchGuidePage has already advanced past the last
		// loaded page.
		if (!loading) {
			this.loadGuides();
		}
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		// The returned map replaces conditions as a whole, is saved to AppSession, and the list
		// reloads from page 1.
		case requestCondition:
			// 筛选
			if(resultCode == Activity.RESULT_OK){
				
				// A RESULT_OK without this extra leaves conditions null, and updateConditionText
				// then fails on the first get.
				conditions = (HashMap)data.getSerializableExtra("data");
				AppSession.user.saveSearchParams(conditions);
				updateConditionText();
				reloadFirstPage();
			}
			break;
		case requestCity:
			// city
			if (resultCode == Activity.RESULT_OK) {
				String cityName = data.getStringExtra("DestName");
				String cityCode = data.getStringExtra("DestCode");
				
				// Choosing the current city again saves nothing and does not reload; the analytics
				// event below is still sent in both cases.
				if (!cityCode.equals(conditions.get("citiCode"))) {
					
					conditions.put("citiCode", cityCode);
					conditions.put("cityName", cityName);
					cityText.setText(getCityLabel());
					
					// 保存当前城市
					AppSession.user.putSearchParam("cityName", cityName);
					AppSession.user.putSearchParam("citiCode", cityCode);
					
					this.onRefresh();
				}
				
				// Logs the city choice through MobclickAgent with the selected name as areaName.
				Map<String, String> analyticsParams = new HashMap<String, String>();
				analyticsParams.put("type", "selectGuideCity");
				analyticsParams.put("areaName", cityName);
				MobclickAgent.onEvent(getActivity(), "selectGuideCity", analyticsParams);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Reads the count stored under key "1" in the user's page states; a value above zero such as
	 * "3" is shown as "3" with the tip visible, while zero, a negative value or a missing key
	 * hides the tip. The value must be a numeric string.
	 */
	public void refreshOrderTip() {
		
		if (AppSession.user.getPageStates().containsKey("1")) {
			if (Integer.parseInt((String)AppSession.user.getPageStates().get("1")) > 0) {
				orderGuideNumView.setText((CharSequence)AppSession.user.getPageStates().get("1"));
				orderGuideTipLayout.setVisibility(View.VISIBLE);
			} else {
				orderGuideTipLayout.setVisibility(View.GONE);
			}
		} else {
			orderGuideTipLayout.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so the page time is measured between resume and
		// pause.
		MobclickAgent.onPageEnd("订购导游列表页面");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订购导游列表页面");
	}
	
}
