/*
 * Handles success of the final submit: it flags the description as changed, then asks the activity
 * to return its result.
 */
package com.melvavan.team.controller.more;

import org.json.JSONObject;

class StepThreeCallback implements ResultCallback{
	final TourguideStep3Fragment fragment;
	
	StepThreeCallback(TourguideStep3Fragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onResult(JSONObject object) {
		fragment.activity.descChanged = true;
    	fragment.activity.returnResult();
	}
}
