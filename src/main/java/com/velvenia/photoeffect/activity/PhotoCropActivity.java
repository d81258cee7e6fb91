/*
 * Hosts a uCrop fragment that crops the image at the path given in the "PhotoPath" extra and then
 * passes the cropped file on. onCreate reads the extras, prepares a fresh destination file in the
 * app-private "imageDir" directory and adds the fragment. The Done button calls cropAndSaveImage,
 * and the library reports back through onCropFinish. On success the result URI goes back to the
 * caller when "isFromEditVideo" was true, and otherwise goes on to EditSinglePhotoActivity. On a
 * crop error the screen shows a toast and closes.
 */
package com.velvenia.photoeffect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvenia.photoeffect.DebugLog;
import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.utils.ActivityHelper;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

public class PhotoCropActivity extends DialogActivity implements UCropFragmentCallback {
    private Activity activity;
    /**
     * Stays empty when the extra is absent, so onCreate adds no crop fragment and Done does
     * nothing.
     */
    private String photoPath = "";
    /**
     * The name is fixed, so every crop writes over the same file in imageDir.
     */
    private String croppedFileName = "CroppedPhoto.jpg";
    /**
     * Null until onCreate adds the fragment, which is why the Done handler checks it before
     * cropping.
     */
    private UCropFragment cropFragment;
    /**
     * onCropFinish uses this to decide whether the result goes back to the caller or on to
     * EditSinglePhotoActivity.
     */
    private boolean fromEditVideo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);
        ButterKnife.bind(this);
        activity = this;
        ActivityHelper.init(activity);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("PhotoPath"))
                photoPath = getIntent().getStringExtra("PhotoPath");
            if (intent.hasExtra("isFromEditVideo"))
                fromEditVideo = getIntent().getBooleanExtra("isFromEditVideo", false);
        }

        // getStringExtra can return null even when the key is present, so both null and empty are
        // checked.
        if (photoPath != null && !photoPath.equals("")) {
            // If no URI can be built, the screen stays open with no crop fragment.
            Uri sourceUri = ActivityHelper.getUriFromPath(activity, photoPath);
            if (sourceUri != null) {
                ContextWrapper cw = new ContextWrapper(activity);
                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                File destFile = new File(directory, croppedFileName);
                // Deleting and then recreating the file gives uCrop an empty destination, so bytes
                // from an earlier crop are not left in it.
                if (destFile.exists()) {
                    destFile.delete();
                }
                // A failed create is only logged, and the crop still goes ahead with this
                // destination URI.
                try {
                    destFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(destFile));
                UCrop.Options options = new UCrop.Options();
                // JPEG at quality 100 matches the .jpg extension of croppedFileName.
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                uCrop = uCrop.withOptions(options);

                // The fragment takes its source, destination and options from the extras built by
                // the UCrop intent.
                cropFragment = uCrop.getFragment(uCrop.getIntent(this).getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, cropFragment, "CropFragment").commit();
            }
        }
    }

    @Override
    public void loadingProgress(boolean showLoader) {
    }

    /**
     * Result codes other than RESULT_OK and UCrop.RESULT_ERROR are ignored, and the screen stays open.
     */
    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        switch (result.mResultCode) {
            case RESULT_OK:
                final Uri resultUri = UCrop.getOutput(result.mResultData);
                // A null output URI keeps the screen open and shows only a toast.
                if (resultUri != null) {
                    if (fromEditVideo) {
                        setResult(RESULT_OK, new Intent().putExtra("croppedImage", resultUri.toString()));
                        finish();
                        // Calling overridePendingTransition right after finish sets the animation
                        // for this close, which slides the opposite way from the forward path
                        // below.
                        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
                    } else {
                        startActivity(new Intent(activity, EditSinglePhotoActivity.class).putExtra("croppedImage", resultUri.toString()));
                        finish();
                        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                } else {
                    Toast.makeText(activity, R.string.cropped_image_retrieve_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case UCrop.RESULT_ERROR:
                final Throwable cropError = UCrop.getError(result.mResultData);
                if (cropError != null) {
                    DebugLog.log("handleCropError: ", "=> " + cropError);
                    Toast.makeText(activity, cropError.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, R.string.unexpected_error, Toast.LENGTH_SHORT).show();
                }
                // The error path always closes the screen, unlike a null result URI on success.
                finish();
                break;
        }
    }

    /**
     * PhotoCropActivity_ViewBinding attaches this handler to both views, so the view id is what
     * tells the two buttons apart.
     */
    @OnClick({R.id.ivBack, R.id.ivDone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivDone:
                // isAdded prevents a crop when no source was loaded or before the fragment
                // transaction has taken effect.
                if (cropFragment != null && cropFragment.isAdded()) {
                    cropFragment.cropAndSaveImage();
                }
                break;
        }
    }
}
