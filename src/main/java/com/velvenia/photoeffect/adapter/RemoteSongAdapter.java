/*
 * Lists songs from the network, showing each one's name, its stored duration and a separately
 * fetched download size, with a play/pause icon and a use button. selectedPosition marks the row
 * drawn as playing. Binding reads it, and setSelectedPosition changes it and rebinds the old and
 * new rows. Each bind starts a background thread that opens the song URL only to read its content
 * length, then posts the formatted size back to the UI thread. Taps go to an
 * OnRemoteSongActionListener as play, stop or use events.
 */
package com.velvenia.photoeffect.adapter;

import android.app.Activity;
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
import com.velvenia.photoeffect.bean.SongItemBean;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class RemoteSongAdapter extends RecyclerView.Adapter {
    /**
     * Must be an Activity, because this field is cast to post the size result back with
     * runOnUiThread.
     */
    Context context;
    List<SongItemBean> songs = new ArrayList<>();
    OnRemoteSongActionListener listener;
    /**
     * -1 means no row is selected.
     */
    int selectedPosition = -1;

    public RemoteSongAdapter(Context context, List<SongItemBean> songs,
                             OnRemoteSongActionListener listener) {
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
        return new RemoteSongViewHolder(LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.item_song_list, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RemoteSongViewHolder viewHolder = (RemoteSongViewHolder) holder;
        if (selectedPosition == position) {
            viewHolder.icon.setImageResource(R.drawable.ic_pause_song);
            viewHolder.useLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.icon.setImageResource(R.drawable.ic_play_song);
            viewHolder.useLayout.setVisibility(View.GONE);
        }
        viewHolder.nameText.setText(songs.get(position).name + "");
        // The duration is shown exactly as stored, with no formatting. A null duration shows as
        // null.
        viewHolder.durationText.setText(songs.get(position).duration + "");
        // A recycled row drops its earlier song's size until this song's size arrives.
        viewHolder.sizeText.setText("");
        // A new thread starts on every bind, so scrolling back over a row fetches its size again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A malformed URL throws MalformedURLException, which is an IOException. It is
                    // therefore logged below like a failed connection, and the size stays empty.
                    URL url = new URL(songs.get(position).songUrl);
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.connect();
                    final int contentLength = urlConnection.getContentLength();
                    // The connection is closed right after the headers are read, since only the
                    // length is needed.
                    if (urlConnection instanceof HttpURLConnection) {
                        ((HttpURLConnection) urlConnection).disconnect();
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            // The size is shown only if the row still shows this song.
                            if (viewHolder.getAdapterPosition() != position) {
                                return;
                            }
                            StringBuilder sb = new StringBuilder(" | ");
                            DecimalFormat showFloatFormat = new DecimalFormat("0.00");
                            // Example: 1572864 bytes gives 1536 KB, then 1.5 MB, shown as 1.50 MB.
                            // Under 1 MB the KB figure is shown instead.
                            float fileSizekb = contentLength / 1024;
                            float fileSizeM = fileSizekb / 1024;
                            if (fileSizeM >= 1)
                                sb.append(showFloatFormat.format(fileSizeM).concat(" MB"));
                            else
                                sb.append(showFloatFormat.format(fileSizekb).concat(" KB"));
                            viewHolder.sizeText.setText(sb.toString());
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Tapping the icon of the playing row clears the selection and stops it. Any other
                // row's icon requests play for that row.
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
        // The row body always requests play, even when that row is already playing.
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
     * Notifies the old and new selected rows, so both rebind with the matching icon and use
     * button. Passing -1 clears the selection.
     */
    public final void setSelectedPosition(int pos) {

        int oldPos = selectedPosition;
        this.selectedPosition = pos;
        notifyItemChanged(oldPos);
        notifyItemChanged(selectedPosition);
    }

    public final class RemoteSongViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameText, durationText, sizeText;
        LottieAnimationView equalizerAnim;
        LinearLayout useLayout;

        public RemoteSongViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivPlayVideo);
            nameText = itemView.findViewById(R.id.tvSongName);
            durationText = itemView.findViewById(R.id.tvDuration);
            sizeText = itemView.findViewById(R.id.tvSize);
            equalizerAnim = itemView.findViewById(R.id.equalizeranim);
            useLayout = itemView.findViewById(R.id.llUse);
        }
    }

    public interface OnRemoteSongActionListener {

        void onPlayClick(int position);

        void onStopClick();

        void onUseClick();
    }
}
