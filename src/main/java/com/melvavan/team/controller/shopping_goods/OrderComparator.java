/*
 * Orders goods maps by the integer at the activity's selectedSort key, largest first, parsing
 * values with parseIntOrZero.
 */
package com.melvavan.team.controller.shopping_goods;

import java.util.Comparator;
import java.util.HashMap;

class OrderComparator implements Comparator {

    final ShoppingMainActivity activity;

    OrderComparator(ShoppingMainActivity shoppingmainactivity) {
        activity = shoppingmainactivity;
    }

    public int compareMaps(HashMap first, HashMap second) {
        int i = activity.parseIntOrZero((String) first.get(activity.selectedSort));
        int j = activity.parseIntOrZero((String) second.get(activity.selectedSort));
        // Descending: for 5 and 8, 8 - 5 = 3 puts the 8 map first.
        return j - i;
    }

    public int compare(Object o1, Object o2) {
        return compareMaps((HashMap) o1, (HashMap) o2);
    }
}
