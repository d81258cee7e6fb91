// Stand-in for uCrop's fragment callback, implemented by the activity that hosts CropFragment.
package com.yalantis.ucrop;

public interface CropFragmentCallback {
    void loadingProgress(boolean showLoader);

    void onCropFinish(CropFragment.UCropResult result);
}
