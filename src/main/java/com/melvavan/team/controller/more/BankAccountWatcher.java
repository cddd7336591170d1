/*
 * Copies the bank account field's text into the originalData map of the fragment's activity after
 * every change, under the key BankAccount. Each keystroke overwrites the previous value, and
 * clearing the field stores an empty string.
 */
package com.melvavan.team.controller.more;

import android.text.Editable;
import android.text.TextWatcher;

class BankAccountWatcher implements TextWatcher{
	final TourguideStep2Fragment fragment;
	
	BankAccountWatcher(TourguideStep2Fragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		fragment.activity.originalData.put("BankAccount", s.toString());
	}
}
