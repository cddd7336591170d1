/*
 * Binds the comment detail list: each row is inflated once, and its photo, name, time and content
 * views are cached in a holder stored as the view's tag. Later calls fill those views from the
 * HashMap at that position. The list passed in is kept by reference, so callers that add or remove
 * maps only need notifyDataSetChanged for rows to follow.
 */
package com.melvavan.team.controller.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;
import com.melvavan.team.util.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论列表条目加载
 */
class CommentAdapter extends BaseAdapter {

	final CommentDetailActivity activity;
	private Context context;
	private LayoutInflater inflater = null;
	private ArrayList comments;
	private ImageLoader2 imageLoader;

	public CommentAdapter(CommentDetailActivity activity, Context c, ArrayList comments) {
		imageLoader = new ImageLoader2(c.getApplicationContext());
		this.activity = activity;
		context = c;
		this.comments = comments;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the map, so code that needs a comment's data must index the
		// list itself, as CommentItemClickListener does with activity.commentList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentRowHolder viewHolder;
		// Any exception while binding, such as a missing MemberPhoto entry, is only printed, and
		// the row is returned with whatever views were already filled.
		try {
			// A recycled row already carries its holder in the tag, so inflation and view lookups
			// happen only for new rows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.message_comment_detail_row, null);
				viewHolder = new CommentRowHolder();
				viewHolder.photo = (ImageView) convertView.findViewById(R.id.comment_detail_memberphoto);
				viewHolder.name = (TextView) convertView.findViewById(R.id.comment_detail_membername);
				viewHolder.time = (TextView) convertView.findViewById(R.id.comment_detail_commenttime);
				viewHolder.content = (TextView) convertView.findViewById(R.id.comment_detail_commentcotent);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CommentRowHolder) convertView.getTag();
			}
			HashMap comment = new HashMap();
			comment = (HashMap) comments.get(position);
			imageLoader.displayImage(((String) comment.get("MemberPhoto")).toString(), viewHolder.photo);
			viewHolder.name.setText((CharSequence) comment.get("MemberName"));
			viewHolder.time.setText((CharSequence) comment.get("CommentTime"));
			viewHolder.content.setText((CharSequence) comment.get("CommentContent"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
