// Stand-in for the AdMob SDK's AdListener (ad services are not rebuilt).
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
