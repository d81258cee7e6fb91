// Stand-in for Google Mobile Ads' AdRequest (R8 name d_2) and its Builder (a_2): a request carries
// nothing here, because no ad service answers it.
package com.google.android.gms.ads;

public final class d_2 {
    public static final class a_2 {
        /** addTestDevice: test devices only matter to a real ad server */
        public a_2 a(String deviceId) {
            return this;
        }

        /** build */
        public d_2 a() {
            return new d_2();
        }
    }
}
