/*
 * Checks the reminder chain through Robolectric's alarm and notification shadows. BootReceiver
 * ignores broadcasts other than boot completed. Once ReminderAlarms has enabled it, a boot
 * broadcast sets a daily alarm no more than 61 minutes ahead. Firing that alarm posts one
 * notification titled with the app name, on a registered channel, that opens SplashScreenActivity.
 * A second test checks the half-hourly alarm's start time, interval and target receiver.
 */
package com.quadevik.candy2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void afterARebootTheDailyAlarmPostsTheReminderThatOpensTheApp() throws Exception {
        // A package-replaced broadcast is not boot completed, so BootReceiver must schedule
        // nothing.
        new BootReceiver().onReceive(context, new Intent("android.intent.action.MY_PACKAGE_REPLACED"));
        assertNull(alarms.peekNextScheduledAlarm());

        ReminderAlarms.enableBootReceiver(context);
        // The boot broadcast is sent only after enableBootReceiver has turned the receiver on.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        // Idling delivers the queued broadcast to BootReceiver.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // A positive value shows the trigger time does not lie in the past.
        assertTrue(ahead > 0 && ahead <= Duration.ofMinutes(61).toMillis());

        // Fires the alarm's pending intent as the alarm manager would, and the idle after it
        // delivers the broadcast to ReminderReceiver.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(ReminderAlarms.getNotificationManager(context)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Candy 2018", shadowOf(posted.get(0)).getContentTitle());
        // A non-null channel shows ReminderReceiver created it before posting.
        assertNotNull(ReminderAlarms.getNotificationManager(context).getNotificationChannel(posted.get(0).getChannelId()));
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void halfHourlyReminderRepeatsEveryThirtyMinutesFromTheGivenTime() {
        // Ten minutes ahead keeps the start time in the future.
        long time = System.currentTimeMillis() + Duration.ofMinutes(10).toMillis();
        ReminderAlarms.scheduleHalfHourlyReminder(context, time);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The given time must be used unchanged as the first trigger.
        assertEquals(time, alarm.getTriggerAtMs());
        assertEquals(Duration.ofMinutes(30).toMillis(), alarm.getIntervalMs());
        assertEquals(ReminderReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
