package com.melvavan.team.defineView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line where the next child does not fit,
 * as for tags and labels.
 */
public class LineBreakLayout extends ViewGroup {
	private int contentHeight;
	private int lineHeight;

	public LineBreakLayout(Context context) {
		super(context);
	}

	public LineBreakLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int usedWidth = placeChildren(width, false);
		setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		placeChildren(r - l, true);
	}

	/**
	 * Goes through the children line by line within the width, placing them when layout is true.
	 * Sets contentHeight and the first line's height, and returns the widest line's width.
	 */
	private int placeChildren(int width, boolean layout) {
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int maxX = x;
		int rowHeight = 0;
		lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
				if (lineHeight == 0)
					lineHeight = rowHeight;
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			if (layout)
				child.layout(x, y, x + w, y + h);
			x += w;
			maxX = Math.max(maxX, x);
			rowHeight = Math.max(rowHeight, h);
		}
		if (lineHeight == 0)
			lineHeight = rowHeight;
		contentHeight = y + rowHeight + getPaddingBottom();
		return maxX + getPaddingRight();
	}

	/**
	 * The height that all lines take, paddings included.
	 */
	public int getContentHeight() {
		return contentHeight;
	}

	/**
	 * The height of one line, the first.
	 */
	public int getLineHeight() {
		return lineHeight;
	}

	/**
	 * The height the lines need beyond the height this layout was measured to.
	 */
	public int getExtraHeight() {
		return Math.max(0, contentHeight - getMeasuredHeight());
	}
}
