/*
 * Adapts a list of HashMap guest records, inflating guest_invite_item rows and binding each one
 * through a GuestInviteHolder kept in the row's tag. The Handler and message code passed to
 * setHandler are stored for row holders; until it is called, handler is null.
 */
package com.melvavan.team.yiqi.guestManage;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GuestListAdapter extends BaseAdapter {
	Context context;
	ArrayList guests;
	private LayoutInflater inflater;
	Handler handler = null;
	int messageWhat = 0;

	public GuestListAdapter(ArrayList guests, Context context) {
		super();
		this.context = context;
		this.guests = guests;
		inflater = LayoutInflater.from(context);
	}

	public void setHandler(Handler handler, int messageWhat) {
		this.handler = handler;
		this.messageWhat = messageWhat;
	}

	/**
	 * Appends " (女)" when sex is "0" and " (男)" when it is "1"; any other value leaves the name
	 * bare. For example, name "A" with sex "1" gives "A (男)".
	 */
	final String buildDisplayName(int position) {

		String strName = (String) ((HashMap) guests.get(position)).get("name");

		if ("0".equals(((HashMap) guests.get(position)).get("sex"))) {
			strName += " (女)";
		} else if ("1".equals(((HashMap) guests.get(position)).get("sex"))) {
			strName += " (男)";
		}

		return strName;
	}

	@Override
	public int getCount() {
		return guests.size();
	}

	@Override
	public Object getItem(int position) {
		return guests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuestInviteHolder holder;

		// Recycled rows reuse the holder from their tag, so only new rows are inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.guest_invite_item, null);
			holder = new GuestInviteHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (GuestInviteHolder) convertView.getTag();
		}
		holder.bind(position);
		return convertView;
	}
}
