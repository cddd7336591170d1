/*
 * Removes the confirmed photo, clears coverItem if the removed map was the cover so getView
 * reassigns row 0, then updates the count label and redraws the list.
 */
package com.melvavan.team.adapter;

import android.content.DialogInterface;

class PhotoDeleteListener implements DialogInterface.OnClickListener {
	
	/**
	 * Captured when the dialog is built, so it names the row the user chose to delete.
	 */
	private final int position;

	PhotoDeleteListener(PhotoEditAdapter adapter, int position) {
		owner = adapter;
		this.position = position;
	}
	
	final PhotoEditAdapter owner;
	
	public void onClick(DialogInterface dialog, int which) {
		if (owner.photos.remove(position)==owner.coverItem)
			owner.coverItem = null;
		
		if (owner.countView!=null){
			owner.countView.setText(owner.photos.size()+"张图片");
		}

		owner.notifyDataSetChanged();
	}
}
