// Stand-in for Google Mobile Ads' internal initialization status (R8 name dis).
package com.google.android.gms.internal.ads;

public final class dis {
    final dip manager;

    public dis(dip manager) {
        this.manager = manager;
    }
}
