// Stand-in for Google Mobile Ads' NativeAdOptions (R8 name c) and its Builder (a_2, field e = video options).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.l;

public final class c {
    public final l videoOptions;

    c(l videoOptions) {
        this.videoOptions = videoOptions;
    }

    public static final class a_2 {
        public l e;

        public c a() {
            return new c(e);
        }
    }
}
