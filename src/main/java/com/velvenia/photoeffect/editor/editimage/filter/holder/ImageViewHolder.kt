/*
 * Holder that caches the item's single image view, found by id when the holder is created.
 */
package com.velvenia.photoeffect.editor.editimage.filter.holder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.velvenia.photoeffect.R

class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imageView: ImageView = itemView.findViewById(R.id.img)
}
