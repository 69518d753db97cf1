/*
 * Runs SplashScreenActivity against the stub server, with AsyncTasks executed inline and the
 * shared ad list reset before each test. It checks what a start stores, what it schedules and
 * where it hands off. A first online run stores house ads, server data and configuration, sets the
 * daily reminder and enables the boot receiver, while a later run stores only server data. A
 * disabled configuration sets no reminder, and one that is not JSON falls back to the default. A
 * dead server or no network leads to the game, and back pressed before the hand-off opens nothing.
 * Each database keeps only its latest save.
 */
package com.quadevik.candy2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.cocos2dx.lib.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // adItemList is a static field that the splash screen fills, so each test starts it empty.
        SplashScreenActivity.adItemList = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = new StubServer();
        server.start();
    }

    @After
    public void tearDown() {
        // The server is null when serverDownGoesToTheGame has already stopped it.
        if (server != null) {
            server.stop();
        }
    }

    private SplashScreenActivity start() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // idle delivers the fetches' results and any work posted without delay; delayed work needs
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private ShadowAlarmManager.ScheduledAlarm reminderAlarm() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    // goNext picks at random: the interstitial, then the game; or Cust_Ad for 1000, whose result opens the game.
    private void assertGoesNextToTheGame(SplashScreenActivity splash) {
        ShadowActivity.IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();
        if (next.intent.getComponent().getClassName().equals(Cust_Ad.class.getName())) {
            // Cust_Ad must be started for result with request code 1000.
            assertEquals(1000, next.requestCode);
            // Closing Cust_Ad calls finish without setting a result, which gives RESULT_CANCELED,
            // and that must still lead on to the game.
            shadowOf(splash).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
            next = shadowOf(splash).getNextStartedActivityForResult();
        }
        assertEquals(AppActivity.class.getName(), next.intent.getComponent().getClassName());
        // On hand-off the splash screen must also finish itself.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunOnlineStoresTheServersDataSchedulesTheReminderAndGoesNext() {
        SplashScreenActivity splash = start();

        // The stub server lists its ads in sorted key order, so index 1 is the second ad entry.
        assertEquals(2, SplashScreenActivity.adItemList.size());
        assertEquals("com.example.fruitcrush", SplashScreenActivity.adItemList.get(1).getPackageName());
        assertEquals("http://promo.example/Cust_Ad/img/ad2.png", SplashScreenActivity.adItemList.get(1).getImg());
        // The stored server data is exactly one row: the stub's answer for this app's package id.
        assertEquals(Collections.singletonList(server.data.getProperty("serverdata.com.quadevik.candy2018")),
                new AdsDatabase(context).getAdsData());
        // Only surrounding whitespace may differ from the served configuration, because the stored
        // value is trimmed before comparing.
        assertEquals(server.data.getProperty("config"), new DefaultConfigDatabase(context).getDefaultConfigData().get(0).trim());
        ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= Duration.ofMinutes(61).toMillis());
        assertEquals(ReminderReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The boot receiver must be left enabled, so the reminder survives a reboot.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, BootReceiver.class)));
        assertGoesNextToTheGame(splash);
    }

    @Test
    public void laterRunFetchesNoConfigurationAndGoesNext() {
        // An int 0 stored under "isFrist" makes the splash screen treat this as a later run.
        context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE).edit().putInt("isFrist", 0).commit();
        SplashScreenActivity splash = start();

        assertEquals(1, new AdsDatabase(context).getAdsData().size());
        // No configuration is fetched on a later run, and no reminder alarm is set either.
        assertTrue(new DefaultConfigDatabase(context).getDefaultConfigData().isEmpty());
        assertNull(reminderAlarm());
        assertGoesNextToTheGame(splash);
    }

    @Test
    public void disabledServiceSetsNoReminder() {
        // With is_service_enabled false, the splash screen still goes on but schedules nothing.
        server.data.setProperty("config", "{\"is_service_enabled\":false,\"total_in_day\":1,\"time_rollout\":[\"9\"]}");
        assertGoesNextToTheGame(start());
        assertNull(reminderAlarm());
    }

    @Test
    public void configurationThatIsNotJsonFallsBackToTheDefault() {
        // The stub answers this HTML with status 200, so only its content is unusable.
        server.data.setProperty("config", "<html>Service Unavailable</html>");
        SplashScreenActivity splash = start();
        assertEquals(AlarmManager.INTERVAL_DAY, reminderAlarm().getIntervalMs());
        RolloutConfig config = splash.parseConfig("<html>Service Unavailable</html>");
        assertTrue(config.isEnabled());
        assertEquals(1, config.getTotalInDay());
        // The defaults are enabled, once a day, at hours 9, 13 and 20, which is why a daily alarm
        // was still set above.
        assertEquals(Arrays.asList("9", "13", "20"), config.getTimeRollout());
    }

    @Test
    public void serverDownGoesToTheGame() {
        server.stop();
        // Setting the field to null makes tearDown skip a second stop.
        server = null;
        SplashScreenActivity splash = start();
        // The game is started with a plain start, not for result, when nothing could be fetched.
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineGoesToTheGameAfterThreeSeconds() {
        // A null active network makes the splash screen treat the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreenActivity splash = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nothing is started at two seconds and the game is started by three, so the offline
        // hand-off is delayed by more than two and at most three seconds.
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backBeforeTheOfflineHandOffOpensNothingAndCloses() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreenActivity splash = start();
        splash.onBackPressed();
        // Five seconds is well past the offline delay, so any pending hand-off would have run by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backWhileTheFetchesRunOpensNothing() {
        ArrayList<Runnable> fetches = new ArrayList<>();
        // The fetches are only queued here, so they are still pending when back is pressed.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.onBackPressed();
        // The inline executor is restored before the queued fetches run, so any task they start
        // runs at once too.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        fetches.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // Results that arrive after back must open no screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSecondSaveReplacesTheFirst() {
        AdsDatabase adsDatabase = new AdsDatabase(context);
        adsDatabase.saveAdsData("first");
        adsDatabase.saveAdsData("second");
        // Saving twice leaves one row holding the second value; the configuration database below
        // must behave the same way.
        assertEquals(Collections.singletonList("second"), adsDatabase.getAdsData());
        DefaultConfigDatabase defaultConfigDatabase = new DefaultConfigDatabase(context);
        defaultConfigDatabase.saveDefaultConfigData("first");
        defaultConfigDatabase.saveDefaultConfigData("second");
        assertEquals(Collections.singletonList("second"), defaultConfigDatabase.getDefaultConfigData());
    }
}
