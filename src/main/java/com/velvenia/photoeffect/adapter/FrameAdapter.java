/*
 * Shows a single-choice strip of drawables, with the row layout picked by type: "transition" uses
 * item_transition_list, and any other value uses item_frames_list. selectedIndex starts at 0, so
 * the first item shows its overlay before any tap. A tap moves the selection, refreshes the two
 * affected rows and reports the position and drawable to the listener.
 */
package com.velvenia.photoeffect.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvenia.photoeffect.R;

import java.util.ArrayList;
import java.util.List;

public final class FrameAdapter extends RecyclerView.Adapter {
    int selectedIndex = 0;
    List<Drawable> drawables = new ArrayList<>();
    OnFrameSelectedListener listener;
    private Context context;
    private String type;

    public FrameAdapter(Context context, String type, List<Drawable> drawables, OnFrameSelectedListener listener) {
        this.context = context;
        this.type = type;
        this.drawables = drawables;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        
        // A switch on a String throws NullPointerException when type is null, so a non-null type
        // must be passed to the constructor.
        switch (type) {
            case "transition":
                return new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_transition_list, viewGroup, false));
            case "frames":
                return new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_frames_list, viewGroup, false));
            // Any unknown type falls back to the frames layout, the same as the "frames" case.
            default:
                return new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_frames_list, viewGroup, false));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        FrameViewHolder viewHolder = (FrameViewHolder) holder;
        // The overlay is set in both branches because a recycled holder may still show it from the
        // previously selected row.
        if (selectedIndex == i) {
            viewHolder.selectedOverlay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedOverlay.setVisibility(View.GONE);
        }

        Glide.with(context).load(drawables.get(i)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).into(viewHolder.frameImage);

        // The index is updated before the notify calls so that both rebinds see the new value. For
        // example, moving from 0 to 3 hides the overlay on row 0 and shows it on row 3.
        viewHolder.frameImage.setOnClickListener(view -> {
            int oldSelectedIndex = selectedIndex;
            selectedIndex = i;
            notifyItemChanged(oldSelectedIndex);
            notifyItemChanged(selectedIndex);
            if (listener != null) {
                listener.onFrameSelected(i, drawables.get(i));
            }
        });
    }


    public interface OnFrameSelectedListener {
        void onFrameSelected(int position, Drawable drawable);
    }

    /**
     * Both item layouts are bound through this one holder, so each must contain ivAnimation and
     * llSelected.
     */
    public final class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView frameImage;
        LinearLayout selectedOverlay;

        public FrameViewHolder(View itemView) {
            super(itemView);
            frameImage = itemView.findViewById(R.id.ivAnimation);
            selectedOverlay = itemView.findViewById(R.id.llSelected);
        }
    }
}
