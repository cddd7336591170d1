/*
 * Updates the description screen's remaining-character label as the user types.
 */
package com.melvavan.team.controller.create;

import android.text.Editable;
import android.text.TextWatcher;

class DescTextWatcher implements TextWatcher{
  final DescWriteActivity activity;
  private CharSequence previousText;

	DescTextWatcher(DescWriteActivity activity) {
    this.activity = activity;
  }

  @Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		previousText = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The remaining count is limitCount minus the length of the text captured in
		// beforeTextChanged, e.g. a limit of 240 with 10 characters shows 230.
		activity.contentCount.setText("还可以输入" + (activity.limitCount - previousText.length()) + "个字");
	}

}
