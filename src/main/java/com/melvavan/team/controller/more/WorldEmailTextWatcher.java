/*
 * Checks the email field of the world guide application after each edit. The outcome is stored in
 * the activity's emailValid flag, and the text turns green when the address is valid and red when
 * it is not.
 */
package com.melvavan.team.controller.more;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * emailValid is true when the text matches GuideApplicationActivity.emailPattern.
 */
class WorldEmailTextWatcher implements TextWatcher {
    final GuideApplicationWorldActivity activity;

    WorldEmailTextWatcher(GuideApplicationWorldActivity guideApplicationWorldActivity) {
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
        // The length test marks empty text invalid before the pattern is tried. The pattern is the
        // one declared on GuideApplicationActivity, so both application pages apply the same email
        // rule.
        this.activity.emailValid = editable.toString().length() > 0
                && GuideApplicationActivity.emailPattern.matcher(editable.toString()).matches();
        if (this.activity.emailValid) {
            this.activity.emailEdit.setTextColor(Color.parseColor("#538D51"));
        } else {
            // -65536 is 0xFFFF0000 in ARGB, which is opaque red, the same value as Color.RED.
            this.activity.emailEdit.setTextColor(-65536);
        }
    }
}
