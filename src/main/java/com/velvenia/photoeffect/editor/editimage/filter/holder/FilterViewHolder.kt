/*
 * Holder for a filter list item that looks up its image and name views once, at construction, so
 * binding code can reuse them.
 */
package com.velvenia.photoeffect.editor.editimage.filter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velvenia.photoeffect.R

class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imageView: ImageView
    var nameView: TextView

    init {
        imageView = itemView.findViewById(R.id.filter_image)
        nameView = itemView.findViewById(R.id.filter_name)
    }
}
