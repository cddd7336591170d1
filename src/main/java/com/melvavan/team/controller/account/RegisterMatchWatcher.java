/*
 * Checks the watched text against RegisterActivity.cp after every edit. The matcher is stored in
 * activity.pm and the verdict in activity.vaild, then checkCodeInput is recolored to reflect the
 * verdict.
 */
package com.melvavan.team.controller.account;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class RegisterMatchWatcher implements TextWatcher {
    final RegisterActivity activity;

    RegisterMatchWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        // Only exactly 6 characters are checked against cp. Other lengths fail silently,
        // so the toast can appear only at length 6.
        if (s.toString().length() == 6) {
            // cp is a static pattern shared by all RegisterActivity instances. matches() requires
            // the whole text to fit it, not just part of it.
            activity.pm = RegisterActivity.cp.matcher(s.toString());
            if (!activity.pm.matches()) {
                Toast.makeText(activity, "存在非法字符 ",
                        Toast.LENGTH_SHORT).show();
                activity.vaild = false;
            } else {
                activity.vaild = true;
            }
        } else {
            activity.vaild = false;
        }
        // The text is recolored on every edit, so deleting one character from a valid entry turns
        // it red at once.
        if (activity.vaild) {
            activity.checkCodeInput.setTextColor(Color.parseColor("#538D51"));
        } else {
            activity.checkCodeInput.setTextColor(Color.RED);
        }
    }
}
