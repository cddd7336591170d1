/*
 * Vertical layout that places a pull-to-refresh header above a ListView and moves the header in
 * response to touch. onLayout hides the header with a negative top margin equal to its height and
 * attaches onTouch to the ListView in child slot 1. onTouch then drags the header while the list
 * is at its top, switching between the pull and release states. On finger up, ReleaseRefreshTask
 * slides the header to margin 0 and calls the refresh listener, or ResetHeaderTask hides it again.
 * The state, header, headerParams and headerHiddenMargin fields are shared with those two tasks.
 */
package com.melvavan.team.defineView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvavan.team.R;

public class RefreshableView extends LinearLayout implements View.OnTouchListener {
	// 下拉状态
	private static final int STATUS_PULL_TO_REFRESH = 0;
	// 释放立即刷新状态
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	// 正在刷新状态
	static final int STATUS_REFRESHING = 2;
	// 刷新完成或未刷新状态
	static final int STATUS_REFRESH_FINISHED = 3;
	
	// 一分钟的毫秒值，用于判断上次的更新时间
	private static final long ONE_MINUTE = 60 * 1000;
	// 一小时的毫秒值，用于判断上次的更新时间
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	// 一天的毫秒值，用于判断上次的更新时间
	private static final long ONE_DAY = 24 * ONE_HOUR;
	// 一月的毫秒值，用于判断上次的更新时间
	private static final long ONE_MONTH = 30 * ONE_DAY;

	// 当前处理的状态
	int state = STATUS_REFRESH_FINISHED;
	/**
	 * This is the last state the header was drawn for; changeHeaderViewByState skips redrawing
	 * while it equals state, and only onTouch moves it forward.
	 */
	private int lastState = state;

	// 上拉加载更多
	private boolean blnLoadMore = false;

	// 记录上次的更新时间
	private long lastUpdateTime = -1;

	// 下拉刷新的回调接口
	OnRefreshListener refreshListener;

	// 下拉头部的布局
	View header;

	// 刷新时显示的进度条
	private ProgressBar progressBar;
	// 指示下拉和释放的箭头
	private ImageView arrow;
	// 指示下拉和释放的文字描述
	private TextView description;
	// 上次更新时间的文字描述
	private TextView updatedAt;

	// 用于控制下拉头部的布局参数
	ViewGroup.MarginLayoutParams headerParams;

	// 只在第一次初始化时运行一次
	private boolean initialized;

	// 手指按下时的屏幕纵坐标
	private float touchStartY;
	
	/**
	 * This is the smallest downward finger travel, in pixels, before onTouch treats a move as a
	 * pull.
	 */
	private int touchSlop;
	
	// 当前是否可以下拉
	private boolean ableToPull;

	// 下拉头部隐藏时的topMargin
	int headerHiddenMargin;

	// 下拉的ListView
	private ListView listView;

	/**
	 * The header is inflated and added at index 0 here, and the layout's own children are added
	 * after construction, so the ListView becomes child 1, which onLayout relies on.
	 */
	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, null, true);
		progressBar = (ProgressBar) header.findViewById(R.id.progress_bar);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		description = (TextView) header.findViewById(R.id.description);
		updatedAt = (TextView) header.findViewById(R.id.updated_at);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshUpdatedAtValue();
		setOrientation(VERTICAL);
		addView(header, 0);
	}

	/**
	 * 根据当前的状态来更新头部的相关信息。
	 */
	final void changeHeaderViewByState() {
		// Redrawing happens only when the state differs from lastState, so repeated moves in one
		// state do not restart the arrow animation.
		if (this.lastState != this.state){
		    switch (state) {
		    case STATUS_PULL_TO_REFRESH:
			// 下拉布局初始的时候
			description.setText(getResources().getString(R.string.pull_to_refresh));
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			rotateArrow();
			break;
		    case STATUS_RELEASE_TO_REFRESH:
			// 释放手立即刷新时
			if (!blnLoadMore)
			    description.setText(getResources().getString(R.string.release_to_refresh));
			else
				description.setText(getResources().getString(R.string.release_to_loadmore));
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			rotateArrow();
			break;
		    // Refreshing swaps the arrow for the progress bar; clearAnimation drops the rotation
		    // that fillAfter kept.
		    case STATUS_REFRESHING:
			description.setText(getResources().getString(R.string.refreshing));
			progressBar.setVisibility(View.VISIBLE);
			arrow.clearAnimation();
			arrow.setVisibility(View.GONE);
			break;
		    default:
			break;
		    }
		    // The update-time text is redrawn on every state change, so it reflects lastUpdateTime
		    // as of that moment.
		    refreshUpdatedAtValue();
		}
	}

	/**
	 * 对下拉箭头做180度旋转动画
	 */
	private void rotateArrow() {
		// Pull rotates the arrow from 180 to 360 degrees and release from 0 to 180, so switching
		// states flips it back and forth; any other state rotates from 0 to 0.
		float fromDegrees = 0f;
		float toDegrees = 0f;
		float pivotX = (float) arrow.getWidth() / 2;
		float pivotY = (float) arrow.getHeight() / 2;
		if (state == STATUS_PULL_TO_REFRESH) {
			fromDegrees = 180f;
			toDegrees = 360f;
		} else if (state == STATUS_RELEASE_TO_REFRESH) {
			fromDegrees = 0f;
			toDegrees = 180f;
		}
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
				pivotX, pivotY);
		animation.setDuration(100);
		// fillAfter keeps the arrow at its final angle once the 100 ms animation ends.
		animation.setFillAfter(true);
		arrow.startAnimation(animation);
	}

	/**
	 * 根据当前时间更新刷新后的上次更新时间的文字描述
	 */
	private void refreshUpdatedAtValue() {
		// In load-more mode the time text is blanked instead of formatted.
		if (this.blnLoadMore) {
			this.updatedAt.setText("");
			return;
		}
        
		long currentTime = System.currentTimeMillis();
		// The elapsed time is put into buckets, with months of 30 days and years of 360 days; 90
		// minutes (5,400,000 ms) falls under one day and shows 1 hour.
		long timePassed = currentTime - lastUpdateTime;
		long timeIntoFormat;
		String updateAtValue;
		if (lastUpdateTime == -1) {
			updateAtValue = getResources().getString(R.string.not_updated_yet);
		} else if (timePassed < 0) {
			updateAtValue = getResources().getString(R.string.time_error);
		} else if (timePassed < ONE_MINUTE) {
			updateAtValue = getResources().getString(R.string.updated_just_now);
		} else if (timePassed < ONE_HOUR) {
			timeIntoFormat = timePassed / ONE_MINUTE;
			String value = timeIntoFormat + "分钟";
			updateAtValue = String.format(
					getResources().getString(R.string.updated_at), value);
		} else if (timePassed < ONE_DAY) {
			timeIntoFormat = timePassed / ONE_HOUR;
			String value = timeIntoFormat + "小时";
			updateAtValue = String.format(
					getResources().getString(R.string.updated_at), value);
		} else if (timePassed < ONE_MONTH) {
			timeIntoFormat = timePassed / ONE_DAY;
			String value = timeIntoFormat + "天";
			updateAtValue = String.format(
					getResources().getString(R.string.updated_at), value);
		} else if (timePassed < 12 * ONE_MONTH) {
			timeIntoFormat = timePassed / ONE_MONTH;
			String value = timeIntoFormat + "个月";
			updateAtValue = String.format(
					getResources().getString(R.string.updated_at), value);
		} else {
			timeIntoFormat = timePassed / (12 * ONE_MONTH);
			String value = timeIntoFormat + "年";
			updateAtValue = String.format(
					getResources().getString(R.string.updated_at), value);
		}
		updatedAt.setText(updateAtValue);
	}

	/**
	 * 根据当前ListView的滚动状态来设定 {@link #ableToPull}
	 * 的值，每次都需要在onTouch中第一个执行，这样可以判断出当前应该是滚动ListView，还是应该进行下拉。
	 * 
	 * @param event
	 */
	private void setIsAbleToPull(MotionEvent event) {
		// An empty list has no first child and can always be pulled.
		View firstChild = listView.getChildAt(0);
		if (firstChild != null) {
			int firstVisiblePos = listView.getFirstVisiblePosition();
			// touchStartY is reset only when pulling first becomes possible, so the drag distance
			// is measured from where the list reached its top, not from the original down event.
			if (firstVisiblePos == 0 && firstChild.getTop() == 0) {
				if (!ableToPull) {
					touchStartY = event.getRawY();
				}
				// 如果首个元素的上边缘，距离父布局值为0，就说明ListView滚动到了最顶部，此时应该允许下拉刷新
				ableToPull = true;
			} else {
				// Once the list scrolls away from its top, any partly shown header snaps back to
				// hidden.
				if (headerParams.topMargin != headerHiddenMargin) {
					headerParams.topMargin = headerHiddenMargin;
					header.setLayoutParams(headerParams);
				}
				ableToPull = false;
			}
		} else {
			// 如果ListView中没有元素，也应该允许下拉刷新
			ableToPull = true;
		}
	}
	
	/**
	 * This blocks the calling thread; the header tasks call it during their background work to
	 * pace each 20 px step at about 10 ms. An interrupt only prints the stack trace and ends the
	 * pause early.
	 */
	final void pauseFor(int milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void startRefresh() {
		// Refreshing is marked as done and the update time is stamped, then ResetHeaderTask slides
		// the header up and sets the finished state again when it ends.
		this.state = STATUS_REFRESH_FINISHED;
		// 保存上次更新的时间
		this.lastUpdateTime = System.currentTimeMillis();
		new ResetHeaderTask(this).execute();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			super.onLayout(changed, l, t, r, b);
			// Setup runs once, on the first layout that reports a change, because the header's
			// height is known only after it has been measured.
			if (changed && !initialized) {
				// 将下拉头部向上偏移，使其隐藏
				headerHiddenMargin = -header.getHeight();
				headerParams = (MarginLayoutParams) header.getLayoutParams();
				headerParams.topMargin = headerHiddenMargin;
				header.setLayoutParams(headerParams);

				// The second child must be a ListView; if the cast fails, the exception is
				// printed, initialized stays false, and setup is tried again on the next changed
				// layout.
				listView = (ListView)getChildAt(1);
				listView.setOnTouchListener(this);
				initialized = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 设置当前是否应该去下拉
		setIsAbleToPull(event);
		if (ableToPull) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 手指按下时，记录当前位置
				touchStartY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float touchY = event.getRawY();
				
				// This is the drag distance since touchStartY, and the header follows at half
				// speed: with a hidden margin of -120, a 300 px drag gives 300/2 - 120 = 30.
				int ctlHeight = (int)(touchY - touchStartY);
				// 移动距离不足或头部已完全隐藏时不处理
				if ((ctlHeight <= 0 && headerParams.topMargin <= headerHiddenMargin) || ctlHeight < touchSlop) {
					return false;
				}
				if (this.state != STATUS_REFRESHING) {  //如果当前不是正在刷新状态，则进行下拉操作
					// The state comes from the margin before this move, so it lags by one move: at
					// margin 30, the next move switches to release.
					if (headerParams.topMargin > 0) {
						this.state = STATUS_RELEASE_TO_REFRESH;
					} else {
						this.state = STATUS_PULL_TO_REFRESH;
					}
					headerParams.topMargin = ctlHeight / 2 + headerHiddenMargin;
					header.setLayoutParams(headerParams);
				}
				break;
			// Any other action, such as up or cancel, ends the gesture.
			default:
				// 手指抬起时，如果MARGIN是处于大于0的位置，就进行刷新操作
				if (this.state == STATUS_RELEASE_TO_REFRESH) {
					new ReleaseRefreshTask(this).execute();
				} else if (this.state == STATUS_PULL_TO_REFRESH) {
					// 否则收起下拉头部
					new ResetHeaderTask(this).execute();
				} 
				break;
			}
			// 时刻记得更新下拉头部信息
			if (this.state == STATUS_PULL_TO_REFRESH
					|| this.state == STATUS_RELEASE_TO_REFRESH) {

				// While pulling, the list is kept unpressed and unfocusable and the event is
				// consumed, so the rows do not react to the drag. After a finger up the state is
				// still pull or release until a task changes it, so that event is consumed as
				// well.
				changeHeaderViewByState();
				listView.setPressed(false);
				listView.setFocusable(false);
				listView.setFocusableInTouchMode(false);
				this.lastState = this.state;
				return true;
			}
		}
		return false;
	}

	/**
	 * 状态设定为上拉加载更多。
	 * 
	 * @param value
	 * true上拉还是下拉
	 */
	public void setBlnLoadMore(boolean value) {
		// Setting this true switches the release text to the load-more wording and blanks the
		// update-time text.
		blnLoadMore = value;
	}

	/**
	 * 设置下拉刷新的监听器
	 * 
	 * @param listener
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		// The listener is called from ReleaseRefreshTask's background work, not on the UI thread.
		refreshListener = listener;
	}
}
