package com.melvavan.team.controller.guidetab;

import android.view.View;
import android.view.ViewGroup;

class HideSecondViewRunnable implements Runnable {
   final CustomConditionSetActivity activity;

   HideSecondViewRunnable(CustomConditionSetActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      // Pins the frame height to its measured height plus the body's extra height, then hides it.
      int height = this.activity.localLangFrame.getMeasuredHeight();
      int paddings = activity.localLangBody.getExtraHeight();
      ViewGroup.LayoutParams layout = activity.localLangFrame.getLayoutParams();
      layout.height = height + paddings;
      this.activity.localLangFrame.setLayoutParams(layout);
      this.activity.localLangFrame.setVisibility(View.GONE);
   }
}
