/*
 * Connects EditSinglePhotoActivity to the views of its layout by resource id. Each lookup stores
 * the view in an activity field, and twelve views also get a click listener that forwards to the
 * activity's onViewClicked. Compared with the multiple-photo binding, flVideoComponents is
 * clickable here, llTransition has a field but no listener, and flMain has no listener. The
 * binding keeps its own reference to every clickable view, including ivBack and llExportVideo, so
 * unbind can detach the listeners. unbind nulls the 40 activity fields and those references, and
 * it may run only once.
 */
package com.velvenia.photoeffect.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.sticker.StickerView;

import pl.droidsonroids.gif.GifImageView;

public class EditSinglePhotoActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here is how a repeated unbind call is detected.
     */
    private EditSinglePhotoActivity target;

    /**
     * Each view below carries a click listener and is kept here so unbind can remove it. ivBack
     * and llExportVideo exist only here, since the activity has no field for them.
     */
    private View viewFlVideoComponents;
    private View viewIvPlayVideo;
    private View viewLlAnimation;
    private View viewLlSong;
    private View viewLlFrame;
    private View viewLlMore;
    private View viewLlAddPhoto;
    private View viewLlMoreAnimation;
    private View viewLlText;
    private View viewLlEmojiList;
    private View viewIvBack;
    private View viewLlExportVideo;

    /**
     * Lookups are sequential. A missing id or a view of another class makes the helper throw
     * partway through, and fields set before that point stay assigned on the activity.
     */
    public EditSinglePhotoActivity_ViewBinding(EditSinglePhotoActivity target, View source) {
        this.target = target;

        View view;
        // The description text is used only in the exception message when the id is absent. It
        // names the field and the click method that rely on that view.
        view = Utils.findRequiredView(source, R.id.flVideoComponents, "field 'flVideoComponents' and method 'onViewClicked'");
        target.flVideoComponents = Utils.castView(view, R.id.flVideoComponents, "field 'flVideoComponents'", RelativeLayout.class);
        viewFlVideoComponents = view;
        // Debouncing suppresses a repeated click that arrives before the previous one has finished
        // dispatching. A fast double tap on the video area therefore reaches onViewClicked once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        // Calls through the captured constructor parameter. It keeps working after
                        // this.target is nulled, until unbind removes the listener itself.
                        target.onViewClicked(v);
                    }
                }
        );
        // flMain is bound only as a field on this screen; clicks on the video area are taken by
        // flVideoComponents above.
        target.flMain = Utils.findRequiredViewAsType(source, R.id.flMain, "field 'flMain'", FrameLayout.class);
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
        // llTransition gets a field but no listener here, so this binding forwards no taps on it
        // to onViewClicked.
        target.llTransition = Utils.findRequiredViewAsType(source, R.id.llTransition, "field 'llTransition'", LinearLayout.class);
        target.ivTransition = Utils.findRequiredViewAsType(source, R.id.ivTransition, "field 'ivTransition'", ImageView.class);
        target.tvTransition = Utils.findRequiredViewAsType(source, R.id.tvTransition, "field 'tvTransition'", TextView.class);
        // Each remaining tool button is bound as a clickable LinearLayout, followed by its icon
        // and label, all three as separate fields.
        view = Utils.findRequiredView(source, R.id.llAnimation, "field 'llAnimation' and method 'onViewClicked'");
        target.llAnimation = Utils.castView(view, R.id.llAnimation, "field 'llAnimation'", LinearLayout.class);
        viewLlAnimation = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                }
        );
        target.ivAnimation = Utils.findRequiredViewAsType(source, R.id.ivAnimation, "field 'ivAnimation'", ImageView.class);
        target.tvAnimation = Utils.findRequiredViewAsType(source, R.id.tvAnimation, "field 'tvAnimation'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llSong, "field 'llSong' and method 'onViewClicked'");
        target.llSong = Utils.castView(view, R.id.llSong, "field 'llSong'", LinearLayout.class);
        viewLlSong = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                }
        );
        target.ivSong = Utils.findRequiredViewAsType(source, R.id.ivSong, "field 'ivSong'", ImageView.class);
        target.tvSong = Utils.findRequiredViewAsType(source, R.id.tvSong, "field 'tvSong'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llFrame, "field 'llFrame' and method 'onViewClicked'");
        target.llFrame = Utils.castView(view, R.id.llFrame, "field 'llFrame'", LinearLayout.class);
        viewLlFrame = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                }
        );
        target.ivFrame = Utils.findRequiredViewAsType(source, R.id.ivFrame, "field 'ivFrame'", ImageView.class);
        target.tvFrame = Utils.findRequiredViewAsType(source, R.id.tvFrame, "field 'tvFrame'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llMore, "field 'llMore' and method 'onViewClicked'");
        target.llMore = Utils.castView(view, R.id.llMore, "field 'llMore'", LinearLayout.class);
        viewLlMore = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onViewClicked(v);
                    }
                }
        );
        target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivMore, "field 'ivMore'", ImageView.class);
        target.tvMore = Utils.findRequiredViewAsType(source, R.id.tvMore, "field 'tvMore'", TextView.class);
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
        target.ivAddPhoto = Utils.findRequiredViewAsType(source, R.id.ivAddPhoto, "field 'ivAddPhoto'", ImageView.class);
        target.tvAddPhoto = Utils.findRequiredViewAsType(source, R.id.tvAddPhoto, "field 'tvAddPhoto'", TextView.class);
        target.transitionListView = Utils.findRequiredViewAsType(source, R.id.transitionListView, "field 'transitionListView'", LinearLayout.class);
        target.rvTransitionList = Utils.findRequiredViewAsType(source, R.id.rvTransitionList, "field 'rvTransitionList'", RecyclerView.class);
        target.animationListView = Utils.findRequiredViewAsType(source, R.id.animationListView, "field 'animationListView'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.llMoreAnimation, "field 'llMoreAnimation' and method 'onViewClicked'");
        // Expected as an ImageView rather than a LinearLayout. The layout must supply an ImageView
        // or a subclass under this id, or castView throws.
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
        target.framesListView = Utils.findRequiredViewAsType(source, R.id.framesListView, "field 'framesListView'", LinearLayout.class);
        target.rvFrameList = Utils.findRequiredViewAsType(source, R.id.rvFrameList, "field 'rvFrameList'", RecyclerView.class);
        target.moreOptionsView = Utils.findRequiredViewAsType(source, R.id.moreOptionsView, "field 'moreOptionsView'", LinearLayout.class);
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
        target.ivText = Utils.findRequiredViewAsType(source, R.id.ivText, "field 'ivText'", ImageView.class);
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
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
        target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.ivEmoji, "field 'ivEmoji'", ImageView.class);
        target.tvEmoji = Utils.findRequiredViewAsType(source, R.id.tvEmoji, "field 'tvEmoji'", TextView.class);
        // The last two lookups attach listeners only. Their messages mention just the method, and
        // the views stay reachable solely through this binding.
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
        view = Utils.findRequiredView(source, R.id.llExportVideo, "method 'onViewClicked'");
        viewLlExportVideo = view;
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
     * Detaches this binding; calling it a second time throws IllegalStateException rather than
     * silently returning.
     */
    @Override
    public void unbind() {
        EditSinglePhotoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so the guard trips on any later call, while the work below continues
        // through the local copy.
        this.target = null;

        // After these resets the activity sees null in every bound field. Code running after
        // unbind must not dereference them.
        target.flVideoComponents = null;
        target.flMain = null;
        target.ivSelectedPhoto = null;
        target.stickerView = null;
        target.ivFrameImage = null;
        target.ivPlayVideo = null;
        target.gifView = null;
        target.llTransition = null;
        target.ivTransition = null;
        target.tvTransition = null;
        target.llAnimation = null;
        target.ivAnimation = null;
        target.tvAnimation = null;
        target.llSong = null;
        target.ivSong = null;
        target.tvSong = null;
        target.llFrame = null;
        target.ivFrame = null;
        target.tvFrame = null;
        target.llMore = null;
        target.ivMore = null;
        target.tvMore = null;
        target.llAddPhoto = null;
        target.ivAddPhoto = null;
        target.tvAddPhoto = null;
        target.transitionListView = null;
        target.rvTransitionList = null;
        target.animationListView = null;
        target.llMoreAnimation = null;
        target.rvAnimation = null;
        target.framesListView = null;
        target.rvFrameList = null;
        target.moreOptionsView = null;
        target.llText = null;
        target.ivText = null;
        target.tvText = null;
        target.llEmojiList = null;
        target.rvEmojiList = null;
        target.ivEmoji = null;
        target.tvEmoji = null;

        // Removing each listener before dropping the reference is what stops clicks reaching the
        // activity. The listeners hold the target captured in the constructor rather than reading
        // this.target.
        viewFlVideoComponents.setOnClickListener(null);
        viewFlVideoComponents = null;
        viewIvPlayVideo.setOnClickListener(null);
        viewIvPlayVideo = null;
        viewLlAnimation.setOnClickListener(null);
        viewLlAnimation = null;
        viewLlSong.setOnClickListener(null);
        viewLlSong = null;
        viewLlFrame.setOnClickListener(null);
        viewLlFrame = null;
        viewLlMore.setOnClickListener(null);
        viewLlMore = null;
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
        viewLlExportVideo.setOnClickListener(null);
        viewLlExportVideo = null;
    }
}
