/*
 * Adapts a list of guest maps to list rows. `getCount` and `getItem` tolerate a null list.
 * `getView` inflates `guest_muster_item` only for new views and keeps a GuestMusterItemHolder in
 * the view's tag. The holder reads `guestList` and `getDisplayName` back through this adapter, and
 * the constructor stores the caller's list reference itself.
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

public class GuestMusterAdapter extends BaseAdapter {

	ArrayList guestList;
	private LayoutInflater inflater;
	Context context;
	Handler handler = null;
	int handlerMessageCode = 0;

	public GuestMusterAdapter(ArrayList guests, Context context) {
		this.context = context;
		this.guestList = guests;
		this.inflater = LayoutInflater.from(context);
	}

	final String getDisplayName(int position) {
		// Takes the entry's "name" and appends " (女)" for sex "0" or " (男)" for sex "1". Any other
		// or absent sex leaves the name bare, so name "A" with sex "1" gives "A (男)".
		String displayName =  (String) ((HashMap) this.guestList.get(position)).get("name");
		
		if (((HashMap) this.guestList.get(position)).containsKey("sex")) {
			if ("0".equals(((HashMap) this.guestList.get(position)).get("sex"))) {
				displayName += " (女)";
			} else if ("1".equals(((HashMap) this.guestList.get(position)).get("sex"))) {
				displayName += " (男)";
			}
		}
		return displayName;
	}
	
	public void setHandler(Handler msgHandler, int msgCode) {
		handler = msgHandler;
		handlerMessageCode = msgCode;
	}
	
	@Override
	public int getCount() {
		if (this.guestList == null) {
			return 0;
		}
		return this.guestList.size();
	}

	@Override
	public Object getItem(int position) {
		if (this.guestList == null) {
			return null;
		}
		return this.guestList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuestMusterItemHolder holder;

		// A recycled `convertView` already carries its holder in the tag, so only new views are
		// inflated and looked up. `bind` then refreshes the holder for this position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.guest_muster_item, null);
			holder = new GuestMusterItemHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (GuestMusterItemHolder)convertView.getTag();
		}
		
		holder.bind(position);

		return convertView;
	}

}
