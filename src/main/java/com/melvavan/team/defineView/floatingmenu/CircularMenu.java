package com.melvavan.team.defineView.floatingmenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A menu whose items fan out on an arc around the view it is attached to; a click on that view
 * opens or closes it. Angles are in degrees, clockwise from the right (90 is down).
 */
public class CircularMenu implements View.OnClickListener {
	private final View mainView;
	private final List<View> items;
	private final int radius;
	private final int startAngle;
	private final int endAngle;
	private final CircularMenuListener listener;
	private final ViewGroup contentFrame;
	private boolean open;

	CircularMenu(Activity activity, View mainView, List<View> items, int radius, int startAngle, int endAngle,
			CircularMenuListener listener) {
		this.mainView = mainView;
		this.items = items;
		this.radius = radius;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		this.listener = listener;
		contentFrame = (ViewGroup) activity.findViewById(android.R.id.content);
		mainView.setOnClickListener(this);
	}

	public boolean isOpen() {
		return open;
	}

	@Override
	public void onClick(View v) {
		if (open)
			close(true);
		else
			open(true);
	}

	/**
	 * Shows the items around the attached view. They appear at once, animated or not.
	 */
	public void open(boolean animated) {
		if (listener != null)
			listener.onMenuOpening(this);
		for (View item : items)
			contentFrame.addView(item);
		open = true;
		updateItemPositions();
		if (listener != null)
			listener.onMenuOpened(this);
	}

	/**
	 * Takes the items away. They go at once, animated or not.
	 */
	public void close(boolean animated) {
		if (listener != null)
			listener.onMenuClosing(this);
		for (View item : items)
			contentFrame.removeView(item);
		open = false;
		if (listener != null)
			listener.onMenuClosed(this);
	}

	/**
	 * Places the items again around where the attached view now stands. A full circle spaces them
	 * evenly; an arc puts the first and the last at its ends.
	 */
	public void updateItemPositions() {
		int[] main = new int[2];
		int[] frame = new int[2];
		mainView.getLocationOnScreen(main);
		contentFrame.getLocationOnScreen(frame);
		float centerX = main[0] - frame[0] + mainView.getWidth() / 2f;
		float centerY = main[1] - frame[1] + mainView.getHeight() / 2f;
		int span = endAngle - startAngle;
		int parts = Math.abs(span) >= 360 || items.size() < 2 ? items.size() : items.size() - 1;
		for (int i = 0; i < items.size(); i++) {
			double angle = Math.toRadians(startAngle + (double) span * i / parts);
			View item = items.get(i);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.getLayoutParams();
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.leftMargin = (int) (centerX + radius * Math.cos(angle)) - params.width / 2;
			params.topMargin = (int) (centerY + radius * Math.sin(angle)) - params.height / 2;
			item.setLayoutParams(params);
		}
	}
}
