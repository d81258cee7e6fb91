/*
 * Shows the photos picked in PhotoAlbumActivity in a drag-to-reorder grid, where each item can be
 * edited in the image editor or deleted, then leads back to the caller or on to
 * EditMultiplePhotoActivity. The static photos list is the same list object as
 * PhotoAlbumActivity.selectedPhotos, so reorders, deletions and edit results change that shared
 * selection directly. A long press starts a drag, onItemMoved shifts the list to match, and onDrop
 * ends edit mode. An edit stores the item index in selectedPosition and launches the editor;
 * onActivityResult swaps in a new entry at that index and recreates the screen to rebuild the
 * grid.
 */
package com.velvenia.photoeffect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.adapter.SwapPhotosAdapter;
import com.velvenia.photoeffect.bean.AlbumPhotoListBean;
import com.velvenia.photoeffect.editor.editimage.EditImageActivity;
import com.velvenia.photoeffect.editor.editimage.EditImageIntent;
import com.velvenia.photoeffect.grid.DynamicGridView;
import com.velvenia.photoeffect.utils.ActivityHelper;
import com.velvenia.photoeffect.utils.AdManager;
import com.velvenia.photoeffect.utils.EditFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import kotlin.text.StringsKt;

public class SwapPhotoActivity extends AppCompatActivity {

    /**
     * Static handle to the current instance, used as the context for the adapter, the editor
     * launch and ads, and cleared in onDestroy only if it still points here.
     */
    public static Activity currentActivity = null;
    public static ArrayList<AlbumPhotoListBean> photos = new ArrayList<>();
    @BindView(R.id.gridSwap)
    DynamicGridView gridSwap;
    SwapPhotosAdapter adapter;
    /**
     * Read from the launching intent's isFromEditVideo extra; it decides whether Next returns a
     * result or opens the next screen.
     */
    private boolean isFromEditVideo = false;
    /**
     * Index of the photo sent to the editor. onActivityResult replaces the entry at this index. It
     * stays -1 until an edit click, and is kept in the saved state if the screen is recreated.
     */
    int selectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_photo);

        currentActivity = this;
        // Restores the index of an edit in progress, so a result that arrives after the activity
        // was recreated updates the right photo.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selectedPosition", -1);
        }
        ButterKnife.bind(this);
        ActivityHelper.init(currentActivity);

        if (getIntent() != null && getIntent().hasExtra("isFromEditVideo")) {
            isFromEditVideo = getIntent().getBooleanExtra("isFromEditVideo", false);
        }


        // Assigns the reference, not a copy: the grid and every change below work on
        // PhotoAlbumActivity's list.
        photos = PhotoAlbumActivity.selectedPhotos;
        adapter = new SwapPhotosAdapter(currentActivity, photos, new SwapPhotosAdapter.OnPhotoActionListener() {


            @Override
            public void onEditClick(int position) {
                selectedPosition = position;
                String path = photos.get(position).imagePath;
                // The file from EditFileUtils.createEditFile becomes the editor's output_path.
                File outputFile = EditFileUtils.createEditFile();
                try {
                    EditImageIntent editImageIntent = new EditImageIntent(currentActivity, path, outputFile.getAbsolutePath());
                    // enable every editor feature and lock orientation to portrait
                    editImageIntent.intent.putExtra("filter_feature", true);
                    editImageIntent.intent.putExtra("rotate_feature", true);
                    editImageIntent.intent.putExtra("crop_feature", true);
                    editImageIntent.intent.putExtra("brightness_feature", true);
                    editImageIntent.intent.putExtra("saturation_feature", true);
                    editImageIntent.intent.putExtra("beauty_feature", true);
                    editImageIntent.intent.putExtra("sticker_feature", true);
                    editImageIntent.intent.putExtra("force_portrait", true);
                    // A null or blank path throws, and the catch below turns that into a toast
                    // instead of launching the editor.
                    if (editImageIntent.sourcePath == null || StringsKt.isBlank(editImageIntent.sourcePath)) {
                        throw new Exception("Output image path required. Use withOutputPath(path) to provide the output image path.");
                    }
                    editImageIntent.intent.putExtra("source_path", editImageIntent.sourcePath);
                    if (editImageIntent.outputPath == null || StringsKt.isBlank(editImageIntent.outputPath)) {
                        throw new Exception("Output image path required. Use withOutputPath(path) to provide the output image path.");
                    }
                    editImageIntent.intent.putExtra("output_path", editImageIntent.outputPath);
                    EditImageActivity.start(currentActivity, editImageIntent.intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(currentActivity, R.string.not_selected, Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onDeleteClick(int position) {
                // At least two photos must remain: with three, a delete leaves two; with two, it
                // is refused with a toast.
                if (PhotoAlbumActivity.selectedPhotos.size() > 2) {
                    PhotoAlbumActivity.selectedPhotos.remove(position);
                    // Recreating rebuilds the adapter from the shortened list.
                    recreate();
                } else {
                    Toast.makeText(currentActivity, getString(R.string.min_needed_photo_error), Toast.LENGTH_SHORT).show();
                }

            }
        });
        gridSwap.setAdapter(adapter);
        gridSwap.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DynamicGridView dynamicGridView = gridSwap;
                // Dragging starts only when the grid's editModeEnabled is set; returning true
                // consumes the long press either way.
                if (dynamicGridView.editModeEnabled) {
                    // Stops parent views from intercepting the touch stream, so a parent's
                    // scrolling cannot take over the drag.
                    dynamicGridView.requestDisallowInterceptTouchEvent(true);
                    if (DynamicGridView.isAnimationSupported() && dynamicGridView.animateInEditMode) {
                        dynamicGridView.startEditAnimation();
                    }
                    // A position of -1 means no item lies under the touch, so no drag starts.
                    if (position != -1) {
                        dynamicGridView.startDrag(position);
                    }
                    dynamicGridView.editMode = true;
                }
                return true;
            }
        });
        gridSwap.setOnDragListener(new DynamicGridView.OnItemMovedListener() {
            @Override
            public void onItemMoved(int originalPosition, int newPosition) {
                // Moves the item by adjacent swaps so the items in between shift one step toward
                // the gap: moving index 1 to 3 in [A, B, C, D] swaps 1 with 2, then 2 with 3,
                // giving [A, C, D, B].
                if (originalPosition < newPosition) {
                    for (int i = originalPosition; i < newPosition; i++) {
                        Collections.swap(photos, i, i + 1);
                    }
                } else {
                    for (int i = originalPosition; i > newPosition; i--) {
                        Collections.swap(photos, i, i - 1);
                    }
                }
            }
        });
        gridSwap.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        gridSwap.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onDrop() {
                DynamicGridView dynamicGridView = gridSwap;
                // Leaves edit mode and lets parents intercept touches again, reversing what the
                // long-press listener set.
                dynamicGridView.editMode = false;
                dynamicGridView.requestDisallowInterceptTouchEvent(false);
                if (DynamicGridView.isAnimationSupported() && dynamicGridView.animateInEditMode) {
                    dynamicGridView.stopEditAnimation(true);
                }
            }
        });
    }

    @OnClick({R.id.ivBack, R.id.llNext})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.llNext) {
            AdManager adManager = new AdManager();
            adManager.showInterstitial(currentActivity, new AdManager.AdCallback() {
                @Override
                public void onAdClosed() {
                    // When opened from video editing, the changes are already in the shared
                    // selection, so the screen only reports RESULT_OK and closes.
                    if (isFromEditVideo) {
                        setResult(Activity.RESULT_OK);
                        finish();
                        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
                    } else {
                        Intent i = new Intent(currentActivity, EditMultiplePhotoActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                }
            });

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the restore step in onCreate can recover it.
        outState.putInt("selectedPosition", selectedPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the instance still held in currentActivity clears it, so a newer instance that has
        // already taken the field keeps it.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 together with RESULT_OK marks a finished edit; other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 9) {
            String outputFilePath = data.getStringExtra("output_path");
            // If the editor reports no change, source_path is used instead, so an unedited photo
            // keeps its original path.
            if (!data.getBooleanExtra("is_image_edited", false)) {
                outputFilePath = data.getStringExtra("source_path");
            }
            AlbumPhotoListBean albumPhotoListBean = new AlbumPhotoListBean();
            albumPhotoListBean.imagePath = outputFilePath;
            // The entry at the remembered index is replaced by a new bean holding only the path;
            // recreate then redraws the grid from the updated list.
            photos.set(selectedPosition, albumPhotoListBean);
            recreate();
        }
    }
}
