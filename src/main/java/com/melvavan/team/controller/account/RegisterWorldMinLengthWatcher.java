/*
 * After each edit, sets RegisterWorldActivity.passwordValid from the text length and recolors
 * passwordInput to show it.
 */
package com.melvavan.team.controller.account;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class RegisterWorldMinLengthWatcher implements TextWatcher {
    final RegisterWorldActivity activity;

    RegisterWorldMinLengthWatcher(RegisterWorldActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        // At least six characters pass. "pass1" (5) gives false and red, while "pass12" (6) gives
        // true and #538D51, and deleting back to five flips it again.
        if (s.toString().length() >= 6) {
            activity.passwordValid = true;
        } else {
            activity.passwordValid = false;
        }
        if (activity.passwordValid) {
            activity.passwordInput.setTextColor(Color.parseColor("#538D51"));
        } else {
            activity.passwordInput.setTextColor(Color.RED);
        }
    }
}
