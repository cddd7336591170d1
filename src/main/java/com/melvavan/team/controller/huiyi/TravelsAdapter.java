/*
 * Binds a list of travel entries, each a HashMap of string fields, to reusable row views. A new
 * row is inflated once and its child views are cached in a ViewHolder tag, and recycled rows reuse
 * that holder. Each bind sets the text fields, shows the highlight mask only on the selected
 * position, picks a status badge and loads the cover image. The image goes through the shared
 * loader with options built once in the constructor.
 */
package com.melvavan.team.controller.huiyi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

class TravelsAdapter extends BaseAdapter {
	private DisplayImageOptions imageOptions;
	private ArrayList items;
	private Activity context;
	private LayoutInflater inflater = null;
	/**
	 * -1 matches no row, so no mask shows until a position is set.
	 */
	private int selectedPosition = -1;
	final MyTravelsActivity activity;

	public TravelsAdapter(MyTravelsActivity activity2, Activity hostActivity, ArrayList list) {
		activity = activity2;
		context = hostActivity;
		items = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The logo shows while loading or for an empty URI, and a separate image shows on failure.
		// Images are cached in memory and on disk and decoded as RGB_565 at exact scale, with EXIF
		// orientation applied.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.tuanyou_logo)
				.showImageForEmptyUri(R.drawable.tuanyou_logo)
				.showImageOnFail(R.drawable.friends_sends_pictures_no)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.build();
	}

	/**
	 * @return 选择的项的位置
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * @param selectedPosition 设置选择的项的位置
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the map, so callers that need the data must index the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder(this);
			vi = inflater.inflate(
					R.layout.huiyi_travels_list_item_mask, null);
			holder.title = (TextView) vi
					.findViewById(R.id.myhome_list_title);

			holder.dest = (TextView) vi
					.findViewById(R.id.myhome_list_dest);

			holder.date = (TextView) vi
					.findViewById(R.id.myhome_list_date);

			holder.day = (TextView) vi
					.findViewById(R.id.day);

			holder.image = (ImageView) vi
					.findViewById(R.id.myhome_list_image);

			holder.statusImage = (ImageView) vi
					.findViewById(R.id.status_image);
			holder.mask = (RelativeLayout) vi
					.findViewById(R.id.child_mask);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// The new empty map is replaced at once by the list element. Every element must be a
		// HashMap holding the keys read below.
		HashMap map= new HashMap<String, String>();
		map = (HashMap) items.get(position);
		holder.position = position;
		holder.title.setText((CharSequence) map.get("TravelsName"));
		holder.dest.setText((CharSequence) map.get("DestList"));
		holder.date.setText((CharSequence) map.get("PublishTime"));
		holder.day.setText((CharSequence) map.get("TravelsTime"));

		// At most one row shows the mask. A change made through setSelectedPosition appears only
		// when rows are bound again.
		if (position == selectedPosition) {
			holder.mask.setVisibility(View.VISIBLE);
		} else {
			holder.mask.setVisibility(View.GONE);
		}

		// Status "0" and unknown codes hide the badge, "1" shows the hidden icon and "3" the check
		// icon. A missing status throws NullPointerException on equals.
		String status = (String) map.get("TravelStatus");
		if (status.equals("0")) {
			holder.statusImage.setVisibility(View.GONE);
		} else if (status.equals("1")) {
			holder.statusImage.setVisibility(View.VISIBLE);
			holder.statusImage.setImageResource(R.drawable.hidden);
		} else if (status.equals("3")) {
			holder.statusImage.setVisibility(View.VISIBLE);
			holder.statusImage.setImageResource(R.drawable.check);
		} else {
			holder.statusImage.setVisibility(View.GONE);
		}

		String image = (String) map.get("TravelsCoverPhoto");
		String displayUri = null;
		if(image.indexOf("http") >= 0){
			displayUri = image;
		}else{
			displayUri = "file:///" + image;
		}
		MyApplication.imageLoader.displayImage(
				displayUri,
				holder.image, imageOptions);

		return vi;
	}

}
