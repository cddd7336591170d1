package com.melvavan.team.defineView.floatingmenu;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Builds the menu's items: each build wraps the content view given last in a frame of the size
 * given last.
 */
public class CircularSubMenuBuilder {
	private final Activity activity;
	private View contentView;
	private FrameLayout.LayoutParams contentParams;
	private FrameLayout.LayoutParams layoutParams;

	public CircularSubMenuBuilder(Activity activity) {
		this.activity = activity;
	}

	public CircularSubMenuBuilder setLayoutParams(FrameLayout.LayoutParams params) {
		layoutParams = params;
		return this;
	}

	public CircularSubMenuBuilder setContentView(View view, FrameLayout.LayoutParams params) {
		contentView = view;
		contentParams = params;
		return this;
	}

	public View build() {
		FrameLayout item = new FrameLayout(activity);
		item.addView(contentView, new FrameLayout.LayoutParams(contentParams));
		// Each item gets parameters of its own, since the menu places each by its margins.
		item.setLayoutParams(new FrameLayout.LayoutParams(layoutParams));
		return item;
	}
}
