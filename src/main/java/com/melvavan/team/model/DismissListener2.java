package com.melvavan.team.model;

import android.content.DialogInterface;

class DismissListener2 implements DialogInterface.OnClickListener { 
	private final TourGuideManager tManager;

	DismissListener2(TourGuideManager manager){
		this.tManager=manager;
	}
	@Override
	public void onClick(DialogInterface dialog,int which) {
		dialog.dismiss();
	}
}
