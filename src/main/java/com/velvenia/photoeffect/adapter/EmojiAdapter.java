/*
 * Lists emoji drawables in item_emoji_list rows. Each drawable is set directly on the row's image,
 * and a tap passes that drawable to the listener. The list, the ImageView and the callback all
 * share the same Drawable object, so the receiver gets the instance shown on screen.
 */
package com.velvenia.photoeffect.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvenia.photoeffect.R;

import java.util.ArrayList;
import java.util.List;

public final class EmojiAdapter extends RecyclerView.Adapter {
    List<Drawable> drawables = new ArrayList<>();
    OnEmojiSelectedListener listener;
    private Context context;

    public EmojiAdapter(Context context, List<Drawable> drawables, OnEmojiSelectedListener listener) {
        this.context = context;
        this.drawables = drawables;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new EmojiViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_emoji_list, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        EmojiViewHolder viewHolder = (EmojiViewHolder) holder;
        // The drawable is set at once without an image loader, so every drawable must already be
        // in memory when the adapter is built.
        viewHolder.emojiImage.setImageDrawable(drawables.get(i));

        // The listener is set again per position since holders are reused. With no listener, a tap
        // is ignored.
        viewHolder.emojiImage.setOnClickListener(view -> {
            if (listener != null) {
                listener.onEmojiSelected(drawables.get(i));
            }
        });
    }

    public interface OnEmojiSelectedListener {
        void onEmojiSelected(Drawable emoji);
    }


    /**
     * Holds the single ImageView, found by ivEmoji, in each inflated row.
     */
    public final class EmojiViewHolder extends RecyclerView.ViewHolder {
        ImageView emojiImage;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            emojiImage = itemView.findViewById(R.id.ivEmoji);
        }
    }
}
