/*
 * Reports whether every permission in an array is currently granted to the given context.
 */
package com.velvenia.photoeffect.editor.editimage.exclusion

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

object PermissionUtil {

    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        for (permission in permissions) {
            // Returns at the first denied permission; an empty array skips the loop and yields
            // true.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

}
