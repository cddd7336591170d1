/*
 * Feeds a grid of up to nine photo thumbnails, each read from a local file path. A trailing
 * add-photo cell is added while fewer than nine photos are present. setPhotos swaps the whole list
 * and refreshes the grid, and cells reuse their views through a PhotoGridViewHolder stored in the
 * view tag.
 */
package com.melvavan.team.controller.youji;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList photos;
	private Context context;

	public PhotoGridAdapter(ArrayList photos, Context context) {
		this.photos = photos;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setPhotos(ArrayList photos) {
		this.photos = photos;
		this.notifyDataSetChanged();
	}

	/**
	 * 3 photos give 4 cells; 9 photos give 9, with no add cell.
	 */
	@Override
	public int getCount() {
		// Append an extra "add photo" cell until the 9-photo limit is reached
		return (photos.size() < 9 ? photos.size() + 1 : photos.size());
	}

	/**
	 * Item lookups are not backed by the list: getItem is always null and getItemId always 0.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		PhotoGridViewHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wx_create_item, null);
			holder = new PhotoGridViewHolder(this);

			holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.label = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);// Store the holder in the view
		} else {
			holder = (PhotoGridViewHolder) convertView.getTag();// Retrieve the holder
		}

		holder.image.setVisibility(View.VISIBLE);

		// Only position == size is the add cell, which exists only while size is under 9.
		if (position == this.photos.size()) {
			// The last cell shows the add-photo button
			holder.image.setImageResource(R.drawable.camera_default);
		} else {
			Uri uri = Uri.parse("file:///" + (String) ((HashMap) photos.get(position)).get("SmallPicPath"));
			holder.image.setImageURI(uri);
		}

		return convertView;
	}
}
