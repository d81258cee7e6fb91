/*
 * Connects the back and done views in PhotoCropActivity's layout to its onViewClicked handler, and
 * undoes that on unbind. The constructor looks up each view by id, failing if it is absent, and
 * attaches a debouncing listener. The view references are kept only so that unbind can remove
 * those listeners.
 */
package com.velvenia.photoeffect.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenia.photoeffect.R;

public class PhotoCropActivity_ViewBinding implements Unbinder {
    private PhotoCropActivity target;

    private View ivBackView;
    private View ivDoneView;

    public PhotoCropActivity_ViewBinding(final PhotoCropActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivDone, "method 'onViewClicked'");
        ivDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, so it must be called once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivDoneView.setOnClickListener(null);
        ivDoneView = null;
    }
}
