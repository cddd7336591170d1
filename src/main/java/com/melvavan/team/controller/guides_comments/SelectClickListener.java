/*
 * Toggles one photo's selection on click, updating the row's views and the adapter's selectedMap
 * together without asking the adapter to redraw.
 */
package com.melvavan.team.controller.guides_comments;

import android.view.View;

import com.melvavan.team.R;

class SelectClickListener implements View.OnClickListener {
    
    final PhotoSelectAdapter adapter;

	private final PhotoSelectHolder holder;
	
	private final String path;
	
	SelectClickListener(PhotoSelectAdapter adapter, PhotoSelectHolder holder, String path) {
		this.adapter = adapter;
		this.holder = holder;
		this.path = path;
	}
	
	@Override
	public void onClick(View v) {
		// The current state is read from the mask's visibility, not from the map, so it relies on
		// getView having set the mask to match the map.
		if(holder.maskLayout.getVisibility() == View.VISIBLE){
			holder.maskLayout.setVisibility(View.GONE);
			holder.selectImage.setImageResource(R.drawable.auth_follow_cb_def);
		
			// A deselected path stays in the map with false, which getSelectedItems and getView
			// treat as unselected.
			adapter.selectedMap.put(path, false);
		}else{
			holder.maskLayout.setVisibility(View.VISIBLE);
			holder.selectImage.setImageResource(R.drawable.auth_follow_cb_chd);
			
			adapter.selectedMap.put(path, true);
		}

	}   
}
