/*
 * Checks the name in nameEdit of GuideApplicationWorldActivity after each edit against that
 * activity's namePattern. The matcher is stored in unusedMatcher and the outcome in nameValid.
 */
package com.melvavan.team.controller.more;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class WorldNameTextWatcher implements TextWatcher {
    final GuideApplicationWorldActivity activity;

    WorldNameTextWatcher(GuideApplicationWorldActivity guideApplicationWorldActivity) {
        this.activity = guideApplicationWorldActivity;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        // Empty text is marked invalid and turned red without a toast. Non-empty text that fails
        // the pattern shows a toast on every edit until it matches.
        if (editable.toString().length() > 0) {
            this.activity.unusedMatcher = GuideApplicationWorldActivity.namePattern.matcher(editable.toString());
            if (!this.activity.unusedMatcher.matches()) {
                Toast.makeText(this.activity, "\u5b58\u5728\u7279\u6b8a\u5b57\u7b26 ", Toast.LENGTH_SHORT).show();
                this.activity.nameValid = false;
            } else {
                this.activity.nameValid = true;
            }
        } else {
            this.activity.nameValid = false;
        }
        if (this.activity.nameValid) {
            this.activity.nameEdit.setTextColor(Color.parseColor("#538D51"));
        } else {
            // -65536 is 0xFFFF0000, opaque red.
            this.activity.nameEdit.setTextColor(-65536);
        }
    }
}
