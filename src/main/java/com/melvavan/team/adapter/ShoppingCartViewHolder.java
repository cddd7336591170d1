package com.melvavan.team.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches one cart row's views so a recycled row skips findViewById. It is stored as the row's tag.
 */
final class ShoppingCartViewHolder {
	final ShoppingCartAdapter adapter;

	ShoppingCartViewHolder(ShoppingCartAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	ImageView thumbView;
	ImageView magnetPhotoView;
	LinearLayout magnetPhotoLayout;
	ImageView checkIcon;
	TextView nameText;
	TextView contentText;
	TextView totalText;
	TextView originalPriceText;
	TextView numText;
	ImageView addButton;
	ImageView reduceButton;
	Button removeButton;
	LinearLayout originalPriceLayout;
}
