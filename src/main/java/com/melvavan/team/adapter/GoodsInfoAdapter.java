/*
 * Turns a list of goods maps into GoodsInfoItem rows and shows them in a list with one selectable
 * row. The constructor copies the strings needed for display out of each map once, so later
 * changes to the maps are not seen. getView fills a GoodsInfoHolder per row and hides the norms
 * and attribute lines when their text is empty. When there are at least two rows, it marks the row
 * at selectedIndex with a grey background and a select icon.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.service.GoodsInfoKeys;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList items;
	
	/**
	 * Starts at the first row; only setSelectedIndex changes it.
	 */
	private int selectedIndex = 0;

	@SuppressWarnings("unchecked")
	public GoodsInfoAdapter(ArrayList data, Context context) {
		// Any exception while reading a map is printed and swallowed, so items keeps only the rows
		// built before the failure.
		try {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					items = new ArrayList();
			GoodsInfoItem item;

			HashMap map;

			for (int i = 0; i < data.size(); i++) {
				map = (HashMap) data.get(i);

				item = new GoodsInfoItem(this);
				// The market price goes into the name field, which getView draws with
				// strike-through; the discount price goes into subtitle.
				item.name = (String) map.get(GoodsInfoKeys.goodsMarketPriceKey);
				item.subtitle = (String) map.get(GoodsInfoKeys.goodsDiscountPriceKey);
				// Text for the norms and attribute lines comes from GoodsInfoKeys helpers; getView
				// hides a line whose text is empty.
				item.price = GoodsInfoKeys.goodsNormsOf(map);
				item.likes = GoodsInfoKeys.formatAttributes(map);

				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 设置选中项
	public void setSelectedIndex(int index) {
		// Out-of-range indexes are ignored; a valid one redraws the list so the highlight moves.
		if (index >= 0 && index < items.size()) {
			selectedIndex = index;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null || items.size() == 0 ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GoodsInfoHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shopping_goods_info_item, null);
			holder = new GoodsInfoHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.textView2);
			holder.subtitleView = (TextView) convertView
					.findViewById(R.id.textView4);
			holder.priceView = (TextView) convertView.findViewById(R.id.textGoodsNorms);
			holder.likesView = (TextView) convertView.findViewById(R.id.textAttribute);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.shop_list_icon_select);
			// 市场价，加中划线
			holder.nameView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			// Reused views keep their holder, so the lookups and the strike-through flag above run
			// once per inflated view.
			convertView.setTag(holder);
		} else {
			holder = (GoodsInfoHolder) convertView.getTag();
		}

		holder.nameView.setText(((GoodsInfoItem)items.get(position)).name);
		holder.subtitleView.setText(((GoodsInfoItem)items.get(position)).subtitle);
		String norms = ((GoodsInfoItem)items.get(position)).price;
		// An empty norms string hides the line with GONE so it takes no space; otherwise the text
		// is set and the line made visible again, since the view may come from a row that hid it.
		if(norms.isEmpty()){
			holder.priceView.setVisibility(View.GONE);
		}else{
			holder.priceView.setText(norms);
			holder.priceView.setVisibility(View.VISIBLE);
		}
		
		String attributes = ((GoodsInfoItem)items.get(position)).likes;

		if(attributes.isEmpty()){
			holder.likesView.setVisibility(View.GONE);
		}else{
			holder.likesView.setText(attributes);
			holder.likesView.setVisibility(View.VISIBLE);
		}
		
		// With a single row no highlight is drawn, and the background and icon stay as inflated.
		if (items.size() > 1) {
			if (position == selectedIndex) {
				// An opaque light grey marks the selected row; other rows drop the background so a
				// reused view does not keep it.
				convertView.setBackgroundColor(Color.argb(255, 238, 238, 238));
				holder.selectIcon.setVisibility(android.view.View.VISIBLE);
			} else {
				convertView.setBackgroundDrawable(null);
				holder.selectIcon.setVisibility(android.view.View.GONE);
			}
		}

		return convertView;
}
}
