/*
 * List adapter for the guest management screen that shows each GroupMember's name, sex and phone
 * from guests. It hides a row when the entry at the same index in guestMaps has status 3. Both
 * lists are read by the same position, so they must stay the same length and in the same order.
 * Edit clicks go to the handler and message type that setHandler last supplied.
 */
package com.melvavan.team.yiqi.guestManage;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.model.GroupMember;

import java.util.ArrayList;
import java.util.HashMap;

public class GuestListAdapter2 extends BaseAdapter {
	private LayoutInflater inflater;

	private ArrayList guests;
	private ArrayList guestMaps;

	/**
	 * Null until setHandler is called; while it is null, EditClickListener sends nothing.
	 */
	Handler handler = null;
	int messageType = 0;

	public GuestListAdapter2(ArrayList guests, ArrayList guestMaps,
			Context context) {
		this.guests = guests;
		this.guestMaps = guestMaps;
		inflater = LayoutInflater.from(context);
	}

	// from sex code ("1"/"0") to sex character
	private String formatSex(String status) {
		// Any code other than "1" or "0", null included, gives an empty string; for example "2"
		// shows no sex.
		String sex = "";

		if ("1".equals(status))
			sex = "男";
		else if ("0".equals(status))
			sex = "女";

		return sex;
	}

	public void setHandler(Handler handler, int type) {
		this.handler = handler;
		this.messageType = type;
	}

	@Override
	public int getCount() {
		return this.guests.size();
	}

	@Override
	public Object getItem(int position) {
		return this.guests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		GuestListViewHolder2 viewHolder = null;

		// New rows are inflated and their view lookups cached once; recycled rows reuse the holder
		// stored in the view's tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.guest_list_item, null);

			viewHolder = new GuestListViewHolder2(this);
			viewHolder.nameText = (TextView) view.findViewById(R.id.textName);
			viewHolder.sexText = (TextView) view.findViewById(R.id.textSex);
			viewHolder.phoneText = (TextView) view
					.findViewById(R.id.textPhone);
			viewHolder.editImage = (ImageView) view
					.findViewById(R.id.imageEdit);
			viewHolder.itemLayout = (LinearLayout) view
					.findViewById(R.id.layoutItem);
			viewHolder.splitLayout = (LinearLayout) view
					.findViewById(R.id.layoutItemSplit);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (GuestListViewHolder2) view.getTag();
		}

		// hide items whose status is 3
		if (((Integer) ((HashMap) guestMaps.get(position)).get("status"))
				.intValue() == 3)
		{
			// Hidden rows still count in getCount, so positions stay aligned with both lists. A
			// missing status value throws, and so does one that is not an Integer.
			viewHolder.itemLayout.setVisibility(View.GONE);
			viewHolder.splitLayout.setVisibility(View.GONE);
		}
		else {
			viewHolder.itemLayout.setVisibility(View.VISIBLE);
			viewHolder.splitLayout.setVisibility(View.VISIBLE);
		}

		viewHolder.nameText.setText(((GroupMember) this.guests.get(position))
				.getMemberName());
		viewHolder.sexText.setText(formatSex(((GroupMember) this.guests
				.get(position)).getMemberSex()));
		viewHolder.phoneText.setText(((GroupMember) this.guests.get(position))
				.getMemberPhone());
		// A new listener is made on each bind and captures this call's position, so a recycled
		// view reports the row it now shows.
		viewHolder.editImage.setOnClickListener(new EditClickListener(this,
				position));

		return view;
	}
}
