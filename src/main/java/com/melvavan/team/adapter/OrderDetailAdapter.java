/*
 * Lists the goods lines of one order, showing name, specification, discount price and quantity
 * from maps keyed by GoodsInfoKeys, plus a product image. The image URL joins the
 * extendPhotoPathKey base to the file that GoodsInfoKeys.firstJpgPath picks from the
 * extendPhotoFileKey value. getCount and getItem treat a null item list as empty.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.service.GoodsInfoKeys;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;

	/**
	 * The order argument is not stored; only results and an inflater from the context are kept.
	 */
	public OrderDetailAdapter(String order, ArrayList results, Context context) {
		this.items = results;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView shows nothing and never asks for a
		// view.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise position must lie in 0..size-1.
		return (items == null || items.size() == 0) ? null : items
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderDetailViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.shop_custom_order_detail_list_item, null);
			holder = new OrderDetailViewHolder(this);
			holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.textName);
			holder.normalsText = (TextView) convertView
					.findViewById(R.id.textNormals);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.textPrice);
			holder.amountText = (TextView) convertView
					.findViewById(R.id.textOrderAmt);

			convertView.setTag(holder);
		} else {
			holder = (OrderDetailViewHolder) convertView.getTag();
		}

		// Each displayed value is cast to CharSequence, so the map must hold text (or null) under
		// these keys.
		HashMap temp = (HashMap) items.get(position);

		CharSequence name = (CharSequence) temp.get(GoodsInfoKeys.goodsNameKey);
		CharSequence normals = (CharSequence) temp.get(GoodsInfoKeys.goodsNormsKey);
		CharSequence price = (CharSequence) temp
				.get(GoodsInfoKeys.goodsDiscountPriceKey);
		CharSequence amount = (CharSequence) temp.get(GoodsInfoKeys.goodsOrderAmtKey);

		holder.nameText.setText(name);
		holder.normalsText.setText(normals);
		holder.priceText.setText(price);
		holder.amountText.setText(amount);

		String photoPathUrl = (String) temp
				.get(GoodsInfoKeys.extendPhotoPathKey);
		String photoPath = (String) temp
				.get(GoodsInfoKeys.extendPhotoFileKey);
		// The isEmpty check below needs firstJpgPath to return a non-null string.
		photoPath = GoodsInfoKeys.firstJpgPath(photoPath);

		// The URL is the base plus the file name: "p/" and "a.jpg" give "p/a.jpg". With an empty
		// file name no request is made and the image view is cleared.
		if (!photoPath.isEmpty())
			MyApplication.imageLoader.displayImage(photoPathUrl
					+ photoPath, holder.image,
					MyApplication.pictureOptions);
		else
			holder.image.setImageDrawable(null);
		
		return convertView;
	}
	

}
