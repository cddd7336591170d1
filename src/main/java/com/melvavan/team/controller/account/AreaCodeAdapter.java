/*
 * Shows SelectAreaCodeActivity's areaItems in a list, one select_area_code_item row per entry. New
 * rows get an AreaCodeViewHolder stored in the view's tag, recycled rows reuse that holder, and
 * each call rebinds it to the requested position.
 */
package com.melvavan.team.controller.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.R;

class AreaCodeAdapter extends BaseAdapter {
    final SelectAreaCodeActivity activity;
    private LayoutInflater inflater;

    public AreaCodeAdapter(SelectAreaCodeActivity activity, Context context) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // This reads the activity's list on every call, so the count follows the list whenever the
        // view asks.
        return activity.areaItems.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.areaItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaCodeViewHolder holder;
        // Null means there is no row to recycle, so the row is inflated and its holder is cached
        // once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_area_code_item,
                    null);
            holder = new AreaCodeViewHolder(activity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (AreaCodeViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }
}
