/*
 * Toggles a cell's selection on click: a visible mask means selected, so the click hides it and
 * stores false under the image's path tag; otherwise it shows the mask and stores true, in the map
 * that getSelectedPaths reads.
 */
package com.melvavan.team.adapter;

import android.view.View;

class AlbumItemClickListener implements View.OnClickListener {
	
    private final AlbumItemHolder holder;

    AlbumItemClickListener(AlbumAdapter adapter,AlbumItemHolder holder){
        this.owner = adapter;
        this.holder = holder;
	}

	final AlbumAdapter owner;

    public void onClick(View view) { 
    	// 已经选择过该图片
    	if(holder.mask.getVisibility()==View.VISIBLE){
    		holder.mask.setVisibility(View.GONE);
    		owner.selected.put((String)holder.image.getTag(), false);
    	}else{
    		holder.mask.setVisibility(View.VISIBLE);
    		owner.selected.put((String)holder.image.getTag(), true);
    	}
    }
}
