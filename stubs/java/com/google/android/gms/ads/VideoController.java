// Stand-in for Google Mobile Ads' VideoController and its VideoLifecycleCallbacks. No ad is served,
// so there is never video content.
package com.google.android.gms.ads;

public final class VideoController {
    VideoLifecycleCallbacks callbacks;

    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
