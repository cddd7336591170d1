/*
 * Recomputes RegisterActivity.passwordVaild after every edit of the watched text and recolors
 * passwordInput to match.
 */
package com.melvavan.team.controller.account;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class RegisterLengthWatcher implements TextWatcher {
    final RegisterActivity activity;

    RegisterLengthWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        // Six or more characters count as valid. "abc12" gives false and red text, while "abc123"
        // gives true and #538D51. Empty text has length 0, so it is invalid.
        if (s.toString().length() >= 6) {
            activity.passwordVaild = true;
        } else {
            activity.passwordVaild = false;
        }
        if (activity.passwordVaild) {
            activity.passwordInput.setTextColor(Color.parseColor("#538D51"));
        } else {
            activity.passwordInput.setTextColor(Color.RED);
        }
    }
}
