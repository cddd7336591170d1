/*
 * Animates a PullDownListView's header by stepping a Scroller through the view's message queue.
 * startScroll sets the distance and posts this runnable, and each run passes the change in Y since
 * the previous frame to moveHeader and posts itself again until the Scroller reports that it has
 * finished.
 */
package com.melvavan.team.defineView;

import android.widget.Scroller;

class PullDownScrollRunnable implements Runnable {
	final PullDownListView pullDownView;
	private int lastScrollY;
	private Scroller scroller;

	public PullDownScrollRunnable(PullDownListView pullDownListView) {
		pullDownView = pullDownListView;
		scroller = new Scroller(pullDownView.getContext());
	}

	private void stopScroll() {
		pullDownView.removeCallbacks(this);
	}

	/**
	 * A distance of 0 is replaced with -1, so the Scroller is never started with zero travel.
	 */
	public void startScroll(int dy, int duration) {
		// 位移为0时改为-1
		if (dy == 0)
			dy = dy - 1;
		// 先停止正在进行的滚动
		stopScroll();
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, dy, duration);
		pullDownView.post(this);
	}

	@Override
	public void run() {
		// 如果返回true，说明动画还没有结束。
		boolean more = scroller.computeScrollOffset();
		int newY = scroller.getCurrY();
		// Per-frame delta: if frames report Y of -30 and then -70, moveHeader receives -30 and
		// then -40.
		int dy = newY - lastScrollY;
		if (more) {
			pullDownView.moveHeader(dy, true);
			lastScrollY = newY;
			pullDownView.post(this);
		} else {
			pullDownView.removeCallbacks(this);
			// State 2 is reset only after the animation ends, so it stays set while the header is
			// still moving.
			if (pullDownView.state == 2) {
				// 再次设置为初始状态
				pullDownView.state = -1;
			}
		}
	}
}
