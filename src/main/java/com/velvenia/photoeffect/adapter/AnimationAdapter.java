/*
 * Shows a list of animation files as images. Each row is inflated from item_animation_list, and
 * its image is loaded by Glide from the file at that position. A tap passes that File to the
 * listener. The adapter keeps the caller's list itself, not a copy, so the caller's later changes
 * show up only after a notify call.
 */
package com.velvenia.photoeffect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvenia.photoeffect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AnimationAdapter extends RecyclerView.Adapter {
    List<File> files = new ArrayList<>();
    OnAnimationClickListener listener;
    private Context context;

    public AnimationAdapter(Context context, List<File> files, OnAnimationClickListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public AnimationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AnimationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_animation_list, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        AnimationViewHolder viewHolder = (AnimationViewHolder) holder;
        // RESOURCE caching keeps the decoded, transformed image on disk. A row scrolled back into
        // view reuses that image instead of decoding the file again.
        Glide.with(context).load(files.get(i)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).into(viewHolder.animationImage);
        // The click listener is set again on every bind because holders are recycled across
        // positions. With a null listener, taps do nothing.
        viewHolder.animationImage.setOnClickListener(view -> {
            if (listener != null)
                listener.onFileClicked(files.get(i));
        });
    }

    /**
     * Callback that receives the file behind a tapped image.
     */
    public interface OnAnimationClickListener {
        void onFileClicked(File file);
    }


    public final class AnimationViewHolder extends RecyclerView.ViewHolder {
        ImageView animationImage;

        public AnimationViewHolder(View itemView) {
            super(itemView);
            animationImage = itemView.findViewById(R.id.ivAnimation);
        }
    }
}
