/*
 * Cache of one guest row's views, filled by GuestListAdapter2.getView when a row is inflated and
 * stored in the row's tag for reuse.
 */
package com.melvavan.team.yiqi.guestManage;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class GuestListViewHolder2 {
	public TextView nameText;
	public TextView sexText;
	public TextView phoneText;
	public ImageView editImage;
	public LinearLayout itemLayout;
	public LinearLayout splitLayout;

	final GuestListAdapter2 adapter;

	GuestListViewHolder2(GuestListAdapter2 adapter) {
		this.adapter = adapter;
	}
}
