/*
 * Handles nearby-search UI events on the handler's thread. Codes 0 (no response) and 3 (no
 * results) each show the empty view, stop loading and show a toast. Code 2 takes a list row
 * position and passes the POI in that row, with the current location, to activity.moveToPoi.
 */
package com.melvavan.team.controller.global;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;

class PoiSearchHandler extends Handler {
    final BaiduMapPOISearchNearbyActivity activity;

    PoiSearchHandler(final BaiduMapPOISearchNearbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0:
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.setLoading(false);
                Toast.makeText(activity,
                        "加载数据没有响应", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // obj must hold the Integer row position sent by PoiItemHolder, or the cast fails.
                final int location = (Integer) msg.obj;
                PoiInfo poi = activity.poiAdapter.getPoi(location);
                activity.moveToPoi(activity.currentLocation, poi);
                break;
            case 3:
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.setLoading(false);
                Toast.makeText(activity,
                        "没有找到相关的数据", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
