/*
 * Stand-in for the device's MediaStore (host side, for the start runner and the tests): a content provider under
 * the "media" authority that answers queries of MediaStore.Images/Video/Audio EXTERNAL_CONTENT_URI from the files
 * that lie in the device's external storage folder (Environment.getExternalStorageDirectory()), and from the files
 * the app had the media scanner scan (MediaScannerConnection.scanFile).
 */
package com.velvenia.photoeffect.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FakeMediaProvider extends ContentProvider {
  private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "bucket_display_name",
      "datetaken", "date_modified", "_size", "mime_type", "duration", "artist", "is_music"};

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
    // Selection, its arguments and sortOrder are ignored here, so every file of the kind comes
    // back, newest first; the real MediaStore filters and orders rows by them.
    String path = uri.getPath();
    String kind = path.contains("/images/") ? "image" : path.contains("/video/") ? "video" : "audio";
    List<File> files = new ArrayList<>();
    collect(Environment.getExternalStorageDirectory(), kind, files);
    for (String scanned : org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths()) { // files the app had scanned
      File file = new File(scanned);
      if (file.isFile() && kind.equals(Media.kindOf(file.getName())) && !files.contains(file)) files.add(file);
    }
    files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
    MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
    long id = 1;
    for (File f : files) {
      MatrixCursor.RowBuilder row = cursor.newRow();
      String name = f.getName();
      row.add("_id", id++).add("_data", f.getAbsolutePath()).add("_display_name", name)
          .add("title", name.substring(0, name.lastIndexOf('.'))).add("bucket_display_name", f.getParentFile().getName())
          .add("datetaken", f.lastModified()).add("date_modified", f.lastModified() / 1000).add("_size", f.length())
          .add("mime_type", kind + "/" + name.substring(name.lastIndexOf('.') + 1)).add("artist", "<unknown>")
          .add("is_music", 1).add("duration", kind.equals("image") ? null : Media.durationMs(f.getAbsolutePath()));
    }
    return cursor;
  }

  private static void collect(File dir, String kind, List<File> out) {
    File[] files = dir.listFiles();
    if (files == null) return;
    for (File f : files) {
      if (f.isDirectory()) collect(f, kind, out);
      else if (kind.equals(Media.kindOf(f.getName()))) out.add(f);
    }
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // Nothing is stored: any insert returns the uri with 0 appended, whereas the real MediaStore
    // adds a row under a new id.
    return Uri.withAppendedPath(uri, "0");
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return 0;
  }
}
