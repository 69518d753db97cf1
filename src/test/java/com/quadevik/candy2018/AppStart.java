/*
 * Drives the app's real launch path under Robolectric. open builds whatever activity an explicit
 * intent names, runs it through setup, drains the main looper so that posted work finishes, and
 * logs the screen. start runs AsyncTasks inline, opens the launcher screen and prints the stored
 * ads, server data, configuration and next reminder alarm. It then follows the splash screen's
 * for-result starts until the game appears. The stub server is started first and stopped in
 * finally.
 */
package com.quadevik.candy2018;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Date;

import server.StubServer;

// The start command of the README, not a test: starts the app as Android does, from the manifest's launcher,
// under Robolectric against the stub servers, follows each screen it opens until the game and prints what it stored.
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Context context = RuntimeEnvironment.getApplication();

    private Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name a component, and that class must extend Activity, or asSubclass
        // throws ClassCastException.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen: " + screen.getName());
        return activity;
    }

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        server.start();
        // With Runnable::run as executor, each AsyncTask's background work runs at once on the
        // calling thread, so its result is ready by the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            Activity splash = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
            System.out.println("house ads: " + SplashScreenActivity.adItemList.size());
            System.out.println("server data: " + new AdsDatabase(context).getAdsData());
            System.out.println("configuration: " + new DefaultConfigDatabase(context).getDefaultConfigData());
            ShadowAlarmManager.ScheduledAlarm alarm =
                    shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
            // The interval is printed in minutes: a daily alarm of 86,400,000 ms shows as 1440
            // min.
            System.out.println("reminder alarm: " + (alarm == null ? "none"
                    : new Date(alarm.getTriggerAtMs()) + ", every " + alarm.getIntervalMs() / 60000 + " min"));
            Activity screen = splash;
            // The loop ends only once the splash screen has started AppActivity, so each pass must
            // find a further start.
            while (!(screen instanceof AppActivity)) {
                // The splash screen, not the current screen, is asked each time, because it starts
                // every screen in the chain.
                ShadowActivity.IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();
                screen = open(next.intent);
                if (screen instanceof Cust_Ad) {
                    screen.findViewById(R.id.closeButton).performClick();
                    System.out.println("house ad closed");
                    // Returns Cust_Ad's result code to the splash screen, whose result handling
                    // then starts the next screen.
                    shadowOf(splash).receiveResult(next.intent, shadowOf(screen).getResultCode(), null);
                }
            }
        } finally {
            server.stop();
        }
    }
}
