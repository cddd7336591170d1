/*
 * Validates the six-character invite code in inviteCodeEdit against phonePattern. The outcome goes
 * in the activity's idCardValid flag and the matcher in guideNoMatcher. A match colours the field
 * #538D51 and moves focus to phoneEdit. A mismatch at six characters shows a toast, and any other
 * length is marked invalid without one.
 */
package com.melvavan.team.controller.more;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class InviteCodeTextWatcher implements TextWatcher {
    final GuideApplicationActivity activity;

    InviteCodeTextWatcher(GuideApplicationActivity guideApplicationActivity) {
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
        // For example, five characters skip the pattern entirely and turn red; typing the sixth
        // triggers the match.
        if (editable.toString().length() == 6) {
            this.activity.guideNoMatcher = GuideApplicationActivity.phonePattern.matcher(editable.toString());
            if (!this.activity.guideNoMatcher.matches()) {
                Toast.makeText(this.activity, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u9080\u8bf7\u7801 ", Toast.LENGTH_SHORT).show();
                this.activity.idCardValid = false;
            } else {
                this.activity.idCardValid = true;
            }
        } else {
            this.activity.idCardValid = false;
        }
        if (this.activity.idCardValid) {
            this.activity.inviteCodeEdit.setTextColor(Color.parseColor("#538D51"));
            this.activity.focusEditText(this.activity.phoneEdit);
        } else {
            this.activity.inviteCodeEdit.setTextColor(-65536);
        }
    }
}
