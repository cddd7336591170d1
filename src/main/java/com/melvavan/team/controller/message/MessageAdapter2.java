/*
 * Binds system message maps to rows that show a new-message flag, the title and the publish date.
 * Each row is inflated once, and its three TextViews are kept in a MessageViewHolder stored as the
 * view's tag. The message list is held by reference, so SystemMessageFragment and
 * SystemMessageLoader change it directly and then call notifyDataSetChanged. getItem returns the
 * position rather than the map.
 */
package com.melvavan.team.controller.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.util.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageAdapter2 extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater = null;
	private ArrayList messages;
	private ImageLoader2 imageLoader;
	final SystemMessageFragment fragment;

	public MessageAdapter2(SystemMessageFragment fragment, Context c, ArrayList messages) {
		imageLoader = new ImageLoader2(c.getApplicationContext());
		this.fragment = fragment;
		context = c;
		this.messages = messages;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MessageViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MessageViewHolder();
			convertView = inflater.inflate(R.layout.message_system_listview_row, null);
			viewHolder.newFlagView = (TextView) convertView.findViewById(R.id.msg_system_newflag);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.msg_system_message_title);
			viewHolder.publishTimeView = (TextView) convertView.findViewById(R.id.msg_system_publish_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MessageViewHolder) convertView.getTag();
		}

		HashMap message = new HashMap();
		message = ((HashMap) messages.get(position));
		// Only the exact string "true" shows the flag; "false", null or a missing key hide it.
		// SystemMessageLoader and onActivityResult store isNew as strings.
		viewHolder.newFlagView.setVisibility("true".equals(message.get("isNew")) ? View.VISIBLE : View.GONE);
		viewHolder.titleView.setText((CharSequence) message.get("SysTitle"));
		// 对字符串作处理,用于展示,只留日期,不留具体时间
		String publishTime = (String) message.get("PublishTime");
		// A value in yyyy-MM-dd HH:mm:ss form has 19 characters and is cut to its first 10, the
		// yyyy-MM-dd part. Shorter values pass unchanged, and a null PublishTime throws because
		// nothing catches it here.
		if (publishTime.length() > 10) {
			publishTime = publishTime.substring(0, 10);
		}
		viewHolder.publishTimeView.setText(publishTime);
		return convertView;
	}
}
