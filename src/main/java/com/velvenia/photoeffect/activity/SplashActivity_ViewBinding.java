/*
 * Assigns SplashActivity's eight @BindView fields from its layout, checking that each id exists
 * and has the declared type. No click handlers are set here, because the activity wires its
 * download and skip buttons itself in onCreate. For that reason unbind has nothing to detach and
 * only drops the target.
 */
package com.velvenia.photoeffect.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvenia.photoeffect.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        // llSplash and llUpdate are the two panels the activity switches between; a missing id
        // throws at bind time, before onCreate uses them.
        target.llSplash = Utils.findRequiredViewAsType(source, R.id.llSplash, "field 'llSplash'", FrameLayout.class);
        target.llUpdate = Utils.findRequiredViewAsType(source, R.id.llUpdate, "field 'llUpdate'", LinearLayout.class);
        target.tvImpTitle = Utils.findRequiredViewAsType(source, R.id.tvImpTitle, "field 'tvImpTitle'", TextView.class);
        target.tvUpdateTitle = Utils.findRequiredViewAsType(source, R.id.tvUpdateTitle, "field 'tvUpdateTitle'", TextView.class);
        target.tvUpdateAppName = Utils.findRequiredViewAsType(source, R.id.tvUpdateAppName, "field 'tvUpdateAppName'", TextView.class);
        target.tvUpdateDesc = Utils.findRequiredViewAsType(source, R.id.tvUpdateDesc, "field 'tvUpdateDesc'", TextView.class);
        target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tvDownload, "field 'tvDownload'", AppCompatTextView.class);
        target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tvSkip, "field 'tvSkip'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
