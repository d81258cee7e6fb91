// Stand-in for the ffmpeg wrapper's adapter that hands Jni.FFmpegCmd's editor-listener calls
// (a.e: a success, b failure, a(float) progress) to a ProgressListener.
package ffmpeg;

import a.e;

public final class FfmpegListenerAdapter implements e {
    private final ProgressListener listener;

    public FfmpegListenerAdapter(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void a() {
        listener.onComplete();
    }

    @Override
    public void b() {
        listener.onError();
    }

    @Override
    public void a(float progress) {
        listener.onProgress(progress);
    }
}
