/*
 * Toggles one picture's checked state. It flips the mask visibility in the cell's holder and
 * records the matching true or false under uniqueId in the owning AlbumPicAdapter's checkedMap.
 */
package com.melvavan.team.adapter;

import android.view.View;

class PicCheckListener implements View.OnClickListener {
	private final AlbumPicHolder holder;
	private final String uniqueId;
	final AlbumPicAdapter owner;
	
	PicCheckListener(AlbumPicAdapter owner, AlbumPicHolder holder, String uniqueId) {
		this.owner = owner;
		this.holder = holder;
		this.uniqueId = uniqueId;
	}
	
	@Override
	public void onClick(View v) {
		// The current mask visibility decides the new state, so it relies on getView having synced
		// the mask with checkedMap.
		if(holder.maskLayout.getVisibility()==View.VISIBLE) {
			holder.maskLayout.setVisibility(View.GONE);
			owner.checkedMap.put(uniqueId, false);
		} else {
			holder.maskLayout.setVisibility(View.VISIBLE);
			owner.checkedMap.put(uniqueId, true);
		}
	}
}
