package com.melvavan.team.defineView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that tells a listener its measured width and height each time it is measured.
 */
public class MyImageView extends ImageView {
	private OnDrawerMoveListener measureListener;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMeasureListener(OnDrawerMoveListener listener) {
		measureListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (measureListener != null)
			measureListener.onDrawerMove(getMeasuredWidth(), getMeasuredHeight());
	}
}
