/*
 * Connects EditMultiplePhotoActivity to the views of its layout by resource id. The constructor
 * looks up each view under the given root and stores it in an activity field. It also attaches a
 * click listener to thirteen of these views, and every listener forwards to the activity's
 * onViewClicked. The binding keeps its own reference to each clickable view so that unbind can
 * detach those listeners later. That includes the five clickable views that have no activity
 * field. unbind nulls the 41 activity fields and the listener references, and it may run only
 * once.
 */
package com.velvenia.photoeffect.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.sticker.StickerView;
import com.velvenia.photoeffect.view.ThemeTextView;

import pl.droidsonroids.gif.GifImageView;

public class EditMultiplePhotoActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields the constructor writes. unbind sets it to null, and that null is how a
     * second unbind call is detected.
     */
    private EditMultiplePhotoActivity target;

    /**
     * Each of these holds one view that received a click listener, kept so unbind can remove it.
     * ivBack, llAnimation, llSong, llFrame and llMore are held only here because the activity has
     * no field for them.
     */
    private View viewLlExportVideo;
    private View viewFlMain;
    private View viewIvPlayVideo;
    private View viewLlTransition;
    private View viewLlAddPhoto;
    private View viewLlMoreAnimation;
    private View viewLlText;
    private View viewLlEmojiList;
    private View viewIvBack;
    private View viewLlAnimation;
    private View viewLlSong;
    private View viewLlFrame;
    private View viewLlMore;

    /**
     * Lookups run in a fixed sequence against source. If an id is absent or its view has the wrong
     * class, the helper throws and the constructor never completes. Fields bound earlier in the
     * sequence stay assigned on the activity.
     */
    public EditMultiplePhotoActivity_ViewBinding(EditMultiplePhotoActivity target, View source) {
        this.target = target;

        View view;
        // The description text is used only in the exception message for a missing view. It names
        // both the field and the click method that depend on that view.
        view = Utils.findRequiredView(source, R.id.llExportVideo, "field 'llExportVideo' and method 'onViewClicked'");
        // castView checks the found view against the expected class. A layout change to a
        // different widget type therefore fails here, not at some later use of the field.
        target.llExportVideo = Utils.castView(view, R.id.llExportVideo, "field 'llExportVideo'", LinearLayout.class);
        viewLlExportVideo = view;
        // The debouncing listener suppresses a repeated click that arrives before the previous one
        // has finished dispatching. A fast double tap on the export button therefore reaches
        // onViewClicked once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        // The listener captures the constructor's target parameter, not
                        // this.target. Clearing the field in unbind does not stop it; only
                        // removing the listener from the view does.
                        target.onViewClicked(v);
                    }
                }
        );
        // findRequiredViewAsType combines the lookup and the type check for views that need a
        // field but no listener.
        target.flVideoComponents = Utils.findRequiredViewAsType(source, R.id.flVideoComponents, "field 'flVideoComponents'", RelativeLayout.class);
        // flMain takes clicks on this screen, while flVideoComponents on the previous line is
        // bound only as a field.
        view = Utils.findRequiredView(source, R.id.flMain, "field 'flMain' and method 'onViewClicked'");
        target.flMain = Utils.castView(view, R.id.flMain, "field 'flMain'", FrameLayout.class);
        viewFlMain = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                }
        );
        target.ivSelectedPhoto = Utils.findRequiredViewAsType(source, R.id.ivSelectedPhoto, "field 'ivSelectedPhoto'", ImageView.class);
        target.stickerView = Utils.findRequiredViewAsType(source, R.id.stickerView, "field 'stickerView'", StickerView.class);
        target.ivFrameImage = Utils.findRequiredViewAsType(source, R.id.ivFrameImage, "field 'ivFrameImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ivPlayVideo, "field 'ivPlayVideo' and method 'onViewClicked'");
        target.ivPlayVideo = Utils.castView(view, R.id.ivPlayVideo, "field 'ivPlayVideo'", ImageView.class);
        viewIvPlayVideo = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                }
        );
        target.gifView = Utils.findRequiredViewAsType(source, R.id.gifView, "field 'gifView'", GifImageView.class);
        target.llProgress = Utils.findRequiredViewAsType(source, R.id.llProgress, "field 'llProgress'", LinearLayout.class);
        target.tvCurrTime = Utils.findRequiredViewAsType(source, R.id.tvCurrTime, "field 'tvCurrTime'", ThemeTextView.class);
        target.sbDuration = Utils.findRequiredViewAsType(source, R.id.sbDuration, "field 'sbDuration'", AppCompatSeekBar.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", ThemeTextView.class);
        view = Utils.findRequiredView(source, R.id.llTransition, "field 'llTransition' and method 'onViewClicked'");
        target.llTransition = Utils.castView(view, R.id.llTransition, "field 'llTransition'", LinearLayout.class);
        viewLlTransition = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                }
        );
        view = Utils.findRequiredView(source, R.id.llAddPhoto, "field 'llAddPhoto' and method 'onViewClicked'");
        target.llAddPhoto = Utils.castView(view, R.id.llAddPhoto, "field 'llAddPhoto'", LinearLayout.class);
        viewLlAddPhoto = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                }
        );
        // The icon and label of each tool button are bound as separate fields, so the activity
        // reaches them directly rather than through the button's container.
        target.ivTransition = Utils.findRequiredViewAsType(source, R.id.ivTransition, "field 'ivTransition'", ImageView.class);
        target.ivAnimation = Utils.findRequiredViewAsType(source, R.id.ivAnimation, "field 'ivAnimation'", ImageView.class);
        target.ivSong = Utils.findRequiredViewAsType(source, R.id.ivSong, "field 'ivSong'", ImageView.class);
        target.ivFrame = Utils.findRequiredViewAsType(source, R.id.ivFrame, "field 'ivFrame'", ImageView.class);
        target.ivAddPhoto = Utils.findRequiredViewAsType(source, R.id.ivAddPhoto, "field 'ivAddPhoto'", ImageView.class);
        target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivMore, "field 'ivMore'", ImageView.class);
        target.tvTransition = Utils.findRequiredViewAsType(source, R.id.tvTransition, "field 'tvTransition'", TextView.class);
        target.tvAnimation = Utils.findRequiredViewAsType(source, R.id.tvAnimation, "field 'tvAnimation'", TextView.class);
        target.tvSong = Utils.findRequiredViewAsType(source, R.id.tvSong, "field 'tvSong'", TextView.class);
        target.tvFrame = Utils.findRequiredViewAsType(source, R.id.tvFrame, "field 'tvFrame'", TextView.class);
        target.tvMore = Utils.findRequiredViewAsType(source, R.id.tvMore, "field 'tvMore'", TextView.class);
        target.tvAddPhoto = Utils.findRequiredViewAsType(source, R.id.tvAddPhoto, "field 'tvAddPhoto'", TextView.class);
        // The four option containers are bound as plain LinearLayouts. Their RecyclerViews are
        // bound as their own fields, apart from the containers.
        target.transitionListView = Utils.findRequiredViewAsType(source, R.id.transitionListView, "field 'transitionListView'", LinearLayout.class);
        target.animationListView = Utils.findRequiredViewAsType(source, R.id.animationListView, "field 'animationListView'", LinearLayout.class);
        target.framesListView = Utils.findRequiredViewAsType(source, R.id.framesListView, "field 'framesListView'", LinearLayout.class);
        target.moreOptionsView = Utils.findRequiredViewAsType(source, R.id.moreOptionsView, "field 'moreOptionsView'", LinearLayout.class);
        target.rvTransitionList = Utils.findRequiredViewAsType(source, R.id.rvTransitionList, "field 'rvTransitionList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.llMoreAnimation, "field 'llMoreAnimation' and method 'onViewClicked'");
        // llMoreAnimation is expected as an ImageView, not a LinearLayout. The layout must supply
        // an ImageView or a subclass under this id, or castView throws.
        target.llMoreAnimation = Utils.castView(view, R.id.llMoreAnimation, "field 'llMoreAnimation'", ImageView.class);
        viewLlMoreAnimation = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                }
        );
        target.rvAnimation = Utils.findRequiredViewAsType(source, R.id.rvAnimation, "field 'rvAnimation'", RecyclerView.class);
        target.rvFrameList = Utils.findRequiredViewAsType(source, R.id.rvFrameList, "field 'rvFrameList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.llText, "field 'llText' and method 'onViewClicked'");
        target.llText = Utils.castView(view, R.id.llText, "field 'llText'", LinearLayout.class);
        viewLlText = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                }
        );
        view = Utils.findRequiredView(source, R.id.llEmojiList, "field 'llEmojiList' and method 'onViewClicked'");
        target.llEmojiList = Utils.castView(view, R.id.llEmojiList, "field 'llEmojiList'", LinearLayout.class);
        viewLlEmojiList = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                }
        );
        target.rvEmojiList = Utils.findRequiredViewAsType(source, R.id.rvEmojiList, "field 'rvEmojiList'", RecyclerView.class);
        target.ivText = Utils.findRequiredViewAsType(source, R.id.ivText, "field 'ivText'", ImageView.class);
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
        target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.ivEmoji, "field 'ivEmoji'", ImageView.class);
        target.tvEmoji = Utils.findRequiredViewAsType(source, R.id.tvEmoji, "field 'tvEmoji'", TextView.class);
        // From here on the views get a listener only. The lookup message names just the method,
        // and the view is kept solely in the binding's own field so unbind can reach it.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        viewIvBack = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                }
        );
        view = Utils.findRequiredView(source, R.id.llAnimation, "method 'onViewClicked'");
        viewLlAnimation = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                }
        );
        view = Utils.findRequiredView(source, R.id.llSong, "method 'onViewClicked'");
        viewLlSong = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                }
        );
        view = Utils.findRequiredView(source, R.id.llFrame, "method 'onViewClicked'");
        viewLlFrame = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                }
        );
        view = Utils.findRequiredView(source, R.id.llMore, "method 'onViewClicked'");
        viewLlMore = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                }
        );
    }

    /**
     * Releases the activity's view references and click listeners. A second call throws
     * IllegalStateException rather than silently returning.
     */
    @Override
    public void unbind() {
        EditMultiplePhotoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field resets so the guard above sees null on any later call. The
        // remaining work continues through the local copy.
        this.target = null;

        // After these resets, every bound field on the activity reads null. Activity code that
        // runs after unbind and reads them will get null.
        target.llExportVideo = null;
        target.flVideoComponents = null;
        target.flMain = null;
        target.ivSelectedPhoto = null;
        target.stickerView = null;
        target.ivFrameImage = null;
        target.ivPlayVideo = null;
        target.gifView = null;
        target.llProgress = null;
        target.tvCurrTime = null;
        target.sbDuration = null;
        target.tvEndTime = null;
        target.llTransition = null;
        target.llAddPhoto = null;
        target.ivTransition = null;
        target.ivAnimation = null;
        target.ivSong = null;
        target.ivFrame = null;
        target.ivAddPhoto = null;
        target.ivMore = null;
        target.tvTransition = null;
        target.tvAnimation = null;
        target.tvSong = null;
        target.tvFrame = null;
        target.tvMore = null;
        target.tvAddPhoto = null;
        target.transitionListView = null;
        target.animationListView = null;
        target.framesListView = null;
        target.moreOptionsView = null;
        target.rvTransitionList = null;
        target.llMoreAnimation = null;
        target.rvAnimation = null;
        target.rvFrameList = null;
        target.llText = null;
        target.llEmojiList = null;
        target.rvEmojiList = null;
        target.ivText = null;
        target.tvText = null;
        target.ivEmoji = null;
        target.tvEmoji = null;

        // Each click view loses its listener before its reference is dropped, which ends the
        // listener's hold on the target captured in the constructor. The five listener-only views
        // are released here as well.
        viewLlExportVideo.setOnClickListener(null);
        viewLlExportVideo = null;
        viewFlMain.setOnClickListener(null);
        viewFlMain = null;
        viewIvPlayVideo.setOnClickListener(null);
        viewIvPlayVideo = null;
        viewLlTransition.setOnClickListener(null);
        viewLlTransition = null;
        viewLlAddPhoto.setOnClickListener(null);
        viewLlAddPhoto = null;
        viewLlMoreAnimation.setOnClickListener(null);
        viewLlMoreAnimation = null;
        viewLlText.setOnClickListener(null);
        viewLlText = null;
        viewLlEmojiList.setOnClickListener(null);
        viewLlEmojiList = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewLlAnimation.setOnClickListener(null);
        viewLlAnimation = null;
        viewLlSong.setOnClickListener(null);
        viewLlSong = null;
        viewLlFrame.setOnClickListener(null);
        viewLlFrame = null;
        viewLlMore.setOnClickListener(null);
        viewLlMore = null;
    }
}
