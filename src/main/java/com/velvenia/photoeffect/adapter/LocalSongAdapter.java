/*
 * Lists songs stored on the device, showing each one's name, formatted duration and file size,
 * with a play/pause icon and a use button. selectedPosition marks the one row drawn as playing.
 * onBindViewHolder reads it to choose the pause icon and show the use button, and
 * setSelectedPosition changes it and rebinds the old and new rows. Taps go to an
 * OnSongActionListener as play, stop or use events. The adapter clears the selection itself on
 * stop, but a play request only reaches the listener, so setSelectedPosition is the only way a row
 * becomes marked as playing.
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
import com.velvenia.photoeffect.bean.SongListBean;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public final class LocalSongAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SongListBean> songs = new ArrayList<>();
    OnSongActionListener listener;
    /**
     * -1 means no row is selected, since it matches no valid position.
     */
    int selectedPosition = -1;

    public LocalSongAdapter(Context context, List<SongListBean> songs, OnSongActionListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return songs.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new LocalSongViewHolder(LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.item_song_list, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocalSongViewHolder viewHolder = (LocalSongViewHolder) holder;
        if (selectedPosition == position) {
            viewHolder.icon.setImageResource(R.drawable.ic_pause_song);
            viewHolder.useLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.icon.setImageResource(R.drawable.ic_play_song);
            viewHolder.useLayout.setVisibility(View.GONE);
        }
        // Appending the empty string turns a null name into the text null instead of throwing.
        viewHolder.nameText.setText(songs.get(position).name + "");
        // Cleared first, so a recycled row never shows the earlier song's duration.
        viewHolder.durationText.setText("");
        try {
            String audioDuration = songs.get(position).duration;
            // A null or empty duration leaves the duration text empty.
            if (audioDuration != null && !audioDuration.equals("")) {
                // The duration is a millisecond count stored as text. Non-numeric text throws
                // NumberFormatException, which is caught below and leaves the duration empty.
                long milliseconds = Long.parseLong(audioDuration);
                String finalTimerString;
                if (milliseconds > 0) {
                    // Example: 3725000 ms gives 3725 s, so seconds 5, minutes 2 and hours 1, shown
                    // as 1:02:05. 185000 ms has no hour part and shows as 03:05.
                    long totalSeconds = milliseconds / 1000;
                    int seconds = (int) totalSeconds % 60;
                    int minutes = (int) (totalSeconds / 60 % 60);
                    long hours = totalSeconds / 3600;
                    Formatter formatter = new Formatter(new StringBuilder(), Locale.getDefault());
                    if (hours > 0) {
                        finalTimerString = formatter.format("%d:%02d:%02d", (int) hours, minutes, seconds).toString();
                    } else {
                        finalTimerString = formatter.format("%02d:%02d", minutes, seconds).toString();
                    }
                } else {
                    // A zero or negative duration shows as 00:00.
                    finalTimerString = "00:00";
                }
                viewHolder.durationText.setText("" + finalTimerString);
            }
        } catch (NumberFormatException e) {
        }
        try {
            // File.length returns 0 for a file that does not exist, which shows as 0.00 KB. A null
            // path throws when the File is built; that exception is caught and the size text is
            // left as it was.
            File file = new File(songs.get(position).path);
            long size = file.length();
            String sizeText;
            DecimalFormat showFloatFormat = new DecimalFormat("0.00");
            float fileSizekb = size / 1024f;
            float fileSizeM = fileSizekb / 1024;
            // Example: 2621440 bytes is 2560 KB, then 2.5 MB, shown as 2.50 MB. Anything under 1
            // MB is shown in KB instead.
            if (fileSizeM >= 1)
                sizeText = showFloatFormat.format(fileSizeM).concat(" MB");
            else
                sizeText = showFloatFormat.format(fileSizekb).concat(" KB");
            viewHolder.sizeText.setText(" | " + sizeText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping the icon of the playing row clears the selection and stops it. Tapping any other
        // row's icon requests play for that row.
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (selectedPosition == position) {
                    setSelectedPosition(-1);
                    if (listener != null) {
                        listener.onStopClick();
                    }

                } else {
                    if (listener != null) {
                        listener.onPlayClick(position);
                    }
                }
            }
        });
        // A tap on the row body always requests play, even on the row that is already playing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    listener.onPlayClick(position);
                }
            }
        });
        viewHolder.useLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    listener.onUseClick();
                }
            }
        });
    }

    /**
     * Notifies both the previously selected row and the new one, so each rebinds with the matching
     * icon and use button. Passing -1 clears the selection.
     */
    public final void setSelectedPosition(int pos) {

        int oldPos = selectedPosition;
        this.selectedPosition = pos;
        notifyItemChanged(oldPos);
        notifyItemChanged(selectedPosition);
    }

    public final class LocalSongViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView nameText, durationText, sizeText;
        LottieAnimationView equalizerAnim;
        LinearLayout useLayout;

        public LocalSongViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivPlayVideo);
            nameText = itemView.findViewById(R.id.tvSongName);
            durationText = itemView.findViewById(R.id.tvDuration);
            sizeText = itemView.findViewById(R.id.tvSize);
            equalizerAnim = itemView.findViewById(R.id.equalizeranim);
            useLayout = itemView.findViewById(R.id.llUse);
        }
    }


    public interface OnSongActionListener {
        void onPlayClick(int position);

        void onStopClick();

        void onUseClick();

    }
}
