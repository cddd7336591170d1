/*
 * Caches one row's views for the identity-check list and reads the guest HashMap at a position
 * from the GuestCheckAdapter's guests list. It shows the name with a sex suffix, a masked phone
 * and a confirm button. SureClickListener reads the stored position later, so bind must set it
 * before that listener can fire.
 */
package com.melvavan.team.yiqi.guestManage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;

import java.util.HashMap;

class GuestViewHolder {
	private TextView nameView;
	private TextView phoneView;
	private TextView sureView;
	private LinearLayout sureLayout;
	final GuestCheckAdapter adapter;
	/**
	 * Last bound position; SureClickListener sends it as arg1.
	 */
	int position;

	public GuestViewHolder(GuestCheckAdapter adapter, View v) {
		super();

		this.adapter = adapter;

		nameView = (TextView) v.findViewById(R.id.textName);
		phoneView = (TextView) v.findViewById(R.id.textPhone);
		sureView = (TextView) v.findViewById(R.id.textSure);
		sureLayout = (LinearLayout) v.findViewById(R.id.layoutSure);
	}

	private String buildDisplayName(int position) {
		String strName = (String) ((HashMap) adapter.guests.get(position)).get("name");

		if ("0".equals(((HashMap) adapter.guests.get(position)).get("sex"))) {
			strName += " (女)";
		} else if ("1".equals(((HashMap) adapter.guests.get(position)).get("sex"))) {
			strName += " (男)";
		}

		return strName;
	}

	private String maskPhone(int position) {
		// Keeps the first three characters and everything from index 7 on, so 12345678901 becomes
		// 123****8901. A phone shorter than seven characters makes substring throw.
		String strPhone = (String) ((HashMap) adapter.guests.get(position)).get("phone");
		return strPhone.substring(0, 3) + "****"
				+ strPhone.substring(7);
	}

	public void bind(final int position) {
		this.position = position;

		nameView.setText(buildDisplayName(position));
		phoneView.setText(maskPhone(position));

		// Only "1" counts as already confirmed, and that branch clears the click listener.
		if ("1".equals(((HashMap) adapter.guests.get(position)).get("isAddGroup"))) {
			sureLayout.setOnClickListener(null);
			sureLayout.setBackgroundResource(R.drawable.button_shape_circulal_gray);
			sureView.setText("已确认");
		} else {
			sureLayout
					.setBackgroundResource(R.drawable.button_background_green);
			sureView.setText("确认身份");

			sureLayout.setOnClickListener(new SureClickListener(this));
		}
	}
}
