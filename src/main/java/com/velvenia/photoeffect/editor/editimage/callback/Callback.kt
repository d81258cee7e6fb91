/*
 * Declares two no-argument listener methods, onApply and onCancel, that return nothing.
 */
package com.velvenia.photoeffect.editor.editimage.callback

interface Callback {
    fun onApply()
    fun onCancel()
}
