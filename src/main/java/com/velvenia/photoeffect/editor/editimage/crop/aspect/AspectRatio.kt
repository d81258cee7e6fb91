/*
 * Holds an integer aspectX to aspectY pair; the no-argument form gives (0, 0).
 */
package com.velvenia.photoeffect.editor.editimage.crop.aspect

data class AspectRatio(val aspectX: Int, val aspectY: Int) {
    constructor() : this(0, 0)
    override fun toString(): String {
        return "AspectRatio(aspectX=$aspectX, aspectY=$aspectY)"
    }
}
