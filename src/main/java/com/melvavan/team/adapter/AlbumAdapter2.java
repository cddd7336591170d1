/*
 * Backs a photo grid where tapping a thumbnail marks or unmarks it, keyed by its "SmallPicPath"
 * string in selectionState. getView draws a mask over each cell whose path maps to true and
 * attaches an AlbumItemClickListener2 that updates that map. collectSelected then scans
 * CreateYoujiAlbumActivity.photoList, not this adapter's items, and publishes the chosen photo
 * maps in the static selectedItems list. It must therefore run after the taps and before anything
 * reads selectedItems.
 */
package com.melvavan.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvavan.team.MyApplication;
import com.melvavan.team.R;
import com.melvavan.team.controller.create.CreateYoujiAlbumActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumAdapter2 extends BaseAdapter{
	/**
	 * Maps a small-picture path to a Boolean. An absent key and false both mean unselected. Only
	 * AlbumItemClickListener2 writes to it.
	 */
	HashMap selectionState = new HashMap();
	Context context;
	/**
	 * When true, each tap toggles one photo. When false, a tap makes that photo the only selected
	 * one.
	 */
	boolean checkMode = true;
	/**
	 * Static and shared with every reader; each collectSelected call replaces it with a new list.
	 */
	public static List selectedItems;
	private List items;
	protected LayoutInflater inflater;
	
	public AlbumAdapter2(Context context, List items, boolean checkMode){
    	this.items = items;
    	this.context = context;
    	inflater = LayoutInflater.from(context);
    	selectionState.clear();
    	this.checkMode=checkMode;
    }
	
	public void collectSelected() {
		selectedItems = new ArrayList();
		
		// Walks from the last index down to 0, so selectedItems comes out in reverse photoList
		// order: with indices 0 and 2 marked, the result holds photo 2, then photo 0.
		for (int position = CreateYoujiAlbumActivity.photoList.size() - 1; position >= 0 ; position--) {
			String path = (String) ((HashMap) CreateYoujiAlbumActivity.photoList.get(position)).get("SmallPicPath");
			if (selectionState.containsKey(path)) {
				if ((Boolean)selectionState.get(path)==true) {
					selectedItems.add((HashMap) CreateYoujiAlbumActivity.photoList.get(position));
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap map=new HashMap();
		map=(HashMap) this.items.get(position);
		final String path=(String) map.get("SmallPicPath");
		
		AlbumViewHolder holder;
		if (convertView == null){
			convertView=inflater.inflate(R.layout.createyouji_album_item, null);
			holder = new AlbumViewHolder();
			holder.image=(ImageView) convertView.findViewById(R.id.child_image);
			holder.mask = (RelativeLayout) convertView.findViewById(R.id.child_mask);
			convertView.setTag(holder);
		}
		else{
			holder=(AlbumViewHolder) convertView.getTag();
		}
		// A fresh listener is bound on every call because a recycled cell may now show a different
		// path.
		holder.image.setOnClickListener(new AlbumItemClickListener2(this, holder, path));
		
		// Set on every bind so a recycled view never keeps the mask of the row it showed before.
		holder.mask.setVisibility(selectionState.containsKey(path) && ((Boolean)selectionState.get(path)).booleanValue() ? View.VISIBLE : View.GONE);
		
		MyApplication.imageLoader.displayImage("file:///"+path, holder.image, MyApplication.pictureOptions);
		return convertView;
	}

}
