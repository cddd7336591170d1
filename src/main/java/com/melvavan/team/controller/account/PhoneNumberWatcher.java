/*
 * Checks the phone number field on the registration screen as the user types. The result is
 * written into the host's phoneVaild flag, and the field is coloured green when the number is
 * valid and red when it is not. Only afterTextChanged does any work.
 */
package com.melvavan.team.controller.account;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class PhoneNumberWatcher implements TextWatcher {
	final RegisterActivity hostActivity;

	PhoneNumberWatcher(RegisterActivity activity) {
		this.hostActivity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Any length other than 11 marks the number invalid without a toast. At 11 characters the
		// number must be a 1 followed by ten digits: "13800000000" passes, while "23800000000"
		// shows the toast.
		if (editable.toString().length() == 11) {
			if (!editable.toString().matches("^[1]\\d{10}$")) {
				Toast.makeText(this.hostActivity, "不是正确的手机号码 ", Toast.LENGTH_SHORT)
						.show();
				this.hostActivity.phoneVaild = false;
			} else {
				this.hostActivity.phoneVaild = true;
			}

		} else
			this.hostActivity.phoneVaild = false;
		// -65536 is 0xFFFF0000, which is opaque red.
		if (this.hostActivity.phoneVaild)
			this.hostActivity.phoneInput.setTextColor(Color
					.parseColor("#538D51"));
		else
			this.hostActivity.phoneInput.setTextColor(-65536);

	}

	@Override
	public void beforeTextChanged(CharSequence sequence,
			int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start,
			int before, int count) {
	}
}
