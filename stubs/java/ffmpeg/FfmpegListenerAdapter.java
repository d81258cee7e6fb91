// Stand-in for the ffmpeg wrapper's adapter that hands Jni.FFmpegCmd's editor-listener calls
// (OnEditorListener) to a ProgressListener.
package ffmpeg;

import VideoHandle.OnEditorListener;

public final class FfmpegListenerAdapter implements OnEditorListener {
    private final ProgressListener listener;

    public FfmpegListenerAdapter(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        listener.onComplete();
    }

    @Override
    public void onFailure() {
        listener.onError();
    }

    @Override
    public void onProgress(float progress) {
        listener.onProgress(progress);
    }
}
