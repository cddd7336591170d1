/*
 * Shows comment rows with the author's name, text, time string and avatar, read from each row map.
 * Tapping an avatar opens a profile screen. The avatar's tag carries the row position, and onClick
 * reads "MemberNo" from that row. It compares this with AppSession.user's member number and opens
 * MyHomeActivity for the signed-in user or UserHomeActivity for anyone else, passing the number as
 * the "memberNo" extra.
 */
package com.melvavan.team.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.huiyi.MyHomeActivity;
import com.melvavan.team.controller.otheruser.UserHomeActivity;
import com.melvavan.team.util.AppSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Each adapter keeps its own inflater, obtained from its Activity.
	 */
	private LayoutInflater inflater = null;
	private Activity activity;
	private ArrayList items;

	public CommentAdapter(Activity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map, so callers that need the data must index
		// items.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder2 holder;

		if (convertView == null) {
			holder = new CommentViewHolder2(this);
			convertView = inflater.inflate(R.layout.comment_youjilist_row, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.membername);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.cotent);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.photo = (ImageView) convertView.findViewById(R.id.memberphoto);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder2) convertView.getTag();
		}

		// The new HashMap is replaced at once by the row's own map.
		Map temp = new HashMap<String, Object>();
		temp = (HashMap) items.get(position);
		CharSequence memberName = (CharSequence) temp.get("MemberName");
		holder.nameText.setText(memberName);
		holder.contentText.setText((CharSequence) temp.get("CommentContent"));
		holder.timeText.setText((CharSequence) temp.get("CommentTime"));
		
		String photo = (String) temp.get("MemberPhoto");
		
		MyApplication.imageLoader.displayImage(photo, holder.photo,
				MyApplication.pictureOptions);
		
		// The tag is reset on every bind because a recycled ImageView may still hold another row's
		// position.
		holder.photo.setTag(position);
		holder.photo.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only ImageView clicks are handled, and in this adapter the avatar is the only view given
		// this listener.
		if (v instanceof ImageView) {
			int position = (Integer) v.getTag();
			HashMap commerce = (HashMap) items.get(position);
			String memberNo = (String) commerce.get("MemberNo");
			
			Intent intent;
			// Requires a non-null "MemberNo" in the row and a signed-in AppSession.user.
			if(memberNo.equals(AppSession.user.getMemberNo())){
				intent = new Intent(activity, MyHomeActivity.class);
			}
			else {
				intent = new Intent(activity, UserHomeActivity.class);
			}
			
			intent.putExtra("memberNo",memberNo);
			activity.startActivity(intent);
		}
	}
}
