// Stand-in for the AdMob SDK's InterstitialAd (ad services are not rebuilt): it fetches and shows no ad.
// The obfuscated member names are the ones the app calls: a() tells whether an ad is loaded, b() shows it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean a() {
        return loaded;
    }

    // Shows nothing: the ad is used up and reported closed at once.
    public void b() {
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
