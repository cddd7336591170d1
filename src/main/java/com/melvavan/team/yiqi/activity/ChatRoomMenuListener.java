/*
 * Keeps the chat room's floating circular menu in step with its open or closed state. The menu
 * button's layout params change when opening and closing begin. The icon and the menu-opened flag
 * change only once the move has finished. The three item views get the activity as their click
 * listener when the menu has fully opened, and lose it as soon as closing starts, so items can be
 * tapped only while the menu is fully open.
 */
package com.melvavan.team.yiqi.activity;

import android.view.View;
import android.widget.ImageView;

import com.melvavan.team.R;
import com.melvavan.team.defineView.floatingmenu.CircularLayoutParams;
import com.melvavan.team.defineView.floatingmenu.CircularMenu;
import com.melvavan.team.defineView.floatingmenu.CircularMenuListener;

/**
 * 菜单打开与关闭后
 */
class ChatRoomMenuListener implements CircularMenuListener {
	final ChatRoomActivity activity;
	private final View itemView3;
	private final View itemView2;
	private final View itemView1;
	/**
	 * Layout params applied to the menu button while it opens, paired with closeParams for
	 * closing.
	 */
	private final CircularLayoutParams openParams;
	private final ImageView menuIcon;
	private final CircularLayoutParams closeParams;

	ChatRoomMenuListener(ChatRoomActivity activity, ImageView menuIcon, View itemView1, View itemView2, View itemView3,
			CircularLayoutParams openParams, CircularLayoutParams closeParams) {
		this.activity = activity;
		this.menuIcon = menuIcon;
		this.itemView1 = itemView1;
		this.itemView2 = itemView2;
		this.itemView3 = itemView3;
		this.openParams = openParams;
		this.closeParams = closeParams;

	}

	@Override
	public void onMenuOpened(CircularMenu circularMenu) {
		activity.menuButton.setMenuOpened(true);
		menuIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.circular_menu_ic_action_close));
		// The listeners are set here rather than in onMenuOpening, so taps during the opening move
		// are ignored.
		itemView1.setOnClickListener(activity);
		itemView2.setOnClickListener(activity);
		itemView3.setOnClickListener(activity);
	}

	@Override
	public void onMenuOpening(CircularMenu circularMenu) {
		activity.menuButton.setLayoutParams(openParams);
	}

	@Override
	public boolean onMenuClosing(CircularMenu circularMenu) {
		activity.menuButton.setLayoutParams(closeParams);
		// Removing the listeners at the start of closing stops item taps from firing while the
		// menu moves away.
		itemView1.setOnClickListener(null);
		itemView2.setOnClickListener(null);
		itemView3.setOnClickListener(null);
		return false;
	}

	@Override
	public boolean onMenuClosed(CircularMenu circularMenu) {
		activity.menuButton.setMenuOpened(false);
		menuIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.circular_menu_ic_action_open));
		return false;
	}

}
