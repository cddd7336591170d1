/*
 * Renders the detail activity's items and handles taps on each photo row. Items with a DifferTime
 * entry become group header rows. The rest are photo rows built through ViewHolder2, with
 * description, destination, time, counts, collect icon and a sized image. Five areas per row share
 * this adapter as click listener, and each carries its row position as an Integer tag, which
 * onClick reads to pick the item. Comment, collect and share need a logged-in session and an
 * uploaded journal; photo and location taps open their screens directly.
 */
package com.melvavan.team.controller.huiyi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.adapter.SectionedListAdapter;
import com.melvavan.team.controller.account.LoginWorldActivity;
import com.melvavan.team.controller.comment.CommentFragmentActivity;
import com.melvavan.team.controller.global.BaiduMapLocationActivity;
import com.melvavan.team.controller.global.GoogleLocalWebView;
import com.melvavan.team.controller.more.SendWBActivity;
import com.melvavan.team.controller.youji.ImageDetailsActivity;
import com.melvavan.team.controller.youji.YoujiDetailActivity;
import com.melvavan.team.model.RemainingDaysAltItem;
import com.melvavan.team.util.AppSession;
import com.melvavan.team.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

public class YoujiDetailAdapter extends SectionedListAdapter {

	/**
	 * Fallback photo height in pixels, set to 300dp in the constructor; at a density of 2.0 that
	 * is 600.
	 */
	int defaultImageHeight = 0;
	final MyYoujiDetailActivity activity;
	public YoujiDetailAdapter(MyYoujiDetailActivity activity,Context context,
			int layoutResourceId, int textViewResourceId, List listItems) {
		super(context, layoutResourceId, textViewResourceId, listItems);
		this.activity = activity;
		defaultImageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, context.getResources().getDisplayMetrics());
	}

	/**
	 * Shortens a time to hours and minutes. An 8-character HH:mm:ss keeps its first 5 characters,
	 * and a 19-character timestamp keeps characters 11 to 15. Anything else, null included, comes
	 * back unchanged.
	 */
	private String formatTime(String time) {
		if (time != null && time.length() == 8) {
			time = time.substring(0, 5);
		}
		// yyyy-MM-dd HH:mm:ss
		else if (time != null && time.length() == 19) {
			time = time.substring(11, 16);
		}
		return time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Records the position of the row being built in the detail activity's static field.
		YoujiDetailActivity.position = position;
		ViewHolder2 holder = null;
		HashMap<String, Object> item = new HashMap<String, Object>();
		item = activity.items.get(position).attributes;
		// Header rows are inflated fresh each time and get no holder tag.
		if (item.containsKey("DifferTime")) {
			String differTime = (String) item.get("DifferTime");
			convertView = activity.inflater.inflate(R.layout.hot_youjidetail_grouprow, null);
			TextView txtDifferTime = (TextView) convertView.findViewById(R.id.groupTitle);
			txtDifferTime.setText(differTime);
		} else {
			// A recycled header view has no tag, so it is replaced by a new photo row rather than
			// reused.
			if (convertView == null || ((ViewHolder2) convertView.getTag()) == null) {
				holder = new ViewHolder2(this);
				convertView = activity.inflater.inflate(R.layout.hot_youjidetail_row,
						null);
				holder.commentCountText = (TextView)convertView.findViewById(R.id.comment);
				holder.collectCountText = (TextView)convertView.findViewById(R.id.youjicollect);
				holder.dest = (TextView)convertView.findViewById(R.id.dest);
				holder.date = (TextView)convertView.findViewById(R.id.date);
				holder.desc = (TextView) convertView
					.findViewById(R.id.desc);
				holder.photo = (ImageView) convertView
						.findViewById(R.id.photo);
				holder.commentDiv = (RelativeLayout)convertView.findViewById(R.id.comment_div);
				holder.shareDiv = (RelativeLayout)convertView.findViewById(R.id.share_div);
				holder.collectDiv = (RelativeLayout)convertView.findViewById(R.id.collect_div);
				holder.collectImage = (ImageView) convertView.findViewById(R.id.collect_image);
				holder.photoDiv = (FrameLayout)convertView.findViewById(R.id.photo_div);
				holder.locateDiv = (LinearLayout)convertView.findViewById(R.id.locate_div);
				// All five areas share this adapter as listener; onClick tells them apart by view
				// id.
				holder.collectDiv.setOnClickListener(this);
				holder.commentDiv.setOnClickListener(this);
				holder.shareDiv.setOnClickListener(this);
				holder.photoDiv.setOnClickListener(this);
				holder.locateDiv.setOnClickListener(this);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}

			holder.position = position;
			String photoDesc = (String)item.get("PhotoDesc");
			// The description shows only when present and non-empty, converted by toHalfWidth.
			if(photoDesc != null && (!"".equals(photoDesc))) {
				holder.desc.setVisibility(View.VISIBLE);
				holder.desc.setText(CommonUtils.toHalfWidth(photoDesc));
			} else {
				holder.desc.setVisibility(View.GONE);
			}
			holder.dest.setText((String)item.get("DestName"));
			holder.date.setText(formatTime((String) item.get("FragmentTime")));
			// Counts arrive as strings and must parse as integers, or Integer.valueOf throws while
			// binding.
			int collectCount = Integer.valueOf((String) item
			.get("CollectCount")).intValue();
			int commentCount = Integer.valueOf((String) item
			.get("CommentCount")).intValue();
			// A count of zero or less hides its label instead of showing 0.
			if(collectCount <= 0) {
				holder.collectCountText.setVisibility(View.GONE);
			} else {
				holder.collectCountText.setVisibility(View.VISIBLE);
				holder.collectCountText.setText(collectCount+"");
			}
			// CollectState "0" means not collected and shows the unselected icon; CollectTask
			// reads the same value to choose add or remove.
			if(((String) item
			.get("CollectState")).equals("0")) {
				holder.collectImage.setBackgroundResource(R.drawable.room_unselect);
			} else {
				holder.collectImage.setBackgroundResource(R.drawable.room_select);
			}

			if(commentCount <= 0) {
				holder.commentCountText.setVisibility(View.GONE);
			} else {
				holder.commentCountText.setVisibility(View.VISIBLE);
				holder.commentCountText.setText(commentCount+"");
			}
			// With picHeight, the image gets that many pixels of height, otherwise the 300dp
			// default. The width is the screen width less 20 in both cases.
			String picHeight = (String) item.get("picHeight");
			if(picHeight != null && !picHeight.equals("") ) {
				ViewGroup.LayoutParams para = holder.photo.getLayoutParams();
				para.height = Integer.valueOf(picHeight);
				para.width = activity.screenWidth - 20;
				holder.photo.setLayoutParams(para);
			} else {
				ViewGroup.LayoutParams para = holder.photo.getLayoutParams();
				para.height = defaultImageHeight;
				para.width = YoujiDetailActivity.screenWidth - 20;
				holder.photo.setLayoutParams(para);

			}
			// Tags are reset on every bind because a recycled row still holds the previous
			// position.
			holder.collectDiv.setTag(Integer.valueOf(position));
			holder.commentDiv.setTag(Integer.valueOf(position));
			holder.shareDiv.setTag(Integer.valueOf(position));
			holder.photoDiv.setTag(Integer.valueOf(position));
			holder.locateDiv.setTag(Integer.valueOf(position));
			MyApplication.imageLoader.displayImage((String)item.get("PhotoPath"), holder.photo,
			MyApplication.pictureOptions);
		}

		return convertView;
	}

	@Override
	public void onClick(View view) {
		// Taps that CommonUtils reports as too quick are dropped.
		if(CommonUtils.isRapidClick()) {
			return;
		}
		if ((activity.items == null) || (activity.position >= activity.items.size())) {
			return;
		}
		// The row position comes from the Integer tag set in getView.
		Integer tag = (Integer) view.getTag();
		int position = tag.intValue();
		switch (view.getId()) {
		// Comment: without login this opens the login screen, and with login but no upload it only
		// shows a toast. Otherwise the comment screen gets the row position, the author number and
		// the item map, with request code 200.
		case R.id.comment_div:
			if (AppSession.isLogin()) {
				if(activity.isUploaded) {
					Intent comment_intent = new Intent(activity.context,CommentFragmentActivity.class);
					comment_intent.putExtra("parentPosition", position);
					comment_intent.putExtra("youjiAutorNo", activity.memberNo);
					comment_intent.putExtra("data",(HashMap<String,Object>)activity.items.get(position).attributes);
					((Activity)activity.context).startActivityForResult(comment_intent, 200);
				} else {
					Toast.makeText(activity, "游记数据还没有上传,不能评论", Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent comment_intent = new Intent(activity.context, LoginWorldActivity.class);
				((Activity)activity.context).startActivity(comment_intent);
			}
			break;

		// Collect: the progress indicator shows first. Then a Handler created on this UI thread
		// runs CollectTask about 400ms later on that same thread.
		case R.id.collect_div:
			if (AppSession.isLogin()) {
				if(activity.isUploaded) {
					activity.showProgress();
					Handler handler = new Handler();
					Runnable runnable = new CollectTask(this, position);
					handler.postDelayed(runnable, 400);
				} else {
					Toast.makeText(activity, "游记数据还没有上传,不能收藏", Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent collect_intent = new Intent(activity.context, LoginWorldActivity.class);
				((Activity)activity.context).startActivity(collect_intent);
			}

			break;
		// Share: passes the journal name and description, its id and this row's photo path.
		case R.id.share_div:
			if (AppSession.isLogin()) {
				if(activity.isUploaded) {
					Intent share_intent = new Intent(activity.context,
							SendWBActivity.class);
					share_intent.putExtra("title", (String)activity.travelInfo.get("TravelsName"));
					share_intent.putExtra("summary", (String)activity.travelInfo.get("TravelsDesc"));
					share_intent.putExtra("travelsUniqueID", activity.travelsId);
					share_intent.putExtra("image_url",
							(String)activity.items.get(position).attributes.get("PhotoPath"));
					((Activity)activity.context).startActivity(share_intent);
				} else {
					Toast.makeText(activity, "游记数据还没有上传,不能转发", Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent login_intent = new Intent(activity.context, LoginWorldActivity.class);
				((Activity)activity.context).startActivity(login_intent);
			}
			break;
		case R.id.photo_div:
			// The viewer opens at the item's index in activity.photos, found by map equality; an
			// item missing from that list gives -1.
			int index = activity.photos.indexOf(activity.items
					.get(position).attributes);

			Intent imageIntent = new Intent(activity.context,
					ImageDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("image_position", index);
			bundle.putString("MemberNo", activity.memberNo);
			bundle.putString("TravelsID", activity.travelsId);
			imageIntent.putExtras(bundle);
			imageIntent.putExtra("data", activity.photos);
			((Activity)activity.context).startActivityForResult(imageIntent, 300);
			break;
		// Location: latitude and longitude must be non-empty and must both parse to non-zero
		// values, otherwise a toast reports no coordinates.
		case R.id.locate_div:
			HashMap<String, Object> photo = activity.items
			.get(position).attributes;
			String latitude = (String) (photo.get("Latitude"));
			String longitude = (String) (photo.get("Longitude"));
			boolean valid = false;
			StringBuffer sb = new StringBuffer();
			if (latitude != null && !latitude.equals("") && longitude != null && !longitude.equals("")) {
				Double x = Double.parseDouble(latitude);
				Double y = Double.parseDouble(longitude);
				if (x != 0 && y != 0) {
					valid = true;
					// For the web map the data is a brace string. For example, latitude 30.5,
					// longitude 114.3, destination X and path p give
					// {Latitude:30.5,Longitude:114.3,DestName:'X',PhotoPath:'p'}.
					sb.append("{").append("Latitude:").append(latitude).append(",").append("Longitude:").append(longitude).append(",").append("DestName:").append("'").append((String)photo.get("DestName")).append("'").append(",").append("PhotoPath:").append("'").append((String)photo.get("PhotoPath")).append("'").append("}");
				}
			}
			if(valid) {
				Intent intent = null;
				// The Baidu map gets the coordinates as doubles plus the image path; otherwise the
				// brace string goes to the Google web view. Both use request code 300.
				if(AppSession.isBaiduMapEnabled()) {
					intent = new Intent(activity.context, BaiduMapLocationActivity.class);
					intent.putExtra("latitude", Double.parseDouble(latitude));
					intent.putExtra("longitude", Double.parseDouble(longitude));
					intent.putExtra("imgUrl", (String)photo.get("PhotoPath"));
				} else {
					intent = new Intent(activity.context, GoogleLocalWebView.class);
					intent.putExtra("data", sb.toString());
				}

				((Activity)activity.context).startActivityForResult(intent, 300);
			} else {
				Toast.makeText(activity.context, "无坐标信息", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}
