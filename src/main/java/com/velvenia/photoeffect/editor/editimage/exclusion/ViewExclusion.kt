/*
 * Marks a view's whole area as a system-gesture exclusion zone, so system gestures don't take
 * touches there. If the view is already laid out with no pending layout, the rect is set at once;
 * otherwise a one-shot layout listener sets it after the next layout.
 */
package com.velvenia.photoeffect.editor.editimage.exclusion

import android.graphics.Rect
import android.view.View

import androidx.core.view.ViewCompat

import java.util.Collections

class ViewExclusion(view: View) {

    private val rect: Rect = Rect()
    /**
     * A single-element list wrapping rect, so each recalculation updates the same Rect and reuses
     * one list instead of allocating.
     */
    private val exclusionRects: List<Rect> by lazy {
        Collections.singletonList(rect)
    }

    init {
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            ViewCompat.setSystemGestureExclusionRects(view, calculateExclusionRects(view))
        } else {
            // The view's size is only known after its next layout pass
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing itself first makes the listener run once; later size changes don't
                    // update the rect.
                    view.removeOnLayoutChangeListener(this)
                    ViewCompat.setSystemGestureExclusionRects(view, calculateExclusionRects(view))
                }

            })
        }
    }

    /**
     * Fills rect with view-local bounds, so a 300x80 view gives (0, 0, 300, 80).
     */
    private fun calculateExclusionRects(view: View): List<Rect> {
        rect.set(0, 0, view.width, view.height)
        return exclusionRects
    }
}
