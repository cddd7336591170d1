package com.melvavan.team.controller.shopping_goods;

import java.util.Comparator;
import java.util.HashMap;

class OrderComparator implements Comparator {

    final ShoppingMainActivity activity;

    OrderComparator(ShoppingMainActivity shoppingmainactivity) {
        activity = shoppingmainactivity;
    }

    /**
     * Sorts by the selectedSort field read as an integer, highest first. For 5 and 3, 3 - 5 is
     * negative, so 5 comes first.
     */
    public int compareMaps(HashMap hashmap, HashMap hashmap1) {
        int i = activity.parseIntOrZero((String) hashmap.get(activity.selectedSort));
        int j = activity.parseIntOrZero((String) hashmap1.get(activity.selectedSort));
        return j - i;
    }

    public int compare(Object obj, Object obj1) {
        return compareMaps((HashMap) obj, (HashMap) obj1);
    }
}
