/*
 * Validates the ID card number in idCardEdit after each edit and sets the activity's guideNoValid
 * flag. Text of 15 or 18 characters is checked with IdCardValidator.isValid; any other length is
 * invalid without a toast.
 */
package com.melvavan.team.controller.more;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.melvavan.team.service.IdCardValidator;

class IdCardTextWatcher implements TextWatcher {
    final GuideApplicationActivity activity;

    IdCardTextWatcher(GuideApplicationActivity guideApplicationActivity) {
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
        if (editable.toString().length() == 18 || editable.toString().length() == 15) {
            if (IdCardValidator.isValid(editable.toString())) {
                this.activity.guideNoValid = true;
            } else {
                // The error toast appears only for an invalid 18-character number. A 15-character
                // entry that fails just turns red, without a toast.
                if (editable.toString().length() == 18) {
                    Toast.makeText(this.activity, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8eab\u4efd\u8bc1\u53f7", Toast.LENGTH_SHORT).show();
                }
                this.activity.guideNoValid = false;
            }
        } else {
            this.activity.guideNoValid = false;
        }
        if (this.activity.guideNoValid) {
            this.activity.idCardEdit.setTextColor(Color.parseColor("#538D51"));
            // Focus moves on to license1Edit only at 18 characters. A valid 15-character number
            // turns #538D51 but keeps focus in this field.
            if (editable.toString().length() == 18) {
                this.activity.focusEditText(this.activity.license1Edit);
            }
        } else {
            // Red for any invalid number or any length other than 15 or 18.
            this.activity.idCardEdit.setTextColor(-65536);
        }
    }
}
