// Stand-in for the audio trimmer library (not available here): trim cuts the configured span of the
// input's audio into the output file with Debian's ffmpeg (through Jni.FFmpegCmd), reporting progress
// against the span's length, then finished or failed, on a background thread.
package audiotrim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import Jni.FFmpegCmd;
import VideoHandle.OnEditorListener;

public final class AudioTrimmer {
    public static final class OutputFile {
        public final String path;

        public OutputFile(String path) {
            this.path = path;
        }
    }

    public static void trim(TrimConfig config, OutputFile output, ProgressListener listener) {
        String start = String.valueOf(config.startSec), length = String.valueOf(config.lengthSec);
        List<String> argv = new ArrayList<>(Arrays.asList("ffmpeg", "-y"));
        if (config.precise) {
            argv.addAll(Arrays.asList("-i", config.inputPath, "-ss", start, "-t", length));
        } else {
            argv.addAll(Arrays.asList("-ss", start, "-t", length, "-i", config.inputPath, "-c", "copy"));
        }
        argv.addAll(Arrays.asList("-vn", output.path));
        FFmpegCmd.exec(argv.toArray(new String[0]), (long) (config.lengthSec * 1000000), new OnEditorListener() {
            @Override
            public void onSuccess() {
                listener.onFinished();
            }

            @Override
            public void onFailure() {
                listener.onFailed();
            }

            @Override
            public void onProgress(float progress) {
                listener.onProgress(progress);
            }
        });
    }
}
