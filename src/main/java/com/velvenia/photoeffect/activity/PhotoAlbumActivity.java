/*
 * Lets the user browse gallery images grouped into albums and either pick one photo to crop or
 * build a multi-photo selection for the next screen. loadAlbums fills albums once from MediaStore,
 * and DirectoryAdapter shows those albums as a grid. Tapping an album builds an ImageAdapter for
 * that album index and swaps the two grids. Each image tap calls incrementChecked on the image and
 * appends an ItemInfo to selectedItems, which SelectedPhotosAdapter shows and lets the user
 * remove. Next copies selectedItems into the static selectedPhotos and opens SwapPhotoActivity; an
 * OK result from the cropper or swap screen closes this screen too.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.bean.AlbumListBean;
import com.velvenia.photoeffect.bean.AlbumPhotoListBean;
import com.velvenia.photoeffect.bean.ItemInfo;
import com.velvenia.photoeffect.utils.ActivityHelper;
import com.velvenia.photoeffect.utils.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class PhotoAlbumActivity extends AppCompatActivity {
    /**
     * Static, so it outlives each instance: the Next button overwrites it, and onCreate reads it
     * back when opened with isFromEditVideo.
     */
    public static ArrayList<AlbumPhotoListBean> selectedPhotos = new ArrayList<>();
    /**
     * Set only by an instance not opened from edit video, and cleared in onDestroy only while it
     * still points at that instance, so a newer instance's reference is kept.
     */
    public static Activity sourceActivity;
    /**
     * Null until an album tile is tapped; each tap replaces it with an adapter for that album.
     */
    ImageAdapter imageAdapter;
    @BindView(R.id.gridDirList)
    GridView gridDirList;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.gridImages)
    GridView gridImages;
    @BindView(R.id.llNext)
    LinearLayout llNext;
    @BindView(R.id.llSelectedView)
    LinearLayout llSelectedView;
    @BindView(R.id.rvSelectedImages)
    RecyclerView rvSelectedImages;
    @BindView(R.id.tvSelImagesCount)
    TextView tvSelPhotoCount;
    @BindView(R.id.linGrid)
    LinearLayout linGrid;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    /**
     * The index into this list is the albumIndex that every ItemInfo and AlbumPhotoListBean
     * stores.
     */
    ArrayList<AlbumListBean> albums = new ArrayList<>();
    /**
     * In tap order, with repeats: tapping one image twice in multi mode adds two entries.
     */
    ArrayList<ItemInfo> selectedItems = new ArrayList<>();
    /**
     * Written by the bucket scan in loadAlbums; it is true only when the current row's bucket
     * matches an album already built.
     */
    private boolean bucketFound;
    boolean fromEditVideo = false;
    private DirectoryAdapter dirAdapter;
    private SelectedPhotosAdapter selectedAdapter;
    private int selectedAlbum = 0;
    private boolean singlePhoto;

    /**
     * ButterKnife.bind must run before any view field is used. loadAlbums must run before the
     * restore loop, which looks up saved paths in albums.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        ButterKnife.bind(this);
        // Both extras default to false, which gives multi-photo mode with no restore and no
        // awaited result.
        singlePhoto = getIntent().getBooleanExtra("isSinglePhoto", false);
        fromEditVideo = getIntent().getBooleanExtra("isFromEditVideo", false);
        if (!fromEditVideo) {
            sourceActivity = this;
        }
        if (singlePhoto) {
            // Single mode never shows the strip of chosen photos.
            llSelectedView.setVisibility(View.GONE);
            ActivityHelper.init(this);
        }
        // Chosen photos scroll sideways.
        rvSelectedImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedPhotosAdapter();
        rvSelectedImages.setAdapter(selectedAdapter);
        // Starts empty, so the restore below is the only source of earlier picks.
        selectedItems = new ArrayList<>();
        // Fills albums only while gridDirList is visible.
        loadAlbums();
        // Restores an earlier multi-photo selection. A photo taken or deleted since the pick
        // shifts each saved album index and position, so they are looked up again by path; a
        // photo not in the gallery is not marked.
        if (fromEditVideo && !singlePhoto) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                AlbumPhotoListBean photo = selectedPhotos.get(i);
                boolean found = false;
                for (int a = 0; a < albums.size() && !found; a++) {
                    for (int p = 0; p < albums.get(a).albums.size() && !found; p++) {
                        if (albums.get(a).albums.get(p).imagePath.equals(photo.imagePath)) {
                            photo.albumIndex = a;
                            photo.position = p;
                            found = true;
                        }
                    }
                }
                // A photo that is not found keeps its saved albumIndex and position in the new
                // item.
                ItemInfo item = new ItemInfo(photo.albumIndex, photo.position, photo.imagePath);
                selectedItems.add(item);
                if (found) {
                    // For example, a saved position 3 becomes 4 when a newer photo has joined that
                    // album, because albums are sorted newest first.
                    albums.get(photo.albumIndex).albums.get(photo.position).incrementChecked();
                }
                // Neither refresh is required for the restore; imageAdapter is still null here
                // because no album has been opened yet.
                RecyclerView.Adapter adapter = selectedAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                ImageAdapter localImageAdapter = imageAdapter;
                if (localImageAdapter != null) {
                    localImageAdapter.notifyDataSetChanged();
                }
                RecyclerView rvSelectedImages2 = rvSelectedImages;
                if (rvSelectedImages2 != null) {
                    rvSelectedImages2.scrollToPosition(selectedItems.size() - 1);
                }
            }
            // The count is written once, after every saved photo has been restored.
            updateSelectedCount();
        }
        // The album list is the top level, so back only leaves the screen from there.
        ivBack.setOnClickListener(view -> {
            // On the album list, back leaves the screen. Inside an album it returns to the album
            // list, the same as onBackPressed.
            if (PhotoAlbumActivity.this.gridDirList.getVisibility() == View.VISIBLE) {
                PhotoAlbumActivity.this.onBackPressed();
                return;
            }
            PhotoAlbumActivity.this.tvTitle.setText("Gallery");
            PhotoAlbumActivity.this.gridImages.setVisibility(View.GONE);
            PhotoAlbumActivity.this.gridDirList.setVisibility(View.VISIBLE);
        });
        llNext.setOnClickListener(view -> {
            // For example, 1 photo shows the minimum error and 51 shows the maximum error; only 2
            // to 50 photos move on.
            if (selectedItems.size() < 2) {
                Toast.makeText(PhotoAlbumActivity.this, PhotoAlbumActivity.this.getString(R.string.minimum_photo_error), Toast.LENGTH_SHORT).show();
            } else if (selectedItems.size() > 50) {
                Toast.makeText(PhotoAlbumActivity.this, PhotoAlbumActivity.this.getString(R.string.maximum_photo_limit), Toast.LENGTH_SHORT).show();
            } else {
                // The static list is cleared and refilled in selection order, with the album index
                // and position that the restore in onCreate reads.
                if (selectedPhotos != null) {
                    selectedPhotos.clear();
                }
                // i and j advance together, so the items are copied in selection order.
                int i = 0;
                for (int j = 0; j < selectedItems.size(); j++) {
                    File f = new File(selectedItems.get(i).path);
                    AlbumPhotoListBean img = new AlbumPhotoListBean();
                    img.imagePath = f.getAbsolutePath();
                    img.position = selectedItems.get(i).position;
                    img.albumIndex = selectedItems.get(i).albumIndex;
                    selectedPhotos.add(img);
                    i++;
                }
                // The next screen is opened only from the onAdClosed callback.
                new AdManager().showInterstitial(PhotoAlbumActivity.this, new AdManager.AdCallback() {
                    public final void onAdClosed() {
                        if (fromEditVideo) {
                            // Request 274 is awaited so onActivityResult can close this screen
                            // with RESULT_OK once swapping finishes.
                            startActivityForResult(new Intent(PhotoAlbumActivity.this, SwapPhotoActivity.class).putExtra("isFromEditVideo", fromEditVideo), 274);
                        } else {
                            startActivity(new Intent(PhotoAlbumActivity.this, SwapPhotoActivity.class));
                        }
                        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                });
            }
        });
    }

    final void updateSelectedCount() {
        // Concatenating with "" passes a String; TextView.setText(int) would treat the count as a
        // resource id.
        tvSelPhotoCount.setText("" + selectedItems.size());
    }

    // Groups gallery images into albums by their bucket name
    private void loadAlbums() {
        // Albums are rebuilt only while the album grid shows; otherwise only the empty-state views
        // below are updated.
        if (gridDirList.getVisibility() == View.VISIBLE) {
            albums.clear();
            albums = new ArrayList<>();
            // Newest photos come first, so each album lists its photos newest first, and albums
            // appear in the order of their newest photo.
            Cursor query = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "bucket_display_name"}, null, null, "datetaken DESC");
            if (query != null) {
                // These lookups sit outside the per-row try, so a missing column ends the whole
                // load.
                int data = query.getColumnIndexOrThrow("_data");
                int folder = query.getColumnIndexOrThrow("bucket_display_name");
                int folderNo = 0;
                while (query.moveToNext()) {
                    try {
                        String imgPath = query.getString(data);
                        // The scan matches titles with Objects.equals, so rows with a null bucket
                        // name share one album. For example, rows in buckets Camera, Download,
                        // Camera give Camera at index 0 with two photos and Download at index 1.
                        int i = 0;
                        while (true) {
                            if (i >= albums.size()) {
                                break;
                            } else if (Objects.equals(albums.get(i).title, query.getString(folder))) {
                                bucketFound = true;
                                folderNo = i;
                                break;
                            } else {
                                // Each title that does not match resets the flag, so it ends false
                                // when no album matches.
                                bucketFound = false;
                                i++;
                            }
                        }
                        if (bucketFound) {
                            // The album's list is copied, the new photo is appended, and the copy
                            // replaces the album's list.
                            ArrayList<AlbumPhotoListBean> imgList = new ArrayList<>();
                            AlbumPhotoListBean imagesBean = new AlbumPhotoListBean();
                            imagesBean.imagePath = imgPath;
                            imagesBean.selected = false;
                            imagesBean.checkedCount = 0;
                            imgList.addAll(albums.get(folderNo).albums);
                            imgList.add(imagesBean);
                            albums.get(folderNo).albums = imgList;
                        } else {
                            // A new album always starts with one photo, so every album has at
                            // least one entry.
                            ArrayList<AlbumPhotoListBean> imgList = new ArrayList<>();
                            AlbumPhotoListBean imagesBean = new AlbumPhotoListBean();
                            imagesBean.imagePath = imgPath;
                            imagesBean.selected = false;
                            imagesBean.checkedCount = 0;
                            imgList.add(imagesBean);
                            AlbumListBean album = new AlbumListBean();
                            album.title = query.getString(folder);
                            album.albums = imgList;
                            albums.add(album);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                query.close();
            }
            // The adapter is rebuilt over the new list.
            dirAdapter = new DirectoryAdapter();
            gridDirList.setHorizontalSpacing(5);
            gridDirList.setVerticalSpacing(5);
            tvTitle.setText("Gallery");
            gridDirList.setAdapter(dirAdapter);
        }
        // With no albums, the grid area is hidden and the no-data text is shown.
        if (albums.size() > 0) {
            linGrid.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            return;
        }
        linGrid.setVisibility(View.GONE);
        tvNoData.setVisibility(View.VISIBLE);
    }

    /**
     * A result with any code other than RESULT_OK leaves this screen open.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave this screen open.
        if (resultCode == RESULT_OK) {
            // Request 18 comes from the cropper in single mode. Its croppedImage path is passed on
            // to this screen's caller, and the screen finishes even when that extra is missing.
            if (requestCode == 18) {
                if (data != null && data.hasExtra("croppedImage")) {
                    setResult(RESULT_OK, new Intent().putExtra("croppedImage", data.getStringExtra("croppedImage")));
                }
                finish();
            } else if (requestCode == 274) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if no newer instance has taken it.
        if (sourceActivity == this) {
            sourceActivity = null;
        }
    }

    public void onBackPressed() {
        // Back from inside an album returns to the album list instead of closing.
        if (gridDirList.getVisibility() == View.VISIBLE) {
            finish();
            return;
        }
        try {
            tvTitle.setText("Gallery");
            gridImages.setVisibility(View.GONE);
            gridDirList.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows selectedItems as a horizontal strip, one row per entry. Tapping a row undoes that
     * pick.
     */
    public final class SelectedPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new SelectedViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_selected_photos, viewGroup, false));
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder vHolder, final int position) {
            SelectedViewHolder holder = (SelectedViewHolder) vHolder;
            try {
                // DiskCacheStrategy.NONE skips Glide's disk cache, so each bind loads the file
                // again.
                Glide.with((Activity) PhotoAlbumActivity.this).load(selectedItems.get(position).path).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.photo);
                holder.photo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            // The entry's albumIndex and position locate the image. For example,
                            // an image picked twice has a count of 2; one tap leaves 1 and it
                            // stays checked, and the second tap reaches 0 and clears selected.
                            AlbumPhotoListBean images = albums.get(selectedItems.get(position).albumIndex).albums.get(selectedItems.get(position).position);
                            images.checkedCount--;
                            if (images.checkedCount == 0) {
                                images.selected = false;
                            }
                            // The image grid is refreshed only when it shows the album this entry
                            // belongs to.
                            if (!(imageAdapter == null || imageAdapter.albumIndex != selectedItems.get(position).albumIndex)) {
                                imageAdapter.notifyDataSetChanged();
                            }
                            // position was captured when the row was bound; notifyDataSetChanged
                            // rebinds every row, so the remaining rows pick up their shifted
                            // positions.
                            selectedItems.remove(position);
                            updateSelectedCount();
                            SelectedPhotosAdapter.this.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final int getItemCount() {
            return selectedItems.size();
        }

        final class SelectedViewHolder extends RecyclerView.ViewHolder {
            ImageView photo;

            SelectedViewHolder(View itemView) {
                super(itemView);
                photo = itemView.findViewById(R.id.ivPhoto);
            }
        }
    }

    public final class ImageAdapter extends BaseAdapter {
        /**
         * Index into albums of the album this grid shows.
         */
        int albumIndex;
        ImageViewHolder holder;
        private LayoutInflater inflater = LayoutInflater.from(PhotoAlbumActivity.this);

        ImageAdapter(int albumIndex) {
            this.albumIndex = albumIndex;
        }

        public final int getCount() {
            // The size is read from the live album list each time.
            return albums.get(albumIndex).albums.size();
        }

        public final Object getItem(int position) {
            return albums.get(albumIndex).albums.get(position);
        }

        public final long getItemId(int position) {
            return position;
        }

        /**
         * Reused rows get their holder back from the view tag instead of looking up the child
         * views again.
         */
        public final View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_album_photos_list, parent, false);
                holder = new ImageViewHolder();
                holder.photo = view.findViewById(R.id.ivSubPhoto);
                holder.selectedIcon = view.findViewById(R.id.ivPhotoSelected);
                holder.uncheckedLayout = view.findViewById(R.id.rlUncheck);
                holder.checkedLayout = view.findViewById(R.id.rlChecked);
                view.setTag(holder);
            } else {
                holder = (ImageViewHolder) view.getTag();
            }
            try {
                Glide.with((Activity) PhotoAlbumActivity.this).load(albums.get(albumIndex).albums.get(position).imagePath).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.photo);
                Glide.with((Activity) PhotoAlbumActivity.this).load(albums.get(albumIndex).albums.get(position).imagePath).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.selectedIcon);
                // A count of zero shows the unchecked overlay; any other count shows the checked
                // overlay.
                if (albums.get(albumIndex).albums.get(position).checkedCount == 0) {
                    holder.uncheckedLayout.setVisibility(View.VISIBLE);
                    holder.checkedLayout.setVisibility(View.GONE);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(albums.get(albumIndex).albums.get(position).checkedCount);
                    holder.uncheckedLayout.setVisibility(View.GONE);
                    holder.checkedLayout.setVisibility(View.VISIBLE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            // Paths ending in ".gif" or ".GIF" are refused with a toast.
                            if (!albums.get(albumIndex).albums.get(position).imagePath.endsWith(".gif") && !albums.get(albumIndex).albums.get(position).imagePath.endsWith(".GIF")) {
                                if (singlePhoto) {
                                    // Single mode replaces the selection with this one photo and
                                    // hands it straight to the cropper.
                                    selectedItems.clear();
                                    selectedItems = new ArrayList<>();
                                    selectedItems.add(new ItemInfo(albumIndex, position, albums.get(albumIndex).albums.get(position).imagePath));
                                    File f = new File(selectedItems.get(0).path);
                                    Intent intent = new Intent(getApplicationContext(), PhotoCropActivity.class);
                                    intent.putExtra("PhotoPath", f.getAbsolutePath());
                                    // From edit video the cropper is awaited with request 18 so
                                    // its result can be passed back.
                                    if (fromEditVideo) {
                                        intent.putExtra("isFromEditVideo", fromEditVideo);
                                        startActivityForResult(intent, 18);
                                    } else {
                                        startActivity(intent);
                                    }
                                    PhotoAlbumActivity.this.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                                    return;
                                }
                                // Multi mode adds the photo every time it is tapped.
                                albums.get(albumIndex).albums.get(position).incrementChecked();
                                selectedItems.add(new ItemInfo(albumIndex, position, albums.get(albumIndex).albums.get(position).imagePath));
                                updateSelectedCount();
                                holder.uncheckedLayout.setVisibility(View.GONE);
                                holder.checkedLayout.setVisibility(View.VISIBLE);
                                selectedAdapter.notifyDataSetChanged();
                                // A full refresh redraws the overlays of every visible row.
                                imageAdapter.notifyDataSetChanged();
                                rvSelectedImages.scrollToPosition(selectedItems.size() - 1);
                                return;
                            }
                            Toast.makeText(PhotoAlbumActivity.this, "Please Select only Images", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        final class ImageViewHolder {
            RelativeLayout checkedLayout;
            ImageView photo;
            ImageView selectedIcon;
            RelativeLayout uncheckedLayout;

            ImageViewHolder() {
            }
        }
    }

    /**
     * Shows one tile per album, with its newest photo, its name and its photo count. Tapping a
     * tile opens that album in the image grid.
     */
    public final class DirectoryAdapter extends BaseAdapter {
        DirectoryViewHolder mHolder;
        LayoutInflater mInflater = LayoutInflater.from(PhotoAlbumActivity.this.getApplicationContext());

        DirectoryAdapter() {
        }

        public final int getCount() {
            // One tile per album.
            return PhotoAlbumActivity.this.albums.size();
        }

        public final Object getItem(int position) {
            return position;
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = mInflater.inflate(R.layout.item_album_directory, parent, false);
                mHolder = new DirectoryViewHolder();
                mHolder.item = view.findViewById(R.id.rlItem);
                mHolder.folderIcon = view.findViewById(R.id.ivFolder);
                mHolder.folderName = view.findViewById(R.id.tvFolderName);
                mHolder.photoCount = view.findViewById(R.id.tvFolderPhotoCount);
                view.setTag(mHolder);
            } else {
                mHolder = (DirectoryViewHolder) view.getTag();
            }
            // get(0) always exists because every album starts with one photo; it is the album's
            // newest photo.
            Glide.with(PhotoAlbumActivity.this.getApplicationContext()).load(albums.get(position).albums.get(0).imagePath).diskCacheStrategy(DiskCacheStrategy.NONE).into(mHolder.folderIcon);
            try {
                // File.getName returns the part after the last separator, so a bucket name with no
                // separator is shown unchanged.
                final File folder = new File(albums.get(position).title);
                mHolder.folderName.setText(folder.getName());
                mHolder.photoCount.setText("" + albums.get(position).albums.size());
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            selectedAlbum = position;
                            // Each tap makes a new adapter for the tapped index, and the image
                            // grid takes the place of the album grid.
                            imageAdapter = new ImageAdapter(position);
                            gridImages.setAdapter(imageAdapter);
                            gridDirList.setVisibility(View.GONE);
                            gridImages.setVisibility(View.VISIBLE);
                            tvTitle.setText(folder.getName());
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        final class DirectoryViewHolder {
            TextView folderName;
            ImageView folderIcon;
            RelativeLayout item;
            TextView photoCount;

            DirectoryViewHolder() {
            }
        }
    }
}
