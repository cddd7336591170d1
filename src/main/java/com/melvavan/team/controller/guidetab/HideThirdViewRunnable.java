package com.melvavan.team.controller.guidetab;

import android.view.View;
import android.view.ViewGroup;

class HideThirdViewRunnable implements Runnable {
   final CustomConditionSetActivity activity;

   HideThirdViewRunnable(CustomConditionSetActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      // Pins the frame height to its measured height plus the body's extra height, then hides it.
      int height = this.activity.serverLangFrame.getMeasuredHeight();
      int paddings = activity.serverLangBody.getExtraHeight();
      ViewGroup.LayoutParams layout = activity.serverLangFrame.getLayoutParams();
      layout.height = height + paddings;
      this.activity.serverLangFrame.setLayoutParams(layout);
      this.activity.serverLangFrame.setVisibility(View.GONE);
   }
}
