/*
 * Lists the crop presets, each pairing a label string resource with an AspectRatio; in the fixed
 * ratios aspectX comes first, so RATIO_3_4 is (3, 4).
 */
package com.velvenia.photoeffect.editor.editimage.crop.aspect

import com.velvenia.photoeffect.R

enum class AspectPreset(
    val labelRes: Int,
    val aspectRatio: AspectRatio,
) {
    /**
     * FREE and FIT_IMAGE hold (0, 0) and (-1, -1) rather than positive pairs, so readers of
     * aspectRatio must treat them apart from real ratios.
     */
    FREE(
        labelRes = R.string.free_size,
        aspectRatio = AspectRatio(),
    ),
    FIT_IMAGE(
        labelRes = R.string.fit_image,
        aspectRatio = AspectRatio(-1, -1),
    ),
    SQUARE(
        labelRes = R.string.square,
        aspectRatio = AspectRatio(1, 1),
    ),
    RATIO_3_4(
        labelRes = R.string.ratio3_4,
        aspectRatio = AspectRatio(3, 4),
    ),
    RATIO_4_3(
        labelRes = R.string.ratio4_3,
        aspectRatio = AspectRatio(4, 3),
    ),
    RATIO_9_16(
        labelRes = R.string.ratio9_16,
        aspectRatio = AspectRatio(9, 16),
    ),
    RATIO_16_9(
        labelRes = R.string.ratio16_9,
        aspectRatio = AspectRatio(16, 9),
    ),
}
