package com.melvavan.team.defineView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavan.team.R;

/**
 * A list with a pull-down refresh header and a load-more footer. The list is the ListView child
 * that the layout gives it, or one made here when the layout gives none. Header and footer are the
 * list's own header and footer views, so callers subtract getHeaderViewsCount() from positions.
 */
public class PullDownListView extends FrameLayout {
	// 初始状态
	static final int STATE_IDLE = -1;
	// 下拉可以刷新
	static final int STATE_PULL = 0;
	// 释放立即刷新
	static final int STATE_RELEASE = 1;
	// 刷新完成，头部正在收起
	static final int STATE_DONE = 2;
	// 正在刷新
	static final int STATE_REFRESHING = 3;

	public ListView listView;

	// 还有更多数据可以加载
	boolean loadMoreEnabled = true;
	// 滚动到底部时自动加载更多
	boolean autoLoadEnabled;
	boolean atBottom;
	boolean longPressTriggered;
	MotionEvent downEvent;
	Runnable longPressRunnable = new PullDownLongPressRunnable(this);
	int state = STATE_IDLE;

	private Runnable longClickChecker = new PullDownLongClickChecker(this);
	private PullDownScrollRunnable scrollRunnable;
	private OnPullDownListener listener;
	private LinearLayout headerFrame;
	private View progressBar;
	private ImageView arrow;
	private TextView description;
	private TextView footer;
	private int headerHeight;
	private int headerOffset;
	private boolean loading;
	private boolean pulling;
	private float lastY;

	public PullDownListView(Context context) {
		super(context);
		prepare();
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		prepare();
	}

	/**
	 * Takes the ListView child (or adds one) and gives it the refresh header and the load-more
	 * footer. It runs once; later calls do nothing.
	 */
	public void prepare() {
		if (listView != null)
			return;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView)
				listView = (ListView) getChildAt(i);
		}
		if (listView == null) {
			listView = new ListView(getContext());
			addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		scrollRunnable = new PullDownScrollRunnable(this);

		// The header frame grows from 0 to show the pull_to_refresh bar at its bottom edge.
		headerFrame = new LinearLayout(getContext());
		headerFrame.setGravity(Gravity.BOTTOM);
		headerFrame.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		View header = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh, headerFrame, false);
		headerHeight = header.getLayoutParams().height;
		headerFrame.addView(header);
		progressBar = header.findViewById(R.id.progress_bar);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		description = (TextView) header.findViewById(R.id.description);
		listView.addHeaderView(headerFrame, null, false);

		footer = new TextView(getContext());
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, headerHeight / 4, 0, headerHeight / 4);
		footer.setOnClickListener(new PullDownClickListener(this));
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(new PullDownScrollListener(this));
		updateHeader();
		updateFooter();
	}

	public void setRefreshListioner(OnPullDownListener listener) {
		this.listener = listener;
	}

	public void setAutoLoadMore(boolean autoLoad) {
		autoLoadEnabled = autoLoad;
	}

	public void setHasMore(boolean hasMore) {
		loadMoreEnabled = hasMore;
		updateFooter();
	}

	/**
	 * Ends a refresh: the header slides up out of sight.
	 */
	public void onRefreshComplete() {
		if (state == STATE_REFRESHING) {
			state = STATE_DONE;
			updateHeader();
			scrollRunnable.startScroll(-headerOffset, 300);
		}
	}

	public void onLoadMoreComplete() {
		loading = false;
		updateFooter();
	}

	/**
	 * Asks the listener for the next page, unless there is none or one is loading.
	 */
	void loadMore() {
		if (!loadMoreEnabled || loading || listener == null)
			return;
		loading = true;
		updateFooter();
		listener.onLoadMore();
	}

	/**
	 * Sends a cancel event to the list, so that it drops its press and scroll.
	 */
	void dispatchCancelEvent(MotionEvent event) {
		super.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Moves the header's lower edge by dy pixels. A move by the finger also switches between
	 * "pull" and "release" once the whole bar is in sight.
	 */
	void moveHeader(int dy, boolean animating) {
		headerOffset = Math.max(0, headerOffset + dy);
		headerFrame.getLayoutParams().height = headerOffset;
		headerFrame.requestLayout();
		if (!animating && state != STATE_REFRESHING) {
			int newState = headerOffset >= headerHeight ? STATE_RELEASE : STATE_PULL;
			if (newState != state) {
				state = newState;
				updateHeader();
			}
		}
	}

	private void release() {
		if (state == STATE_RELEASE) {
			state = STATE_REFRESHING;
			updateHeader();
			scrollRunnable.startScroll(headerHeight - headerOffset, 200);
			if (listener != null)
				listener.onRefresh();
		} else {
			state = STATE_DONE;
			scrollRunnable.startScroll(-headerOffset, 200);
		}
	}

	private void updateHeader() {
		int text = state == STATE_RELEASE ? R.string.release_to_refresh
				: state == STATE_REFRESHING ? R.string.refreshing : R.string.pull_to_refresh;
		description.setText(text);
		progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		arrow.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		arrow.setRotation(state == STATE_RELEASE ? 180 : 0);
	}

	private void updateFooter() {
		footer.setText(loading ? R.string.msg_loading_now
				: loadMoreEnabled ? R.string.msg_loading_more : R.string.msg_loading_over);
	}

	private boolean listAtTop() {
		return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(scrollRunnable);
			if (downEvent != null)
				downEvent.recycle();
			downEvent = MotionEvent.obtain(ev);
			lastY = ev.getY();
			longPressTriggered = false;
			pulling = false;
			// The list's own long click comes first; afterwards the rest of the gesture is dropped.
			postDelayed(longClickChecker, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (longPressTriggered)
				return true;
			if (Math.abs(ev.getY() - downEvent.getY()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				removeCallbacks(longClickChecker);
				removeCallbacks(longPressRunnable);
			}
			// 头部随手指移动一半的距离
			int dy = (int) ((ev.getY() - lastY) / 2);
			if (state != STATE_REFRESHING && (headerOffset > 0 || (dy >= 0 && listAtTop()))) {
				if (dy != 0) {
					if (!pulling) {
						pulling = true;
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						dispatchCancelEvent(cancel);
					}
					lastY += dy * 2;
					moveHeader(dy, false);
				}
				if (pulling)
					return true;
			} else {
				lastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longClickChecker);
			removeCallbacks(longPressRunnable);
			if (!pulling && state == STATE_DONE && headerOffset > 0)
				scrollRunnable.startScroll(-headerOffset, 200);
			if (longPressTriggered)
				return true;
			if (pulling) {
				pulling = false;
				release();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
