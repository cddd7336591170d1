/*
 * Button handler for the optional update dialog that starts the download and its progress
 * notification on the given activity.
 */
package com.melvavan.team.util;

import android.app.Activity;
import android.content.DialogInterface;

class UpdateNowClickListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;

  UpdateNowClickListener(Activity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface arg0, int arg1)
  {
    AppUpdater.showDownloadNotification(this.activity);
  }
}
