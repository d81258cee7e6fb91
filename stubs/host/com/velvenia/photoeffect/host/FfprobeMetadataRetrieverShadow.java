/*
 * Device stand-in for media metadata: answers MediaMetadataRetriever's duration and video size for a real file
 * by running Debian's ffprobe; everything else as Robolectric's shadow. Registered in robolectric.properties.
 */
package com.velvenia.photoeffect.host;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import java.io.File;
import java.util.Arrays;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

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
