/*
 * Shows destinations from maps, each with a name and a count. Rows whose "flag" is "letter" get a
 * light background, a greyed title and no content or arrow. Other rows get a white background and
 * show the count with an arrow, or a fixed notice with no arrow when the count is "0".
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StorageDestAdapter2 extends BaseAdapter {
	private  ArrayList items;

    private LayoutInflater inflater;
    
    public StorageDestAdapter2(Context context,ArrayList ite){  
    	items = ite;  
    	inflater = LayoutInflater.from(context);
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DestViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.more_storage_dest_item, null);
			holder = new DestViewHolder(this);
			holder.title = (TextView) convertView
					.findViewById(R.id.textTitle);
			holder.content = (TextView) convertView
					.findViewById(R.id.textContent);
			holder.arrow = (ImageView) convertView
					.findViewById(R.id.imageArrow);
			holder.frame = (LinearLayout)convertView.findViewById(R.id.frame);
			convertView.setTag(holder);
		} else {
			holder = (DestViewHolder) convertView.getTag();
		}
		
		// DestName and DestNum must be non-null, since toString is called on them.
		String title = ((HashMap)items.get(position)).get("DestName").toString();
		String content = ((HashMap)items.get(position)).get("DestNum").toString();
		// Defaults to hidden, so letter rows, which never set it, show no arrow.
		int picVisible = View.GONE;
		if("letter".equals(((HashMap)items.get(position)).get("flag"))){
			holder.frame.setBackgroundColor(Color.parseColor("#F1F1F1"));
			content = "";
			holder.title.setTextColor(Color.parseColor("#7d7d7d"));
		}else{
			holder.frame.setBackgroundColor(Color.parseColor("#FFFFFF"));
			// The count is compared as text, so only the exact string "0" gets the notice.
			if("0".equals(content)){
				content = "暂未开通商城，敬请期待";
				picVisible =View.GONE;
			}else{
				picVisible =View.VISIBLE;
			}
			holder.title.setTextColor(Color.parseColor("#414141"));
		}
		holder.title.setText(title);
		holder.content.setText(content);

		
		holder.arrow.setVisibility(picVisible);
		return convertView;
	}
}
