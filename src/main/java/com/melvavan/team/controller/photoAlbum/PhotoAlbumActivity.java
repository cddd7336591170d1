/*
 * Screen that shows a banner ad pager above a list of goods photos. onCreate builds the list with
 * an inflated header and a PhotoGridAdapter wired to the shared handler. If the network is up, it
 * then shows a progress dialog and runs PhotoAlbumRefreshTask. fetchAds and fetchGoods make
 * blocking HTTP calls that append to adList and goodsList, so they belong off the main thread.
 * setupAdPager turns adList into pager pages and starts PhotoAlbumTickThread once, and
 * refreshGoodsView pushes goodsList to the adapter.
 */
package com.melvavan.team.controller.photoAlbum;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.shopping_goods.HeadImageView;
import com.melvavan.team.controller.shopping_goods.ViewListPagerAdapter;
import com.melvavan.team.controller.global.MyWebViewActivity;
import com.melvavan.team.service.GoodsInfoKeys;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoAlbumActivity extends Activity implements View.OnClickListener {

	private ListView listView;
	private LinearLayout emptyLayout;
	private View headerView;
	private ProgressDialog loadingDialog;
	private final int REQUEST_ONE = 1;
	private final int REQUEST_TWO = 2;
	private final int REQUEST_THREE = 3;
	private final int AD_INTERVAL_MS = 1000;
	
	/**
	 * Each entry is a HashMap of goods fields keyed by GoodsInfoKeys constants, appended by
	 * fetchGoods; openGoodsDetail indexes into it.
	 */
	private ArrayList goodsList = new ArrayList();
	/**
	 * Each entry maps AdID, AdDesc, AdUrl and AdPath strings, appended by fetchAds; its positions
	 * match adPageViews and the pager pages.
	 */
	private ArrayList adList = new ArrayList();
	private PhotoGridAdapter goodsAdapter;
	/**
	 * The same handler is given to the goods adapter with code 3 and to every ad page view with
	 * code 2.
	 */
	Handler handler = new PhotoAlbumSlideHandler(this);
	/**
	 * Created and started at most once, by setupAdPager, and interrupted in onDestroy.
	 */
	private PhotoAlbumTickThread adTimer;
	ArrayList adPageViews;
	ViewPager adPager;
	int currentAdIndex;

	/**
	 * Opens the ad's AdUrl in MyWebViewActivity as the "bkurl" extra and does nothing when AdUrl
	 * is empty. index must be within adList, or get throws.
	 */
	final void openAd(int index) {
		if (!((String) ((HashMap) this.adList.get(index)).get("AdUrl"))
				.isEmpty()) {
			Intent intent = new Intent(this, MyWebViewActivity.class);
			intent.putExtra("bkurl",
					(String) ((HashMap) this.adList.get(index)).get("AdUrl"));
			startActivity(intent);
		}
	}

	/**
	 * addHeaderView runs before setAdapter, which older ListView versions require. The adapter
	 * starts with null photos and gets data later through setPhotos.
	 */
	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		this.emptyLayout = ((LinearLayout) findViewById(R.id.layout_empty));
		this.listView = ((ListView) findViewById(R.id.listView1));
		this.listView.setDividerHeight(0);
		addHeaderView();
		this.goodsAdapter = new PhotoGridAdapter(null, this);
		this.goodsAdapter.setClickHandler(this.handler, 3);
		this.listView.setAdapter(this.goodsAdapter);
	}

	/**
	 * Positions past the page list are ignored; any other page change resets the tick thread's
	 * timer.
	 */
	final void onAdPageChanged(int position) {
		if (position >= this.adPageViews.size())
			return;

		if (this.adTimer != null)
			this.adTimer.resetTimer();
	}

	private void addHeaderView() {
		this.headerView = LayoutInflater.from(this).inflate(
				R.layout.photo_main_head, null);
		this.listView.addHeaderView(this.headerView);
	}

	/**
	 * Rebuilds the pages from adList on every call, but the tick thread is only created on the
	 * first call. An empty adList still gives an attached, empty pager and a started timer.
	 */
	final void setupAdPager() {
		this.currentAdIndex = 0;
		this.adPager = ((ViewPager) this.headerView
				.findViewById(R.id.msg_viewPager));
		this.adPageViews = new ArrayList();

		for (int i = 0; i < this.adList.size(); ++i) {
			HeadImageView adView = new HeadImageView(this,
					(String) ((HashMap) this.adList.get(i)).get("AdPath"), i,
					2, this.handler);

			this.adPageViews.add(adView);
		}
		this.adPager.setAdapter(new ViewListPagerAdapter(this.adPageViews));

		this.adPager.setOnPageChangeListener(new PhotoPageChangeListener(this));

		this.adPager.setCurrentItem(this.currentAdIndex);
		if (this.adTimer == null) {
			this.adTimer = new PhotoAlbumTickThread(this);
			this.adTimer.start();
		}
	}

	private void startLoading() {
		// Without network only a toast is shown: no dialog appears and nothing loads.
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			return;
		}

		showLoading();
		new PhotoAlbumRefreshTask(this).execute(new Void[0]);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * When the network is lost, the loading dialog is also cancelled, but kept for reuse (clear is
	 * false).
	 */
	final void loadGoods() {
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "亲,当前网络不稳定,请稍后尝试", Toast.LENGTH_SHORT).show();
			dismissLoading(false);
			return;
		}

		new PhotoAlbumLoadTask(this).execute(new Void[0]);
	}

	/**
	 * With an empty goodsList only the empty layout changes; the adapter is not updated, so it
	 * keeps whatever photos it already had.
	 */
	final void refreshGoodsView() {
		if (this.goodsList.size() == 0)
			this.emptyLayout.setVisibility(View.VISIBLE);
		else {
			this.emptyLayout.setVisibility(View.GONE);
			this.goodsAdapter.setPhotos(this.goodsList);
		}
	}

	/**
	 * Blocking POST that sends destCode and a millisecond tick. Rows are appended to adList only
	 * on HTTP 200 with statusCode "1". Every failure, including a missing field, is only logged,
	 * and rows parsed before a bad row stay in adList.
	 */
	final void fetchAds() {
		String url = "http://app.travel.example/Advertisementinfo_getAdByDestCode.do";
		HttpPost request = new HttpPost(url);
		try {
			ArrayList nvps = new ArrayList();
			nvps.add(new BasicNameValuePair("destCode",
					AppSession.user.getDestCode()));
			// The current time makes each request body differ from the last.
			nvps.add(new BasicNameValuePair("tick", System.currentTimeMillis()
					+ ""));
			request.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse response = MyApplication.httpClient
					.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				JSONObject json = new JSONObject(result);

				if ("1".equals(json.getString("statusCode"))) {
					JSONArray adArray = json
							.getJSONArray("adList");
					for (int i = 0; i < adArray.length(); i++) {
						JSONObject jo = (JSONObject) adArray.get(i);
						HashMap map = new HashMap();
						map.put("AdID", jo.get("AdID").toString());
						map.put("AdDesc", jo.get("AdDesc").toString());
						map.put("AdUrl", jo.get("AdUrl").toString());
						map.put("AdPath", jo.get("AdPath").toString());
						this.adList.add(map);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocking GET that appends goods to goodsList only on HTTP 200 with statusCode "1" and a
	 * goodsList array present. The photo file field is stored as GoodsInfoKeys.firstJpgPath of the
	 * raw value. Failures are only logged, and each call appends, so repeated calls add
	 * duplicates.
	 */
	public void fetchGoods() {
		String url = "http://app.travel.example/GoodsInfo_getGoodsList4RefrigeratorMagnet.do";
		HttpGet request = new HttpGet(url);
		try {
			HttpResponse response = MyApplication.httpClient
					.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				JSONObject json = new JSONObject(result);
				if (("1".equals(json.getString("statusCode")))
						&& (json.optJSONArray("goodsList") != null)) {
					JSONArray array = json
							.getJSONArray("goodsList");
					for (int i = 0; i < array.length(); i++) {
						// A non-object element makes the cast or getString throw, which ends
						// parsing and keeps the rows added before it.
						JSONObject jo = (JSONObject) array.opt(i);
						HashMap map = new HashMap();
						map.put(GoodsInfoKeys.goodsUniqueCodeKey, jo.getString(GoodsInfoKeys.goodsUniqueCodeKey));
						map.put(GoodsInfoKeys.goodsNameKey, jo.getString(GoodsInfoKeys.goodsNameKey));
						map.put(GoodsInfoKeys.goodsPhotoFileKey, GoodsInfoKeys
								.firstJpgPath(jo.getString(GoodsInfoKeys.goodsPhotoFileKey)));
						map.put(GoodsInfoKeys.goodsPhotoPathKey, jo.getString(GoodsInfoKeys.goodsPhotoPathKey));
						map.put(GoodsInfoKeys.goodsDiscountPriceKey, jo.getString(GoodsInfoKeys.goodsDiscountPriceKey));
						map.put(GoodsInfoKeys.goodsMarketPriceKey, jo.getString(GoodsInfoKeys.goodsMarketPriceKey));
						this.goodsList.add(map);
					}
					return;
				}
			}

			return;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the item's unique code as "GoodsUniqueCode"; index must be within goodsList.
	 */
	public void openGoodsDetail(int index) {
		Intent intent = new Intent(this, PhotoAlbumInfoActivity.class);
		intent.putExtra("GoodsUniqueCode",
				(String) ((HashMap) this.goodsList.get(index))
						.get(GoodsInfoKeys.goodsUniqueCodeKey));
		startActivity(intent);
	}

	/**
	 * clear=false keeps the dialog so showLoading can show it again; clear=true drops it, so the
	 * next showLoading builds a new one.
	 */
	public void dismissLoading(boolean clear) {
		if (this.loadingDialog != null) {
			this.loadingDialog.cancel();
			if (clear)
				this.loadingDialog = null;
		}
	}

	/**
	 * Builds the dialog lazily once and reuses it after that. Style 0 is the spinner, and
	 * setCancelable(true) lets the back key close it.
	 */
	public void showLoading() {
		if (this.loadingDialog == null) {
			this.loadingDialog = new ProgressDialog(this);
			this.loadingDialog.setProgressStyle(0);
			this.loadingDialog
					.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.loadingDialog.setMessage("处理中...");
			this.loadingDialog.setIndeterminate(false);
			this.loadingDialog.setCancelable(true);
		}
		this.loadingDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_main);
		
		initViews();
		startLoading();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reports RESULT_OK, the same as the back button in onClick.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("冰箱贴主页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("冰箱贴主页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Interrupting is how the tick thread is stopped when the screen is destroyed.
		super.onDestroy();
		if (this.adTimer != null)
			this.adTimer.interrupt();
	}

}
