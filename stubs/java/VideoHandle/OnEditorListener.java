// Stand-in for the ffmpeg wrapper's editor listener, told by Jni.FFmpegCmd: success, failure, and
// progress as a fraction of the duration.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
