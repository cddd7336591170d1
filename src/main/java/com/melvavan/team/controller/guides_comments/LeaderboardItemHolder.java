/*
 * Caches the views of one leaderboard row for LeaderboardTop100Adapter. The constructor inflates
 * the row layout and stores itself as the root view's tag, so a recycled view can hand the holder
 * back. bind then fills the views from the adapter's LeaderboardEntry at the given position.
 */
package com.melvavan.team.controller.guides_comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

public class LeaderboardItemHolder {

	public View rootView;
	public TextView rankView;
	public ImageView headImage;
	public TextView nameView;
	public TextView scoreView;
	public TextView destView;
	public ImageView levelImage;
	final LeaderboardTop100Adapter adapter;

	public LeaderboardItemHolder(LeaderboardTop100Adapter top100Adapter) {
		adapter = top100Adapter;
		rootView = adapter.inflater.inflate(R.layout.guides_leaderboard_item, null);
		rootView.setTag(this);

		rankView = (TextView) rootView.findViewById(R.id.sort_no);
		headImage = (ImageView) rootView.findViewById(R.id.head_img);
		nameView = (TextView) rootView.findViewById(R.id.guides_name);
		scoreView = (TextView) rootView.findViewById(R.id.guides_score);
		destView = (TextView) rootView.findViewById(R.id.guides_dest);
		levelImage = (ImageView) rootView.findViewById(R.id.guides_level);
	}

	public void bind(int position) {
		LeaderboardEntry entry = (LeaderboardEntry) adapter.items.get(position);
		rankView.setText(entry.rank);
		nameView.setText(entry.guideName);
		destView.setText("服务区域: " + entry.serviceArea);
		scoreView.setText(String.format("(%s)", new Object[] { entry.integral }));
		// An empty photo URL shows the shared default head bitmap; any other value, including
		// null, goes to the image loader.
		if ("".equals(entry.photoUrl))
			headImage.setImageBitmap(MyApplication.defaultHeadBitmap);
		else
			MyApplication.imageLoader.displayImage(entry.photoUrl, headImage);
		// GuideRankUtils picks the medal icon resource from both level values.
		levelImage
				.setImageResource(GuideRankUtils.getMedalIcon(entry.firstLevel, entry.secondLevel));
	}
}
