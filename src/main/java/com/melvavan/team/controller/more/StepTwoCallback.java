/*
 * Handles success of step two's save: it flags the info as changed, then opens step three with the
 * view that triggered the submit, kept from construction.
 */
package com.melvavan.team.controller.more;

import android.view.View;

import org.json.JSONObject;

class StepTwoCallback implements ResultCallback{
	final TourguideStep2Fragment fragment;
	private final View view;
	
	StepTwoCallback(TourguideStep2Fragment fragment, View view){
		this.fragment = fragment;
		this.view = view;
	}
	
	@Override
	public void onResult(JSONObject object) {
		fragment.activity.infoChanged = true;
    	fragment.activity.openThirdStep(view);
	}
}
