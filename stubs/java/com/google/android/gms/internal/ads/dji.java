// Stand-in for Google Mobile Ads' internal request configuration parcel (R8 name dji).
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.j;

public final class dji {
    final j configuration;

    public dji(j configuration) {
        this.configuration = configuration;
    }
}
