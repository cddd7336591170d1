/*
 * Backs the nearby-POI ListView with a list of PoiInfo objects, with one PoiItemHolder for each
 * row. Each row binds by position, and its button reports that position through the handler passed
 * in. PoiSearchTask clears and fills items, and PoiListRefreshTask reads getCount.
 */
package com.melvavan.team.controller.global;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView的adapter
 */
public class PoiListAdapter extends BaseAdapter {
    final BaiduMapPOISearchNearbyActivity activity;
    // 列表数据源
    List items = new ArrayList();
    LayoutInflater inflater;
    Handler handler;

    public PoiListAdapter(final BaiduMapPOISearchNearbyActivity activity, final Context context,
                          final Handler handler) {
        this.activity = activity;
        this.handler = handler;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public PoiInfo getPoi(final int position) {
        return (PoiInfo) items.get(position);
    }

    public List getItems() {
        // Returns the live list rather than a copy, so a caller's changes show after
        // notifyDataSetChanged.
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return getPoi(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row position doubles as the item id, so an id refers to a different POI once the
        // list is cleared or reordered.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        // A non-null convertView must have come from this adapter, because its tag is cast to
        // PoiItemHolder.
        PoiItemHolder itemHolder =
                convertView == null ? new PoiItemHolder(this)
                        : (PoiItemHolder) convertView.getTag();
        itemHolder.bind(position);
        return itemHolder.itemView;
    }
}
