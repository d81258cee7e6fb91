/*
 * Shows a row of color swatches from an int array and reports the tapped color value to an
 * OnColorSelectedListener. The value 0, which Android treats as fully transparent, gets a separate
 * transparent layout instead of a tinted swatch. Every other value tints the swatch's background
 * drawable.
 */
package com.velvenia.photoeffect.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvenia.photoeffect.R;

public final class TextColorAdapter extends RecyclerView.Adapter {
    private Context context;
    OnColorSelectedListener listener;
    /**
     * Holds ARGB color ints, one per row. The array is the caller's own, not a copy.
     */
    int[] colors;

    public TextColorAdapter(Context context, int[] colors, OnColorSelectedListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return colors.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TextColorViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_text_color_list, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TextColorViewHolder viewHolder = (TextColorViewHolder) holder;
        if (colors[position] == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Clips the transparent layout's content to its outline shape. The call exists
                // only from API 21 on, hence the version check.
                viewHolder.transparentLayout.setClipToOutline(true);
            }
            viewHolder.transparentLayout.setVisibility(View.VISIBLE);
            viewHolder.colorView.setVisibility(View.GONE);
        } else {
            Drawable unwrappedDrawable = viewHolder.colorView.getBackground();
            // mutate gives this view its own drawable state, so tinting one swatch does not change
            // other views that share the same background resource.
            Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable.mutate());
            DrawableCompat.setTint(wrappedDrawable, colors[position]);

            // Both views' visibility is set in each branch because a recycled row may have shown
            // the other kind of swatch.
            viewHolder.colorView.setBackground(wrappedDrawable);
            viewHolder.transparentLayout.setVisibility(View.GONE);
            viewHolder.colorView.setVisibility(View.VISIBLE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // Passes the color value itself, which is 0 for the transparent choice.
                    listener.onColorSelected(colors[position]);
                }
            }
        });
    }

    public final class TextColorViewHolder extends RecyclerView.ViewHolder {
        View colorView;
        LinearLayout transparentLayout;
        ImageView transparentImage;

        public TextColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.viewColor);
            transparentLayout = itemView.findViewById(R.id.llTransparentBg);
            transparentImage = itemView.findViewById(R.id.ivTransparent);
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
