/*
 * Device stand-in for listing assets: Robolectric's asset manager lists every file below a folder (with its path)
 * instead of the folder's own entries, as a device does. This cuts each name at its first '/' and drops repeats.
 * Registered in robolectric.properties.
 */
package com.velvenia.photoeffect.host;

import android.content.res.AssetManager;
import java.io.IOException;
import java.util.Arrays;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class AssetListShadow extends ShadowArscAssetManager14 {
  @Implementation
  protected static String[] nativeList(long ptr, String path) throws IOException {
    String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
    return names == null ? null : Arrays.stream(names).map(n -> n.split("/")[0]).distinct().toArray(String[]::new);
  }
}
