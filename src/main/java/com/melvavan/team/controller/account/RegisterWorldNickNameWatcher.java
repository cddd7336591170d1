/*
 * Validates the world-registration nickname after every edit with the same pattern as
 * NickNameWatcher, writing the result to nickNameValid and colouring the input green or red.
 */
package com.melvavan.team.controller.account;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * 昵称：字母、数字、中文、@ 和 - ，不能为空
 */
class RegisterWorldNickNameWatcher implements TextWatcher {
    final RegisterWorldActivity activity;

    RegisterWorldNickNameWatcher(RegisterWorldActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        // Java's \w also admits the underscore, and the + quantifier makes an empty string fail.
        activity.nickNameValid = s.toString().matches("^[\\d\\w\\u4e00-\\u9fa5@-]+$");
        if (activity.nickNameValid) {
            activity.nickNameInput.setTextColor(Color.parseColor("#538D51"));
        } else {
            activity.nickNameInput.setTextColor(Color.RED);
        }
    }
}
