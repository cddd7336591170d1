/*
 * Checks the network and the server version on a background thread and posts 10 to
 * AppUpdater.handler on success or -10 when offline or the fetch fails, with the context as
 * payload.
 */
package com.melvavan.team.util;

import android.content.Context;

class UpdateCheckThread extends Thread
{
  private final Context context;

  UpdateCheckThread(Context context)
  {
    this.context = context;
  }

  public void run()
  {
    // 判断网络可用性
    if (!CommonUtils.hasNetworkConnection(this.context)) {
      // fetchRemoteVersion resets these fields itself on failure, so only the offline path sets
      // them here.
      AppUpdater.latestVersionCode = AppUpdater.localVersionCode;
      AppUpdater.latestVersionName = AppUpdater.localVersionName;

      AppUpdater.handler.sendMessage(AppUpdater.handler.obtainMessage(-10, this.context));
    }
    else
    {
      // 获取服务器端版本信息
      if (AppUpdater.fetchRemoteVersion()) {
        AppUpdater.handler.sendMessage(AppUpdater.handler.obtainMessage(10, this.context));
      }
      else
        AppUpdater.handler.sendMessage(AppUpdater.handler.obtainMessage(-10, this.context));
    }
  }
}
