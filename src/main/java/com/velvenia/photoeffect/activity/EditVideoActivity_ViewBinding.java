/*
 * Binds the edit-video screen's views from a root view into the fields of an EditVideoActivity and
 * sends clicks on ten of those views to the activity's single onViewClicked method. The
 * constructor must run before the activity reads any bound field. unbind reverses the binding
 * once: it clears the target's fields and then detaches every listener. The target reference and
 * the ten clickable views are held only so that unbind can find them again.
 */
package com.velvenia.photoeffect.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.sticker.StickerView;
import com.google.android.exoplayer2.ui.PlayerView;

import pl.droidsonroids.gif.GifImageView;

public class EditVideoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. A null value here marks the binding as already
   * cleared, which is how a second unbind call is detected.
   */
  private EditVideoActivity target;

  /**
   * This field and the nine like it hold the views that carry click listeners, so unbind can
   * detach them. For ivBack and llMoreAnimation, these fields are the only references, because the
   * target has no field for those views.
   */
  private View viewExportVideo;

  private View viewVideoComponents;

  private View viewPlayVideo;

  private View viewAnimation;

  private View viewText;

  private View viewAddPhoto;

  private View viewFrame;

  private View viewBack;

  private View viewEmojiList;

  private View viewMoreAnimation;

  /**
   * source is the root view that is searched. Every lookup is required, so a missing id or a view
   * of the wrong class throws IllegalStateException, with the quoted description in its message.
   * Any fields assigned before that point stay set on the target.
   */
  @UiThread
  public EditVideoActivity_ViewBinding(final EditVideoActivity target, View source) {
    this.target = target;

    View view;
    // A view that needs both a field and a listener is first found untyped, so it can be stored in
    // a View field and given a listener, and is then cast separately for the typed activity field.
    view = Utils.findRequiredView(source, R.id.llExportVideo, "field 'llExportVideo' and method 'onViewClicked'");
    target.llExportVideo = Utils.castView(view, R.id.llExportVideo, "field 'llExportVideo'", LinearLayout.class);
    viewExportVideo = view;
    // DebouncingOnClickListener drops a click that arrives before its re-enable step has been
    // posted to the main thread, so a rapid double tap triggers onViewClicked only once. Every
    // listener calls the same method, which must tell the views apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.flVideoComponents, "field 'flVideoComponents' and method 'onViewClicked'");
    // castView checks the view against RelativeLayout. If the layout declares a different class
    // for this id, binding fails with IllegalStateException.
    target.flVideoComponents = Utils.castView(view, R.id.flVideoComponents, "field 'flVideoComponents'", RelativeLayout.class);
    viewVideoComponents = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handler are found and cast in one step, and no View field is kept for
    // them.
    target.flMain = Utils.findRequiredViewAsType(source, R.id.flMain, "field 'flMain'", FrameLayout.class);
    target.exoPlayer = Utils.findRequiredViewAsType(source, R.id.exoPlayer, "field 'exoPlayer'", PlayerView.class);
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.stickerView, "field 'stickerView'", StickerView.class);
    target.ivFrameImage = Utils.findRequiredViewAsType(source, R.id.ivFrameImage, "field 'ivFrameImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivPlayVideo, "field 'ivPlayVideo' and method 'onViewClicked'");
    target.ivPlayVideo = Utils.castView(view, R.id.ivPlayVideo, "field 'ivPlayVideo'", ImageView.class);
    viewPlayVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.gifView = Utils.findRequiredViewAsType(source, R.id.gifView, "field 'gifView'", GifImageView.class);
    view = Utils.findRequiredView(source, R.id.llAnimation, "field 'llAnimation' and method 'onViewClicked'");
    target.llAnimation = Utils.castView(view, R.id.llAnimation, "field 'llAnimation'", LinearLayout.class);
    viewAnimation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivAnimation = Utils.findRequiredViewAsType(source, R.id.ivAnimation, "field 'ivAnimation'", ImageView.class);
    target.tvAnimation = Utils.findRequiredViewAsType(source, R.id.tvAnimation, "field 'tvAnimation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llFrame, "field 'llFrame' and method 'onViewClicked'");
    target.llFrame = Utils.castView(view, R.id.llFrame, "field 'llFrame'", LinearLayout.class);
    viewFrame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivFrame = Utils.findRequiredViewAsType(source, R.id.ivFrame, "field 'ivFrame'", ImageView.class);
    target.tvFrame = Utils.findRequiredViewAsType(source, R.id.tvFrame, "field 'tvFrame'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llAddPhoto, "field 'llAddPhoto' and method 'onViewClicked'");
    target.llAddPhoto = Utils.castView(view, R.id.llAddPhoto, "field 'llAddPhoto'", LinearLayout.class);
    viewAddPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivAddPhoto = Utils.findRequiredViewAsType(source, R.id.ivAddPhoto, "field 'ivAddPhoto'", ImageView.class);
    target.tvAddPhoto = Utils.findRequiredViewAsType(source, R.id.tvAddPhoto, "field 'tvAddPhoto'", TextView.class);
    // These three containers and the RecyclerViews that follow are bound only as fields. Any
    // clicks inside them have to be handled by the activity itself.
    target.animationListView = Utils.findRequiredViewAsType(source, R.id.animationListView, "field 'animationListView'", LinearLayout.class);
    target.PhotoStickersListView = Utils.findRequiredViewAsType(source, R.id.PhotoStickersListView, "field 'PhotoStickersListView'", LinearLayout.class);
    target.framesListView = Utils.findRequiredViewAsType(source, R.id.framesListView, "field 'framesListView'", LinearLayout.class);
    target.rvAnimation = Utils.findRequiredViewAsType(source, R.id.rvAnimation, "field 'rvAnimation'", RecyclerView.class);
    target.rvFrameList = Utils.findRequiredViewAsType(source, R.id.rvFrameList, "field 'rvFrameList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.llText, "field 'llText' and method 'onViewClicked'");
    target.llText = Utils.castView(view, R.id.llText, "field 'llText'", LinearLayout.class);
    viewText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llEmojiList, "field 'llEmojiList' and method 'onViewClicked'");
    target.llEmojiList = Utils.castView(view, R.id.llEmojiList, "field 'llEmojiList'", LinearLayout.class);
    viewEmojiList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvEmojiList = Utils.findRequiredViewAsType(source, R.id.rvEmojiList, "field 'rvEmojiList'", RecyclerView.class);
    target.ivText = Utils.findRequiredViewAsType(source, R.id.ivText, "field 'ivText'", ImageView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
    target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.ivEmoji, "field 'ivEmoji'", ImageView.class);
    target.tvEmoji = Utils.findRequiredViewAsType(source, R.id.tvEmoji, "field 'tvEmoji'", TextView.class);
    // ivBack and llMoreAnimation are bound only for clicks. The target gets no field for them, so
    // unbind only removes their listeners.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMoreAnimation, "method 'onViewClicked'");
    viewMoreAnimation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Throws on a second call. this.target is nulled before any other step, so a repeated call fails
   * fast even if a later step here throws. Subclasses that override this method must call super.
   */
  @CallSuper
  @Override
  public void unbind() {
    EditVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from keeping references to views after unbinding.
    target.llExportVideo = null;
    target.flVideoComponents = null;
    target.flMain = null;
    target.exoPlayer = null;
    target.stickerView = null;
    target.ivFrameImage = null;
    target.ivPlayVideo = null;
    target.gifView = null;
    target.llAnimation = null;
    target.ivAnimation = null;
    target.tvAnimation = null;
    target.llFrame = null;
    target.ivFrame = null;
    target.tvFrame = null;
    target.llAddPhoto = null;
    target.ivAddPhoto = null;
    target.tvAddPhoto = null;
    target.animationListView = null;
    target.PhotoStickersListView = null;
    target.framesListView = null;
    target.rvAnimation = null;
    target.rvFrameList = null;
    target.llText = null;
    target.llEmojiList = null;
    target.rvEmojiList = null;
    target.ivText = null;
    target.tvText = null;
    target.ivEmoji = null;
    target.tvEmoji = null;

    // Each anonymous listener captures the final target parameter. Removing the listeners drops
    // the view-to-activity references, so the views no longer keep the activity reachable.
    viewExportVideo.setOnClickListener(null);
    viewExportVideo = null;
    viewVideoComponents.setOnClickListener(null);
    viewVideoComponents = null;
    viewPlayVideo.setOnClickListener(null);
    viewPlayVideo = null;
    viewAnimation.setOnClickListener(null);
    viewAnimation = null;
    viewText.setOnClickListener(null);
    viewText = null;
    viewAddPhoto.setOnClickListener(null);
    viewAddPhoto = null;
    viewFrame.setOnClickListener(null);
    viewFrame = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewEmojiList.setOnClickListener(null);
    viewEmojiList = null;
    viewMoreAnimation.setOnClickListener(null);
    viewMoreAnimation = null;
  }
}
