/*
 * Video picker screen that lists device videos grouped by folder in one grid and, once a folder is
 * tapped, that folder's videos in a second grid. onCreate fills the shared folders list from
 * MediaStore through loadVideoFolders, and both adapters read that list by index. Back goes from
 * the video grid to the folder grid, and from the folder grid it closes the screen. Tapping a
 * video either returns its path as a result, when the screen was started with isFromEditVideo set
 * to true, or opens EditVideoActivity with it.
 */
package com.velvenia.photoeffect.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.bean.AlbumListBean;
import com.velvenia.photoeffect.bean.AlbumPhotoListBean;

import java.io.File;
import java.util.ArrayList;

public class VideoAlbumActivity extends BaseActivity {

  /**
   * Set to this instance only when the screen was not opened from video editing; otherwise it
   * keeps whatever value it already had.
   */
  public static Activity currentActivity;
  TextView titleView;
  GridView folderGrid;
  GridView photoGrid;
  private ImageView backButton;
  private TextView emptyView;
  private DirectoryAdapter directoryAdapter;
  private SubPhotoAdapter photoAdapter;
  private ArrayList<AlbumListBean> folders = new ArrayList<>();
  /**
   * Kept as a field across cursor rows; it is false before the first row, while the folder list is
   * still empty and the search loop does not run.
   */
  private boolean bucketFound;
  private LinearLayout gridLayout;
  private int selectedFolder = 0;
  private boolean fromEditVideo = false;

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_video_album);

    backButton = findViewById(R.id.ivBack);
    titleView = findViewById(R.id.tv_title);
    folderGrid = findViewById(R.id.grid_imgfolder);
    photoGrid = findViewById(R.id.grid_subimage);
    gridLayout = findViewById(R.id.linGrid);
    emptyView = findViewById(R.id.image_nodata);

    if (getIntent() != null && getIntent().hasExtra("isFromEditVideo")) {
      fromEditVideo = getIntent().getBooleanExtra("isFromEditVideo", false);
    }
    if (!fromEditVideo) {
      currentActivity = this;
    }

    // Same two-level behavior as onBackPressed: from the video grid it returns to the folder grid
    // and restores the Gallery title.
    backButton.setOnClickListener(view -> {
      if (folderGrid.getVisibility() == View.VISIBLE) {
        onBackPressed();
      } else {
        try {
          titleView.setText("Gallery");
          photoGrid.setVisibility(View.GONE);
          folderGrid.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });
    loadVideoFolders();
    // Shows the grid container when at least one folder was found, and the empty-state view
    // otherwise.
    if (folders != null && folders.size() > 0) {
      gridLayout.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    } else {
      gridLayout.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  // Groups all videos from the MediaStore by their bucket (folder) name.
  private ArrayList<AlbumListBean> loadVideoFolders() {
    // Rebuilds the list only while the folder grid is visible; otherwise the current list is
    // returned unchanged and no adapter is set.
    if (folderGrid.getVisibility() == View.VISIBLE) {
      folders.clear();
      folders = new ArrayList<>();
      // Rows come newest first by datetaken, so each folder's list starts with its newest video
      // and folders appear in the order of their newest video.
      Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, "datetaken DESC");
      if (cursor != null) {
        int indexData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int indexBucketName = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int folderIndex = 0;
        while (cursor.moveToNext()) {
          try {
            String imagePath = cursor.getString(indexData);
            // Linear search for a folder with the same bucket name; for example, rows in buckets
            // A, B, A give folder A with two entries and folder B with one.
            for (int i = 0; i < folders.size(); i++) {
              if (folders.get(i).title.equals(cursor.getString(indexBucketName))) {
                bucketFound = true;
                folderIndex = i;
                break;
              }
              bucketFound = false;
            }
            // Appends to the existing folder by copying its entries into a new list, adding the
            // new entry, and replacing the folder's list.
            if (bucketFound) {
              ArrayList<AlbumPhotoListBean> albumPhotoListBeans = new ArrayList<>();
              AlbumPhotoListBean listBean = new AlbumPhotoListBean();
              listBean.imagePath = imagePath;
              listBean.selected = false;
              listBean.checkedCount = 0;
              albumPhotoListBeans.addAll(folders.get(folderIndex).albums);
              albumPhotoListBeans.add(listBean);
              folders.get(folderIndex).albums = albumPhotoListBeans;
            } else {
              // The first video of a new bucket starts a folder holding a one-entry list, so every
              // folder has at least one entry for the thumbnail.
              ArrayList<AlbumPhotoListBean> videos = new ArrayList<>();
              AlbumPhotoListBean listBean = new AlbumPhotoListBean();
              listBean.imagePath = imagePath;
              listBean.selected = false;
              listBean.checkedCount = 0;
              videos.add(listBean);
              AlbumListBean selectBucket = new AlbumListBean();
              selectBucket.title = cursor.getString(indexBucketName);
              selectBucket.albums = videos;
              folders.add(selectBucket);
            }
          } catch (Exception exception) {
            // A row that fails is skipped, and the loop moves on to the next row.
            exception.printStackTrace();
          }
        }
        cursor.close();
      }
      // A new adapter is set after each rebuild so the folder grid reads the fresh list.
      directoryAdapter = new DirectoryAdapter();
      folderGrid.setHorizontalSpacing(5);
      folderGrid.setVerticalSpacing(5);
      titleView.setText("Gallery");
      folderGrid.setAdapter(directoryAdapter);
    }
    return folders;
  }

  @Override
  public void onBackPressed() {
    // Finishes only from the folder grid; from the video grid it switches back and keeps the
    // activity open.
    if (folderGrid.getVisibility() == View.VISIBLE) {
      finish();
    } else {
      try {
        titleView.setText("Gallery");
        photoGrid.setVisibility(View.GONE);
        folderGrid.setVisibility(View.VISIBLE);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }


  /**
   * Shows the videos of one folder, chosen by an index into folders at construction time; every
   * call reads folders.get(folderIndex) afresh.
   */
  final class SubPhotoAdapter extends BaseAdapter {
    SubPhotoHolder holder;
    int folderIndex;
    private LayoutInflater inflater;

    SubPhotoAdapter(int selectedFolder) {
      folderIndex = selectedFolder;
      inflater = LayoutInflater.from(VideoAlbumActivity.this);
    }

    @Override
    public final int getCount() {
      return folders.get(folderIndex).albums.size();
    }

    @Override
    public final Object getItem(int i) {
      return folders.get(folderIndex).albums.get(i);
    }

    @Override
    public final long getItemId(int i) {
      return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
      // Inflates a row only when no recycled view is given; a recycled view carries its holder in
      // its tag, and the shared holder field is pointed at it.
      if (view == null) {
        view = inflater.inflate(R.layout.item_album_photos_list, viewGroup, false);
        holder = new SubPhotoHolder();
        holder.photoImage = view.findViewById(R.id.ivSubPhoto);
        holder.selectedImage = view.findViewById(R.id.ivPhotoSelected);
        holder.uncheckedLayout = view.findViewById(R.id.rlUncheck);
        holder.checkedLayout = view.findViewById(R.id.rlChecked);
        view.setTag(holder);
      } else {
        holder = (SubPhotoHolder) view.getTag();
      }
      try {
        Glide.with(VideoAlbumActivity.this).load(folders.get(folderIndex).albums.get(i).imagePath).into(holder.photoImage);
        Glide.with(VideoAlbumActivity.this).load(folders.get(folderIndex).albums.get(i).imagePath).into(holder.selectedImage);
        // Entries built by loadVideoFolders have checkedCount 0, so they show the unchecked
        // layout.
        if (folders.get(folderIndex).albums.get(i).checkedCount == 0) {
          holder.uncheckedLayout.setVisibility(View.VISIBLE);
          holder.checkedLayout.setVisibility(View.GONE);
        } else {
          new StringBuilder().append(folders.get(folderIndex).albums.get(i).checkedCount);
          holder.uncheckedLayout.setVisibility(View.GONE);
          holder.checkedLayout.setVisibility(View.VISIBLE);
        }

        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            try {
              // Paths ending in .gif or .GIF are refused with a toast, and nothing else happens.
              if (folders.get(folderIndex).albums.get(i).imagePath.endsWith(".gif") || folders.get(folderIndex).albums.get(i).imagePath.endsWith(".GIF")) {
                Toast.makeText(VideoAlbumActivity.this, "Please Select only Video", Toast.LENGTH_SHORT).show();
                return;
              }
              String videoPath = folders.get(folderIndex).albums.get(i).imagePath;
              // With isFromEditVideo set, the path goes back to the caller under the videoPath
              // extra and this screen closes; otherwise EditVideoActivity starts with the same
              // extra and this screen stays open.
              if (fromEditVideo) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("videoPath", videoPath));
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
              } else {
                Intent intent = new Intent(VideoAlbumActivity.this, EditVideoActivity.class);
                intent.putExtra("videoPath", videoPath);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
      return view;
    }

    final class SubPhotoHolder {
      ImageView photoImage;
      ImageView selectedImage;
      RelativeLayout uncheckedLayout;
      RelativeLayout checkedLayout;
    }
  }

  /**
   * Lists one cell per folder; getItem returns the position itself rather than the folder.
   */
  final class DirectoryAdapter extends BaseAdapter {
    DirectoryHolder holder;
    LayoutInflater inflater = LayoutInflater.from(VideoAlbumActivity.this);

    @Override
    public final int getCount() {
      return folders.size();
    }

    @Override
    public final Object getItem(int i) {
      return i;
    }

    @Override
    public final long getItemId(int i) {
      return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
      if (view == null) {
        view = inflater.inflate(R.layout.item_album_directory, viewGroup, false);
        holder = new DirectoryHolder();
        holder.folderImage = view.findViewById(R.id.ivFolder);
        holder.folderNameView = view.findViewById(R.id.tvFolderName);
        holder.photoCountView = view.findViewById(R.id.tvFolderPhotoCount);
        view.setTag(holder);
      } else {
        holder = (DirectoryHolder) view.getTag();
      }
      // albums.get(0) is the folder's newest video and always exists, because each folder is
      // created with one entry.
      Glide.with(getApplicationContext()).load(folders.get(i).albums.get(0).imagePath).into(holder.folderImage);
      try {
        // File.getName keeps only the text after the last path separator in the bucket name; that
        // text is shown in the cell and used as the title after a tap.
        File folderFile = new File(folders.get(i).title);
        holder.folderNameView.setText(folderFile.getName());
        holder.photoCountView.setText("" + folders.get(i).albums.size());
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View view) {
            try {
              // Builds a new video adapter for position i, then swaps which grid is visible.
              selectedFolder = i;
              photoAdapter = new SubPhotoAdapter(i);
              photoGrid.setAdapter(photoAdapter);
              folderGrid.setVisibility(View.GONE);
              photoGrid.setVisibility(View.VISIBLE);
              titleView.setText(folderFile.getName());
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
      return view;
    }

    final class DirectoryHolder {
      ImageView folderImage;
      TextView folderNameView;
      TextView photoCountView;
    }
  }
}
