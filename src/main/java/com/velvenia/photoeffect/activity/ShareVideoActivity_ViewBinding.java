/*
 * Fills ShareVideoActivity's view fields from its layout and wires its click handler, then removes
 * that wiring on unbind. Five views (ivBack, shareOnWp, shareOnFB, shareOnInsta and shareWithMore)
 * are stored on the target, and each gets a debouncing listener that forwards to onViewClicked, so
 * the activity tells them apart by view id. videoView is only looked up and stored. The private
 * copies of the clickable views let unbind detach listeners after target has been cleared.
 */
package com.velvenia.photoeffect.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenia.photoeffect.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class ShareVideoActivity_ViewBinding implements Unbinder {
    private ShareVideoActivity target;

    /**
     * Kept apart from the target's fields so unbind can detach listeners without going through the
     * activity.
     */
    private View ivBackView;
    private View shareOnWpView;
    private View shareOnFBView;
    private View shareOnInstaView;
    private View shareWithMoreView;

    public ShareVideoActivity_ViewBinding(final ShareVideoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout, and castView throws when
        // the view is not the declared type; both messages name the field.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // ButterKnife's debouncing listener ignores a click that follows another too closely,
        // across all such listeners, so quick taps on two share targets do not both fire.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // videoView has no click handler, so it gets no private reference and unbind leaves it
        // alone.
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", PlayerView.class);
        view = Utils.findRequiredView(source, R.id.shareOnWp, "field 'shareOnWp' and method 'onViewClicked'");
        target.shareOnWp = Utils.castView(view, R.id.shareOnWp, "field 'shareOnWp'", ImageView.class);
        shareOnWpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.shareOnFB, "field 'shareOnFB' and method 'onViewClicked'");
        target.shareOnFB = Utils.castView(view, R.id.shareOnFB, "field 'shareOnFB'", LinearLayout.class);
        shareOnFBView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.shareOnInsta, "field 'shareOnInsta' and method 'onViewClicked'");
        target.shareOnInsta = Utils.castView(view, R.id.shareOnInsta, "field 'shareOnInsta'", LinearLayout.class);
        shareOnInstaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.shareWithMore, "field 'shareWithMore' and method 'onViewClicked'");
        target.shareWithMore = Utils.castView(view, R.id.shareWithMore, "field 'shareWithMore'", LinearLayout.class);
        shareWithMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Only listeners and this object's references are cleared; the target's view fields keep
        // their values.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        shareOnWpView.setOnClickListener(null);
        shareOnWpView = null;
        shareOnFBView.setOnClickListener(null);
        shareOnFBView = null;
        shareOnInstaView.setOnClickListener(null);
        shareOnInstaView = null;
        shareWithMoreView.setOnClickListener(null);
        shareWithMoreView = null;
    }
}
