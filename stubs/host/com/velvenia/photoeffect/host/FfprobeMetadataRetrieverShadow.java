/*
 * Device stand-in for media metadata: answers MediaMetadataRetriever's duration and video size for a real file
 * by running Debian's ffprobe, and its frames (whole or scaled) with ffmpeg; everything else as Robolectric's shadow. Registered in robolectric.properties.
 */
package com.velvenia.photoeffect.host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaMetadataRetriever.class)
public class FfprobeMetadataRetrieverShadow extends ShadowMediaMetadataRetriever {
  private String path;

  @Implementation
  @Override
  protected void setDataSource(String path) {
    this.path = path;
    super.setDataSource(path);
  }

  @Implementation
  @Override
  protected void setDataSource(Context context, Uri uri) {
    this.path = "file".equals(uri.getScheme()) || uri.getScheme() == null ? uri.getPath() : null;
    super.setDataSource(context, uri);
  }

  /** A file's descriptor (as Glide gives a video file) is read through the file it is open on. */
  @Implementation
  @Override
  protected void setDataSource(FileDescriptor fd, long offset, long length) {
    try {
      this.path = Files.readSymbolicLink(Paths.get("/proc/self/fd/" + ReflectionHelpers.<Integer>getField(fd, "fd"))).toString();
    } catch (IOException e) {
      this.path = null;
    }
    super.setDataSource(fd, offset, length);
  }

  /** Bytes in memory (as Glide gives a video) are read from a copy in a file. */
  @Implementation
  @Override
  protected void setDataSource(MediaDataSource source) {
    try {
      byte[] bytes = new byte[(int) source.getSize()];
      source.readAt(0, bytes, 0, bytes.length);
      File copy = File.createTempFile("media", null);
      copy.deleteOnExit();
      Files.write(copy.toPath(), bytes);
      this.path = copy.getPath();
    } catch (IOException e) {
      this.path = null;
    }
    super.setDataSource(source);
  }

  @Implementation
  @Override
  protected Bitmap getFrameAtTime(long timeUs, int option) {
    if (path == null || !new File(path).isFile()) return super.getFrameAtTime(timeUs, option);
    File png = new File(System.getProperty("java.io.tmpdir"),
        "frame-" + ProcessHandle.current().pid() + "-" + Thread.currentThread().getId() + ".png");
    Media.run(Arrays.asList("ffmpeg", "-y", "-loglevel", "error", "-ss", Double.toString(Math.max(0, timeUs) / 1e6),
        "-i", path, "-frames:v", "1", png.getPath()));
    return BitmapFactory.decodeFile(png.getPath());
  }

  /** The same frame, scaled to fit the given size with its aspect kept. */
  @Implementation
  @Override
  protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
    Bitmap frame = getFrameAtTime(timeUs, option);
    if (frame == null) return super.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
    float scale = Math.min((float) dstWidth / frame.getWidth(), (float) dstHeight / frame.getHeight());
    return Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
        Math.max(1, Math.round(frame.getHeight() * scale)), true);
  }

  @Implementation
  @Override
  protected String extractMetadata(int keyCode) {
    if (path != null && new File(path).isFile()) {
      if (keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION) return Long.toString(Media.durationMs(path));
      if (keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH || keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) {
        String wh = Media.run(Arrays.asList("ffprobe", "-v", "error", "-select_streams", "v:0",
            "-show_entries", "stream=width,height", "-of", "csv=p=0", path)).trim();
        return wh.split(",")[keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ? 0 : 1];
      }
    }
    return super.extractMetadata(keyCode);
  }
}
