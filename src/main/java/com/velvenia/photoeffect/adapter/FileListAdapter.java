/*
 * Browses a list of files and directories. Entries ending in .mp3 get a play icon, and every other
 * entry gets the dirIcon. At most one row is selected, tracked by selectedPosition (-1 means
 * none); that row shows a pause icon and its action layout. Taps are reported to
 * OnFileActionListener by position. The adapter clears the selection itself only when the selected
 * row's play icon is tapped again. A new selection has to be applied by calling
 * setSelectedPosition, usually from the listener.
 */
package com.velvenia.photoeffect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.velvenia.photoeffect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileListAdapter extends RecyclerView.Adapter {
    List<File> files = new ArrayList<>();
    /**
     * -1 means no row is selected. Any other value is an index into files.
     */
    int selectedPosition = -1;
    OnFileActionListener listener;
    private Context context;


    public FileListAdapter(Context context, List<File> files, OnFileActionListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FileViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_directory_list, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        FileViewHolder viewHolder = (FileViewHolder) holder;

        // Both branches set the icon and the visibility because a reused holder would otherwise
        // keep the state of an earlier row.
        if (selectedPosition == i) {
            viewHolder.playIcon.setImageResource(R.drawable.ic_pause_song);
            viewHolder.actionLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playIcon.setImageResource(R.drawable.ic_play_song);
            viewHolder.actionLayout.setVisibility(View.GONE);
        }
        String name = files.get(i).getName();
        // Only these two exact-case suffixes count as audio. For example, "song.Mp3" shows the
        // dirIcon and no play button.
        if (name.endsWith(".mp3") || name.endsWith(".MP3")) {
            viewHolder.dirIcon.setVisibility(View.GONE);
            viewHolder.playIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.dirIcon.setVisibility(View.VISIBLE);
        }

        viewHolder.nameText.setText(name);

        viewHolder.playIcon.setOnClickListener(view -> {
            // Tapping the play icon of the selected row deselects it and tells the listener.
            // Tapping the icon of any other row only asks the listener to select it;
            // selectedPosition is left unchanged here.
            if (selectedPosition == i) {
                setSelectedPosition(-1);
                if (listener != null) {
                    listener.onSelectionCleared();
                }
            } else {
                if (listener != null) {
                    listener.onItemSelected(i);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(view -> {
            // A directory row is reported as opened. Any other row is reported as a selection, the
            // same as tapping its play icon.
            if (files != null && files.size() > 0) {
                if (files.get(i).isDirectory()) {
                    if (listener != null)
                        listener.onDirectoryOpened(i);
                } else {
                    if (listener != null)
                        listener.onItemSelected(i);
                }
            }
        });

        viewHolder.actionLayout.setOnClickListener(view -> {
            if (listener != null)
                listener.onUseClicked();
        });

    }

    /**
     * The old and new positions are both refreshed, so the old row loses its pause icon and action
     * layout and the new row gains them. For example, moving from 2 to 5 rebinds only rows 2 and
     * 5.
     */
    public final void setSelectedPosition(int selectedPosition) {
        int oldSelected = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(oldSelected);
        notifyItemChanged(this.selectedPosition);
    }

    public interface OnFileActionListener {
        void onUseClicked();

        void onDirectoryOpened(int position);

        void onSelectionCleared();

        void onItemSelected(int position);
    }


    public final class FileViewHolder extends RecyclerView.ViewHolder {
        ImageView dirIcon, playIcon;
        TextView nameText;
        LottieAnimationView equalizerAnim;
        LinearLayout actionLayout;

        public FileViewHolder(View view) {
            super(view);
            dirIcon = view.findViewById(R.id.ivDir);
            playIcon = view.findViewById(R.id.ivPlayVideo);
            nameText = view.findViewById(R.id.tvSongName);
            equalizerAnim = view.findViewById(R.id.equalizeranim);
            actionLayout = view.findViewById(R.id.llUse);
        }
    }


}
