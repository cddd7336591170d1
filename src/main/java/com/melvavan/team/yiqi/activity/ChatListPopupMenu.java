/*
 * Shows the chat list's action menu as a drop-down under an anchor view, closes it on a click and
 * forwards the chosen item's view id to owner.handleMenuItem. showAt records the anchor, which the
 * touch handler uses to decide whether a touch outside the menu should close it.
 */
package com.melvavan.team.yiqi.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.melvavan.team.R;

/**
 * 聊天列表的弹出菜单
 *
 */
class ChatListPopupMenu implements View.OnClickListener, View.OnTouchListener {
	final ChatRoomRegistry owner;

	private PopupWindow popupWindow;
	private View menuView;

	// 当前菜单的位置
	private int[] location;

	// 弹出菜单的位置
	private int anchorLeft;
	private int anchorRight;
	private int anchorTop;
	private int anchorBottom;

	// 弹出菜单的锚点
	private View anchorView;

	ChatListPopupMenu(ChatRoomRegistry owner) {
		this.owner = owner;
		location = new int[2];

		menuView = View.inflate(owner.getActivity(), R.layout.friend_room_popmenu, null);
		menuView.findViewById(R.id.menuGroupList).setOnClickListener(this);
		menuView.findViewById(R.id.menuCreatGroup).setOnClickListener(this);
		menuView.findViewById(R.id.menuAddFriend).setOnClickListener(this);
		menuView.findViewById(R.id.menuWrite).setOnClickListener(this);
		// 将自身注册为触摸监听，从而在点击菜单外部时能触发关闭事件
		menuView.setOnTouchListener(this);

		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// 设置外边点任意点击消失
		popupWindow.setOutsideTouchable(true);
	}

	public void showAt(View anchor) {
		anchorView = anchor;
		// 显示在锚点的下方
		popupWindow.showAsDropDown(anchor);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// 菜单项被点击后自动关闭
		dismiss();

		owner.handleMenuItem(v.getId());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Compares raw screen coordinates with the menu's on-screen rectangle, reusing location
		// and the anchor* fields; the bounds are strict, so a touch exactly on an edge pixel
		// counts as outside.
		menuView.getLocationOnScreen(location);
		anchorLeft = location[0];
		anchorTop = location[1];
		anchorRight = anchorLeft + menuView.getWidth();
		anchorBottom = anchorTop + menuView.getHeight();

		// 判断点击位置是否是外部
		if (anchorLeft < event.getRawX() && event.getRawX() < anchorRight
				&& anchorTop < event.getRawY() && event.getRawY() < anchorBottom) {

		} else {
			// A touch on the anchor leaves the menu open for the anchor to handle, and any other
			// outside touch dismisses it; with no anchor recorded, every outside touch dismisses.
			if (anchorView != null) {
				anchorView.getLocationOnScreen(location);
				anchorLeft = location[0];
				anchorTop = location[1];
				anchorRight = anchorLeft + anchorView.getWidth();
				anchorBottom = anchorTop + anchorView.getHeight();
				// 判断点击位置是否是锚点（如果是，则不自动关闭，而是交由锚点处理）
				if (anchorLeft < event.getRawX()
						&& event.getRawX() < anchorRight
						&& anchorTop < event.getRawY()
						&& event.getRawY() < anchorBottom) {

				} else {
					dismiss();
				}
			} else {
				dismiss();
			}

		}
		// Returns true for every touch, marking it handled whether or not the menu closed.
		return true;
	}
}
