/*
 * Opens a tapped folder. The grid position indexes albumItems, whose value is the key into
 * imageGroups, and that folder's path list is sent to AlbumGroupActivity.
 */
package com.melvavan.team.controller.album;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.melvavan.team.model.SelectionItem;

import java.util.ArrayList;
import java.util.List;

class AlbumItemClickListener implements OnItemClickListener
{
	final AlbumChildActivity activity;

	AlbumItemClickListener(AlbumChildActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		List data = (List) activity.imageGroups.get(((SelectionItem)activity.albumItems.get(position)).getValue());
		Intent intent = new Intent(activity, AlbumGroupActivity.class);
		intent.putStringArrayListExtra("data", (ArrayList<String>) data);
		activity.startActivity(intent);
		// Finishing here matches AlbumGroupActivity, which starts a fresh folder list when the
		// user goes back.
		activity.finish();
	}

}
