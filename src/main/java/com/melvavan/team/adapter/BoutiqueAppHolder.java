/*
 * Caches one app row's views and serves as the click listener for both the whole row and its
 * download label.
 */
package com.melvavan.team.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavan.team.R;

import java.util.HashMap;

final class BoutiqueAppHolder implements View.OnClickListener {
	
	final BoutiqueAppAdapter adapter;
	
	ImageView icon;
	TextView title;
	TextView desc;
	TextView downloadIcon;
	
	/**
	 * Rewritten by the adapter each time the row is rebound, and read when a click happens.
	 */
	int position;

	public BoutiqueAppHolder(BoutiqueAppAdapter adapter,View view,int position) {
		this.adapter = adapter;
		this.icon = (ImageView) view.findViewById(R.id.boutique_app_icon);
		this.title = (TextView) view.findViewById(R.id.boutique_app_title);
		this.desc = (TextView) view.findViewById(R.id.boutique_app_desc);
		this.downloadIcon = (TextView) view.findViewById(R.id.boutique_app_down_icon);
		
		this.position = position;
		
		downloadIcon.setOnClickListener(this);
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// Only a default branch exists, so a click on either view opens the app's AppDownloadUrl
		// with ACTION_VIEW and lets the system pick the handler.
		switch (view.getId()) {
		default:
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse((String) ((HashMap) adapter.apps.get(position)).get("AppDownloadUrl")));
			adapter.activity.startActivity(intent);
			break;
		}
	}
	
	
	
}
