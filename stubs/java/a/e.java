// Stand-in for the ffmpeg wrapper's editor listener (R8 name a.e), told by Jni.FFmpegCmd:
// a() success, b() failure, a(progress) progress as a fraction of the duration.
package a;

public interface e {
    void a();

    void b();

    void a(float progress);
}
