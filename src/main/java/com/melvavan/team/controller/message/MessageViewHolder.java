/*
 * Caches one system message row's flag, title and date views.
 */
package com.melvavan.team.controller.message;

import android.widget.TextView;

/**
 * 系统消息每个条目的控件相关
 */
class MessageViewHolder {
	public TextView newFlagView;
	public TextView titleView;
	public TextView publishTimeView;
}
