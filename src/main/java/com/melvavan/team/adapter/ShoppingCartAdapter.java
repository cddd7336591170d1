/*
 * Shows the selectable goods of one cart as shopping_buy_car_item rows; they are loaded from
 * GoodsCache when the adapter is built. getView fills each row from the item map and binds fresh
 * click listeners for check, plus, minus, remove and the quantity text. Those listeners change the
 * shared items list and GoodsCache and report to handler: they use handlerWhat with arg1 1 for
 * selection, 2 for quantity and 3 for removal, while the quantity text sends what 4.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.model.GoodsCache;
import com.melvavan.team.service.GoodsInfoKeys;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingCartAdapter extends BaseAdapter {
	private final String tag = "ShoppingBuyCarAdapter";
	/**
	 * Package-visible so the cart listeners can read and change the same list this adapter draws.
	 */
	ArrayList items;
	private LayoutInflater inflater = null;
	private Context context;
	Handler handler;
	/**
	 * The what value that the check, plus, minus and remove listeners put on their messages.
	 */
	int handlerWhat;
	int cartId;

	public ShoppingCartAdapter(Handler handler, int handlerWhat, int cartId,
			Context context) {
		this.context = context;
		this.handler = handler;
		this.handlerWhat = handlerWhat;

		this.cartId = cartId;
		items = GoodsCache.getInstance().getSelectable(this.cartId);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Used by the plus and minus listeners on the shown quantity text; empty text counts as 0, and
	 * non-numeric text makes parseInt throw NumberFormatException.
	 */
	int parseCount(String text) {
		int count;
		if (text.isEmpty()) {
			count = 0;
		}
		else {
			count = Integer.parseInt(text);
		}
		return count;
	}

	/**
	 * Builds the thumbnail image address from the photo path plus firstJpgPath of the file value.
	 * It uses extendInfo when that map has both keys, else normalInfo, else an empty string.
	 */
	private String buildDesc(HashMap extendInfo, HashMap normalInfo) {
		String desc = "";
		if (extendInfo.containsKey(GoodsInfoKeys.extendPhotoPathKey)
				&& extendInfo.containsKey(GoodsInfoKeys.extendPhotoFileKey)) {
			String photoPath = (String) extendInfo
					.get(GoodsInfoKeys.extendPhotoPathKey);
			String photoFile = (String) extendInfo
					.get(GoodsInfoKeys.extendPhotoFileKey);
			desc = photoPath + GoodsInfoKeys.firstJpgPath(photoFile);
		} else if (normalInfo.containsKey(GoodsInfoKeys.goodsPhotoPathKey)
				&& normalInfo.containsKey(GoodsInfoKeys.goodsPhotoFileKey)) {
			String photoPath = (String) normalInfo
					.get(GoodsInfoKeys.goodsPhotoPathKey);
			String photoFile = (String) normalInfo
					.get(GoodsInfoKeys.goodsPhotoFileKey);
			desc = photoPath + GoodsInfoKeys.firstJpgPath(photoFile);
		}
		return desc;
	}

	/**
	 * Returns null when items is null or empty instead of indexing.
	 */
	public HashMap getItemMap(int position) {
		HashMap map = null;
		if (items != null && items.size() != 0)
			map = (HashMap) items.get(position);
		return map;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemMap(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ShoppingCartViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shopping_buy_car_item,
					null);
			// New rows find every view once and keep them in the tag; recycled rows skip this.
			holder = new ShoppingCartViewHolder(this);
			holder.thumbView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.magnetPhotoView = (ImageView) convertView
					.findViewById(R.id.imageView2);
			holder.magnetPhotoLayout = (LinearLayout) convertView
					.findViewById((R.id.layoutImageMagnetPhoto));
			holder.checkIcon = (ImageView) convertView
					.findViewById(R.id.shop_icon_check);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.buy_car_name);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.buy_car_content);
			holder.totalText = (TextView) convertView
					.findViewById(R.id.buy_car_money_total);
			holder.originalPriceText = (TextView) convertView
					.findViewById(R.id.textOriginalPrice);
			holder.numText = (TextView) convertView
					.findViewById(R.id.buy_car_num);
			holder.addButton = (ImageView) convertView
					.findViewById(R.id.buttonAdd);
			holder.reduceButton = (ImageView) convertView
					.findViewById(R.id.buttonReduce);
			holder.removeButton = (Button) convertView
					.findViewById(R.id.buttonRemove);
			holder.originalPriceLayout = (LinearLayout) convertView
					.findViewById(R.id.layoutOriginalPrice);

			// Done only when the row is created, since the strike-through flag stays on the reused
			// view.
			holder.originalPriceText.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ShoppingCartViewHolder) convertView.getTag();
		}

		HashMap normalInfo = (HashMap) ((HashMap) items.get(position))
				.get(GoodsInfoKeys.normalInfoKey);
		HashMap extendInfo = (HashMap) ((HashMap) items.get(position))
				.get(GoodsInfoKeys.extendInfosKey);

		String price = (String) extendInfo.get(GoodsInfoKeys.goodsDiscountPriceKey);
		int num = (Integer) ((HashMap) items.get(position))
				.get(GoodsInfoKeys.goodsOrderAmtKey);
		// Inventory is stored as a string and parsed here; it feeds the stock color and the plus
		// and minus listeners.
		int count = Integer.parseInt((String) extendInfo.get(GoodsInfoKeys.goodsInventoryKey));
		String status = (String) ((HashMap) items.get(position)).get("status");
		String itemDesc = buildDesc(extendInfo, normalInfo);
		// With an empty URL the load call is skipped and the thumbnail is cleared.
		if (!itemDesc.isEmpty()) {
			MyApplication.imageLoader.displayImage(itemDesc,
					holder.thumbView, MyApplication.pictureOptions);
		} else {
			// Clearing matters for recycled rows, which would otherwise keep the previous item's
			// thumbnail.
			holder.thumbView.setImageDrawable(null);
		}
		String magnetUrl = (String)((HashMap)items.get(position)).get("goodsPhotoUrl");
		// A single space marks an item without a magnet photo and hides its layout; the value must
		// not be null.
		if (! magnetUrl.equals(" ")) {
			holder.magnetPhotoLayout.setVisibility(LinearLayout.VISIBLE);
			MyApplication.imageLoader.displayImage(magnetUrl, 
					holder.magnetPhotoView, MyApplication.pictureOptions);
		}
		else {
			holder.magnetPhotoLayout.setVisibility(LinearLayout.GONE);
		}
		holder.nameText.setText((CharSequence) normalInfo
				.get(GoodsInfoKeys.goodsNameKey));
		holder.contentText
				.setText(GoodsInfoKeys.goodsNormsOf(extendInfo));
		// The amount comes from the item map. With inventory 5, an amount of 6 turns red below,
		// while 5 stays grey.
		holder.numText.setText(String.valueOf(num));
		holder.totalText.setText(price);
		// 商品库存不足
		if (count < num)
			holder.numText.setTextColor(Color.parseColor("#d10000"));
		else
			holder.numText.setTextColor(Color.parseColor("#6d6d6d"));
		// The original price row appears only when the item carries goodsOriginKey and is hidden
		// otherwise, so recycled rows do not keep an old one.
		if (((HashMap) items.get(position)).containsKey(GoodsInfoKeys.goodsOriginKey)) {
			holder.originalPriceText.setText(((HashMap)items.get(position)).get(GoodsInfoKeys.goodsOriginKey).toString());
			holder.originalPriceLayout.setVisibility(LinearLayout.VISIBLE);
		}
		else {
			holder.originalPriceLayout.setVisibility(LinearLayout.GONE);
		}
		
		// "0" means selected, the same rule CartCheckClickListener toggles.
		if (status.equals("0")) {
			holder.checkIcon.setImageResource(R.drawable.shop_icon_check);
		} else {
			holder.checkIcon.setImageResource(R.drawable.shop_icon_uncheck);
		}

		// Listeners are rebuilt on every bind because a recycled row's holder now stands for a
		// different position and stock count.
		holder.checkIcon.setOnClickListener(new CartCheckClickListener(this, position,
				holder));
		
		holder.addButton.setOnClickListener(new CartAddClickListener(this, holder, count, position));

		holder.reduceButton.setOnClickListener(new CartReduceClickListener(this, holder, count, position));
		
		holder.removeButton.setOnClickListener(new CartRemoveClickListener(this, position));
		
		holder.numText.setOnClickListener(new CartNumClickListener(this, position));
		
		return convertView;
	}
}
