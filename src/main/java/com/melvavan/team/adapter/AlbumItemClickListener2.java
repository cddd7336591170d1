/*
 * Handles a tap on one album thumbnail, recording that photo's selection in the adapter's
 * selectionState and updating its mask.
 */
package com.melvavan.team.adapter;

import android.view.View;

class AlbumItemClickListener2 implements View.OnClickListener{
	final AlbumAdapter2 adapter;
	private final AlbumViewHolder holder;
    private final String path;
	
	
	AlbumItemClickListener2(AlbumAdapter2 adapter, AlbumViewHolder holder, String path){
		this.adapter = adapter;
		this.holder = holder;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		if (this.adapter.checkMode) {			
			// In check mode the mask's current visibility, not the map, decides the toggle; the
			// map entry is then written to match.
			if(holder.mask.getVisibility() == View.VISIBLE) {
				holder.mask.setVisibility(View.GONE);
				adapter.selectionState.put(path, false);
			} else {
				holder.mask.setVisibility(View.VISIBLE);
				adapter.selectionState.put(path, true);
			}
		}else {
			// In single mode, clearing drops every other selection, and notifyDataSetChanged
			// redraws the visible cells so their masks follow the map.
			adapter.selectionState.clear();
			adapter.selectionState.put(path, true);
			adapter.notifyDataSetChanged();
		}
	}

}
