/*
 * Supplies the views for a list of album photos. Each shows the image, a two-digit sequence
 * number, and edit and delete buttons whose taps are reported by position to an
 * OnPhotoActionListener. Items are held by the ItemListAdapter superclass and read with getItem.
 * getView reuses a passed-in view through the holder stored in its tag, or inflates a new one.
 */
package com.velvenia.photoeffect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.bean.AlbumPhotoListBean;
import com.velvenia.photoeffect.grid.ItemListAdapter;

import java.util.List;

public final class SwapPhotosAdapter extends ItemListAdapter {

    private Context context;
    private OnPhotoActionListener listener;

    public SwapPhotosAdapter(Context context, List<?> items, OnPhotoActionListener listener) {
        super(items);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        SwapPhotoViewHolder viewHolder;
        // A new row is inflated only when no view is offered for reuse. Its holder is stored as
        // the tag, so later reuse skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_swap_photos_list, null);
            viewHolder = new SwapPhotoViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SwapPhotoViewHolder) convertView.getTag();
        }

        // The superclass list must hold AlbumPhotoListBean objects, or this cast throws
        // ClassCastException.
        AlbumPhotoListBean item = (AlbumPhotoListBean) getItem(position);

        Glide.with(context)
                .load(item.imagePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(viewHolder.photo);

        // Example: position 0 shows 01, position 8 shows 09 and position 11 shows 12. From
        // position 99 on, the number has three digits.
        viewHolder.countText.setText(String.format("%02d", position + 1));
        // Listeners are set again on each call, so a reused view reports its current position.
        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    listener.onEditClick(position);
                }
            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    listener.onDeleteClick(position);
                }
            }
        });
        return convertView;
    }

    final class SwapPhotoViewHolder {
        ImageView photo;
        TextView countText;
        ImageView editButton;
        ImageView deleteButton;

        private SwapPhotoViewHolder(View itemView) {

            photo = itemView.findViewById(R.id.ivPhoto);
            countText = itemView.findViewById(R.id.tvCount);
            editButton = itemView.findViewById(R.id.ivEditImage);
            deleteButton = itemView.findViewById(R.id.ivDeleteImage);
        }
    }

    public interface OnPhotoActionListener {
        void onEditClick(int position);

        void onDeleteClick(int position);
    }

}
