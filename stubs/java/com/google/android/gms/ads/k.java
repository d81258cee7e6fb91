// Stand-in for Google Mobile Ads' VideoController (R8 name k) and its VideoLifecycleCallbacks (a_2).
// No ad is served, so there is never video content.
package com.google.android.gms.ads;

public final class k {
    a_2 callbacks;

    /** hasVideoContent */
    public boolean b() {
        return false;
    }

    /** setVideoLifecycleCallbacks */
    public void a(a_2 callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class a_2 {
        /** onVideoEnd */
        public void a() {
        }
    }
}
