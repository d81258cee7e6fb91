/*
 * Shows one row per font asset path, each drawn in its own typeface, and reports the tapped row's
 * path to an OnFontSelectedListener. The RecyclerView calls getItemCount, creates rows with
 * onCreateViewHolder and fills them in onBindViewHolder, which loads the typeface from the app's
 * assets and sets the click handler.
 */
package com.velvenia.photoeffect.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvenia.photoeffect.R;

import java.util.ArrayList;
import java.util.List;

public final class FontAdapter extends RecyclerView.Adapter {

    private Context context;
    OnFontSelectedListener listener;
    /**
     * Holds asset-relative font paths. The constructor stores the caller's list itself, not a
     * copy.
     */
    List<String> fonts = new ArrayList<>();

    public FontAdapter(Context context, List<String> fonts, OnFontSelectedListener listener) {
        this.context = context;
        this.fonts = fonts;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return fonts.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FontViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_text_font_list, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FontViewHolder viewHolder = (FontViewHolder) holder;
        // A new Typeface is read from assets on every bind, including each rebind of a recycled
        // row.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), fonts.get(position));
        viewHolder.fontText.setTypeface(typeFace);

        viewHolder.fontText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // Passes the path string rather than the position.
                    listener.onFontSelected(fonts.get(position));
                }
            }
        });

    }

    public final class FontViewHolder extends RecyclerView.ViewHolder {
        TextView fontText;

        public FontViewHolder(View itemView) {
            super(itemView);
            fontText = itemView.findViewById(R.id.tvFont);
        }
    }

    public interface OnFontSelectedListener {
        void onFontSelected(String font);
    }
}
