/*
 * Fills SongActivity's view fields from its layout and routes clicks on five views to
 * onViewClicked. btnOnlineSong, btnSong, btnFileManager and llRoot are stored on the target as
 * typed fields and are also clickable; ivBack is clickable but is not stored. The tab layout, the
 * three recycler views, the range seek bar, the time row and the text views are looked up by id
 * and type only. unbind detaches the listeners and drops this object's references, and it leaves
 * the target's fields set.
 */
package com.velvenia.photoeffect.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.view.ThemeButton;
import com.velvenia.photoeffect.view.ThemeTextView;
import com.google.android.material.tabs.TabLayout;
import com.innovattic.rangeseekbar.RangeSeekBar;

public class SongActivity_ViewBinding implements Unbinder {
    private SongActivity target;

    /**
     * There is one entry for each clickable view, so unbind can remove every listener the
     * constructor set.
     */
    private View ivBackView;
    private View llRootView;
    private View btnOnlineSongView;
    private View btnSongView;
    private View btnFileManagerView;

    public SongActivity_ViewBinding(final SongActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws with the quoted field name when the id is missing or the view has
        // another type, so a layout change fails at bind time rather than on first use.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        view = Utils.findRequiredView(source, R.id.btnOnlineSong, "field 'btnOnlineSong' and method 'onViewClicked'");
        target.btnOnlineSong = Utils.castView(view, R.id.btnOnlineSong, "field 'btnOnlineSong'", ThemeButton.class);
        btnOnlineSongView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSong, "field 'btnSong' and method 'onViewClicked'");
        target.btnSong = Utils.castView(view, R.id.btnSong, "field 'btnSong'", ThemeButton.class);
        btnSongView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFileManager, "field 'btnFileManager' and method 'onViewClicked'");
        target.btnFileManager = Utils.castView(view, R.id.btnFileManager, "field 'btnFileManager'", ThemeButton.class);
        btnFileManagerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rvOnlineSong = Utils.findRequiredViewAsType(source, R.id.rvOnlineSong, "field 'rvOnlineSong'", RecyclerView.class);
        target.rvSong = Utils.findRequiredViewAsType(source, R.id.rvSong, "field 'rvSong'", RecyclerView.class);
        target.llFileManager = Utils.findRequiredViewAsType(source, R.id.llFileManager, "field 'llFileManager'", LinearLayout.class);
        // llRoot is both a field and a click target, so a tap on the root container also reaches
        // onViewClicked, carrying its own id.
        view = Utils.findRequiredView(source, R.id.llRoot, "field 'llRoot' and method 'onViewClicked'");
        target.llRoot = Utils.castView(view, R.id.llRoot, "field 'llRoot'", LinearLayout.class);
        llRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rvFileManager = Utils.findRequiredViewAsType(source, R.id.rvFileManager, "field 'rvFileManager'", RecyclerView.class);
        target.tvNoStorageSong = Utils.findRequiredViewAsType(source, R.id.tvNoStorageSong, "field 'tvNoStorageSong'", TextView.class);
        // tvNoData and the time and add-song texts must be ThemeTextView in the layout, while
        // tvNoStorageSong accepts any TextView; a mismatch fails the cast here.
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", ThemeTextView.class);
        target.sbSongRange = Utils.findRequiredViewAsType(source, R.id.sbSongRange, "field 'sbSongRange'", RangeSeekBar.class);
        target.llTime = Utils.findRequiredViewAsType(source, R.id.llTime, "field 'llTime'", LinearLayout.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", ThemeTextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", ThemeTextView.class);
        target.tvAddSong = Utils.findRequiredViewAsType(source, R.id.tvAddSong, "field 'tvAddSong'", ThemeTextView.class);
        // The back view is bound last and only for its click, so the target has no field for it.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        btnOnlineSongView.setOnClickListener(null);
        btnOnlineSongView = null;
        btnSongView.setOnClickListener(null);
        btnSongView = null;
        btnFileManagerView.setOnClickListener(null);
        btnFileManagerView = null;
        llRootView.setOnClickListener(null);
        llRootView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
