/*
 * Stores the checked paper-level radio button's tag in originalData under TourGuidePaperLevel,
 * which fillFields later parses back as a button index.
 */
package com.melvavan.team.controller.more;

import android.widget.CompoundButton;
import android.widget.RadioButton;

class PaperLevelListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	final TourguideStep2Fragment fragment;
	
	PaperLevelListener(TourguideStep2Fragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// A RadioGroup also reports the button being unchecked, with false; only the newly checked
		// one writes.
		if(isChecked){
			RadioButton button = (RadioButton)buttonView;
			fragment.activity.originalData.put("TourGuidePaperLevel", 
					button.getTag().toString());
		}
	}
}
