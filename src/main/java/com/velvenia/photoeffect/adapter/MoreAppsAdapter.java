/*
 * Shows a list of other apps, each with a name and a thumbnail that Glide loads from a URL, and
 * reports thumbnail taps by position to an OnItemClickListener. Rows are inflated from
 * item_more_apps_list and filled in onBindViewHolder from the MoreAppBean at that position.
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
import com.bumptech.glide.Glide;
import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.bean.MoreAppBean;

import java.util.ArrayList;
import java.util.List;

public final class MoreAppsAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The constructor replaces this with the caller's list. The adapter only reads it, by
     * position.
     */
    private List<MoreAppBean> items = new ArrayList<>();
    OnItemClickListener listener;

    public MoreAppsAdapter(Context context, List<MoreAppBean> items, OnItemClickListener listener) {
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
        return new MoreAppViewHolder(LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.item_more_apps_list, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoreAppViewHolder viewHolder = (MoreAppViewHolder) holder;
        viewHolder.loader.setVisibility(View.VISIBLE);
        viewHolder.nameText.setText(items.get(position).appName);
        // Glide ties the request to the thumbnail view, so rebinding a recycled row cancels that
        // view's earlier image load.
        Glide.with(context).load(items.get(position).imageUrl).into(viewHolder.thumbnail);
        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // Reports the position captured when the row was bound, not the MoreAppBean.
                    listener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Looks up the row's views once per inflated layout, so binds skip findViewById.
     */
    public final class MoreAppViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        LinearLayout downloadLayout;
        ImageView thumbnail;
        LottieAnimationView loader;

        public MoreAppViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivMoreAppThumb);
            nameText = itemView.findViewById(R.id.tvAppName);
            loader = itemView.findViewById(R.id.loader);
            downloadLayout = itemView.findViewById(R.id.llDownload);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
