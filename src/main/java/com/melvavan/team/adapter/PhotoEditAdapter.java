/*
 * Backs the photo list of a travel note being written; each entry is a HashMap with PhotoDesc,
 * PhotoAddress, PhotoTime, SmallPicPath and an iscover flag of "yes" or "no". coverItem points at
 * the map marked "yes": getView makes the first row the cover when none is set, the cover button
 * moves the mark and notifies the handler, and PhotoDeleteListener clears it when the cover map is
 * removed. Clickable row views carry their position as a tag, and onClick dispatches on view id to
 * delete, edit the caption, set the cover or open the picture.
 */
package com.melvavan.team.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.create.DescWriteActivity;
import com.melvavan.team.controller.create.WriteYoujiActivity;
import com.melvavan.team.controller.global.ImageShowActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoEditAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
	private Handler handler;
	private LayoutInflater inflater = null;
	
	/**
	 * The list passed in, so removals and cover marks made here are seen by the caller.
	 */
	ArrayList photos;
	
	HashMap coverItem;
	
	/**
	 * May be null; PhotoDeleteListener checks it before updating the count text.
	 */
	TextView countView;
	
	public PhotoEditAdapter(Activity a,Handler h,ArrayList l,TextView countView) {
		this.activity = a;
		this.handler = h;
		photos = l;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.countView = countView;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view_row, ViewGroup parent) {

		View view = view_row;
		PhotoEditHolder holder;
		
		HashMap data = (HashMap) photos.get(position);
		
		//默认情况下将第一项设置为封面
		if(coverItem==null&&position==0){
			data.put("iscover", "yes");
			coverItem = data;
		}

		if (view_row == null) {
			holder = new PhotoEditHolder(this);
			view = inflater.inflate(R.layout.create_youji_writelist_row, null);
			holder.desc = (EditText) view.findViewById(R.id.picdesc);
			holder.dest = (TextView) view.findViewById(R.id.dest);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.coverText = (TextView) view.findViewById(R.id.covertext);
			holder.deleteDiv = (RelativeLayout) view.findViewById(R.id.delete_div);
			holder.coverDiv = (RelativeLayout) view.findViewById(R.id.cover_div);
			holder.photo = (ImageView) view.findViewById(R.id.photo);
			view.setTag(holder);
			
			holder.desc.setOnClickListener(this);
			holder.deleteDiv.setOnClickListener(this);
			holder.photo.setOnClickListener(this);
			holder.coverDiv.setOnClickListener(this);
		} else {
			holder = (PhotoEditHolder) view.getTag();
		}
		
		// Kept current when a row is recycled.
		holder.position = position;
		
		final String desc = (String) data.get("PhotoDesc");
		// Always set, even to empty, so a recycled row never shows the previous row's caption.
		if (desc == null || desc.equals(""))
			holder.desc.setText("");
		else
			holder.desc.setText(desc);
		
		final String dest = (String) data.get("PhotoAddress");
		if (dest == null || dest.equals("")){
			holder.dest.setText("");
			holder.dest.setVisibility(View.GONE);
		}else{
			holder.dest.setText(dest);
			holder.dest.setVisibility(View.VISIBLE);
		}
		
		// Every map must hold an iscover value here, because equals is called on it directly.
		if(((String)data.get("iscover")).equals("yes")){
			holder.coverText.setText("已是封面");
			holder.coverText.setTextColor(Color.parseColor("#33B5E5"));
			
		}else{
			holder.coverText.setText("设为封面");
			holder.coverText.setTextColor(Color.parseColor("#C4C2C3"));
		}
		
		holder.date.setText((CharSequence) data.get("PhotoTime"));
		
		MyApplication.imageLoader.displayImage("file:///"+(String) data.get("SmallPicPath"), holder.photo ,MyApplication.pictureOptions);
		
		// onClick reads these tags to find the photo; they are rewritten on every bind so recycled
		// views point at the right row.
		holder.coverDiv.setTag(position);
		holder.desc.setTag(position);
		holder.deleteDiv.setTag(position);
		holder.photo.setTag(position);

		return view;
	}
	
	private void confirmDelete(int position){
		HashMap data = (HashMap) photos.get(position);
		//不能删除封面上的项
		if("yes".equals(((String) data.get("iscover")).toString())){
			new AlertDialog.Builder(activity)
			.setTitle("提示")
			.setMessage("设置为封面的图片不能删除！")
			.setIcon(R.drawable.ic_tuanyou)
			.setPositiveButton("确定", null)
			.show();
		}else{
			// The negative button labelled 确定 performs the delete, while the positive 返回 only
			// closes the dialog.
			new AlertDialog.Builder(activity)
			.setTitle("确认删除该图片吗？")
			.setIcon(R.drawable.ic_tuanyou)
			.setNegativeButton("确定", new PhotoDeleteListener(this,position))
			.setPositiveButton("返回", null)
			.show();
		}
	}

	public HashMap getCoverItem() {
		return coverItem;
	}

	@Override
	public void onClick(View view) {

		Integer positon = (Integer) view.getTag();
		
		// Skips a tag that points past the end, e.g. from a view bound before a deletion.
		if(photos==null||positon>=photos.size()) return ;
		
		switch (view.getId()) {
		case R.id.delete_div:
			confirmDelete(positon);
			break;
		case R.id.picdesc:
			// The static index tells the editor activity which photo the returned caption belongs
			// to; 300 is the request code its result comes back with.
			WriteYoujiActivity.selectedIndex = positon;
			Intent desc = new Intent(activity, DescWriteActivity.class);
			desc.putExtra("content",(String) ((HashMap)photos.get(positon)).get("PhotoDesc"));
			activity.startActivityForResult(desc,300);
			break;
		case R.id.cover_div:
			// The old cover is unmarked first so only one map carries "yes".
			if(coverItem!=null) coverItem.put("iscover", "no");
			coverItem = (HashMap) photos.get(positon);
			coverItem.put("iscover", "yes");
			// Message with what 2 and the new position lets the host react to the cover change.
			handler.sendMessage(handler.obtainMessage(2,positon));
			break;
		case R.id.photo:
			Intent photo = new Intent(activity, ImageShowActivity.class);
			photo.putExtra("path","file:///" + (String) ((HashMap)photos.get(positon)).get("SmallPicPath"));
			activity.startActivity(photo);
			break;
		}

	}

}
