// Stand-in for Google Mobile Ads' internal task that makes the settings service (R8 name dge).
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class dge {
    public dge(dfy factory, Context context) {
    }

    /** makes the settings service (there is no remote one to reach) */
    public dip.Service a(Context context, boolean remote) {
        return new dip.Service();
    }
}
