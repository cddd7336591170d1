/*
 * Posts one system-announcement notification with the given icon and text, default sound and
 * vibration, and a tap intent with no target that launches as a new task.
 */
package com.melvavan.team.yiqi.chat2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationHelper {
    public static void showNotification(Context context, int icon, String text) {
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
        Intent _intent = new Intent();
        _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and notification id 0 mean each call replaces the previous announcement
        // rather than adding another. Android 12 and later require the immutable flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, _intent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle("系统公告")
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .build();
        // These fields are set after build() and override what the builder stored; defaults
        // combines default sound and vibration.
        notification.icon = icon;
        notification.tickerText = text;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(0, notification);
    }
}
