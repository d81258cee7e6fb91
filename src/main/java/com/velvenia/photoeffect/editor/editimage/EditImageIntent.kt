/*
 * Bundles a context, source and output paths, and an Intent aimed at EditImageActivity; the public
 * constructor builds that Intent from the given context.
 */
package com.velvenia.photoeffect.editor.editimage

import android.content.Context
import android.content.Intent

class EditImageIntent private constructor(
    private val context: Context,
    @JvmField val sourcePath: String?,
    @JvmField val outputPath: String?,
    @JvmField val intent: Intent,
) {
    constructor(context: Context, sourcePath: String?, outputPath: String?) : this(
        context,
        sourcePath,
        outputPath,
        Intent(context, EditImageActivity::class.java),
    )

    companion object
}
