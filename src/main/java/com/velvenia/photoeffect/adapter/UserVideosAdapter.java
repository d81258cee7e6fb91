/*
 * Lists video files in a RecyclerView. Each row shows the file name, a loader while Glide loads a
 * still thumbnail, and a delete icon. Row taps and delete taps are passed to a VideoActionListener
 * with the file, and the delete callback also gets the row position. The adapter has no method
 * that changes the list, so any change comes from whoever holds the list passed to the
 * constructor.
 */
package com.velvenia.photoeffect.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.velvenia.photoeffect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class UserVideosAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The constructor sets this to the caller's list.
     */
    List<File> files = new ArrayList<>();
    VideoActionListener listener;

    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        LottieAnimationView loaderView;
        ImageView thumbImage;
        TextView nameText;
        ImageView deleteButton;

        public VideoViewHolder(View view) {
            super(view);
            loaderView = view.findViewById(R.id.loader);
            thumbImage = view.findViewById(R.id.ivThumb);
            nameText = view.findViewById(R.id.tvVideoName);
            deleteButton = view.findViewById(R.id.ivDelete);
        }
    }

    @Override
    public final int getItemCount() {
        return files.size();
    }

    @Override
    public final VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_videos, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        videoViewHolder.nameText.setText(files.get(position).getName());
        // Each bind resets the row to show the loader and hide the thumbnail, so a recycled row
        // does not show the previous file's image while its own loads.
        videoViewHolder.loaderView.setVisibility(View.VISIBLE);
        videoViewHolder.thumbImage.setVisibility(View.GONE);
        // The target is bound to the row's thumbnail view, so binding the row again cancels its
        // earlier load; a failed load stops the loader.
        Glide.with(context).load(files.get(position)).set(com.bumptech.glide.load.resource.gif.GifOptions.DISABLE_ANIMATION, true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).into(new com.bumptech.glide.request.target.CustomViewTarget<ImageView, Drawable>(videoViewHolder.thumbImage) {
            @Override
            protected final void onResourceCleared(Drawable resource) {
                // Clearing the drawable when Glide releases the resource keeps the view from
                // drawing an image it no longer owns.
                videoViewHolder.thumbImage.setImageDrawable(null);
            }

            @Override
            public final void onLoadFailed(Drawable errorDrawable) {
                // On failure the thumbnail stays hidden, leaving only the name in the row.
                videoViewHolder.loaderView.setVisibility(View.GONE);
            }

            @Override
            public final void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                videoViewHolder.thumbImage.setImageDrawable(resource);
                videoViewHolder.thumbImage.setVisibility(View.VISIBLE);
                videoViewHolder.loaderView.setVisibility(View.GONE);
            }
        });
        videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (UserVideosAdapter.this.listener != null) {
                    // Both click handlers use the position from this bind, so rows must be rebound
                    // after the list changes for them to name the right file.
                    UserVideosAdapter.this.listener.onItemSelected(UserVideosAdapter.this.files.get(position));
                }
            }
        });
        videoViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (UserVideosAdapter.this.listener != null) {
                    // Both the bound position and its file are handed to the listener.
                    UserVideosAdapter.this.listener.onDeleteClicked(position, UserVideosAdapter.this.files.get(position));
                }
            }
        });
    }

    public UserVideosAdapter(Context context, List<File> files, VideoActionListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    /**
     * Callbacks fire only when a listener is set; with a null listener, taps do nothing.
     */
    public interface VideoActionListener {
        void onDeleteClicked(int position, File file);

        void onItemSelected(File file);
    }
}
