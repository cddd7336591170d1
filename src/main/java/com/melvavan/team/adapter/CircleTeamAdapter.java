/*
 * Shows team circle entries from a list of HashMaps: destination text, cover photo, a new-entry
 * marker, and the poster's nickname and avatar through the shared image loader. The adapter itself
 * listens to every avatar; each bind stores the poster's memberNo as the avatar tag. A click opens
 * MyHomeActivity when that number matches the signed-in user in AppSession, otherwise
 * UserHomeActivity, passing memberNo as an extra.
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

public class CircleTeamAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity activity;

	/**
	 * Each adapter keeps its own inflater, obtained from its Activity.
	 */
	private LayoutInflater inflater = null;

	private ArrayList items;

	public CircleTeamAdapter(Activity a, ArrayList d) {
		this.activity = a;
		items = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		CircleTeamHolder holder;

		if (view_row == null) {
			holder = new CircleTeamHolder(this);
			view = inflater
					.inflate(R.layout.circle_of_team_list_item, null);
			holder.dest = (TextView) view.findViewById(R.id.dest);
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.statusImage = (ImageView) view.findViewById(R.id.status_image);
			holder.nickname = (TextView) view.findViewById(R.id.nickname);
			holder.headImage = (ImageView) view.findViewById(R.id.headimage);
			
			// Attached once at inflation; the tag rewritten on every bind keeps clicks on recycled
			// rows pointing at the member now shown.
			holder.headImage.setOnClickListener(this);
			
			view.setTag(holder);
		} else
			holder = (CircleTeamHolder) view.getTag();

		HashMap data = new HashMap();
		data = (HashMap) items.get(position);

		holder.dest.setText((CharSequence) data.get("Dest"));
		
		// Visible only when isNew is the string "1"; a missing value hides the marker, because
		// equals is called on the literal.
		holder.statusImage.setVisibility("1".equals(data.get("isNew"))?View.VISIBLE:View.GONE);
		
		MyApplication.imageLoader.displayImage((String)data.get("CoverPhoto"), holder.image ,MyApplication.pictureOptions);
		
		// Nickname and avatar are made visible on every bind.
		holder.nickname.setVisibility(View.VISIBLE);
		holder.nickname.setText((CharSequence) data.get("MemberName"));
		holder.headImage.setVisibility(View.VISIBLE);
		// onClick reads this tag to choose which profile screen to open.
		holder.headImage.setTag(data.get("memberNo"));

		MyApplication.imageLoader
		.displayImage((String)data.get("MemberPhoto"), holder.headImage ,MyApplication.headOptions);
		
		return view;
	}

	@Override
	public void onClick(View view) {

		Intent intent;
		String memberNo;
		
		switch (view.getId()) {
		// 头像
		case R.id.headimage:
			// The tag was set from memberNo in getView.
			memberNo = view.getTag().toString();
			
			// The signed-in user's own avatar leads to their own home screen rather than the
			// other-user page.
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
