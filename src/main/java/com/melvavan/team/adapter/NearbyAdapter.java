/*
 * Lists nearby places from maps holding name, vicinity, distance, lat and lng strings, and turns a
 * tap on a row's go area into driving directions to that place. It first tries the map app that
 * hasBaiduMap detects, then the one hasAutonaviMap detects; when CityLocator finds neither, the
 * tap does nothing. The starting point comes from the static latitude and longitude on
 * GeoTimeZone.
 */
package com.melvavan.team.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.service.CityLocator;
import com.melvavan.team.util.GeoTimeZone;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 附近google地图的listview adapter
 */
public class NearbyAdapter extends BaseAdapter implements OnClickListener {
	
	private Activity activity = null;

	private ArrayList items = null;

	private LayoutInflater inflater = null;
	
	/**
	 * 构造函数
	 * 
	 * @param poidata
	 */
	public NearbyAdapter(Activity contract, ArrayList poidata) {
		activity = contract;
		items = poidata;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the place map.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NearbyHolder holder = null;
		// 重用已有的convertView
		if (convertView == null) {
			// UI对象赋值
			holder = new NearbyHolder(this);
			convertView = inflater.inflate(R.layout.nearby_googlelist_item,
					null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.distance = (TextView) convertView.findViewById(R.id.dist);
			holder.goDiv = (LinearLayout) convertView.findViewById(R.id.go_div);
			convertView.setTag(holder);
		} else {
			holder = (NearbyHolder) convertView.getTag();
		}
		
		HashMap<String, String> poiMap = new HashMap<String, String>();
		// Rows are read as String maps; a missing key passes null to setText.
		poiMap = (HashMap<String, String>) items.get(position);
		holder.name.setText(poiMap.get("name"));
		holder.address.setText(poiMap.get("vicinity"));
		holder.distance.setText(poiMap.get("distance"));
		// Tag and listener are set on every bind so a recycled row's go area points at the
		// position shown now.
		holder.goDiv.setTag(position);
		holder.goDiv.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.go_div: {
				// 使用当前位置和目的地坐标调用导航软件
				Integer position = (Integer) v.getTag();
				HashMap<String, String> poiMap = (HashMap<String, String>) items
						.get(position);
				// 安装了百度地图使用百度地图,否则安装了高德地图使用高德地图
				CityLocator cityLocator = new CityLocator(activity);
				if (cityLocator.hasBaiduMap()) {
					try {
						// Origin is the current coordinates, destination is the row's "lat,lng",
						// e.g. 34.26 and 108.94 give destination=34.26,108.94; a malformed URI
						// only prints its stack trace.
						Intent intent = Intent.getIntent("intent://map/direction?"
				                + "origin=latlng:"+ GeoTimeZone.latitude + "," + GeoTimeZone.longitude + "|name:当前位置" +
				                "&destination="+ poiMap.get("lat") + "," + poiMap.get("lng") + 
				                "&mode=driving&region=西安&referer=Autohome|GasStation" +
				                "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				        activity.startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				} else if (cityLocator.hasAutonaviMap()) {
					try {
						// This app gets only the destination coordinates; the starting point is
						// left to the app.
						Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=tuanyou" +
				                "&lat="+ poiMap.get("lat") + "&lon=" + poiMap.get("lng") + "&dev=0&style=0");
				        activity.startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}
			break;
			default:break;
		}
	}

}
