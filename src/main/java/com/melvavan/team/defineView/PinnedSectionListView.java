package com.melvavan.team.defineView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView that keeps a copy of the current section's row pinned at its top. The next section
 * row pushes it up as it comes. Section rows are those whose view type the PinnedSectionAdapter
 * reports as pinned.
 */
public class PinnedSectionListView extends ListView {
	// The list's own scroll listener, called before the pinned view is updated
	AbsListView.OnScrollListener scrollListener;

	private final PinnedDataSetObserver dataSetObserver = new PinnedDataSetObserver(this);
	private ListAdapter observedAdapter;
	private View pinnedView;
	private int pinnedPosition = -1;
	private int pinnedOffset;
	private boolean shadowVisible = true;
	private GradientDrawable shadow;

	public PinnedSectionListView(Context context) {
		this(context, null);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new PinnedScrollListener(this));
	}

	public static boolean isPinnedViewType(ListAdapter adapter, int viewType) {
		while (adapter instanceof WrapperListAdapter)
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		return adapter instanceof PinnedSectionAdapter && ((PinnedSectionAdapter) adapter).isItemPinned(viewType);
	}

	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
		invalidate();
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observedAdapter != null)
			observedAdapter.unregisterDataSetObserver(dataSetObserver);
		observedAdapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(dataSetObserver);
		super.setAdapter(adapter);
		hidePinnedView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		post(new PinnedRefreshRunnable(this));
	}

	/**
	 * Builds the pinned view again for the rows now in sight.
	 */
	void refreshPinnedView() {
		hidePinnedView();
		ListAdapter adapter = getAdapter();
		if (adapter != null && getChildCount() > 0)
			new PinnedScrollListener(this).onScroll(this, getFirstVisiblePosition(), getChildCount(), adapter.getCount());
	}

	/**
	 * The position of the section row at or above position, or -1 when there is none.
	 */
	int getSectionPosition(int position) {
		ListAdapter adapter = getAdapter();
		for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
			if (isPinnedViewType(adapter, adapter.getItemViewType(i)))
				return i;
		}
		return -1;
	}

	void showPinnedView(int sectionPosition, int firstVisibleItem, int visibleItemCount) {
		if (pinnedPosition != sectionPosition) {
			View view = getAdapter().getView(sectionPosition, pinnedView, this);
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			view.measure(widthSpec, heightSpec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			pinnedView = view;
			pinnedPosition = sectionPosition;
		}
		// The next section row in sight pushes the pinned view up.
		pinnedOffset = 0;
		for (int i = firstVisibleItem + 1; i < firstVisibleItem + visibleItemCount; i++) {
			if (isPinnedViewType(getAdapter(), getAdapter().getItemViewType(i))) {
				int top = getChildAt(i - firstVisibleItem).getTop() - getPaddingTop();
				pinnedOffset = Math.min(0, top - pinnedView.getHeight());
				break;
			}
		}
		invalidate();
	}

	void hidePinnedView() {
		pinnedView = null;
		pinnedPosition = -1;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedView == null)
			return;
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
		canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight() * 2);
		pinnedView.draw(canvas);
		if (shadowVisible) {
			if (shadow == null)
				shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x40000000, Color.TRANSPARENT });
			shadow.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + pinnedView.getHeight() / 4);
			shadow.draw(canvas);
		}
		canvas.restore();
	}
}
