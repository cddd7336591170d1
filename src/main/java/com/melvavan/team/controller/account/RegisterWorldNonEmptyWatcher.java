/*
 * After each edit, sets RegisterWorldActivity.phoneValid by whether the text is non-empty and
 * recolors checkCodeInput to match.
 */
package com.melvavan.team.controller.account;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class RegisterWorldNonEmptyWatcher implements TextWatcher {
    final RegisterWorldActivity activity;

    RegisterWorldNonEmptyWatcher(RegisterWorldActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        // One character is enough: "1" gives true and #538D51, while clearing the field gives
        // false and red. Whitespace counts as content, so a lone space passes.
        if (s.toString().length() > 0) {
            activity.phoneValid = true;
        } else {
            activity.phoneValid = false;
        }
        if (activity.phoneValid) {
            activity.checkCodeInput.setTextColor(Color.parseColor("#538D51"));
        } else {
            activity.checkCodeInput.setTextColor(Color.RED);
        }
    }
}
