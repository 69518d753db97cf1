/*
 * Reacts only to the boot-completed broadcast and schedules the daily reminder through
 * ReminderAlarms. The date and hour come from the device's time zone one hour ahead of now, and
 * the minute is AppConstants.reminderMinute.
 */
package com.quadevik.candy2018;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.TimeZone;

// Enabled by ReminderAlarms.enableBootReceiver: schedules the daily reminder again after a reboot.
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            // The date is read after the hour is added, so the roll-over is kept: at 23:40, adding
            // an hour gives 00:40 on the next day, and that day's year, month and date are passed.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            ReminderAlarms.scheduleDailyReminder(context, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), AppConstants.reminderMinute);
        }
    }
}
