/*
 * Binds AnimationStoreActivity's views from a given root view and routes back-icon taps to
 * onViewClicked through a debounced listener. The constructor fills the three view fields and
 * keeps the back view so unbind can clear its listener. unbind drops the activity reference and
 * throws if it is called a second time.
 */
package com.velvenia.photoeffect.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenia.photoeffect.R;

public class AnimationStoreActivity_ViewBinding implements Unbinder {
    private AnimationStoreActivity target;
    private View backButtonView;

    public AnimationStoreActivity_ViewBinding(AnimationStoreActivity target, View source) {
        this.target = target;
        // findRequiredView throws if the id is missing, with a message naming the field and method
        // it serves.
        View ivBackView = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(ivBackView, R.id.ivBack, "field 'ivBack'", ImageView.class);
        backButtonView = ivBackView;
        ivBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });


        target.rvAnimationsList = Utils.findRequiredViewAsType(source, R.id.rvAnimationsList, "field 'rvAnimationsList'", RecyclerView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    }


    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
