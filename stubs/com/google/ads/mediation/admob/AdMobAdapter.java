// Stand-in for the AdMob SDK's AdMobAdapter (ad services are not rebuilt): only named as a key for extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
