/*
 * Keeps a clear button in step with a text field: visible while the field holds text, GONE (taking
 * no layout space) once it is empty.
 */
package com.melvavan.team.controller.account;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框有内容时显示其清除按钮，为空时隐藏（同 ClearEditText 的清除图标）
 */
class ClearButtonWatcher implements TextWatcher {

  final Activity activity;
  private final View clearButton;

  ClearButtonWatcher(Activity activity, View clearButton) {
    this.activity = activity;
    this.clearButton = clearButton;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Reacting in onTextChanged updates the button on every change, including text set from code.
    clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
  }

  @Override
  public void afterTextChanged(Editable s) {
  }
}
