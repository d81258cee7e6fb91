// Stand-in for the ffmpeg JNI wrapper (the native library is Android-only): exec runs Debian's
// ffmpeg binary with the given argv on a background thread (argv[0] is the program name, as for a
// C main, and is replaced by the binary), reports progress from ffmpeg's "time=" lines against the
// duration in microseconds, then success or failure by the exit code. The listener is called on that
// thread; the app's listeners post their view work to the UI thread themselves.
package Jni;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import VideoHandle.OnEditorListener;

public final class FFmpegCmd {
    public static final String FFMPEG = "/usr/bin/ffmpeg";
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static void exec(String[] argv, long durationUs, OnEditorListener listener) {
        List<String> cmd = new ArrayList<>(Arrays.asList(argv));
        cmd.set(0, FFMPEG);
        new Thread(() -> {
            int exit = -1;
            try {
                Process process = new ProcessBuilder(cmd).redirectErrorStream(true)
                        .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
                BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                // ffmpeg ends its status lines with '\r', which readLine also takes as a line end
                while ((line = out.readLine()) != null) {
                    Matcher m = TIME.matcher(line);
                    if (m.find()) {
                        double sec = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                                + Double.parseDouble(m.group(3));
                        listener.onProgress((float) (sec * 1000000 / durationUs));
                    }
                }
                exit = process.waitFor();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (exit == 0) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }, "ffmpeg").start();
    }
}
