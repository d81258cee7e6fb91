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
import com.bumptech.glide.h_2;
import com.velvenia.photoeffect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class UserVideosAdapter extends RecyclerView.Adapter {
    private Context context;
    List<File> files = new ArrayList<>();
    VideoActionListener listener;

    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        LottieAnimationView loaderView;
        ImageView thumbImage;
        TextView nameText;
        ImageView deleteButton;

        public VideoViewHolder(View view) {
            super(view);
            loaderView = (LottieAnimationView) view.findViewById(R.id.loader);
            thumbImage = (ImageView) view.findViewById(R.id.ivThumb);
            nameText = (TextView) view.findViewById(R.id.tvVideoName);
            deleteButton = (ImageView) view.findViewById(R.id.ivDelete);
        }
    }

    @Override
    public final int getItemCount() {
        return files.size();
    }

    @Override
    public final VideoViewHolder a(ViewGroup parent) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_videos, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        videoViewHolder.nameText.setText(files.get(position).getName());
        videoViewHolder.loaderView.setVisibility(View.VISIBLE);
        videoViewHolder.thumbImage.setVisibility(View.GONE);
        ((h_2) ((h_2) com.bumptech.glide.b_2.b(context).a(files.get(position)).a(com.bumptech.glide.load.c.e.i.b, true)).a(com.bumptech.glide.load.engine.j.d)).a(new com.bumptech.glide.f.a.c() {
            @Override
            public final void a(Drawable resource) {
            }

            @Override
            public final void a(Object obj) {
                Drawable drawable = (Drawable) obj;
                videoViewHolder.thumbImage.setImageDrawable(drawable);
                videoViewHolder.thumbImage.setVisibility(View.VISIBLE);
                videoViewHolder.loaderView.setVisibility(View.GONE);
            }
        });
        videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (UserVideosAdapter.this.listener != null) {
                    UserVideosAdapter.this.listener.onItemSelected(UserVideosAdapter.this.files.get(position));
                }
            }
        });
        videoViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (UserVideosAdapter.this.listener != null) {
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

    public interface VideoActionListener {
        void onDeleteClicked(int i, File file);

        void onItemSelected(File file);
    }
}
