/*
 * Validates the mobile number in phoneEdit after each edit and records the outcome in phoneValid.
 * The field is coloured #538D51 when valid and red otherwise; unlike the other guide fields, focus
 * does not move.
 */
package com.melvavan.team.controller.more;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class PhoneTextWatcher implements TextWatcher {
    final GuideApplicationActivity activity;

    PhoneTextWatcher(GuideApplicationActivity guideApplicationActivity) {
        this.activity = guideApplicationActivity;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        if (editable.toString().length() == 11) {
            // The number must be exactly 11 digits starting with 1. For example, 13800000000
            // passes, while 23800000000 shows the toast. Lengths other than 11 are invalid without
            // a toast.
            if (!editable.toString().matches("^[1]\\d{10}$")) {
                Toast.makeText(this.activity, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7 ", Toast.LENGTH_SHORT).show();
                this.activity.phoneValid = false;
            } else {
                this.activity.phoneValid = true;
            }
        } else {
            this.activity.phoneValid = false;
        }
        if (this.activity.phoneValid) {
            this.activity.phoneEdit.setTextColor(Color.parseColor("#538D51"));
        } else {
            this.activity.phoneEdit.setTextColor(-65536);
        }
    }
}
