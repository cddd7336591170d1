/*
 * Lists places matching a keyword around the location held in GeoTimeZone, in a pull-down list
 * with paging. onCreate, pull-to-refresh and load-more each start a PoiSearchTask. appendPois
 * keeps the adapter's items sorted by PoiDistanceComparator. refreshView posts a
 * PoiListRefreshTask to the list's queue. pageIndex, refreshing, clearOnNext and loading are
 * package-visible state shared with those helper classes. moveToPoi opens one place on the
 * location map screen.
 */
package com.melvavan.team.controller.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.defineView.OnPullDownListener;
import com.melvavan.team.defineView.PullDownListView;
import com.melvavan.team.util.GeoTimeZone;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * 附近搜索（extra "keyword"，如 美食、银行、娱乐）：百度地点检索当前位置周围的地点，按距离排列，分页加载
 */
public class BaiduMapPOISearchNearbyActivity extends Activity implements View.OnClickListener, OnPullDownListener {
	/**
	 * Static so the static requestPois can read it. Each onCreate overwrites it with the "keyword"
	 * extra.
	 */
	static String keyword = "";
	String apiKey = "YOUR_BAIDU_API_KEY";
	LatLng currentLocation;
	/**
	 * -1 means no page has been loaded; onRefresh sets it back to -1 to start over.
	 */
	int pageIndex = -1;
	int totalCount = 0;
	boolean refreshing = false;
	boolean clearOnNext = false;
	/**
	 * While true, onRefresh and onLoadMore start no new search.
	 */
	boolean loading = false;
	PoiListAdapter poiAdapter;
	PullDownListView listView;
	View emptyView;
	private View loadingView;

	/**
	 * 百度地点检索（place/v2/search），返回应答正文，失败时为 null
	 */
	static String requestPois(String ak, String location, int pageSize, int pageNum, int radius) {
		// Any exception, or any status other than 200, gives null. On a non-200 reply the body is
		// consumed so the shared client's connection can be reused.
		try {
			// Only the keyword is URL-encoded, as UTF-8; location and the numeric parameters are
			// appended exactly as passed.
			HttpGet get = new HttpGet("http://api.map.baidu.com/place/v2/search?query=" + URLEncoder.encode(keyword, "UTF-8")
					+ "&location=" + location + "&radius=" + radius + "&page_size=" + pageSize + "&page_num=" + pageNum
					+ "&output=json&ak=" + ak);
			HttpResponse response = MyApplication.httpClient.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumap_poi_search_nearby);
		keyword = getIntent().getStringExtra("keyword");
		// The location is read once, at creation, so a later position change does not move the
		// search centre.
		currentLocation = new LatLng(GeoTimeZone.latitude, GeoTimeZone.longitude);
		((TextView) findViewById(R.id.title)).setText(keyword);
		findViewById(R.id.back).setOnClickListener(this);
		emptyView = findViewById(R.id.empty);
		loadingView = findViewById(R.id.loading);
		listView = (PullDownListView) findViewById(R.id.listView);
		poiAdapter = new PoiListAdapter(this, this, new PoiSearchHandler(this));
		listView.listView.setAdapter(poiAdapter);
		listView.setRefreshListioner(this);
		clearOnNext = true;
		new PoiSearchTask(this).execute();
	}

	final void appendPois(List pois) {
		poiAdapter.items.addAll(pois);
		// The whole list is re-sorted after every append, so rows from a new page can land among
		// earlier ones by distance.
		Collections.sort(poiAdapter.items, new PoiDistanceComparator(this));
	}

	final void setLoading(boolean show) {
		loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	final void showLoadingFooter() {
		emptyView.setVisibility(View.GONE);
		setLoading(true);
	}

	final void refreshView() {
		// post queues the refresh on the UI thread, so this can be called from a background
		// thread.
		listView.post(new PoiListRefreshTask(this));
	}

	/**
	 * 在地图上显示选中的地点
	 */
	final void moveToPoi(LatLng from, PoiInfo poi) {
		// Only coordinates and the place name travel in the intent, so the location screen shows
		// the name as marker text and has no image.
		Intent intent = new Intent(this, BaiduMapLocationActivity.class);
		intent.putExtra("latitude", poi.location.latitude);
		intent.putExtra("longitude", poi.location.longitude);
		intent.putExtra("address", poi.name);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// A pull-down during a load is ignored, not queued.
		if (!loading) {
			refreshing = true;
			pageIndex = -1;
			new PoiSearchTask(this).execute();
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more during a load is ignored in the same way.
		if (!loading) {
			new PoiSearchTask(this).execute();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("附近搜索");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("附近搜索");
		MobclickAgent.onResume(this);
	}
}
