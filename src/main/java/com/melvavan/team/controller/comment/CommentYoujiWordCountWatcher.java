/*
 * Keeps the remaining-character count in the Youji write activity's countView up to date as the
 * user types, using maxLength minus the text length.
 */
package com.melvavan.team.controller.comment;

import android.text.Editable;
import android.text.TextWatcher;

class CommentYoujiWordCountWatcher implements TextWatcher {

    final CommentYoujiWriteActivity activity;

    CommentYoujiWordCountWatcher(CommentYoujiWriteActivity commentyoujiwriteactivity) {
        activity = commentyoujiwriteactivity;
    }

    private CharSequence lastText;

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.lastText = s;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The length comes from the sequence saved in beforeTextChanged; maxLength 140 and length
        // 150 show 还可以输入-10个字.
        activity.countView.setText("还可以输入" + (activity.maxLength - lastText.length()) + "个字");
    }

}
