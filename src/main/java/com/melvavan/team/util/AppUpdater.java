/*
 * Keeps the app-update state in static fields and runs the update flow. loadLocalVersion reads the
 * installed version and creates the handler; checkUpdate starts UpdateCheckThread, which calls
 * fetchRemoteVersion; the dialogs let the user call showDownloadNotification, which starts
 * ApkDownloadThread; installApk hands the finished file to the system installer. Worker threads
 * report through handler with integer codes, so loadLocalVersion must run first or they hit a null
 * handler.
 */
package com.melvavan.team.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.melvavan.team.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdater
{
  public static int localVersionCode;
  public static String localVersionName;
  /**
   * Equal to the local values until fetchRemoteVersion succeeds, so comparing them shows no update
   * before then.
   */
  public static int latestVersionCode;
  public static String latestVersionName;
  public static String updateMessage;
  /**
   * Set in showDownloadNotification and redrawn by ApkDownloadThread; a null notification means
   * none is showing.
   */
  static NotificationManager notificationManager = null;
  static Notification notification = null;
  static Handler handler = null;
  public static String apkFileName = "tuanyou.apk";
  public static String versionUrl = "http://app.travel-update.example/version.json";
  public static String apkUrl = "http://download.travel-update.example/app/app.apk";
  /**
   * Taken from isMustUpdate; keeps its previous value when the server omits that key.
   */
  public static int mustUpdateFlag = 0;
  public static boolean forceUpdate = false;
  public static int notificationId = 110;
  /**
   * Empty until loadLocalVersion builds it from StorageUtil.
   */
  static String apkDirectory = "";

  public static void cancelNotification()
  {
    // notification is only assigned together with notificationManager, so the manager is set
    // whenever this check passes.
    if (notification != null)
    {
      notificationManager.cancel(notificationId);
      notification = null;
    }
  }

  public static void loadLocalVersion(Activity activity)
  {
    try
    {
      AppState.instance.setEnabled(false);
      forceUpdate = false;
      apkDirectory = StorageUtil.appDir + File.separator + StorageUtil.updateFolderName;
      // Each call replaces the handler; a thread that already read the old one keeps posting to
      // it.
      handler = new UpdateMessageHandler();
      String packageName = activity.getPackageName();
      localVersionCode = activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
      localVersionName = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
      latestVersionCode = localVersionCode;
      latestVersionName = localVersionName;
      return;
    }
    catch (Exception exception)
    {
      // On failure the version fields keep their earlier values, though the handler and directory
      // may already be set.
      Log.e("版本号获取异常", exception.getMessage());
    }
  }

  public static void startDownload(Activity activity, String url)
  {
    new ApkDownloadThread(activity, url).start();
  }

  public static void checkUpdate(Context context, boolean force)
  {
    // Stored before the thread starts so the handler can read it when the result code arrives.
    forceUpdate = force;
    new UpdateCheckThread(context).start();
  }

  /**
   * Reads to the end and closes the input stream as well, so callers must not reuse it; an empty
   * stream gives a zero-length array.
   */
  public static byte[] readAllBytes(InputStream inputStream) throws IOException
  {
    ByteArrayOutputStream outputSteam = new ByteArrayOutputStream();

    byte[] buffer = new byte[1024];
    int readBytes = 0;
    while ((readBytes = inputStream.read(buffer)) != -1)
    {
      outputSteam.write(buffer, 0, readBytes);
    }

    outputSteam.close();
    inputStream.close();

    return outputSteam.toByteArray();
  }

  public static void showDownloadNotification(Activity activity)
  {
    notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);

    notification = new Notification();
    notification.icon = R.drawable.ic_tuanyou;

    notification.contentView = new RemoteViews(activity.getPackageName(), R.layout.downnotification);
    // Maximum 100, the same scale ApkDownloadThread reports in.
    notification.contentView.setProgressBar(R.id.pb, 100, 0, false);
    notification.contentView.setImageViewResource(R.id.myimage, R.drawable.ic_tuanyou);
    notification.contentView.setTextViewText(R.id.mytitle, "淘导游");
    notification.contentIntent = null;

    // FLAG_NO_CLEAR stops the user clearing the notification mid-download; cancelNotification
    // removes it.
    notification.flags |= Notification.FLAG_NO_CLEAR;

    notificationManager.notify(notificationId, notification);

    // The notification is built first because the download thread updates it as soon as bytes
    // arrive.
    startDownload(activity, apkUrl);
  }

  public static void installApk(Activity activity)
  {
    AppUpdater.cancelNotification();
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // A file URI to the same path ApkDownloadThread wrote and verified.
    intent.setDataAndType(Uri.fromFile(new File(apkDirectory, apkFileName)), "application/vnd.android.package-archive");
    activity.startActivity(intent);
  }

  public static void forceExit(Activity activity)
  {
    Intent intent = new Intent("tuanyou_apk_must_update");
    activity.sendBroadcast(intent);

    activity.finish();
  }

  public static void showMustUpdateDialog(Activity activity)
  {
    String message = "新版本做了必要的修改\n必须更新后才能正常使用。\n" + updateMessage;

    // setCancelable(false) means the back key cannot dismiss it, so the user must pick exit or
    // update.
    new AlertDialog.Builder(activity).setIcon(R.drawable.ic_tuanyou).setTitle("版本更新提示").setMessage(message).setCancelable(false)
      .setNegativeButton("退出", new ExitClickListener(activity)).setPositiveButton("更新", new UpdateClickListener(activity)).show();
  }

  public static void showUpdateDialog(Activity activity)
  {
    // The null listener makes the negative button only dismiss the dialog.
    new AlertDialog.Builder(activity).setIcon(R.drawable.ic_tuanyou).setTitle("版本更新提示").setMessage(updateMessage).setNegativeButton("稍后提醒", null)
      .setPositiveButton("立刻更新", new UpdateNowClickListener(activity)).show();
  }

  /**
   * Returns true once the first element of the server's JSON array is parsed; verCode, verName and
   * downloadUrl are required, since getString throws for a missing key and the whole fetch then
   * returns false.
   */
  static boolean fetchRemoteVersion()
  {
    HttpURLConnection httpURLConnection = null;
    BufferedReader reader = null;
    try
    {
        URL url = new URL(versionUrl);
        httpURLConnection = (HttpURLConnection)url.openConnection();
        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        httpURLConnection.setRequestProperty("Charset", "utf-8");
        httpURLConnection.connect();
        byte[] bytesJson = AppUpdater.readAllBytes(httpURLConnection.getInputStream());
        JSONArray jsonArray = new JSONArray(new String(bytesJson, "utf-8"));
        JSONObject retVersionInfo = jsonArray.getJSONObject(0);

        // 根据版本升级信息中的isupload属性判断上传功能是否开启，true表示已开启；false表示尚未开启。
        try {
            // A missing isupload key lands in the catch and gives false; parseBoolean is true only
            // for "true", ignoring case.
            StorageUtil.initialized = Boolean.parseBoolean(retVersionInfo.getString("isupload"));
        } catch(Exception e) {
            StorageUtil.initialized = false;
        }
        
      // Example: "verCode":"42" gives 42; a non-numeric string throws and the fetch fails.
      latestVersionCode = Integer.parseInt(retVersionInfo.getString("verCode"));
      latestVersionName = retVersionInfo.getString("verName");
      // An empty downloadUrl keeps the current apkUrl.
      if ((retVersionInfo.getString("downloadUrl") != null) && (!retVersionInfo.getString("downloadUrl").equals("")))
      {
        apkUrl = retVersionInfo.getString("downloadUrl");
      }
      // has() is checked first because get() throws for a missing key.
      if ((retVersionInfo.has("msg")) && (retVersionInfo.get("msg") != null))
      {
        updateMessage = retVersionInfo.getString("msg");
      }
      else
      {
        updateMessage = "无具体内容";
      }
      if (retVersionInfo.has("isMustUpdate"))
      {
        mustUpdateFlag = retVersionInfo.getInt("isMustUpdate");
      }
      return true;
    }
    catch (Exception exception)
    {
      // Only the latest version fields are reset; StorageUtil.initialized, apkUrl or updateMessage
      // set before the failing line keep their new values.
      latestVersionCode = localVersionCode;
      latestVersionName = localVersionName;
      exception.printStackTrace();
      return false;
    }
    finally
    {
      if (reader != null) {
        try
        {
          reader.close();
        }
        catch (IOException ioException)
        {
          ioException.printStackTrace();
        }
      }
      if (httpURLConnection != null)
      {
        httpURLConnection.disconnect();
      }
    }
  }
}
