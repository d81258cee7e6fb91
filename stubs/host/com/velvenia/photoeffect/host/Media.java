/*
 * Host side of the device stand-in: sample media made with Debian's ffmpeg (once per build, in target/device),
 * durations read with ffprobe, and the copy of the samples into the device's external storage.
 */
package com.velvenia.photoeffect.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Media {
  static final File SAMPLES = new File("target/device").getAbsoluteFile();

  private Media() {}

  static String kindOf(String name) {
    String lower = name.toLowerCase();
    if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")) return "image";
    if (lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mkv")) return "video";
    if (lower.endsWith(".mp3") || lower.endsWith(".m4a") || lower.endsWith(".wav")) return "audio";
    return null;
  }

  /** Makes the samples once: three photos in two albums, a 4 s video and two songs. */
  static synchronized File samples() {
    make("DCIM/Camera/beach.jpg", "-f", "lavfi", "-i", "testsrc=size=640x480:rate=1", "-frames:v", "1");
    make("DCIM/Camera/city.jpg", "-f", "lavfi", "-i", "smptebars=size=480x640:rate=1", "-frames:v", "1");
    make("Pictures/Family/garden.jpg", "-f", "lavfi", "-i", "rgbtestsrc=size=600x600:rate=1", "-frames:v", "1");
    make("Movies/Clips/clip.mp4", "-f", "lavfi", "-i", "testsrc=duration=4:size=320x240:rate=15",
        "-f", "lavfi", "-i", "sine=frequency=330:duration=4", "-pix_fmt", "yuv420p", "-shortest");
    make("Music/Morning.mp3", "-f", "lavfi", "-i", "sine=frequency=523:duration=12", "-b:a", "64k");
    make("Music/Evening.mp3", "-f", "lavfi", "-i", "sine=frequency=392:duration=9", "-b:a", "64k");
    return SAMPLES;
  }

  /** Copies the samples into the device's external storage folder. */
  static void copyTo(File storage) throws IOException {
    File root = samples();
    for (File f : Files.walk(root.toPath()).map(java.nio.file.Path::toFile).filter(File::isFile).toArray(File[]::new)) {
      File to = new File(storage, root.toPath().relativize(f.toPath()).toString());
      to.getParentFile().mkdirs();
      Files.copy(f.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }

  private static void make(String name, String... args) {
    File out = new File(SAMPLES, name);
    if (out.length() > 0) return;
    out.getParentFile().mkdirs();
    List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
    cmd.addAll(Arrays.asList(args));
    cmd.add(out.getPath());
    run(cmd);
  }

  /** Duration in ms, as ffprobe reads it; a raw resource (android.resource://package/id) is read from the app. */
  public static long durationMs(String path) {
    try {
      if (path.startsWith("android.resource:")) {
        File copy = File.createTempFile("raw", null);
        copy.deleteOnExit();
        try (java.io.InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getResources()
            .openRawResource(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)))) {
          Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        path = copy.getPath();
      }
      return Math.round(Double.parseDouble(run(Arrays.asList("ffprobe", "-v", "error", "-show_entries",
          "format=duration", "-of", "default=noprint_wrappers=1:nokey=1", path)).trim()) * 1000);
    } catch (RuntimeException | IOException e) {
      return 0;
    }
  }

  static String run(List<String> cmd) {
    try {
      Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
      String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      if (process.waitFor() != 0) throw new IllegalStateException(cmd + " -> " + out);
      return out;
    } catch (IOException | InterruptedException e) {
      throw new IllegalStateException(cmd.toString(), e);
    }
  }
}
