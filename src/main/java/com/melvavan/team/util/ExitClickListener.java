/*
 * Dialog button handler that calls AppUpdater.forceExit on its activity, whichever button index it
 * receives.
 */
package com.melvavan.team.util;

import android.app.Activity;
import android.content.DialogInterface;

class ExitClickListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;

  ExitClickListener(Activity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface arg0, int arg1)
  {
    AppUpdater.forceExit(this.activity);
  }
}
