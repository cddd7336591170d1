/*
 * Copies the ID card field into the activity's shared originalData map under TourGuideIDCard. Step
 * two's validateInput checks that map rather than the EditText.
 */
package com.melvavan.team.controller.more;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class IdCardWatcher implements TextWatcher{
	final TourguideStep2Fragment fragment;
	
	IdCardWatcher(TourguideStep2Fragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		Log.v("","length=" + s.length());
	    }
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		Log.v("","length=" + s.length());
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// The whole current text is stored, not the changed span, so the map matches the field
		// after every keystroke.
		fragment.activity.originalData.put("TourGuideIDCard", s.toString());
	}
}
