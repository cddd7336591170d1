/*
 * Lists nearby spots, each a map with name, address, distance text and coordinates, and starts
 * navigation when a spot's navigation area is tapped. getView fills a SpotHolder and tags the area
 * with the row position. onClick reads that position back and builds a route intent from the
 * spot's coordinates for an installed map app found by CityLocator. If neither checked app is
 * found, the tap does nothing.
 */
package com.melvavan.team.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.util.GeoTimeZone;
import com.melvavan.team.service.CityLocator;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

public class NearbySpotAdapter extends BaseAdapter implements android.view.View.OnClickListener {
	
	/**
	 * Each adapter keeps its own inflater, obtained from the activity that created it.
	 */
	private LayoutInflater inflater=null;
    private ArrayList spots;
    private Activity activity;

    public NearbySpotAdapter(Activity a, ArrayList i) {
        activity = a;
        spots = i;
        inflater = (LayoutInflater)activity.
		    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return spots.size();
    }

    /**
     * Returns the Integer position, not the spot map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SpotHolder holder = null;

        if (convertView == null) {
            holder = new SpotHolder(this);
            convertView = inflater.inflate(R.layout.nearby_spotlist_row, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.spotname);
            holder.addressView = (TextView) convertView.findViewById(R.id.spotaddress);
            holder.distanceView = (TextView) convertView.findViewById(R.id.spotdist);
            holder.navLayout = (LinearLayout) convertView
					.findViewById(R.id.go_div);

            convertView.setTag(holder);
        }
        else {
            holder = (SpotHolder) convertView.getTag();
        }

        // The new map is replaced at once by the list entry.
        HashMap eachMap = new HashMap();

        eachMap = (HashMap) spots.get(position);
        holder.nameView.setText((CharSequence) eachMap.get("SpotName"));
        holder.addressView.setText((CharSequence) eachMap.get("SpotAddress"));
        holder.distanceView.setText((CharSequence) eachMap.get("Distance"));

		// The tag carries the row position to onClick; the listener is set again on every bind.
		holder.navLayout.setTag(position);
		holder.navLayout.setOnClickListener(this);

        return convertView;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_div:
			// Rows are reached through the position tag, so a reused view points at the spot it
			// currently shows.
			int position = (Integer) v.getTag();
			HashMap map = (HashMap) spots.get(position);
			CityLocator cityLocator = new CityLocator(activity);
			// The first check decides which URI is built; the second is tried only when the first
			// is false.
			if (cityLocator.hasBaiduMap()) {
				try {
					// The route starts at GeoTimeZone.latitude and longitude and ends at the
					// spot's Latitude and Longitude strings, concatenated as stored; a malformed
					// URI throws URISyntaxException, which is printed and ignored.
					Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:"+GeoTimeZone.latitude+","+GeoTimeZone.longitude+"|name:当前位置&destination="+(String)map.get("Latitude")+","+(String)map.get("Longitude")+"&mode=driving&region=西安&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					activity.startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else if (cityLocator.hasAutonaviMap()) {
				try {
					// This URI carries only the destination coordinates; the current position is
					// not passed.
					Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=tuanyou&lat="+(String)map.get("Latitude")+"&lon="+(String)map.get("Longitude")+"&dev=0&style=0");
					activity.startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		
	}
}
