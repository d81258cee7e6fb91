// Stand-in for the ffmpeg wrapper's progress listener: completion, error, and progress as a fraction.
package ffmpeg;

public interface ProgressListener {
    void onComplete();

    void onError();

    void onProgress(float progress);
}
