/*
 * Holds the layouts, text views, inputs and icons of one guest-list row, plus the owning
 * GuestListManageActivity; it has no behavior of its own.
 */
package com.melvavan.team.yiqi.guestManage;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class GuestListViewHolder {
	public LinearLayout rowLayout, detailLayout, actionLayout;
	public TextView nameText, countText;
	public EditText nameInput, phoneInput;
	public ImageView editIcon, deleteIcon;
	final GuestListManageActivity activity;

	GuestListViewHolder(GuestListManageActivity guestActivity) {
		activity = guestActivity;
	}
}
