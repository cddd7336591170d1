package com.melvavan.team.yiqi.guestManage;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.R;

import java.util.ArrayList;

/**
 * Lists the guests not yet in the group (HashMaps with "name", "sex", "phone", "isAddGroup"), one
 * "确认身份" button a row; a tap sends messageWhat with the row in arg1 to the handler.
 */
public class GuestCheckAdapter extends BaseAdapter {
	ArrayList guests;
	private LayoutInflater inflater;
	Handler handler = null;
	int messageWhat = 0;

	public GuestCheckAdapter(ArrayList guests, Context context) {
		super();
		this.guests = guests;
		inflater = LayoutInflater.from(context);
	}

	public void setHandler(Handler handler, int messageWhat) {
		this.handler = handler;
		this.messageWhat = messageWhat;
	}

	/**
	 * The pick lives only in the open confirm dialog; the rows are drawn again unpicked.
	 */
	public void clearSelect() {
		notifyDataSetChanged();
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
		GuestViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.guest_check_item, null);
			holder = new GuestViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (GuestViewHolder) convertView.getTag();
		}
		holder.bind(position);
		return convertView;
	}
}
