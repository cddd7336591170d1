/*
 * Lists popular trips from HashMaps, showing the destination and cover photo, plus the author's
 * nickname and avatar when showMember is set. The adapter is the avatar click listener: the avatar
 * tag holds memberNo, and a click opens MyHomeActivity for the signed-in user from AppSession or
 * UserHomeActivity for anyone else, with memberNo as an extra.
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

public class HotTripAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity activity;

	/**
	 * Read both when a row is inflated and when it is bound; with the false set by the
	 * constructor, nickname and avatar views are neither looked up nor filled.
	 */
	private boolean showMember=false;
	
	/**
	 * Each adapter keeps its own inflater, obtained from its Activity.
	 */
	private LayoutInflater inflater = null;
	
	private ArrayList items;

	public HotTripAdapter(Activity a, ArrayList d) {
		this.activity = a;
		items = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		showMember = false;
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
		HotTripHolder holder;

		if (view_row == null) {
			holder = new HotTripHolder(this);
			view = inflater.inflate(R.layout.hot_youjilist_row, null);
			holder.dest = (TextView) view.findViewById(R.id.dest);
			holder.cover = (ImageView) view.findViewById(R.id.image);
			
			// nickname and headImage stay null in the holder unless this is true, which is why the
			// bind step checks the same flag.
			if(showMember){
				holder.nickname = (TextView) view.findViewById(R.id.nickname);
				holder.headImage = (ImageView) view.findViewById(R.id.headimage);
				holder.headImage.setOnClickListener(this);
			}
			
			view.setTag(holder);
		} else{
			holder = (HotTripHolder) view.getTag();
		}

		HashMap data = new HashMap();
		data = (HashMap) items.get(position);
		
		// Spaces become separators; e.g. "Beijing Shanghai" shows as "Beijing - Shanghai". Dest
		// must be present, as replace is called on it.
		String destName = ((String) data.get("Dest")).replace(" "," - ");
		
		holder.dest.setText(destName);

		MyApplication.imageLoader
		.displayImage((String)data.get("CoverPhoto"), holder.cover ,MyApplication.pictureOptions);

		if(showMember){
			holder.nickname.setVisibility(View.VISIBLE);
			holder.nickname.setText((CharSequence) data.get("MemberName"));
			
			holder.headImage.setVisibility(View.VISIBLE);
			// onClick reads this tag to choose the profile screen.
			holder.headImage.setTag(data.get("memberNo"));
			
			MyApplication.imageLoader
			.displayImage((String)data.get("MemberPhoto"), holder.headImage ,MyApplication.headOptions);
		}
		
		return view;
	}

	@Override
	public void onClick(View view) {

		Intent intent;
		String memberNo;
		
		switch (view.getId()) {
		// 头像
		case R.id.headimage:
			memberNo = view.getTag().toString();
			
			// Own member number leads to the user's own home page.
			if(memberNo.equals(AppSession.user.getMemberNo())){
				intent = new Intent(activity, MyHomeActivity.class);
			}else {
				intent = new Intent(activity, UserHomeActivity.class);
			}
			
			intent.putExtra("memberNo",memberNo);
			activity.startActivity(intent);
			break;
		}

	}

}
