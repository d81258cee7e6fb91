package com.velvenia.photoeffect.editor.editimage

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class EditImageActivity : AppCompatActivity() {
    companion object {
        /** Opens the editor for the caller's result, request 9. */
        @JvmStatic
        fun start(activity: Activity, intent: Intent) = activity.startActivityForResult(intent, 9)
    }
}
