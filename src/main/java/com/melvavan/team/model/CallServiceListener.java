package com.melvavan.team.model;

import android.content.Context;
import android.content.DialogInterface;

import com.melvavan.team.R;

class CallServiceListener implements DialogInterface.OnClickListener {
	private final TourGuideManager tManager;

	private final Context context;
	
	CallServiceListener(TourGuideManager manager,Context context){
		this.tManager=manager;
		this.context=context;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		PhoneCallHelper.callPhone(
				context.getString(R.string.about_phone),
				context
				);
		dialog.dismiss();			
	}								
}
