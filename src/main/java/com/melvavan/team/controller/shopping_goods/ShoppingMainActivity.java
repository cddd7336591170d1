/*
 * Shows a room's goods in a ListView whose header holds an ad pager and the area and sort
 * spinners, with a buy-car count badge and an order-list entry. onCreate reads roomId, builds the
 * views and, when online, starts GoodsRefreshTask. fetchGoodsList appends parsed goods to allGoods
 * and their distinct areas to areaList, and reloadViews then copies allGoods into goodsList, which
 * the adapter shows. Area and sort choices rebuild or reorder goodsList and then notify the
 * adapter. fetchAds fills adList for setupAdPager, which starts one IdleTimerThread that onDestroy
 * stops.
 */
package com.melvavan.team.controller.shopping_goods;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.GoodsGridAdapter;
import com.melvavan.team.adapter.SpinnerListAdapter;
import com.melvavan.team.adapter.StringSpinnerAdapter;
import com.melvavan.team.controller.global.MyWebViewActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.model.GoodsCache;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表主页
 */
public class ShoppingMainActivity extends android.support.v4.app.FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private ListView goodsListView;  //显示商品列表的listview
	private GoodsGridAdapter goodsAdapter;
	private StringSpinnerAdapter sortSpinnerAdapter;
	private SpinnerListAdapter areaSpinnerAdapter;

	ViewPager adViewPager; //广告显示的viewpager
	/**
	 * One HeadImageView per adList entry, in the same order, rebuilt by each setupAdPager call.
	 */
	ArrayList adPages;     //广告view的集合
	private View headerView;     //listview的headerview
	/**
	 * Reset to 0 by setupAdPager and read by onClick when the ad pager itself is clicked.
	 */
	int adIndex;                 //viewpager 中当前显示的是第几个
	private IdleTimerThread adRotator;   //控制广告viewpager切换的线程    
	private String roomId; //传递过来的roomId

	private LinearLayout buyCarLayout;     //购物车部分的linearlayout
	private TextView buyCarCountText;      //购物车上显示的待选商品的数量
	private Spinner areaSpinner;           //商品按地点进行筛选的spinner
	private Spinner sortSpinner;           //商品按销量，好评进行排序的spinner
	private ProgressDialog progressDialog; //加载的progressdialog
	private LinearLayout backLayout;       //返回按钮布局
	private LinearLayout orderListLayout;  //商城订单入口布局
	private LinearLayout emptyLayout;      // 无商品布局

	private final int codeAdsLoaded = 1;
	private final int adDelayMs = 4000;

	private final int codeAll = 1;
	private final int codePaid = 2;
	private final int codeUnpaid = 3;
	private final int codeCancelled = 4;
	private final int codeRefunded = 5;
	private final int codeClosed = 6;
	private final int codeSingle = 1;  // 单个商品对象
	private final int codeMulti = 2;   // 多个商品对象

	boolean adFetched = false;
	boolean goodsFetched = false;

	private int sortMode = 1;
	private final int pageSize = 20;

	// 所有商品列表
	private ArrayList allGoods = new ArrayList();
	// 用于ListView显示的商品列表项
	private ArrayList goodsList = new ArrayList();
	// 广告列表
	ArrayList adList = new ArrayList();
	// 地址列表
	private ArrayList areaList = new ArrayList();

	private final String TAG = "ShoppingGoodsListActivity";
	private String selectedArea = "";
	String selectedSort = "";
	/**
	 * Indexed in step with sortLabels by spinner position: 0 maps to an empty key, which
	 * applySortAndRefresh treats as no sort, 1 to amtCountKey and 2 to evaRecommendTotalKey.
	 */
	private String[] sortValues = { "", GoodsInfoKeys.amtCountKey,
			GoodsInfoKeys.evaRecommendTotalKey };  // 销量，好评
	private String[] sortLabels = { "综合排序", "销量优先", "好评优先" };

	/**
	 * fetchGoodsList posts what=4 messages carrying error text through this handler, and the same
	 * handler is passed to the goods adapter and to each ad view.
	 */
	Handler handler = new MainHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_goods_list);
		// roomId is read before initViews because initViews may start the load at once, and
		// fetchGoodsList posts roomId as groupNo.
		readRoomId();  //接受数据
		initViews();  //初始化控件以及数据
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// The rotator exists only if setupAdPager ran, so the null check covers a screen whose ads
		// never loaded.
		if (adRotator != null)
			adRotator.stopTimer();
	}

	/**
	 * ************************ 初始化UI界面 **********************************
	 */
	private void initViews() {

		buyCarCountText = (TextView) findViewById(R.id.buy_car_number_text);				buyCarLayout = (LinearLayout) findViewById(R.id.buycar);
		buyCarLayout.setOnClickListener(this);
		// Both badge views are assigned just above, because updateBuyCarCount hides the layout or
		// writes the count into the text.
		updateBuyCarCount();

		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);

		orderListLayout = (LinearLayout) findViewById(R.id.order_list);
		orderListLayout.setOnClickListener(this);

		emptyLayout = (LinearLayout) findViewById(R.id.list_empty);

		// 商品列表数据绑定
		goodsListView = (ListView) findViewById(R.id.listView1);
		goodsListView.setDividerHeight(0);
		// The header goes in before setAdapter; initSpinners and setupAdPager later look up their
		// views inside headerView.
		addListHeader();
		// The adapter is given goodsList itself, so every later filter or sort of that list shows
		// after notifyDataSetChanged.
		goodsAdapter = new GoodsGridAdapter(goodsList, this);
		goodsAdapter.setClickHandler(handler, 6);
		goodsListView.setAdapter(goodsAdapter);

		// 增加默认筛选条件
		addDefaultArea();

		// 获取商品列表数据
		if (!CommonUtils.isNetworkConnected(this))
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
		else if (!loadGoodsIfOnline())
			finish();
	}

	
	/** 
	 * 添加头部元素 
	 */
	private void addListHeader() {
		// Inflated with no parent and attached to the ListView as its header on the next line.
		headerView = LayoutInflater.from(this).inflate(R.layout.shop_list_head,
				null);
		goodsListView.addHeaderView(headerView);
	}

	/**
	 * 初始化排序,筛选spinner
	 */
	private void initSpinners() {
		// Runs from reloadViews after loading, so areaList already holds the default entry plus
		// every area found in the fetched goods.
		areaSpinner = (Spinner) headerView.findViewById(R.id.spinnerArea);
		areaSpinnerAdapter = new SpinnerListAdapter(areaList, this);
		areaSpinner.setAdapter(areaSpinnerAdapter);
		areaSpinner.setOnItemSelectedListener(this);
		

		sortSpinner = (Spinner) headerView.findViewById(R.id.spinnerNum);
		sortSpinnerAdapter = new StringSpinnerAdapter(sortLabels, this);
		sortSpinner.setAdapter(sortSpinnerAdapter);
		sortSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * 在有网络的情况下加载商品信息
	 * 
	 * @return true 有网络 开启线程去获取具体信息 false 无网络
	 */
	private boolean loadGoodsIfOnline() {
		boolean result = false;
		// Connectivity is checked again here; initViews finishes the activity if this returns
		// false even though its own check passed.
		if (CommonUtils.isNetworkConnected(this)) {
			showProgressDialog();
			// The progress dialog is shown before the task starts, so a slow first response still
			// shows feedback.
			new GoodsRefreshTask(ShoppingMainActivity.this).execute();
			result = true;
		}
		return result;
	}

	/**
	 * 完成广告显示界面的初始化,并开始广告的轮换
	 */
	final void setupAdPager() {
		adIndex = 0;
		adViewPager = (ViewPager) headerView.findViewById(R.id.msg_viewPager);
		adPages = new ArrayList();
		int adCount = adList.size();
		for (int i = 0; i < adCount; ++i) {
			// Each ad map supplies its AdPath image, and the loop index i identifies the page.
			HashMap adUri = (HashMap) adList.get(i);
			HeadImageView view = new HeadImageView(this,
					(String) adUri.get("AdPath"), i, 2,
					handler);
			adPages.add(view);
		}
		adViewPager.setAdapter(new ViewListPagerAdapter(adPages));
		adViewPager
				.setOnPageChangeListener(new ShoppingPageChangeListener(this));
		adViewPager.setCurrentItem(adIndex);

		// Only the first call creates and starts the thread; later calls rebuild the pages and
		// reuse the running rotator.
		if (adRotator == null) {
			adRotator = new IdleTimerThread(this);
			adRotator.start();
		}
	}

	/* 点击广告图片,打开广告对应的链接
	 *
	 */
	final void openAdLink(int position) {
		// An ad with an empty AdUrl has no link and the tap does nothing; otherwise the URL is
		// passed to the web view as "bkurl".
		if (!((String) ((HashMap) adList.get(position)).get("AdUrl")).isEmpty()) {
			Intent intent = new Intent(this, MyWebViewActivity.class);
			intent.putExtra("bkurl",
					(String) ((HashMap) adList.get(position)).get("AdUrl"));
			startActivity(intent);
		}
	}

	/**
	 * 进入商品详情界面
	 */
	final void openGoodsInfo(int position) {
		Intent intent = new Intent(this, ShoppingGoodsInfoActivity.class);
		// The goods is identified by its unique code; request code codeSingle (1) makes
		// onActivityResult refresh the badge on RESULT_OK.
		intent.putExtra("GoodsUniqueCode", (String) ((HashMap) goodsList.get(position))
				.get(GoodsInfoKeys.goodsUniqueCodeKey));
		startActivityForResult(intent, codeSingle);
	}

	private void openOrderList() {

		Intent intent;
		// The static MainActivity.isActive flag picks which order screen opens; both receive the
		// same roomId.
		if (MainActivity.isActive) {
			intent = new Intent(this, ShoppingAllOrderListActivity.class);
			intent.putExtra("roomId", roomId);
		} else {
			intent = new Intent(this, ShopCustomOrderFragmentActivity.class);
			intent.putExtra("roomId", roomId);
		}
		startActivity(intent);
	}

	/**
	 * 进入购物车界面
	 */
	private void openBuyCar() {
		Intent intent = new Intent(this, ShoppingBuyCarActivity.class);
		// codeMulti (2) serves as both the "type" extra and the request code that onActivityResult
		// checks.
		intent.putExtra("type", codeMulti);
		startActivityForResult(intent, codeMulti);
	}

	/**
	 * 根据地区代码，筛选该地区相对应的商品
	 */
	private void filterGoodsByArea(String areaCode) {
		// Rebuilds goodsList from allGoods, keeping goods whose areaCode equals the argument and
		// collapsing duplicate unique codes. Example: allGoods A(01), B(02), A(01) filtered by
		// "01" gives [A].
		goodsList.clear();
		for (int i = 0; i < allGoods.size(); ++i) {
			if (areaCode.equals(((HashMap) allGoods.get(i))
					.get(GoodsInfoKeys.areaCodeKey)))
				addGoodsIfAbsent((HashMap) allGoods.get(i));
		}
	}

	/**
	 * ********************** 供异步线程访问的函数 **************************
	 */

	final void reloadViews() {
		// Goods first, then spinners, since the area spinner's adapter reads areaList as
		// fetchGoodsList left it.
		refreshGoodsList();
		initSpinners();
	}

	final void fetchAds() {

		HttpPost post = new HttpPost(
				"http://app.shop-api.example/Advertisementinfo_getAdByDestCode.do");
		try {
			ArrayList nvps = new ArrayList();
			// destCode comes from the logged-in user in AppSession, and tick carries the current
			// time in milliseconds, so each request body differs.
			nvps.add(new BasicNameValuePair("destCode", AppSession.user.getDestCode()));
			nvps.add(new BasicNameValuePair("tick", ""
					+ System.currentTimeMillis()));
			post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse httpResponse = MyApplication.httpClient.execute(post);

			// Ads are added only for a 200 reply with statusCode "1"; any other reply or exception
			// leaves adList as it was and just prints the trace. Entries are appended, so a second
			// call adds the ads again.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsresult = new JSONObject(result);
				if ("1".equals(jsresult.getString("statusCode"))) {
					JSONArray adArray = jsresult.getJSONArray("adList");
					for (int i = 0; i < adArray.length(); i++) {
						JSONObject object = (JSONObject) adArray.get(i);
						HashMap ad = new HashMap();
						// A missing key throws, ending the loop; ads added before it stay in
						// adList.
						ad.put("AdID", object.get("AdID").toString());
						ad.put("AdDesc", object.get("AdDesc").toString());
						ad.put("AdUrl", object.get("AdUrl").toString());
						ad.put("AdPath", object.get("AdPath").toString());
						adList.add(ad);
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Network I/O, so it must run off the UI thread. Goods are appended to allGoods. Message 4
	 * carries the error text for a failed status, a non-200 response or an exception. A missing goodsList
	 * returns with nothing added and no message.
	 */
	public void fetchGoodsList() {

		HttpPost post = new HttpPost(
				"http://app.shop-api.example/GoodsInfo_getGoodsListNew.do");
		try {
			ArrayList nvps = new ArrayList();
			nvps.add(new BasicNameValuePair("groupNo", roomId));
			nvps.add(new BasicNameValuePair("tick", ""
					+ System.currentTimeMillis()));
			post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse httpResponse = MyApplication.httpClient.execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONObject jsresult = new JSONObject(result);
				if ("1".equals(jsresult.getString("statusCode"))) {

					JSONArray goodsArray = jsresult.optJSONArray("goodsList");
					if (goodsArray == null) {
						return;
					}
					JSONArray jsArray = jsresult.getJSONArray("goodsList");
					for (int i = 0; i < jsArray.length(); ++i) {

						JSONObject object = (JSONObject) jsArray.opt(i);
						HashMap goods = new HashMap();
						// These fields use getString, so a goods lacking any of them throws
						// JSONException, which the catch below turns into message 4; goods parsed
						// before it stay in allGoods.
						goods.put(
								GoodsInfoKeys.goodsUniqueCodeKey,
								object.getString(GoodsInfoKeys.goodsUniqueCodeKey));
						goods.put(GoodsInfoKeys.goodsNameKey,
								object.getString(GoodsInfoKeys.goodsNameKey));
						goods.put(GoodsInfoKeys.goodsPhotoFileKey,
								GoodsInfoKeys.firstJpgPath(object
										.getString(GoodsInfoKeys.goodsPhotoFileKey)));
						goods.put(
								GoodsInfoKeys.goodsPhotoPathKey,
								object.getString(GoodsInfoKeys.goodsPhotoPathKey));
						goods.put(
								GoodsInfoKeys.minGoodsDiscountPriceKey,
								object.getString(GoodsInfoKeys.minGoodsDiscountPriceKey));
						goods.put(
								GoodsInfoKeys.maxGoodsDiscountPriceKey,
								object.getString(GoodsInfoKeys.maxGoodsDiscountPriceKey));
						goods.put(
								GoodsInfoKeys.minGoodsMarketPriceKey,
								object.getString(GoodsInfoKeys.minGoodsMarketPriceKey));
						goods.put(
								GoodsInfoKeys.maxGoodsMarketPriceKey,
								object.getString(GoodsInfoKeys.maxGoodsMarketPriceKey));
						// Recommend total and sales count, the two sort keys, are optional and
						// default to "0".
						goods.put(GoodsInfoKeys.evaRecommendTotalKey, object
								.optString(GoodsInfoKeys.evaRecommendTotalKey,
										"0"));
						goods.put(GoodsInfoKeys.areaCodeKey,
								object.getString(GoodsInfoKeys.areaCodeKey));
						goods.put(GoodsInfoKeys.areaNameKey,
								object.getString(GoodsInfoKeys.areaNameKey));
						goods.put(GoodsInfoKeys.amtCountKey,
								object.optString(GoodsInfoKeys.amtCountKey, "0"));
						allGoods.add(goods);
						// Areas are taken from the goods themselves, so the area spinner lists
						// only areas that have goods.
						addAreaIfAbsent(goods);
					}
				} else {
					handler.sendMessage(handler.obtainMessage(
							4,
							jsresult.getString("msg")));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(4,
						"请求网络失败"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(4,
					"请求网络失败"));
		}
	}

	/**
	 * ******************************** 辅助函数 **********************************
	 */

	private void addGoodsIfAbsent(HashMap goods) {

		// A linear scan per call, so merging n goods costs up to about n²/2 comparisons; the first
		// entry with a given unique code wins and later ones are dropped.
		for (int i = 0; i < goodsList.size(); ++i) {

			String gid = (String) goods.get(GoodsInfoKeys.goodsUniqueCodeKey);

			if (gid.equals(((HashMap) goodsList.get(i))
					.get(GoodsInfoKeys.goodsUniqueCodeKey)))
				return;
		}
		goodsList.add(goods);
	}

	private void addAreaIfAbsent(HashMap goods) {
		// The first name seen for a code is kept. A goods with an empty area code matches the
		// default "全部地区" entry, so no extra entry is added.
		String areaCode = (String) goods.get(GoodsInfoKeys.areaCodeKey);
		String areaName = (String) goods.get(GoodsInfoKeys.areaNameKey);
		for (int i = 0; i < areaList.size(); ++i) {
			if (areaCode.equals(((HashMap) areaList.get(i)).get(
					GoodsInfoKeys.areaCodeKey))) {
				return;
			}
		}
		HashMap area = new HashMap();
		area.put(GoodsInfoKeys.areaCodeKey, areaCode);
		area.put(GoodsInfoKeys.areaNameKey, areaName);
		areaList.add(area);
	}

	/**
	 * cancel hides the dialog; removeit=true also drops the reference so showProgressDialog builds
	 * a new one, while false keeps it for reuse.
	 */
	final void dismissProgress(boolean removeit) {
		if (null != progressDialog) {
			progressDialog.cancel();
			if (removeit)
				progressDialog = null;
		}
	}

	/**
	 * 字符串转整数,为空或格式错误时返回0
	 */
	final int parseIntOrZero(String value) {
		// Example: "12" gives 12, "" gives 0 without parsing, and "1a" gives 0 because the
		// NumberFormatException is swallowed.
		int result = 0;
		if (!value.isEmpty()) {
			try {
				result = Integer.parseInt(value);
			} catch (Exception e) {
			}
		}
		return result;
	}

	private void readRoomId() {
		roomId = getIntent().getStringExtra("roomId");
		// The roomId is also stored as the user id in the shared GoodsCache singleton.
		GoodsCache.getInstance().setUserId(roomId);
	}

	private void addDefaultArea() {
		// An empty area code stands for "all areas"; initViews adds this entry before any fetch,
		// so it is spinner position 0.
		HashMap addrAll = new HashMap();
		addrAll.put(GoodsInfoKeys.areaCodeKey, "");
		addrAll.put(GoodsInfoKeys.areaNameKey, "全部地区");
		areaList.add(addrAll);
	}

	/**
	 * 刷新商品列表显示
	 */
	private void refreshGoodsList() {
		// Merges into goodsList without clearing it; onAreaChanged clears first when it needs the
		// full list in allGoods order.
		for (int i = 0; i < allGoods.size(); ++i)
			addGoodsIfAbsent((HashMap) allGoods.get(i));
		if (0 == goodsList.size()) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}

	}

	final void showAdPage(int adIndex) {
		// The parameter shadows the adIndex field, which stays unchanged; an index past the last
		// page resets nothing.
		if (adIndex < adPages.size() && adRotator != null)
			adRotator.resetIdleTimer();
	}

	/**
	 * 加载进度框
	 */
	private void showProgressDialog() {

		// The dialog is built once and reused by later calls until dismissProgress(true) drops it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog
					.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(false);

			progressDialog.setCancelable(true);		}
		progressDialog.show();	}

	private void onAreaChanged() {
		// The empty code from the default entry means every goods is shown again.
		if (selectedArea.isEmpty()) {
			goodsList.clear();
			refreshGoodsList();
		} else
			filterGoodsByArea(selectedArea);
		applySortAndRefresh();
	}

	/** 按选中的排序条件排序并刷新列表 **/
	private void applySortAndRefresh() {
		// Sorting works on goodsList in place; with the empty key the current order is kept, so
		// choosing 综合排序 alone does not undo an earlier sort until an area change rebuilds the
		// list.
		if (!selectedSort.isEmpty())
			sortGoods();
		goodsAdapter.notifyDataSetChanged();
	}

	/**
	 * 对GoodList进行排序
	 */
	private void sortGoods() {

		// A new comparator built with this activity is used on each sort; Collections.sort is
		// stable, so equal goods keep their relative order.
		OrderComparator comparator = new OrderComparator(this);
		Collections.sort(goodsList, comparator);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商城商品列表页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商城商品列表页面");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.back:
			// Each button is guarded by isRapidClick, so repeated quick taps start at most one
			// action.
			if (!CommonUtils.isRapidClick())
				finish();
			break;

		case R.id.msg_viewPager:
			// Opens the ad at the adIndex field.
			if (!CommonUtils.isRapidClick())
				openAdLink(adIndex);
			break;

		case R.id.buycar:
			if (!CommonUtils.isRapidClick())
				openBuyCar();
			break;

		case R.id.order_list:
			if (!CommonUtils.isRapidClick())
				openOrderList();
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes only refresh the badge, and only on RESULT_OK.
		switch (requestCode) {

		case codeSingle:
			if (RESULT_OK == resultCode) {
				updateBuyCarCount();
			}
			break;

		case codeMulti:
			if (RESULT_OK == resultCode) {
				updateBuyCarCount();
			}
			break;
		}
	}

	private void updateBuyCarCount() {

		// Counts selectable codeMulti entries in GoodsCache; zero hides the whole buy-car layout.
		int numSelectable = GoodsCache.getInstance()
				.getSelectable(codeMulti).size();
		if (0 == numSelectable)
			buyCarLayout.setVisibility(View.GONE);
		else {
			buyCarCountText.setText(String.valueOf(numSelectable));
			buyCarLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemSelected(AdapterView adapter, View view, int pos, long id) {
		switch (adapter.getId()) {
		case R.id.spinnerNum:  //排序方式选择
			selectedSort = sortValues[pos];
			applySortAndRefresh();
			break;

		case R.id.spinnerArea:       //地区选择
			// pos indexes areaList, where position 0 is the default empty-code entry.
			selectedArea = (String) ((HashMap) areaList.get(pos))
					.get(GoodsInfoKeys.areaCodeKey);
			onAreaChanged();
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView adapter) {
	}

}
