/*
 * Binds one two-cell grid row of GoodsGridAdapter. The constructor finds the left and right cell
 * views in the inflated row, and bind fills them from the maps at flat indexes 2*row and 2*row+1
 * of the adapter's items. Each cell shows name, price range, likes, sold count, area and a photo
 * loaded through MyApplication.imageLoader. The right cell is hidden when the row has no second
 * item.
 */
package com.melvavan.team.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.service.GoodsInfoKeys;

import java.util.HashMap;

class GridRowHolder {
	
	/**
	 * Flat index of the left item, set by bind.
	 */
	private int position;
	
	public LinearLayout layoutLeft;
	
	public ImageView imageLeft;
	
	public TextView titleLeft;
	
	public TextView priceLeft;
	
	public TextView scoreLeft;

	public TextView amtLeft;
	
	public TextView destLeft;

	public LinearLayout layoutRight;

	public ImageView imageRight;

	public TextView titleRight;
	
	public TextView priceRight;
	
	public TextView scoreRight;

	public TextView amtRight;
	
	public TextView destRight;

	final GoodsGridAdapter owner;

	public GridRowHolder(GoodsGridAdapter owner, View convertView) {
		this.owner = owner;

		layoutLeft = (LinearLayout) convertView
				.findViewById(R.id.layoutItem1);
		imageLeft = (ImageView) convertView
				.findViewById(R.id.imageView1);
		titleLeft = (TextView) convertView
				.findViewById(R.id.textTitle1);
		priceLeft = (TextView) convertView
				.findViewById(R.id.textPrice1);
		scoreLeft = (TextView) convertView
				.findViewById(R.id.textScore1);
		amtLeft = (TextView) convertView.findViewById(R.id.textAmt1);
		destLeft = (TextView) convertView.findViewById(R.id.textDest1);

		layoutRight = (LinearLayout) convertView
				.findViewById(R.id.layoutItem2);
		imageRight = (ImageView) convertView
				.findViewById(R.id.imageView2);
		titleRight = (TextView) convertView
				.findViewById(R.id.textTitle2);
		priceRight = (TextView) convertView
				.findViewById(R.id.textPrice2);
		scoreRight = (TextView) convertView
				.findViewById(R.id.textScore2);
		amtRight = (TextView) convertView.findViewById(R.id.textAmt2);
		destRight = (TextView) convertView.findViewById(R.id.textDest2);
	}
	
	/**
	 * Builds "￥min", adding " - max" only when the two parsed values differ: "8" and "12" give "￥8
	 * - 12", while "10" and "10.00" give "￥10". Both values must parse as doubles, otherwise
	 * parseDouble throws.
	 */
	private String formatPrice(HashMap map) {
		String price1 = "￥" + (String)map.get(GoodsInfoKeys.minGoodsDiscountPriceKey);
		if (Double.parseDouble((String)map.get(GoodsInfoKeys.minGoodsDiscountPriceKey)) != Double.parseDouble((String)map.get(GoodsInfoKeys.maxGoodsDiscountPriceKey))) {
			price1 += " - " + (String)map.get(GoodsInfoKeys.maxGoodsDiscountPriceKey);
		}
		return price1;
	}
	
	/**
	 * An empty recommend total is shown as "0" before the suffix.
	 */
	private String formatLikes(HashMap map) {
		String likes1 = (String)map.get(GoodsInfoKeys.evaRecommendTotalKey);
		if (likes1.isEmpty()) {
			likes1 = "0";
		}
		return likes1 + "赞";
	}
	
	/**
	 * An empty count is shown as "0" between the sold prefix and suffix.
	 */
	private String formatSoldCount(HashMap map) {
		String amt1 = (String)map.get(GoodsInfoKeys.amtCountKey);
		return "已售" + (amt1.isEmpty()?"0":amt1) + "件";
	}

	/**
	 * Takes the adapter row, not the item index: row 2 binds items 4 and 5.
	 */
	public void bind(int index) {
		position = index * 2;
		// 左边商品信息绑定
		HashMap data =(HashMap) owner.items.get(position);
		
		titleLeft.setText((CharSequence)data
				.get(GoodsInfoKeys.goodsNameKey));
		priceLeft.setText(formatPrice(data));
		scoreLeft.setText(formatLikes(data));
		amtLeft.setText(formatSoldCount(data));
		destLeft.setText((CharSequence)data
				.get(GoodsInfoKeys.areaNameKey));
		String photo = (String)data
				.get(GoodsInfoKeys.goodsPhotoFileKey);
		// When the photo file name is empty, the image view is cleared.
		if (!photo.isEmpty()) {
			// The image URL is the photo path joined directly to the file name.
			String path = (String)data.get(GoodsInfoKeys.goodsPhotoPathKey) + photo;
			MyApplication.imageLoader.displayImage(path, imageLeft, MyApplication.pictureOptions);
		} else {
			imageLeft.setImageDrawable(null);
		}
		
		// Row 2 of 5 items has position 4, and 4+1 >= 5 hides the right cell; it is shown again
		// when the view is reused for a full row.
		if (position + 1 >= owner.items.size()) {
			layoutRight.setVisibility(View.GONE);
		}
		else {
			layoutRight.setVisibility(View.VISIBLE);

			// Reuses data for the right item; every right view is set again so nothing from a
			// recycled row remains.
			data =(HashMap) owner.items.get(position+1);
			
			titleRight.setText((CharSequence) data
					.get(GoodsInfoKeys.goodsNameKey));
			priceRight.setText(formatPrice(data));
			scoreRight.setText(formatLikes(data));
			amtRight.setText(formatSoldCount(data));
			destRight.setText((CharSequence)data
					.get(GoodsInfoKeys.areaNameKey));
			photo = (String)data
					.get(GoodsInfoKeys.goodsPhotoFileKey);
			if (!photo.isEmpty()) {
				String path = (String)data.get(GoodsInfoKeys.goodsPhotoPathKey) + photo;
				MyApplication.imageLoader.displayImage(path, imageRight, MyApplication.pictureOptions);
			} else {
				imageRight.setImageDrawable(null);
			}
		}

	}

}
