// Stand-in for Google Mobile Ads' internal module loader (R8 name ij): a() the instance,
// a(context, appId) readies the ad module, of which there is none here.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class ij {
    private static final ij instance = new ij();

    public static ij a() {
        return instance;
    }

    public void a(Context context, String applicationId) {
    }
}
