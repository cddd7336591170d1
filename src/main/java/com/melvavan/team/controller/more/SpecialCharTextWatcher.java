/*
 * Checks the guide's name in guideNameEdit after each edit against namePattern. The matcher is
 * stored in guideNoMatcher and the outcome in nameValid, and the field turns #538D51 when valid
 * and red otherwise.
 */
package com.melvavan.team.controller.more;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class SpecialCharTextWatcher implements TextWatcher {
    final GuideApplicationActivity activity;

    SpecialCharTextWatcher(GuideApplicationActivity guideApplicationActivity) {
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
        // Non-empty text is matched as a whole, so text failing namePattern shows a toast after
        // every edit until it matches. Empty text is invalid but gets no toast.
        if (editable.toString().length() > 0) {
            this.activity.guideNoMatcher = GuideApplicationActivity.namePattern.matcher(editable.toString());
            if (!this.activity.guideNoMatcher.matches()) {
                Toast.makeText(this.activity, "\u5b58\u5728\u7279\u6b8a\u5b57\u7b26 ", Toast.LENGTH_SHORT).show();
                this.activity.nameValid = false;
            } else {
                this.activity.nameValid = true;
            }
        } else {
            this.activity.nameValid = false;
        }
        if (this.activity.nameValid) {
            this.activity.guideNameEdit.setTextColor(Color.parseColor("#538D51"));
        } else {
            this.activity.guideNameEdit.setTextColor(-65536);
        }
    }
}
