package com.velvenia.photoeffect.editor.editimage

import android.content.Context
import android.content.Intent

class EditImageIntent private constructor(
    private val context: Context,
    val imagePath: String?,
    val tag: String?,
    val intent: Intent,
) {
    /**
     * Always targets EditImageActivity, using the same context that this object keeps.
     */
    private constructor(context: Context, imagePath: String?, tag: String?) : this(
        context,
        imagePath,
        tag,
        Intent(context, EditImageActivity::class.java),
    )

    companion object
}
