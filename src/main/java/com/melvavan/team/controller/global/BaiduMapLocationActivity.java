/*
 * Shows one point on a Baidu map from intent extras, centres the map on it and adds a marker.
 * Marker taps go to MarkerClickHandler, which is given this activity after markerText and
 * markerImageUrl are filled. The MapView follows the activity lifecycle, and time on the page is
 * reported to MobclickAgent.
 */
package com.melvavan.team.controller.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.melvavan.team.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 百度地图上显示一个位置（extras：latitude、longitude，及 address 或 imgUrl），点击标记弹出地址或图片
 */
public class BaiduMapLocationActivity extends Activity implements View.OnClickListener {
	BaiduMap baiduMap;
	InfoWindow infoWindow;
	String markerText;
	String markerImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumap_location);
		findViewById(R.id.back).setOnClickListener(this);
		baiduMap = ((MapView) findViewById(R.id.bmapView)).getMap();

		Intent intent = getIntent();
		// Missing extras default to latitude 0 and longitude 0.
		LatLng point = new LatLng(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0));
		markerText = intent.getStringExtra("address");
		markerImageUrl = intent.getStringExtra("imgUrl");

		baiduMap.addOverlay(new MarkerOptions().position(point));
		baiduMap.setOnMarkerClickListener(new MarkerClickHandler(this));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void onPause() {
		((MapView) findViewById(R.id.bmapView)).onPause();
		super.onPause();
		// onPageEnd and onPageStart use the same page name so the analytics agent can pair them
		// into time spent on this screen.
		MobclickAgent.onPageEnd("百度地图位置");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		((MapView) findViewById(R.id.bmapView)).onResume();
		MobclickAgent.onPageStart("百度地图位置");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		((MapView) findViewById(R.id.bmapView)).onDestroy();
		super.onDestroy();
	}
}
