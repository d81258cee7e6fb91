// Stand-in for Google Mobile Ads' internal flag keys (R8 name dkf): cV, cW are the two init flags the
// app reads, both off by default; a(Context) loads flags, of which there are none here.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class dkf {
    public static final dkf cV = new dkf(false);
    public static final dkf cW = new dkf(false);
    final Boolean defaultValue;

    private dkf(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public static void a(Context context) {
    }
}
