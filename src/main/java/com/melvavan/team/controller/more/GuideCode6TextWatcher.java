/*
 * Validates the six-character second part of the guide number in license2Edit after each edit
 * against inviteCodePattern, recording the outcome in inviteCodeFilled. A match colours the field
 * #538D51 and moves focus to inviteCodeEdit, which continues the chain that starts at
 * license1Edit. A mismatch at six characters shows a toast and colours the field red.
 */
package com.melvavan.team.controller.more;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class GuideCode6TextWatcher implements TextWatcher {
    final GuideApplicationActivity activity;

    GuideCode6TextWatcher(GuideApplicationActivity guideApplicationActivity) {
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
        // The pattern is tried only at exactly 6 characters; at 5 or 7 the field is just marked
        // unfilled, with no toast.
        if (editable.toString().length() == 6) {
            this.activity.guideNoMatcher = GuideApplicationActivity.inviteCodePattern.matcher(editable.toString());
            if (!this.activity.guideNoMatcher.matches()) {
                Toast.makeText(this.activity, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5bfc\u6e38\u8bc1\u53f7(\u683c\u5f0f\uff1aD-1234-567890) ", Toast.LENGTH_SHORT).show();
                this.activity.inviteCodeFilled = false;
            } else {
                this.activity.inviteCodeFilled = true;
            }
        } else {
            // Cleared field: move focus back to the first part of the number
            if (editable.toString().length() == 0) {
                this.activity.focusEditText(this.activity.license1Edit);
            }
            // Any length other than 6, including empty, leaves the flag false. Deleting back
            // through the chain therefore returns the user to license1Edit with this field red.
            this.activity.inviteCodeFilled = false;
        }
        if (this.activity.inviteCodeFilled) {
            this.activity.license2Edit.setTextColor(Color.parseColor("#538D51"));
            this.activity.focusEditText(this.activity.inviteCodeEdit);
        } else {
            this.activity.license2Edit.setTextColor(-65536);
        }
    }
}
