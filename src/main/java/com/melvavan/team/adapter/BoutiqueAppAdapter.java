/*
 * Lists recommended apps, each a HashMap with AppIconUrl, AppName and AppDescription, binding
 * icon, title and description into recycled rows. Each row's BoutiqueAppHolder handles clicks by
 * reading the app at its stored position from apps at click time.
 */
package com.melvavan.team.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;

import java.util.HashMap;
import java.util.List;

public class BoutiqueAppAdapter extends BaseAdapter {

	Activity activity;
	
	/**
	 * Set by getView to the map of the row being bound; it only means something during that call.
	 */
	private HashMap currentApp;
	
	List apps;
	
	public BoutiqueAppAdapter(Activity activity, List apps){
		this.activity = activity;
		this.apps = apps;
	}
	
	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		BoutiqueAppHolder holder;
		
		currentApp = (HashMap) getItem(position);
		
		if(view==null){
			view = View.inflate(activity, R.layout.more_boutique_app_item, null);
			holder = new BoutiqueAppHolder(this,view,position);
			view.setTag(holder);
		}else{
			holder = (BoutiqueAppHolder) view.getTag();
			// A recycled row must point its click handler at the app it now shows, not the one it
			// was inflated for.
			holder.position = position;
		}

		MyApplication.imageLoader.displayImage((String) currentApp.get("AppIconUrl"), holder.icon);
		holder.title.setText((CharSequence) currentApp.get("AppName"));
		holder.desc.setText((CharSequence) currentApp.get("AppDescription"));
		
		return view;
	}

}
