/*
 * Orders PoiInfo objects by straight-line distance from activity.currentLocation, nearest first.
 */
package com.melvavan.team.controller.global;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Comparator;

class PoiDistanceComparator implements Comparator {
    final BaiduMapPOISearchNearbyActivity activity;

    PoiDistanceComparator(final BaiduMapPOISearchNearbyActivity activity) {
        this.activity = activity;
    }

    public int compareByDistance(final PoiInfo o1, final PoiInfo o2) {
        try {
            final double d1 = DistanceUtil.getDistance(activity.currentLocation,
                    o1.location);
            final double d2 = DistanceUtil.getDistance(activity.currentLocation,
                    o2.location);
            if (d1 != d2) {
                // For example, 120 m against 80 m returns 1, which places o1 after o2.
                return (d1 > d2) ? 1 : -1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            // Any exception from the distance calls makes the pair count as equal.
            return 0;
        }
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        // Both arguments must be PoiInfo objects. The cast is outside the try, so any other type
        // throws.
        return compareByDistance((PoiInfo) o1, (PoiInfo) o2);
    }
}
