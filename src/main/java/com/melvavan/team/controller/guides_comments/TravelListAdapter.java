/*
 * List adapter for travel entries, where each item is a map of strings read by fixed keys. getView
 * recycles rows through TravelListHolder, sets the title, destination, publish time and duration
 * text, and shows a mask only on the selected position. It then picks a status badge from the
 * status code and loads the cover image with its own display options. A local cover path is turned
 * into a file URI before loading.
 */
package com.melvavan.team.controller.guides_comments;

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

class TravelListAdapter extends BaseAdapter {
	
	final GuideCenterCustomActivity activity;
	
	private Activity activity2 = null;
	private ArrayList items = null;
	/**
	 * A value of -1 matches no row, so every mask stays hidden while it is unchanged.
	 */
	private int selectedPosition = -1;
	private LayoutInflater inflater = null;
	private DisplayImageOptions imageOptions;
	
	public TravelListAdapter(GuideCenterCustomActivity activity,Activity act, ArrayList list) {
		this.activity = activity;
		
		activity2 = act;
		items = list;
		inflater = (LayoutInflater)activity2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Shows the logo while the image loads and when the URI is empty, and a separate drawable
		// when loading fails. Images are cached in memory and on disk and decoded as RGB_565 at
		// exact scale.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.tuanyou_logo)
		.showImageForEmptyUri(R.drawable.tuanyou_logo)
		.showImageOnFail(R.drawable.friends_sends_pictures_no)
		.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true).build();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the item's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TravelListHolder holder;
		if(convertView==null){
			holder=new TravelListHolder(this);  
			
			convertView = inflater.inflate(R.layout.huiyi_travels_list_item_mask, null);
			holder.titleView = (TextView)convertView.findViewById(R.id.myhome_list_title);
			holder.destView = (TextView)convertView.findViewById(R.id.myhome_list_dest);
			holder.dateView = (TextView)convertView.findViewById(R.id.myhome_list_date);
			holder.timeView = (TextView)convertView.findViewById(R.id.day);
			holder.coverImage = (ImageView)convertView.findViewById(R.id.myhome_list_image);
			holder.statusImage = (ImageView)convertView.findViewById(R.id.status_image);
			holder.maskLayout = (RelativeLayout)convertView.findViewById(R.id.child_mask);
			
			convertView.setTag(holder);
		}else{
			holder = (TravelListHolder)convertView.getTag();
		}
		
	    HashMap<String, String> map = new HashMap<String, String>();
	    map = (HashMap<String, String>)items.get(position);
	    
	    // Refreshed on every bind because a recycled holder can move to another row.
	    holder.position = position;
	    
	    holder.titleView.setText((String)map.get("TravelsName"));
	    holder.destView.setText((String)map.get("DestList"));
	    holder.dateView.setText((String)map.get("PublishTime"));
	    holder.timeView.setText((String)map.get("TravelsTime"));
	    
	    if(position == selectedPosition){
	    	holder.maskLayout.setVisibility(View.VISIBLE);
	    }else{
	    	holder.maskLayout.setVisibility(View.GONE);
	    }
	    
	    // TravelStatus and TravelsCoverPhoto must be present, because both are dereferenced
	    // without a null check.
	    String status = map.get("TravelStatus");
	    // "0" shows no badge, "1" shows the hidden icon, "3" shows the check icon, and any other
	    // code shows no badge.
	    if(status.equals("0")){
	    	holder.statusImage.setVisibility(View.GONE);
	    }else if(status.equals("1")){	//不显示	    	
    		holder.statusImage.setVisibility(View.VISIBLE);
    		holder.statusImage.setImageResource(R.drawable.hidden);	    		
	    }else if(status.equals("3")){
    		holder.statusImage.setVisibility(View.VISIBLE);
    		holder.statusImage.setImageResource(R.drawable.check);	    		
	    }else{
	    	holder.statusImage.setVisibility(View.GONE);
	    }
	    
	    String imgURL = map.get("TravelsCoverPhoto");
	    
	    if(imgURL.indexOf("http")<0){	//没有http，说明是本地图片
	    	imgURL = "file:///" + imgURL;
	    }
	    
		MyApplication.imageLoader.displayImage(imgURL, holder.coverImage, imageOptions);
	    
	    return convertView;
	}

}
