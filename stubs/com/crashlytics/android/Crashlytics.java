// Stand-in for the Crashlytics kit of the Fabric SDK (not rebuilt): it records and sends nothing.
package com.crashlytics.android;

public class Crashlytics {
}
