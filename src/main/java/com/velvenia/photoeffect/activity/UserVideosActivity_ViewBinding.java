/*
 * Binds UserVideosActivity's video grid and empty-state label, and forwards ivBack clicks to
 * onViewClicked, which takes no view argument.
 */
package com.velvenia.photoeffect.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.view.ThemeTextView;

public class UserVideosActivity_ViewBinding implements Unbinder {
    private UserVideosActivity target;
    private View backButtonView;

    /**
     * Each lookup throws IllegalStateException naming the field if its id is missing or has the
     * wrong type.
     */
    public UserVideosActivity_ViewBinding(final UserVideosActivity target, View source) {
        this.target = target;
        target.rvUserVideosList = Utils.findRequiredViewAsType(source, R.id.rvUserVideosList, "field 'rvUserVideosList'", RecyclerView.class);
        target.tvNoUserVideos = Utils.findRequiredViewAsType(source, R.id.tvNoUserVideos, "field 'tvNoUserVideos'", ThemeTextView.class);
        View backButton = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        this.backButtonView = backButton;
        // Taps in the same frame reach onViewClicked only once.
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    // Releases the reference to the bound activity
    @Override
    public void unbind() {
        target = null;
    }
}
