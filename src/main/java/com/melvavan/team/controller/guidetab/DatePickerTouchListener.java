/*
 * On any touch, passes the touched view to the activity's hideKeyboard and returns false, so the
 * view still handles the event.
 */
package com.melvavan.team.controller.guidetab;

import android.view.MotionEvent;
import android.view.View;

class DatePickerTouchListener implements View.OnTouchListener {
   final DatePickerActivity activity;

   DatePickerTouchListener(DatePickerActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      this.activity.hideKeyboard(v);
      return false;
   }
}
