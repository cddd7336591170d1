/*
 * Builds a CircularMenuButton from a content view and a position, then adds it to the activity's
 * android.R.id.content frame. Call setContentView and setLayoutParams before build.
 */
package com.melvavan.team.defineView.floatingmenu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Builds a CircularMenuButton around a content view and puts it over the activity's content.
 */
public class CircularMenuButtonBuilder {
	private final Activity activity;
	private View contentView;
	private FrameLayout.LayoutParams contentParams;
	private FrameLayout.LayoutParams layoutParams;
	private int position;

	public CircularMenuButtonBuilder(Activity activity) {
		this.activity = activity;
	}

	public CircularMenuButtonBuilder setContentView(View view, FrameLayout.LayoutParams params) {
		contentView = view;
		contentParams = params;
		return this;
	}

	/**
	 * The position picks GRAVITIES[(position + 7) % 8]. For example, 1 gives index 0 (top centre)
	 * and 8 gives 7 (top left); an unset 0 also gives 7.
	 */
	public CircularMenuButtonBuilder setPosition(int position) {
		this.position = position;
		return this;
	}

	public CircularMenuButtonBuilder setLayoutParams(FrameLayout.LayoutParams params) {
		layoutParams = params;
		return this;
	}

	public CircularMenuButton build() {
		CircularMenuButton button = new CircularMenuButton(activity, position);
		button.addView(contentView, contentParams);
		// The button writes its own gravity into these params, changing the object passed in.
		button.setLayoutParams(layoutParams);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(button);
		return button;
	}
}
