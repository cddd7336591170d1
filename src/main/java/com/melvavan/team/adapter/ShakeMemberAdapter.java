/*
 * Lists shake records, each a HashMap with "MemberName" and "MemberPhoto", in shake_list_item
 * rows. getView reuses rows through a ShakeMemberViewHolder in the view tag and sets the name. It
 * hands the photo address to MyApplication.imageLoader with the shared picture options.
 */
package com.melvavan.team.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.nearby.ShakeMemberActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 摇一摇记录列表适配器
 */
public class ShakeMemberAdapter extends BaseAdapter {
	private ArrayList members;
	/**
	 * Reassigned on every getView call to the map being bound.
	 */
	private HashMap item;
	private ShakeMemberActivity activity;

	public ShakeMemberAdapter(ShakeMemberActivity context,
			ArrayList members) {
		this.activity = context;
		this.members = members;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int arg0) {

		return members.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShakeMemberViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.shake_list_item, null);
			holder = new ShakeMemberViewHolder(this,convertView, position);
			convertView.setTag(holder);
		} else {
			holder = (ShakeMemberViewHolder) convertView.getTag();
			// Recycled holders get the new position so it matches the row being bound.
			holder.position = position;
		}
		item = (HashMap)members.get(position);
		holder.nameText.setText((CharSequence) item.get("MemberName"));
		MyApplication.imageLoader.displayImage(
				(String) item.get("MemberPhoto"), holder.headImage,
				MyApplication.pictureOptions);
		 
		return convertView;
	}

}
