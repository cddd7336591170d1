/*
 * Collects the settings for a CircularMenu through chained setters, each of which returns the
 * builder, and passes them all to the menu's constructor in build. A radius or angle left unset
 * stays 0.
 */
package com.melvavan.team.defineView.floatingmenu;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a CircularMenu: its items, the view that opens it, the radius and the arc they fan out on.
 */
public class CircularMenuBuilder {
	private final Activity activity;
	/**
	 * This list itself is passed to the menu, so items added after build also join that menu.
	 */
	private final List<View> items = new ArrayList<View>();
	private View mainView;
	private CircularMenuListener listener;
	private int radius;
	private int startAngle;
	private int endAngle;

	public CircularMenuBuilder(Activity activity) {
		this.activity = activity;
	}

	public CircularMenuBuilder setRadius(int radius) {
		this.radius = radius;
		return this;
	}

	public CircularMenuBuilder setStartAngle(int angle) {
		startAngle = angle;
		return this;
	}

	public CircularMenuBuilder setEndAngle(int angle) {
		endAngle = angle;
		return this;
	}

	public CircularMenuBuilder attachTo(View view) {
		mainView = view;
		return this;
	}

	public CircularMenuBuilder setStateChangeListener(CircularMenuListener listener) {
		this.listener = listener;
		return this;
	}

	public CircularMenuBuilder addSubActionView(View item) {
		items.add(item);
		return this;
	}

	/**
	 * attachTo must come first, because the menu's constructor sets a click listener on mainView
	 * and a null view throws.
	 */
	public CircularMenu build() {
		return new CircularMenu(activity, mainView, items, radius, startAngle, endAngle, listener);
	}
}
