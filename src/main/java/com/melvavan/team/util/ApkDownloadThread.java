/*
 * Downloads the update APK on a background thread to AppUpdater.apkDirectory under
 * AppUpdater.apkFileName and moves the shared progress notification as bytes arrive. It then
 * checks that the file's package name and signatures match the installed app. It reports to
 * AppUpdater.handler with code 11 on start, 12 after a verified download and 13 on any failure.
 * AppUpdater.loadLocalVersion must have set the handler and directory, and
 * showDownloadNotification the notification fields, before start() is called.
 */
package com.melvavan.team.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melvavan.team.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

class ApkDownloadThread extends Thread
{
  /**
   * Sent as the payload of every handler message and used for the package manager lookups in
   * hasSameSignature.
   */
  private final Activity activity;
  private final String url;

  ApkDownloadThread(Activity activity, String url)
  {
    this.activity = activity;
    this.url = url;
  }

  public void run()
  {
    FileOutputStream fileOutputStream = null;
    InputStream inputStream = null;
    HttpURLConnection con = null;
    // Last percentage shown, so the notification is only redrawn when the whole-number percent
    // changes.
    int progress = 0;
    int downloaded = 0;
    try
    {
      // Posted before connecting, so the handler hears of the attempt even when the connection
      // then fails with code 13.
      AppUpdater.handler.sendMessage(AppUpdater.handler.obtainMessage(11, this.activity));

      con = (HttpURLConnection)new URL(this.url).openConnection();
      con.setRequestProperty("User-Agent", "PacificHttpClient");

      // apk下载连接超时最多 10 秒，下载超时限制为 30 秒时间。
      con.setConnectTimeout(10000);
      con.setReadTimeout(30000);

      // getContentLength gives -1 when the server sends no length; the percentage then stays 0 and
      // the notification never moves.
      int fileSize = con.getContentLength();
      // Only 404 is tested here; other error statuses make getInputStream throw, which also ends
      // in code 13.
      if (con.getResponseCode() == 404)
        throw new Exception("fail!");
      inputStream = con.getInputStream();
      if (inputStream != null)
      {
        File file = new File(AppUpdater.apkDirectory, AppUpdater.apkFileName);
        // Opening the stream truncates any file already at this path, so an older download is
        // replaced.
        fileOutputStream = new FileOutputStream(file);

        byte[] buffer = new byte[1024];
        int readBytes = 0;
        while ((readBytes = inputStream.read(buffer)) != -1)
        {
          fileOutputStream.write(buffer, 0, readBytes);
          downloaded += readBytes;
          // Example: fileSize 2,000,000 and downloaded 500,000 give 25; min caps the value at 100
          // if more bytes arrive than announced.
          int currentProgress = fileSize > 0 ? Math.min((int)((float)downloaded / fileSize * 100.0F), 100) : 0;

          // 进度变化时才刷新通知
          if (currentProgress != progress)
          {
            AppUpdater.notification.contentView.setTextViewText(R.id.mytitle, "已下载淘导游更新包" + currentProgress + "%");
            AppUpdater.notification.contentView.setProgressBar(R.id.pb, 100, currentProgress, false);
            AppUpdater.notificationManager.notify(AppUpdater.notificationId, AppUpdater.notification);
          }
          progress = currentProgress;
        }

      }

      fileOutputStream.flush();
      if (fileOutputStream != null)
      {
        fileOutputStream.close();
      }
      // Nulled after closing so the finally block does not close it a second time.
      fileOutputStream = null;

      // 更新包必须与当前应用包名及签名一致
      File apkFile = new File(AppUpdater.apkDirectory, AppUpdater.apkFileName);
      if (!hasSameSignature(apkFile))
      {
        // A file that fails the check is removed so installApk cannot open it.
        apkFile.delete();
        throw new Exception("fail!");
      }
      AppUpdater.handler.sendMessage(AppUpdater.handler.obtainMessage(12, this.activity));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      AppUpdater.handler.sendMessage(AppUpdater.handler.obtainMessage(13, this.activity));
    }
    finally {
      // On failure paths the streams and connection are still open and are released here.
      if (fileOutputStream != null)
        try {
          fileOutputStream.close();
        }
        catch (IOException exception2)
        {
          exception2.printStackTrace();
        }
      if (inputStream != null)
        try {
          inputStream.close();
        }
        catch (IOException exception3)
        {
          exception3.printStackTrace();
        }
      if (con != null)
        con.disconnect();
    }
  }

  /**
   * True only when the installed and downloaded packages have the same name and equal signature
   * arrays; Arrays.equals compares in order, so the same certificates in another order count as
   * different, and any exception gives false.
   */
  private boolean hasSameSignature(File apkFile)
  {
    try
    {
      PackageManager pm = this.activity.getPackageManager();
      PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
      // getPackageArchiveInfo returns null when the file cannot be parsed as a package.
      if ((archive == null) || (archive.signatures == null) || (archive.signatures.length == 0))
        return false;
      PackageInfo installed = pm.getPackageInfo(this.activity.getPackageName(), PackageManager.GET_SIGNATURES);
      return installed.packageName.equals(archive.packageName) && Arrays.equals(archive.signatures, installed.signatures);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }
}
