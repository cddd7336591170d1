package com.melvavan.team.defineView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-down list with drag callbacks: onDragRefresh for a pull, onDragLoadMore for the next
 * page. initView takes the list child, as prepare does. (OnDragListener is named in full, since
 * View.OnDragListener would hide it here.)
 */
public class DragListView extends PullDownListView {

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRefreshListioner(final com.melvavan.team.defineView.OnDragListener listener) {
		setRefreshListioner(new OnPullDownListener() {
			@Override
			public void onRefresh() {
				listener.onDragRefresh();
			}

			@Override
			public void onLoadMore() {
				listener.onDragLoadMore();
			}
		});
	}

	public void initView() {
		prepare();
	}
}
