// Stand-in for the Fabric SDK (a reporting service, not rebuilt): it starts no kit, records and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
