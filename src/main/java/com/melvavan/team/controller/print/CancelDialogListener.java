/*
 * Dialog cancel listener that dismisses the dialog it receives when that dialog is cancelled.
 */
package com.melvavan.team.controller.print;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener
{
  final PrintOrderActivity activity;

  CancelDialogListener(PrintOrderActivity act)
  {
    activity = act;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    dialog.dismiss();
  }
}
