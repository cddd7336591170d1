/*
 * Shows travel entries from maps in a list the adapter creates itself and callers fill through
 * getItems. Each row shows the name, destinations, a trimmed publish time, day and photo counts, a
 * status badge and the photo upload state. The cover image is loaded from the web or from local
 * storage. Tapping a row's continue-upload button sends message 2 with the row's position to the
 * handler given at construction.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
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

public class TravelsAdapter extends BaseAdapter implements android.view.View.OnClickListener {
	/**
	 * Per instance, and set by the constructor.
	 */
	private LayoutInflater inflater=null;

	private ArrayList items;
	private Context context;
	private Handler handler;
	
	/**
	 * Shows the logo while loading, for empty URIs and on failure. Images are cached in memory and
	 * on disk and decoded as RGB_565, scaled exactly to the view.
	 */
	DisplayImageOptions displayOptions;
    public TravelsAdapter(Context context,Handler handler)
    {
        // The list starts empty and is filled only through getItems, so the adapter stays bound to
        // this same list object.
        this.items = new ArrayList();
        this.context = context;
        this.handler = handler;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.tuanyou_logo).showImageForEmptyUri(R.drawable.tuanyou_logo)
				.showImageOnFail(R.drawable.tuanyou_logo).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();
    }

    /**
     * Null becomes an empty string. A 19-character value keeps only its first 11 characters, and
     * any other length is returned unchanged.
     */
    private String formatDate(String dateText) {
    	if(dateText==null)
    		dateText="";
    	else if(dateText.length()==19) {
    		dateText=dateText.substring(0, 11);
    	}
    	return dateText;
    }
    
    public ArrayList getItems() {
    	return this.items;
    }
    public HashMap getItemAt(int position) {
    	return (HashMap) this.items.get(position);
    }
    public int getCount()
    {
        return items.size();
    }
    public Object getItem(int position)
    {
        return getItemAt(position);
    }
    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	TravelsItemHolder holder=null;
    	if (convertView == null){
    		holder=new TravelsItemHolder(this);
            convertView = inflater.inflate(R.layout.huiyi_travels_list_item, null);
            holder.name = (TextView)convertView.findViewById(R.id.travels_title);	// title
            holder.dest = (TextView)convertView.findViewById(R.id.myhome_list_dest);
            holder.time = (TextView)convertView.findViewById(R.id.publish_time);
            holder.info = (TextView)convertView.findViewById(R.id.travels_info);
            holder.uploadButton = convertView.findViewById(R.id.continue_upload);
            holder.uploadButton.setOnClickListener(this);
            
            holder.cover = (ImageView)convertView.findViewById(R.id.myhome_list_image);
            holder.downloadTip = (TextView)convertView.findViewById(R.id.download_tip);
            holder.statusImage = (ImageView)convertView.findViewById(R.id.status_image);
    		convertView.setTag(holder);
    	}else {
    		holder=(TravelsItemHolder) convertView.getTag();
    	}
	    // Reassigned on every bind, since a recycled holder may have served another position.
	    holder.position=position;
    	
    	HashMap thisItem = (HashMap) items.get(position);
        holder.name.setText((CharSequence)thisItem.get("TravelsName"));
        holder.dest.setText((CharSequence)thisItem.get("DestList"));
        holder.time.setText(formatDate((String)thisItem.get("PublishTime")));
        holder.info.setText((String)thisItem.get("TravelsTime")+"天  "+(String)thisItem.get("PhotoCount")+"张");
        String status = (String)thisItem.get("TravelStatus");
        // TravelStatus must be non-null. "1" and "3" show their badge images, while "0" or any
        // other value hides the badge.
        if(status.equals("0")) {
        	holder.statusImage.setVisibility(View.GONE);
		}
        else if(status.equals("1")){
        	holder.statusImage.setVisibility(View.VISIBLE);
        	holder.statusImage.setImageResource(R.drawable.hidden);
        }
        else if(status.equals("3")){
        	holder.statusImage.setVisibility(View.VISIBLE);
        	holder.statusImage.setImageResource(R.drawable.check);
        }
        else {
        	holder.statusImage.setVisibility(View.GONE);
        }
        
        // 照片上传的状态
        if ("2".equals(thisItem.get("UploadStatus"))) {
        	holder.downloadTip.setVisibility(View.GONE);
        	holder.uploadButton.setVisibility(View.GONE);
        } else if ("-1".equals(thisItem.get("UploadStatus"))) {
            holder.uploadButton.setVisibility(View.VISIBLE);
        	holder.uploadButton.setTag(position);
        	holder.downloadTip.setVisibility(View.GONE);
        }
        else {
        	holder.uploadButton.setVisibility(View.GONE);
        	holder.downloadTip.setVisibility(View.VISIBLE);
        	holder.downloadTip.setText("已上传图片"+(String)thisItem.get("uploadCount")+"/"+(String)thisItem.get("PhotoCount"));
        }
        String coverPhoto = (String)thisItem.get("TravelsCoverPhoto");
        
        if ( coverPhoto.indexOf("http") < 0 ) {
        	coverPhoto = "file:///" + coverPhoto ;
        }
        
        MyApplication.imageLoader.displayImage( coverPhoto ,holder.cover,displayOptions);
        return convertView;
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.continue_upload://点击继续上传
			
    		// A what of 2 marks a continue-upload request, and obj is the Integer position tagged
    		// in getView.
    		Message msg = new Message();
    		msg.what = 2;
    		msg.obj = v.getTag();
    		handler.sendMessage(msg);

			break;

		}
		
	}

}
