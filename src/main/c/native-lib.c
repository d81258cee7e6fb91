#include <jni.h>

/* static native String <name>() of com.velvenia.photoeffect.<cls> */
#define GETTER(cls, name, value) \
    JNIEXPORT jstring JNICALL Java_com_velvenia_photoeffect_##cls##_##name(JNIEnv *env, jclass clazz) { \
        return (*env)->NewStringUTF(env, value); \
    }

/* Folder and file names under the app's base folder (CategoryActivity.initStoragePaths) */
GETTER(activity_CategoryActivity, getTransitDir, "transit")
GETTER(activity_CategoryActivity, getAnimationDir, "animations")
GETTER(activity_CategoryActivity, getSongDir, "songs")
GETTER(activity_CategoryActivity, getAnimationZIP, "animation.zip")
GETTER(activity_CategoryActivity, getVideoAssetDir, "video_asset")
GETTER(activity_CategoryActivity, getEditImageDir, "edit_image")

/* Hex, for AdUtils.decryptHex */
GETTER(activity_CategoryActivity, getFileSuffix, "2ec775c2286bc575b8c1a589cca5a684")
GETTER(activity_AnimationStoreActivity, getStoreKey, "74072ed9fa96b928a0af51cbeb328b15")
GETTER(utils_AdUtils, encryptionKey, "edd513f49218d29747b3c9eb73c7026e0143db63ee66b0cdff9f69917680151e")
GETTER(utils_RemovePhoto, getRemoveAdResponse, "414522e1807682014c1013857f1cc2280143db63ee66b0cdff9f69917680151e")
