package com.melvavan.team.defineView.floatingmenu;

import android.widget.FrameLayout;

/**
 * Layout parameters of the menu button, its content and its items, which all stand in the
 * activity's content frame.
 */
public class CircularLayoutParams extends FrameLayout.LayoutParams {
	public CircularLayoutParams(int width, int height) {
		super(width, height);
	}
}
