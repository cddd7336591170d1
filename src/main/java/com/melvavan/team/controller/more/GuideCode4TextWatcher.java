/*
 * Validates the four-character first part of the guide number in license1Edit after each edit. The
 * result goes in the activity's guideNoFilled flag and the matcher in guideNoMatcher. A match
 * against idCardPattern turns the field #538D51 and moves focus to license2Edit; any other text
 * turns it red.
 */
package com.melvavan.team.controller.more;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class GuideCode4TextWatcher implements TextWatcher {
    final GuideApplicationActivity activity;

    GuideCode4TextWatcher(GuideApplicationActivity guideApplicationActivity) {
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
        // Only a length of exactly 4 is checked against the pattern, so shorter or longer text is
        // marked unfilled without a toast. For example, "12" gives guideNoFilled false and red
        // text.
        if (editable.toString().length() == 4) {
            this.activity.guideNoMatcher = GuideApplicationActivity.idCardPattern.matcher(editable.toString());
            if (!this.activity.guideNoMatcher.matches()) {
                Toast.makeText(this.activity, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5bfc\u6e38\u8bc1\u53f7(\u683c\u5f0f\uff1aD-1234-567890) ", Toast.LENGTH_SHORT).show();
                this.activity.guideNoFilled = false;
            } else {
                this.activity.guideNoFilled = true;
            }
        } else {
            this.activity.guideNoFilled = false;
        }
        if (this.activity.guideNoFilled) {
            this.activity.license1Edit.setTextColor(Color.parseColor("#538D51"));
            this.activity.focusEditText(this.activity.license2Edit);
        } else {
            // -65536 is 0xFFFF0000, opaque red.
            this.activity.license1Edit.setTextColor(-65536);
        }
    }
}
