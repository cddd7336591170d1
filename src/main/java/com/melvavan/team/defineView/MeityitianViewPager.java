package com.melvavan.team.defineView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that reports page selection and the direction of a swipe to an
 * OnMeityitianPageListener.
 */
public class MeityitianViewPager extends ViewPager {
	OnMeityitianPageListener pageListener;
	boolean dragging;
	boolean forward;
	boolean backward;
	int lastPosition;

	public MeityitianViewPager(Context context) {
		this(context, null);
	}

	public MeityitianViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new MeityitianPageChangeListener(this));
	}

	public void setChangeViewCallback(OnMeityitianPageListener listener) {
		pageListener = listener;
	}
}
