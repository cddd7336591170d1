/*
 * Draws one dot for each page of the attached ViewPager: a filled white dot for the selected page
 * and a gray outline for the others. setViewPager must be called first. It stores the pager,
 * records its current item, and registers this view for page changes and layout changes. A page
 * selection updates current and redraws, and any layout of the pager also redraws, so the dot
 * count follows the adapter.
 */
package com.melvavan.team.defineView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one a page, the current page's dot filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener, View.OnLayoutChangeListener {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private int current;

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// The current item is read here so the right dot is filled before the first swipe.
		current = pager.getCurrentItem();
		pager.setOnPageChangeListener(this);
		// The pager lays itself out again when its pages change, so the dots are drawn again.
		pager.addOnLayoutChangeListener(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a pager or an adapter, nothing beyond the view's own background is drawn.
		if (viewPager == null || viewPager.getAdapter() == null)
			return;
		int count = viewPager.getAdapter().getCount();
		// Dots are sized from the view's height and centred on its width. For example, a height of
		// 60 gives a radius of 10 and a step of 40; with 3 pages and a width of 200, x = (200 -
		// 80) / 2 = 60, so the dots sit at 60, 100 and 140.
		float radius = getHeight() / 6f;
		float step = radius * 4;
		float x = (getWidth() - step * (count - 1)) / 2f;
		paint.setStrokeWidth(radius / 3);
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? Color.WHITE : Color.GRAY);
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x + step * i, getHeight() / 2f, radius, paint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		invalidate();
	}
}
