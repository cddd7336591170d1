/*
 * Lists saved places, each row showing a photo and an address, with a "go" area that starts
 * navigation to that place. getView stores the row position as the tag of that go_div layout and
 * routes its clicks to this adapter's onClick, which reads the place map back by that position.
 * Navigation needs AppSession.isBaiduMapEnabled(). A CityLocator then picks which installed map
 * app gets an intent built from the place's "Latitude" and "Longitude" strings.
 */
package com.melvavan.team.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.collect.CollectActivity;
import com.melvavan.team.service.CityLocator;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.GeoTimeZone;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

public class CollectAdapter2 extends BaseAdapter implements View.OnClickListener {

	private ArrayList items;
	private CollectActivity activity;
	/**
	 * Holds the map of the row being bound by getView; it is only read within that call.
	 */
	private HashMap currentItem;

	public CollectAdapter2(CollectActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectViewHolder holder;

		currentItem = (HashMap) items.get(position);

		if (convertView == null) {
			holder = new CollectViewHolder(this);
			convertView = View
					.inflate(activity, R.layout.collect_list_item, null);
			holder.photoImage = (ImageView) convertView
					.findViewById(R.id.imageview_image);
			holder.addressText = (TextView) convertView
					.findViewById(R.id.textview_address);
			holder.goLayout = (LinearLayout) convertView
					.findViewById(R.id.go_div);
			convertView.setTag(holder);
		} else {
			holder = (CollectViewHolder) convertView.getTag();
		}

		CharSequence subPhotoPath = (CharSequence) currentItem.get("PhotoAddress");
		holder.addressText.setText(subPhotoPath);

		String photoPath = (String) currentItem.get("PhotoPath");
		MyApplication.imageLoader.displayImage(photoPath, holder.photoImage,
				MyApplication.pictureOptions);

		// The position tag lets the shared click handler find this row's place even after the view
		// has been recycled.
		holder.goLayout.setTag(position);
		holder.goLayout.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_div:
			// The Integer cast relies on the tag that getView set.
			int position = (Integer) v.getTag();
			HashMap collectPlace = (HashMap) items.get(position);

			if (AppSession.isBaiduMapEnabled()) {
				CityLocator cityLocator = new CityLocator(activity);

				if (cityLocator.hasBaiduMap()) { // 跳转到百度地图
					Intent intent;
					try {
						// Intent.getIntent parses an intent: URI whose trailing #Intent;...;end
						// section names the scheme and the package. A malformed string throws
						// URISyntaxException, which is only printed, so the tap then does nothing.
						intent = Intent
								.getIntent("intent://map/direction?origin=latlng:"
										+ GeoTimeZone.latitude
										+ ","
										+ GeoTimeZone.longitude
										+ "|name:当前位置&destination="
										+ (String) collectPlace
												.get("Latitude")
										+ ","
										+ (String) collectPlace
												.get("Longitude")
										+ "&mode=driving&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

						activity.startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				} else if (cityLocator.hasAutonaviMap()) { // 跳转到高德地图
					Intent intent;
					try {
						// Unlike the first URI, this one carries only the destination coordinates,
						// with no origin.
						intent = Intent
								.getIntent("androidamap://navi?sourceApplication=tuanyou"
										+ "&lat="
										+ (String) collectPlace.get("Latitude")
										+ "&lon="
										+ (String) collectPlace
												.get("Longitude")
										+ "&dev=0&style=0");
						activity.startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			} else {
				// When the flag is off, the user only sees a short toast.
				Toast.makeText(activity, "google map deving...",
						Toast.LENGTH_SHORT).show();
			}

			break;
		}

	}

}
