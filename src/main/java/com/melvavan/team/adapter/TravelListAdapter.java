/*
 * Lists a user's travel notes as rows of destination text from DestList and a cover image from
 * TravelsCoverPhoto, loaded through the app's image loader with display options built by this
 * adapter.
 */
package com.melvavan.team.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

public class TravelListAdapter extends BaseAdapter {

	private Activity activity;

	/**
	 * Static, so all instances share one inflater, replaced by each constructor call.
	 */
	private static LayoutInflater inflater = null;

	private ArrayList items;
	
	DisplayImageOptions displayOptions;

	public TravelListAdapter(Activity a, ArrayList d) {
		this.activity = a;
		items = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Shows the logo while loading or for an empty URI and a separate picture on failure;
		// caches in memory and on disk, scales to the target size, decodes as RGB_565 to use half
		// the memory per pixel of ARGB_8888, and applies EXIF orientation.
		displayOptions=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.tuanyou_logo)
                .showImageForEmptyUri(R.drawable.tuanyou_logo) 
                .showImageOnFail(R.drawable.friends_sends_pictures_no)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();		
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view_row, ViewGroup parent) {

		View view = view_row;
		TravelListHolder holder;

		if (view_row == null) {
			holder = new TravelListHolder(this);
			view = inflater.inflate(R.layout.otheruser_myhomellist_row, null);
			holder.label = (TextView) view.findViewById(R.id.myhome_list_dest);
			holder.image=(ImageView) view.findViewById(R.id.myhome_list_image);
			view.setTag(holder);
		} else
			holder = (TravelListHolder) view.getTag();

		HashMap data = new HashMap();
		data = (HashMap) items.get(position);
		
		// A null or empty URL shows the logo through showImageForEmptyUri.
		String TuPianPath = (String)data.get("TravelsCoverPhoto");
		holder.label.setText((CharSequence) data.get("DestList"));
		MyApplication.imageLoader
		.displayImage(TuPianPath, holder.image, displayOptions);
		return view;
	}

}
