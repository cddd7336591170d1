/*
 * Handles a tap on a comment by storing the tapped map in activity.commentMap and showing a
 * full-screen popup with reply, delete and cancel buttons. The popup and its two layouts are built
 * on the first tap and kept on the activity, so later taps only show it again. The button
 * listeners read commentMap when clicked, which is why it is assigned before the popup appears.
 */
package com.melvavan.team.controller.message;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melvavan.team.R;

import java.util.HashMap;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
	final CommentDetailActivity activity;

	CommentItemClickListener(CommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Must come first: the reply and delete listeners act on whichever map is stored here when
		// their button is pressed.
		activity.commentMap = (HashMap) activity.commentList.get(position);
		// The null check makes this setup run once per activity, so the button listeners are
		// attached only once.
		if (null == activity.popupWindow) {
			activity.bottomLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.message_comment_detail_popupwindow, null);
			activity.contentLayout = (LinearLayout) activity.bottomLayout.findViewById(R.id.popupLayout);
			activity.popupWindow = new PopupWindow(activity);
			activity.popupWindow.setBackgroundDrawable(new ColorDrawable(0x50000000));
			activity.popupWindow.setFocusable(true);// 设置PopupWindow可获取焦点
			activity.popupWindow.setTouchable(true);// 设置PopupWindow可触摸
			activity.popupWindow.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
			activity.popupWindow.setClippingEnabled(true);
			activity.popupWindow.setContentView(activity.bottomLayout);
			// Covering the whole window means taps beside the buttons land on bottomLayout, where
			// PopupTouchListener decides whether to dismiss.
			activity.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			activity.popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// 添加按键事件监听
			activity.contentLayout.findViewById(R.id.msg_comment_detail_popup_btn_huifu).setOnClickListener(new ReplyClickListener(this));

			activity.contentLayout.findViewById(R.id.msg_comment_detail_popup_btn_delete).setOnClickListener(new DeleteClickListener(this));

			activity.contentLayout.findViewById(R.id.msg_comment_detail_popup_btn_cancel).setOnClickListener(new CancelClickListener(this));

		}

		activity.popupWindow.showAtLocation(activity.<View>findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
		activity.popupWindow.update();
		// Set on every show and replaces the previous listener; each new listener refers to this
		// same item listener.
		activity.bottomLayout.setOnTouchListener(new PopupTouchListener(this));
	}
}
