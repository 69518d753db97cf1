/*
 * Posts the reminder notification each time an alarm arrives. On Android 8 and later it first
 * registers the reminder channel, which is required there before a notification can be shown. It
 * then posts a notification that opens SplashScreenActivity when tapped and clears itself. Both
 * the notification id and the pending intent's request code are ReminderAlarms.requestCode, so
 * each new reminder replaces the one already shown instead of stacking.
 */
package com.quadevik.candy2018;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

// Receives the alarms of ReminderAlarms and posts the reminder, which opens the app.
public class ReminderReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = ReminderAlarms.getNotificationManager(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_UPDATE_CURRENT reuses the one pending intent for this request code instead of
        // keeping a stale one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, ReminderAlarms.requestCode,
                new Intent(context, SplashScreenActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        notificationManager.notify(ReminderAlarms.requestCode, builder.build());
    }
}
