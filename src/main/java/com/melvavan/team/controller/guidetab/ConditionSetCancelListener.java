/*
 * Dialog button handler for the condition-set screen: a click dismisses the dialog and then
 * finishes the activity without calling confirmAndExit.
 */
package com.melvavan.team.controller.guidetab;

import android.content.DialogInterface;

class ConditionSetCancelListener implements DialogInterface.OnClickListener {
   final CustomConditionSetActivity activity;

   ConditionSetCancelListener(CustomConditionSetActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.activity.finish();
   }
}
