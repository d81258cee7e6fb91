// Stand-in for Google Mobile Ads' AdRequest and its Builder: a request carries nothing here,
// because no ad service answers it.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        /** test devices only matter to a real ad server */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
