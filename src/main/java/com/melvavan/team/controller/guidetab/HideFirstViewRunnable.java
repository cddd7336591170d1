package com.melvavan.team.controller.guidetab;

import android.view.View;
import android.view.ViewGroup;

class HideFirstViewRunnable implements Runnable {
   final CustomConditionSetActivity activity;

   HideFirstViewRunnable(CustomConditionSetActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      // Pins the frame height to its measured height plus the body's extra height, then hides it.
      int height = this.activity.ageFrame.getMeasuredHeight();
      int paddings = activity.ageBody.getExtraHeight();
      ViewGroup.LayoutParams layout = activity.ageFrame.getLayoutParams();
      layout.height = height + paddings;
      activity.ageFrame.setLayoutParams(layout);
      activity.ageFrame.setVisibility(View.GONE);
   }
}
