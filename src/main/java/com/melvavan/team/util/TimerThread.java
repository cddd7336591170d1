/*
 * Sleeps in 250 ms steps and posts the message code what to a Handler once the timeout passes,
 * then stops. It also keeps a per-day, per-city, per-mobile send counter in PrefsStore.
 */
package com.melvavan.team.util;

import android.content.Context;
import android.os.Handler;

import java.util.Date;

public class TimerThread extends Thread
{
  private int timeoutMillis = 0;
  private Handler handler = null;
  private int what = 0;
  private long startTime = 0L;
  private long nextTick = 0L;
  private long interval = 0L;
  private boolean running = false;

  public TimerThread(Handler handler, int what, int second)
  {
    this.running = true;
    this.startTime = System.currentTimeMillis();
    this.handler = handler;
    this.what = what;
    // interval equals the whole timeout, so the first tick is due exactly when the timeout ends.
    this.timeoutMillis = (second * 1000);
    this.interval = this.timeoutMillis;
    this.nextTick = this.interval;
  }

  public static String buildSendCountKey(String city, String mobile)
  {
    // %tF formats today as yyyy-MM-dd, so each day gets a new key and the count starts again at 0.
    String dateString = String.format("%tF", new Object[] { new Date() });
    String key = "send_message_count_key_" + dateString + "_" + city + "_" + mobile;
    return key;
  }

  public static void incrementSendCount(Context context, String city, String mobile)
  {
    String key = buildSendCountKey(city, mobile);
    // A key not yet stored reads as the default 0.
    int count = ((Integer)PrefsStore.get(key, Integer.valueOf(0))).intValue();
    count++;
    PrefsStore.put(key, Integer.valueOf(count));
  }

  public static int getSendCount(Context context, String city, String mobile)
  {
    String key = buildSendCountKey(city, mobile);
    int count = ((Integer)PrefsStore.get(key, Integer.valueOf(0))).intValue();
    return count;
  }

  public boolean isRunning()
  {
    return this.running;
  }

  public void run()
  {
    super.run();
    while (this.running)
    {
      try
      {
        // Polling every 250 ms means the message can arrive up to about 250 ms after the timeout.
        Thread.sleep(250L);
      }
      catch (InterruptedException exception)
      {
        // An interrupt is only printed; the loop keeps running.
        exception.printStackTrace();
      }
      long now = System.currentTimeMillis();

      if (now - this.startTime < this.timeoutMillis) {
        // With the constructor's values nextTick equals the timeout, and this branch requires
        // elapsed time below it, so it does not fire; the single message comes from the else
        // branch.
        if (now - this.startTime >= this.nextTick) {
          this.nextTick += this.interval;

          if (this.handler != null)
            this.handler.sendEmptyMessage(this.what);
        }
      }
      else
      {
        // Zeroed on expiry, then one final message is sent before the loop ends.
        this.timeoutMillis = 0;
        if (this.handler != null) {
          this.handler.sendEmptyMessage(this.what);
        }
        break;
      }
    }
    this.running = false;
  }
}
