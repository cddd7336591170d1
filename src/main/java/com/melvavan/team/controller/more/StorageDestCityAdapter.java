/*
 * Lists destinations from the activity's destList. Each entry is a map with DestName and DestCode.
 * A row is marked checked when selectMap holds the string true for its code. The holder is set as
 * the row's tag on first inflate and reused for recycled rows.
 */
package com.melvavan.team.controller.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;

import java.util.HashMap;

class StorageDestCityAdapter extends BaseAdapter {
	final StorageDestCityActivity owner;
	private LayoutInflater inflater;

	public StorageDestCityAdapter(StorageDestCityActivity owner, Context context) {
		this.owner = owner;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// destList is read on every call, so it must be non-null before the list binds.
		return owner.destList.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.destList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StorageDestCityHolder holder = null;
		if (convertView == null) {

			convertView = this.inflater.inflate(R.layout.more_storage_dest_city_item, null);
			holder = new StorageDestCityHolder(owner);

			holder.titleView = (TextView) convertView.findViewById(R.id.textTitle);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.imageSelect);

			convertView.setTag(holder);

		} else {
			holder = (StorageDestCityHolder) convertView.getTag();
		}

		holder.titleView.setText(owner.destList.get(position).get("DestName"));
		String cc = owner.destList.get(position).get("DestCode");

		// Both branches set the icon, since a recycled row still shows its previous image. A code
		// mapped to false, or not in selectMap at all, shows unchecked.
		if (owner.selectMap.containsKey(cc) && "true".equals(owner.selectMap.get(cc))) {
			holder.selectIcon.setImageResource(R.drawable.shop_icon_check);
		} else {
			holder.selectIcon.setImageResource(R.drawable.shop_icon_uncheck);
		}

		return convertView;
	}

}
