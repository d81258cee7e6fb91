// Stand-in for Google Mobile Ads' VideoOptions and its Builder.
package com.google.android.gms.ads;

public final class VideoOptions {
    /**
     * Real class has getStartMuted(), not this field.
     */
    public final boolean startMuted;

    VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static final class Builder {
        private boolean startMuted;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
