/*
 * Brings the list UI up to date after the data changes. The empty view shows only when the adapter
 * has no rows. The pending refresh and load-more states are ended. Loading more stays allowed
 * while fewer rows are loaded than totalCount.
 */
package com.melvavan.team.controller.global;

import android.view.View;

class PoiListRefreshTask implements Runnable {
    final BaiduMapPOISearchNearbyActivity activity;

    PoiListRefreshTask(final BaiduMapPOISearchNearbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.emptyView
                .setVisibility(activity.poiAdapter.getCount() > 0 ? View.GONE
                        : View.VISIBLE);
        activity.listView.onRefreshComplete();
        activity.listView.onLoadMoreComplete();
        // For example, 40 rows loaded out of 57 leaves hasMore true.
        activity.listView.setHasMore(activity.poiAdapter.getCount() < activity.totalCount);
    }
}
