// Stand-in for the audio trimmer's listener: progress as a fraction, then finished or failed.
package audiotrim;

public interface ProgressListener {
    void onProgress(float progress);

    void onFinished();

    void onFailed();
}
