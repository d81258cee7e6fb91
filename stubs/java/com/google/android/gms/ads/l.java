// Stand-in for Google Mobile Ads' VideoOptions (R8 name l) and its Builder (a_2, field a = start muted).
package com.google.android.gms.ads;

public final class l {
    public final boolean startMuted;

    l(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static final class a_2 {
        public boolean a;

        public l a() {
            return new l(a);
        }
    }
}
