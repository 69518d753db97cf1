/*
 * Checks Cust_Ad against the stub server. With two house ads in the shared list, the picture must
 * load and a tap must open the store page of one of them. That page comes through the web link
 * while no store app exists, and through the market: link once one is registered. The close button
 * must finish the screen, and an empty list must finish it during create.
 */
package com.quadevik.candy2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Cust_AdTest {

    /**
     * The picture URL uses the stub server's /Cust_Ad/img/ path, where the named file is served.
     */
    private static AdItem adItem(String packageName, String img) {
        AdItem adItem = new AdItem();
        adItem.setPackageName(packageName);
        adItem.setImg("http://promo.example/Cust_Ad/img/" + img);
        return adItem;
    }

    @Test
    public void showsAnAdWhosePictureOpensItsStorePageAndCloses() throws Exception {
        StubServer server = new StubServer();
        server.start();
        // The picture fetch then runs inline, so the idle below delivers it to adImage.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The list is a static field, so each test sets its own contents.
        SplashScreenActivity.adItemList = new ArrayList<>(Arrays.asList(
                adItem("com.example.jellypop", "ad1.png"), adItem("com.example.fruitcrush", "ad2.png")));
        try {
            Cust_Ad ad = Robolectric.buildActivity(Cust_Ad.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ImageView adImage = ad.findViewById(R.id.adImage);
            assertNotNull(adImage.getDrawable());

            adImage.performClick();
            Intent store = shadowOf(ad).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            String packageName = store.getData().getQueryParameter("id");
            // Either package is accepted because Cust_Ad picks its ad at random.
            assertTrue(Arrays.asList("com.example.jellypop", "com.example.fruitcrush").contains(packageName));
            // No activity here resolves market: URIs yet, so openStore must have fallen back to
            // the https page.
            assertEquals("https://play.google.com/store/apps/details?id=" + packageName, store.getDataString());

            Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            ResolveInfo storeApp = new ResolveInfo();
            storeApp.activityInfo = new ActivityInfo();
            storeApp.activityInfo.applicationInfo = new ApplicationInfo();
            storeApp.activityInfo.packageName = "com.android.vending";
            storeApp.activityInfo.name = "Store";
            // Registers a store activity for exactly this market: intent, so resolveActivity now
            // finds it.
            shadowOf(ad.getPackageManager()).addResolveInfoForIntent(market, storeApp);
            // The same ad is opened again, because Cust_Ad chooses its item once in onCreate, so
            // packageName still matches.
            adImage.performClick();
            assertEquals(market.getData(), shadowOf(ad).getNextStartedActivity().getData());

            ad.findViewById(R.id.closeButton).performClick();
            assertTrue(ad.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void finishesAtOnceWithNoAds() {
        SplashScreenActivity.adItemList = new ArrayList<>();
        // Only create is run, because onCreate already calls finish on an empty list and sets no
        // layout.
        assertTrue(Robolectric.buildActivity(Cust_Ad.class).create().get().isFinishing());
    }
}
