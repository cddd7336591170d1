/*
 * Hides the soft keyboard whenever the view it is attached to is touched, without consuming the
 * touch.
 */
package com.melvavan.team.controller.print;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** 触屏关闭键盘的监听器 */
class KeyboardHideTouchListener implements View.OnTouchListener
{
  final EditReceiveAddressActivity activity;

  KeyboardHideTouchListener(EditReceiveAddressActivity act)
  {
    activity = act;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    // HIDE_NOT_ALWAYS asks the system to keep a keyboard that the user opened explicitly.
    if (activity.inputMethodManager.isActive())
      activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    // Returning false lets the touched view still handle the event normally.
    return false;
  }
}
