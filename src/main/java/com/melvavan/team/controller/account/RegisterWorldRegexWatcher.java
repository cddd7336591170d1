/*
 * Validates the watched text against RegisterWorldActivity.sixDigitPattern after each edit. The
 * matcher is kept in activity.matcher and the verdict in activity.codeValid, then checkCodeInput
 * is recolored.
 */
package com.melvavan.team.controller.account;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class RegisterWorldRegexWatcher implements TextWatcher {
    final RegisterWorldActivity activity;

    RegisterWorldRegexWatcher(RegisterWorldActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        // Only six-character text is tested, so the toast can appear only at that length. "12345"
        // just sets codeValid false and turns the text red.
        if (s.toString().length() == 6) {
            // matches() demands that the whole text fit the pattern.
            activity.matcher = RegisterWorldActivity.sixDigitPattern.matcher(s.toString());
            if (!activity.matcher.matches()) {
                Toast.makeText(activity, "存在非法字符 ",
                        Toast.LENGTH_SHORT).show();
                activity.codeValid = false;
            } else {
                activity.codeValid = true;
            }
        } else {
            activity.codeValid = false;
        }
        if (activity.codeValid) {
            activity.checkCodeInput.setTextColor(Color.parseColor("#538D51"));
        } else {
            activity.checkCodeInput.setTextColor(Color.RED);
        }
    }
}
