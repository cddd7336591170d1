/*
 * Shows a drop-down menu for the picture viewer with download, location and navigation entries;
 * the play entry is hidden. A tap on any wired entry closes the popup and passes the entry's view
 * id to ChatPicShowActivity.dispatchAction. Touches on the menu view are tested against the screen
 * bounds of the menu and of the anchor last passed to showAsDropDown. The popup closes unless the
 * touch falls strictly inside one of the two.
 */
package com.melvavan.team.yiqi.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.melvavan.team.R;

class ImageMenuPopup implements OnClickListener,OnTouchListener {

	private PopupWindow popupWindow;
	private View anchorView;
	private int left;
	private int top;
	private int right;
	private int bottom;
	/**
	 * A reused two-element buffer filled by getLocationOnScreen; left, top, right and bottom hold
	 * the last rectangle tested.
	 */
	private int[] location;
	private View menuView;
	final ChatPicShowActivity activity;
	
	ImageMenuPopup(final ChatPicShowActivity activity) {
		this.activity = activity;
		location = new int[2];
		menuView = View.inflate(activity,R.layout.showiamge_popmenu,null);
		menuView.findViewById(R.id.img_downlaod).setOnClickListener(this);
		menuView.findViewById(R.id.img_downlaod).setVisibility(View.VISIBLE);
		menuView.findViewById(R.id.img_downlaod_split).setVisibility(View.VISIBLE);
		menuView.findViewById(R.id.map_play).setVisibility(View.GONE);
		menuView.findViewById(R.id.map_play_split).setVisibility(View.GONE);
		menuView.findViewById(R.id.map_location).setOnClickListener(this);
		menuView.findViewById(R.id.map_navigation).setOnClickListener(this);
		menuView.setOnTouchListener(this);
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
	}

	public void showAsDropDown(View view) {
		anchorView = view;
		popupWindow.showAsDropDown(view);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void hide() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		hide();
		activity.dispatchAction(v.getId());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		menuView.getLocationOnScreen(location);
		left = location[0];
		top = location[1];
		right = left + menuView.getWidth();
		bottom = top + menuView.getHeight();
		// The bounds are exclusive. With left at 100 and a width of 200, the raw x must be
		// strictly between 100 and 300, so a touch exactly at 100 or 300 counts as outside.
		if ((left < event.getRawX() && event.getRawX() < right)
				&& (top < event.getRawY() && event.getRawY() < bottom)) {
			// 点击在弹出菜单内部，什么都不做。
		} else {
			if (anchorView != null) {
				anchorView.getLocationOnScreen(location);
				left = location[0];
				top = location[1];
				right = left + anchorView.getWidth();
				bottom = top + anchorView.getHeight();
				if ((left < event.getRawX() && event.getRawX() < right)
						&& (top < event.getRawY() && event.getRawY() < bottom)) {
					// 点击在anchor视图内部，什么也不做。
				} else {
					hide();
				}
			} else {
				hide();
			}
		}
		// Returning true consumes every touch on the menu view, whether or not the popup closes.
		return true;
	}
}
