/*
 * Shows in the activity's countView how many characters are left, computed as maxLength minus the
 * text length.
 */
package com.melvavan.team.controller.comment;

import android.text.Editable;
import android.text.TextWatcher;

//输入框监听器
class CommentWordCountWatcher implements TextWatcher {
	
	final CommentWriteActivity activity;
	
	CommentWordCountWatcher(CommentWriteActivity writeactivity) {
		activity = writeactivity;
	}

    private CharSequence lastText;

    public void afterTextChanged(Editable editable) {}

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.lastText = s;
    }


    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The length comes from the sequence saved in beforeTextChanged, not from s; maxLength 140
        // and length 20 show 还可以输入120个字, and longer text gives a negative count.
        activity.countView.setText("还可以输入" + (activity.maxLength - lastText.length())+"个字");

    }

}
