/*
 * Shows a received location message and opens it on a map when tapped. bind splits the content at
 * each "§|", keeping field 2 as the address and field 3 as the "longitude,latitude" text. onClick
 * starts either the Baidu map screen with parsed doubles or a web map screen with a small object
 * literal built from the same values. Avatar taps go to adapter.openMemberHome.
 */
package com.melvavan.team.yiqi.chat;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.controller.global.BaiduMapLocationActivity;
import com.melvavan.team.controller.global.GoogleLocalWebView;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;
import com.melvavan.team.yiqi.model.ChatMessage2;

/**
 * 接收到的定位信息助手类
 */
public class FromLocationHolder implements View.OnClickListener {

	final ChatMessageAdapter adapter;
	View rootView;
	ImageView avatarView;
	TextView messageText, dateView;

	int position;
	/**
	 * Set by bind and read by onClick, so a tap always uses the last bound message.
	 */
	String address,location;

	public FromLocationHolder(ChatMessageAdapter adapter) {

		this.adapter = adapter;

		rootView = adapter.inflater
				.inflate(R.layout.chat_from_msg_type_04, null);
		rootView.setTag(this);

		messageText = (TextView) rootView.findViewById(R.id.textmsg);
		avatarView = (ImageView) rootView.findViewById(R.id.headimage);
		dateView = (TextView) rootView.findViewById(R.id.date);

		messageText.setOnClickListener(this);
		avatarView.setOnClickListener(this);

		rootView.findViewById(R.id.imageview).setOnClickListener(this);
	}

	/**
	 * 
	 * @param position
	 *            要绑定的位置。
	 */
	public void bind(int position) {
		this.position = position;
		ChatMessage2 message = adapter.session.getMessage(position); // 定位聊天项目
		
		// Needs at least four fields; e.g. "a§|b§|addr§|116.4,39.9" gives the address "addr" and
		// the location "116.4,39.9", and fewer fields make the indexes below throw.
		String[] split = message.getContent().split("§\\|"); // 按"§|"分隔

		address = split[2];
		
		location = split[3];
		
		// The text stays empty, but the view still takes taps that open the map.
		messageText.setText("");

		dateView.setText(message.getTime());

		// 头像
		if (adapter.leftAvatar != null) {
			// When leftAvatar is null this is skipped, and a recycled view keeps its earlier
			// image.
			avatarView.setImageBitmap(adapter.leftAvatar);
		}
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isRapidClick()) { //防止快速点击
			return;
		}
		

		switch (v.getId()) {

		case R.id.headimage:
			adapter.openMemberHome(this.position);
			break;
		case R.id.textmsg:
		case R.id.imageview:
			try {
				// location格式为"经度,纬度"
				if (AppSession.isBaiduMapEnabled()) {// 百度
					Intent intent = new Intent(adapter.activity,
							BaiduMapLocationActivity.class);
					intent.putExtra("longitude", Double.parseDouble(
							location.split(",")[0]));
					intent.putExtra("latitude", Double.parseDouble(
							location.split(",")[1]));
					intent.putExtra("address", address);
					adapter.activity.startActivity(intent);
				} else {
					// These parses only check both coordinates: a non-numeric or missing one
					// throws, so the catch skips starting the web map.
					Double.parseDouble(location.split(",")[0]);
					Double.parseDouble(location.split(",")[1]);
					StringBuffer point = new StringBuffer();
					point.append("{").append("Latitude:").append(location.split(",")[1])
							.append(",")
							.append("Longitude:")
							.append(location.split(",")[0])
							.append(",")
							.append("DestName:")
							.append("'")
							.append(escapeJsString(address))
							.append("'").append(",").append("PhotoPath:").append("'")
							.append("'").append("}");

					Intent intent = new Intent(adapter.activity,
							GoogleLocalWebView.class);
					intent.putExtra("data", point.toString());

					adapter.activity.startActivity(intent);
				}
			} catch (Exception e) {

				// A malformed location is only logged, and no screen is opened.
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	private static String escapeJsString(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
					|| c == '&' || c == '%' || c < 0x20
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
