/*
 * Builds and fills one row of the nearby-POI list. The constructor inflates the row, stores the
 * holder as the row's tag and wires the take-me-to button. bind fills in the name, address and
 * distance for a position. A button click sends that position to the adapter's handler as message
 * 2.
 */
package com.melvavan.team.controller.global;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.melvavan.team.R;

public class PoiItemHolder implements View.OnClickListener {
    final PoiListAdapter adapter;
    public View itemView;
    public TextView titleView;
    public TextView addressView;
    public TextView distanceView;
    public Button navButton;
    public int position;

    public PoiItemHolder(final PoiListAdapter adapter) {
        this.adapter = adapter;
        itemView = adapter.inflater.inflate(
                R.layout.baidumap_poi_search_nearby_listitem, null);
        // PoiListAdapter.getView reads this tag back to reuse the holder when a row is recycled.
        itemView.setTag(this);
        titleView = (TextView) itemView.findViewById(R.id.title);
        addressView = (TextView) itemView.findViewById(R.id.address);
        distanceView = (TextView) itemView.findViewById(R.id.distance);
        navButton = (Button) itemView.findViewById(R.id.take_me_to);
        navButton.setOnClickListener(this);
    }

    // 绑定数据
    public void bind(final int position) {
        // The position is stored so that a recycled holder reports its current row when clicked.
        this.position = position;
        PoiInfo poi = (PoiInfo) adapter.items.get(position);
        titleView.setText(poi.name);
        addressView.setText(poi.address);
        // Starts at 0, so if the distance calculation throws, the row shows "0 米".
        int distance = 0;
        try {
            // The cast truncates, so 123.9 becomes 123 and shows as "123 米".
            distance = (int) DistanceUtil
                    .getDistance(adapter.activity.currentLocation, poi.location);
        } catch (Exception e) {
        }
        if (distance >= 0) {
            distanceView.setText(new StringBuilder().append(distance)
                    .append(" 米").toString());
        } else {
            distanceView.setText("");
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.take_me_to:
                // 把点击的位置交给handler处理
                adapter.handler.sendMessage(adapter.handler.obtainMessage(2, position));
                break;
        }
    }
}
