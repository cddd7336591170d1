/*
 * Keeps a "characters left" label in step with an edit field, computed as limitCount minus a text
 * length.
 */
package com.melvavan.team.controller.huiyi;

import android.text.Editable;
import android.text.TextWatcher;

class EditDescWatcher implements TextWatcher {
    final EditDescActivity activity;
    private CharSequence beforeText;

    EditDescWatcher(EditDescActivity activity2) {
        activity = activity2;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The count uses the length of the sequence captured in beforeTextChanged, not the length
        // of this method's own argument.
        activity.contentCountText.setText("还可以输入" + (activity.limitCount - beforeText.length()) + "个字");
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
