/*
 * Dialog button handler: a click dismisses the dialog, then passes true to the activity's
 * confirmAndExit, unlike the cancel listener, which only finishes the activity.
 */
package com.melvavan.team.controller.guidetab;

import android.content.DialogInterface;

class ConditionSetOkListener implements DialogInterface.OnClickListener {
   final CustomConditionSetActivity activity;

   ConditionSetOkListener(CustomConditionSetActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.activity.confirmAndExit(true);
   }
}
