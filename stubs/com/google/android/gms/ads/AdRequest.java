// Stand-in for the AdMob SDK's AdRequest (ad services are not rebuilt). The obfuscated Builder members are
// the ones the app calls: a(boolean) sets the child-directed flag, a() builds the request.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public Builder a(boolean childDirected) {
            return this;
        }

        public AdRequest a() {
            return new AdRequest();
        }
    }
}
