/*
 * Highlights the selected tab's title and slides the cursor image under it when the message pager
 * changes page. Page 0 shows the comment tab as pressed and the system tab as unpressed; page 1 is
 * the reverse. The slide distance per tab is computed once from the activity's cursorOffset and
 * cursorWidth, so both must be set before this listener is built. currentIndex records where the
 * cursor sits, for the next animation.
 */
package com.melvavan.team.controller.message;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.melvavan.team.R;

public class TabPageChangeListener implements OnPageChangeListener {

	final MessageMainActivity activity;
	int step;
	int doubleStep;

	public TabPageChangeListener(MessageMainActivity msgactivity) {
		activity = msgactivity;
		// Width of one tab: the cursor plus its offset on both sides. For example, offset 30 and
		// width 60 give 120 px per tab.
		step = activity.cursorOffset * 2 + activity.cursorWidth;
		doubleStep = step * 2;
	}

	@Override
	public void onPageSelected(int i) {
		switch (i) {
		case 0:
			activity.commentTextView.setTextColor(activity.getResources()
					.getColor(R.color.top_press));
			activity.systemTextView.setTextColor(activity.getResources()
					.getColor(R.color.top_unpress));
			break;

		case 1:
			activity.commentTextView.setTextColor(activity.getResources()
					.getColor(R.color.top_unpress));
			activity.systemTextView.setTextColor(activity.getResources()
					.getColor(R.color.top_press));
			break;
		}

		// Slide the cursor from the previous tab to the selected one
		Animation animation = new TranslateAnimation(step
				* activity.currentIndex, step * i, 0.0F, 0.0F);
		activity.currentIndex = i;
		// Keeps the cursor at its end position after the animation, since a TranslateAnimation
		// does not move the view itself.
		animation.setFillAfter(true);
		animation.setDuration(300L);
		activity.cursor.startAnimation(animation);
	}

	@Override
	public void onPageScrolled(int i, float f, int j) {
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}
}
