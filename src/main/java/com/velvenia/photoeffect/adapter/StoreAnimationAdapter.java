/*
 * Shows downloadable animations as preview images loaded through Glide, each with a loader and a
 * download button. onBindViewHolder starts the image load into a custom view target, which swaps
 * the loader for the image when the drawable is ready. Download taps are forwarded by position to
 * an OnAnimationClickListener.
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

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.bean.AnimationListBean;

import java.util.ArrayList;
import java.util.List;

public final class StoreAnimationAdapter extends RecyclerView.Adapter {
    OnAnimationClickListener listener;
    private Context context;
    /**
     * The constructor replaces this with the caller's list, which is only read by position.
     */
    private List<AnimationListBean> items = new ArrayList<>();

    public StoreAnimationAdapter(Context context, List<AnimationListBean> items, OnAnimationClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AnimationViewHolder(LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.item_store_animation_list, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Declared final so the anonymous Glide target and the click listeners can use it.
        final AnimationViewHolder viewHolder = (AnimationViewHolder) holder;
        // The loader stays visible until Glide delivers the preview drawable. The target is bound
        // to the row's image view, so binding the row again cancels its earlier load.
        viewHolder.loader.setVisibility(View.VISIBLE);
        // DiskCacheStrategy.NONE keeps previews out of Glide's disk cache, so each one is fetched
        // again once the memory cache drops it. SIZE_ORIGINAL decodes the image at the source's
        // full size instead of the view's size.
        Glide.with(context).load(items.get(position).icon)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL)
                .into(new com.bumptech.glide.request.target.CustomViewTarget<ImageView, Drawable>(viewHolder.image) {
                    @Override
                    protected final void onResourceCleared(Drawable placeholderDrawable) {
                        // Glide calls this when it releases the drawable, for example when the row
                        // is rebound. Dropping the reference keeps the view from drawing a
                        // released bitmap.
                        viewHolder.image.setImageDrawable(null);
                    }

                    @Override
                    public final void onLoadFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public final void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        viewHolder.image.setImageDrawable(resource);
                        viewHolder.image.setVisibility(View.VISIBLE);
                        viewHolder.loader.setVisibility(View.GONE);
                    }

                });
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
            }
        });
        viewHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // Reports the position captured at bind time.
                    listener.onDownloadClick(position);
                }
            }
        });
    }

    /**
     * Holds the preview, loader and download views, looked up once when the row is inflated.
     */
    public final class AnimationViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        LinearLayout downloadLayout;
        LottieAnimationView loader;

        public AnimationViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivAnimation);
            loader = itemView.findViewById(R.id.loader);
            downloadLayout = itemView.findViewById(R.id.llDownload);
        }
    }

    public interface OnAnimationClickListener {
        void onDownloadClick(int position);
    }
}
