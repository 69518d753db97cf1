/*
 * Schedules a repeating wake-up broadcast to ReminderReceiver through AlarmManager, either daily
 * from a given calendar time or every half hour from a given epoch time, and enables BootReceiver.
 * Both scheduling methods build their PendingIntent from the same receiver intent and requestCode,
 * so the alarm set by the latest call replaces any earlier one from either method. The last
 * PendingIntent and AlarmManager are kept in static fields.
 */
package com.quadevik.candy2018;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

public class ReminderAlarms {

    /**
     * Shared by both schedule methods; that match is what makes a new alarm replace the previous
     * one instead of adding a second.
     */
    public static int requestCode=100;
    private static PendingIntent reminderIntent;
    private static AlarmManager alarmManager;


    public static NotificationManager getNotificationManager(Context ctx) {
        return (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void scheduleDailyReminder(Context context,int year,int month,int day,int hour,int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only year through minute are set, so seconds and milliseconds keep the current time's
        // values; month is zero-based as in Calendar, and a time already past makes the first
        // broadcast fire right away.
        calendar.set(year,month,day,hour,minute);
        // The logged month is zero-based, e.g. March shows as 2.
        String dateText = calendar.get(Calendar.DAY_OF_MONTH) + "-" +calendar.get(Calendar.MONTH) + "-" +calendar.get(Calendar.YEAR) + "- at " +calendar.get(Calendar.HOUR_OF_DAY) +":"+calendar.get(Calendar.MINUTE);
        Log.w("msg", "scheduleRepeatingRTCN "+dateText );
        Log.w("msg", "calendar.getTimeInMillis()  "+calendar.getTimeInMillis()  );

        Intent alarmIntent = new Intent(context, ReminderReceiver.class);
        reminderIntent = PendingIntent
                .getBroadcast(context, requestCode, alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Inexact repeating lets the system shift the first and each later delivery; RTC_WAKEUP
        // wakes the device at wall-clock time.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                reminderIntent);

    }

    public static void scheduleHalfHourlyReminder(Context context, long timeInMillis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(timeInMillis);
        String dateText = calendar.get(Calendar.DAY_OF_MONTH) + "-" +calendar.get(Calendar.MONTH) + "-" +calendar.get(Calendar.YEAR) + "- at " +calendar.get(Calendar.HOUR_OF_DAY) +":"+calendar.get(Calendar.MINUTE);
        Log.w("msg", "scheduleRepeatingRTCN "+dateText );
        Log.w("msg", "calendar.getTimeInMillis()  "+calendar.getTimeInMillis()  );
        Intent alarmIntent = new Intent(context, ReminderReceiver.class);
        reminderIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, reminderIntent);
    }

    public static void enableBootReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        // Enabling the component lets BootReceiver get its broadcasts; DONT_KILL_APP keeps the
        // running app alive while the setting changes.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

}
