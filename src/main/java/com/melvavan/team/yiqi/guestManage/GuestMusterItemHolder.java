/*
 * Caches the views of one muster row and fills them from the adapter's `guestList` entry at a
 * given position. Rows whose map has a "phone" key show a call icon and an arrived toggle with
 * click listeners. The toggle's look comes from the entry's "select" value, where "true" means
 * arrived, and rows without "phone" hide both controls.
 */
package com.melvavan.team.yiqi.guestManage;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;

import java.util.HashMap;

class GuestMusterItemHolder {
	private TextView nameText;
	private ImageView phoneIcon;
	private TextView arrivedText;
	private ImageView selectIcon;
	private LinearLayout backgroundLayout;
	private LinearLayout splitLayout;
	int position;
	final GuestMusterAdapter adapter;

	public GuestMusterItemHolder(GuestMusterAdapter adapter, View convertView) {
		this.adapter = adapter;
		// Views are looked up once here, and `getView` keeps this holder in the recycled view's
		// tag, so later binds skip `findViewById`.
		this.nameText = ((TextView)convertView.findViewById(R.id.textName));
		this.phoneIcon = ((ImageView)convertView.findViewById(R.id.imagePhone));
		this.arrivedText = ((TextView)convertView.findViewById(R.id.textArrived));
		this.selectIcon = ((ImageView)convertView.findViewById(R.id.imageSelect));
		this.backgroundLayout = ((LinearLayout)convertView.findViewById(R.id.layoutBackground));
		this.splitLayout = ((LinearLayout)convertView.findViewById(R.id.layoutSplit));
	}
	
	/**
	 * 设置对点名的选择状态，根据状态修改显示样式
	 */
	final void updateArrivedState(int position) {
		// Reads "select" as a String. Only "true" gives the green background and check icon; any
		// other value gives the gray one, and a missing key throws a NullPointerException.
		if (((String)((HashMap)this.adapter.guestList.get(position)).get("select")).equals("true")) {
			backgroundLayout.setBackgroundResource(R.drawable.button_background_green);
			this.arrivedText.setText("已到");
			this.arrivedText.setTextColor(Color.parseColor("#FFFFFF"));
			selectIcon.setImageResource(R.drawable.shop_icon_check);
		} else {
			backgroundLayout.setBackgroundResource(R.drawable.button_shape_circulal_gray);
			this.arrivedText.setText("未到");
			this.arrivedText.setTextColor(Color.parseColor("#7d7d7d"));
			selectIcon.setImageResource(R.drawable.shop_icon_uncheck);
		}
	}
	
	public void bind(int position) {
		// The holder is reused for other positions as rows recycle, so `position` is saved first
		// to record which row it shows now.
		this.position = position;
		this.nameText.setText(this.adapter.getDisplayName(position));
		if (((HashMap)this.adapter.guestList.get(position)).containsKey("phone")) {
			this.phoneIcon.setVisibility(View.VISIBLE);
			this.backgroundLayout.setVisibility(View.VISIBLE);
			this.splitLayout.setVisibility(View.VISIBLE);
			updateArrivedState(position);
			this.phoneIcon.setOnClickListener(new PhoneCallListener(this));
			this.backgroundLayout.setOnClickListener(new SelectToggleListener(this));
		} else {
			this.phoneIcon.setVisibility(View.GONE);
			this.backgroundLayout.setVisibility(View.GONE);
			this.splitLayout.setVisibility(View.GONE);
		}
	}

}
