/*
 * Shows a travel note's photos as a sectioned list whose items are RemainingDaysItem objects
 * carrying an attributes map. Items with a DifferTime key become group header rows; all others
 * become photo rows with caption, place, time, collect and comment counts and a collect state.
 * Taps on a photo row's areas go to the YoujiDetailActivity passed to setActivity, so that call
 * must come before any row is tapped. Photo height comes from picHeight, and width from the
 * activity's static screenWidth.
 */
package com.melvavan.team.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.youji.YoujiDetailActivity;
import com.melvavan.team.model.RemainingDaysItem;
import com.melvavan.team.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 浏览游记详细的adapter
 * 
 */
@SuppressLint("ViewConstructor")
public class YoujiDetailAdapter extends SectionedListAdapter {
	private YoujiDetailActivity activity;

	private LayoutInflater inflater = null;

	/**
	 * 构造函数
	 * 
	 * @param c
	 * @param listItemId
	 * @param columnId
	 * @param itemDatas
	 */
	public YoujiDetailAdapter(Context c, int listItemId, int columnId,
			List<RemainingDaysItem> itemDatas) {
		super(c, listItemId, columnId, itemDatas);
		inflater = LayoutInflater.from(c);
	}

	/**
	 * 取得显示日期
	 * 
	 * @param time
	 *            HH:mm:ss
	 * @return
	 */
	private String formatTime(String time) {
		// Keeps HH:mm from "HH:mm:ss", e.g. "12:34:56" gives "12:34", or from characters 11 to 16
		// of a 19-character "yyyy-MM-dd HH:mm:ss" value; null and other lengths come back
		// unchanged.
		if (time != null && time.length() == 8) {
			return time.substring(0, 5);
		} else if (time != null && time.length() == 19) {
			return time.substring(11, 16);
		}
		return time;
	}

	/**
	 * 设置Activity
	 * 
	 * @param a
	 */
	public void setActivity(YoujiDetailActivity a) {
		activity = a;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		@SuppressWarnings("unchecked")
		HashMap<String, ?> rowData = new HashMap<String, Object>();
		YoujiDetailHolder holder = null;
		rowData = (((RemainingDaysItem) getItem(position)).attributes);

		// Header rows are inflated fresh on each call and carry no tag.
		if (rowData.containsKey("DifferTime")) {
			convertView = inflater.inflate(R.layout.hot_youjidetail_grouprow, null);
			TextView v = (TextView) convertView.findViewById(R.id.groupTitle);
			v.setText((String) rowData.get("DifferTime"));

			return convertView;
		} else {
			// 重用已有的convertView
			if (convertView == null || (YoujiDetailHolder) convertView.getTag() == null) {
				// UI对象赋值
				holder = new YoujiDetailHolder(this);
				convertView = inflater.inflate(R.layout.hot_youjidetail_row, null);
				holder.commentText = (TextView) convertView.findViewById(R.id.comment);
				holder.collectCountText = (TextView) convertView.findViewById(R.id.youjicollect);
				holder.destText = (TextView) convertView.findViewById(R.id.dest);
				holder.dateText = (TextView) convertView.findViewById(R.id.date);
				holder.descText = (TextView) convertView.findViewById(R.id.desc);
				holder.photo = (ImageView) convertView.findViewById(R.id.photo);
				holder.commentDiv = (RelativeLayout) convertView.findViewById(R.id.comment_div);
				holder.shareDiv = (RelativeLayout) convertView.findViewById(R.id.share_div);
				holder.collectDiv = (RelativeLayout) convertView.findViewById(R.id.collect_div);
				holder.collectImage = (ImageView) convertView.findViewById(R.id.collect_image);
				holder.photoDiv = (FrameLayout) convertView.findViewById(R.id.photo_div);
				holder.locateDiv = (LinearLayout) convertView.findViewById(R.id.locate_div);
				convertView.setTag(holder);
			} else {
				holder = (YoujiDetailHolder) convertView.getTag();
			}
			holder.position = position;
			// 显示描述
			String desc = (String) rowData.get("PhotoDesc");
			// An empty or missing caption hides the caption view instead of showing blank text.
			if (desc == null || "".equals(desc)) {
				holder.descText.setVisibility(View.GONE);
			} else {
				// 全角、半角转换
				String ret = CommonUtils.toHalfWidth(desc);
				holder.descText.setVisibility(View.VISIBLE);
				holder.descText.setText(ret);
			}
			holder.destText.setText((CharSequence) rowData.get("DestName"));
			holder.dateText.setText(formatTime((String) rowData.get("FragmentTime")));
			// Both counts must be numeric strings, since Integer.valueOf throws on null or other
			// text; zero or less hides the count.
			int collectNum = Integer.valueOf((String) rowData.get("CollectCount"));
			int commentNum = Integer.valueOf((String) rowData.get("CommentCount"));
			if (collectNum <= 0) {
				holder.collectCountText.setVisibility(View.GONE);
			} else {
				holder.collectCountText.setVisibility(View.VISIBLE);
				holder.collectCountText.setText(collectNum + "");
			}
			// 是否收藏
			if (((String) rowData.get("CollectState")).equals("0")) {
				holder.collectImage.setBackgroundResource(R.drawable.room_unselect);
			} else {
				holder.collectImage.setBackgroundResource(R.drawable.room_select);
			}

			if (commentNum <= 0) {
				holder.commentText.setVisibility(View.GONE);
			} else {
				holder.commentText.setVisibility(View.VISIBLE);
				holder.commentText.setText(commentNum + "");
			}

			// 图片的长和宽
			String picHeight = (String) rowData.get("picHeight");
			// picHeight is used directly as pixel height; width is screenWidth less 20, e.g. 720
			// gives 700, and a missing height falls back to 300.
			if (picHeight != null && !picHeight.equals("")) {
				ViewGroup.LayoutParams params = holder.photo.getLayoutParams();
				params.height = Integer.valueOf(picHeight);
				params.width = YoujiDetailActivity.screenWidth - 20;
				holder.photo.setLayoutParams(params);
			} else {
				ViewGroup.LayoutParams params = holder.photo.getLayoutParams();
				params.height = 300;
				params.width = YoujiDetailActivity.screenWidth - 20;
				holder.photo.setLayoutParams(params);
			}

			// Tags and listeners are set on every bind so each tap reports the position currently
			// shown.
			holder.collectDiv.setTag(position);
			holder.collectDiv.setOnClickListener(this);
			holder.commentDiv.setTag(position);
			holder.commentDiv.setOnClickListener(this);
			holder.shareDiv.setTag(position);
			holder.shareDiv.setOnClickListener(this);
			holder.photoDiv.setTag(position);
			holder.photoDiv.setOnClickListener(this);
			holder.locateDiv.setTag(position);
			holder.locateDiv.setOnClickListener(this);

			String url = (String) rowData.get("PhotoPath");
			MyApplication.imageLoader.displayImage(url, holder.photo,
					MyApplication.pictureOptions);

			return convertView;

		}
	}

	public void onClick(View view) {
		// Taps that CommonUtils.isRapidClick reports as too fast are dropped before the tag is
		// read.
		if (CommonUtils.isRapidClick()) {
			return;
		}
		Integer position = (Integer) view.getTag();

		switch (view.getId()) {
		case R.id.photo_div:
			activity.openPhotoDelayed(position);
			break;
		case R.id.locate_div:
			activity.showLocation(position);
			break;
		case R.id.comment_div:
			// Opening comments needs no position, unlike the other actions.
			activity.openComment();
			break;
		case R.id.collect_div:
			activity.collectPhoto(position);
			break;
		case R.id.share_div:
			activity.shareToWeibo(position);
			break;
		default:
			break;
		}
	}
}
