package com.melvavan.team.defineView.floatingmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A floating button over the activity's content, held at one of eight places along its edges:
 * 1 top centre, then clockwise to 8 top left.
 */
public class CircularMenuButton extends FrameLayout {
	private static final int[] GRAVITIES = { Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
			Gravity.RIGHT | Gravity.CENTER_VERTICAL, Gravity.BOTTOM | Gravity.RIGHT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.LEFT | Gravity.CENTER_VERTICAL, Gravity.TOP | Gravity.LEFT };

	private final int gravity;

	CircularMenuButton(Context context, int position) {
		super(context);
		gravity = GRAVITIES[(position + 7) % 8];
	}

	/**
	 * Whatever parameters it is given, the button keeps its place.
	 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		if (params instanceof FrameLayout.LayoutParams)
			((FrameLayout.LayoutParams) params).gravity = gravity;
		super.setLayoutParams(params);
	}

	/**
	 * Shows the button selected while its menu is open.
	 */
	public void setMenuOpened(boolean opened) {
		setSelected(opened);
	}
}
