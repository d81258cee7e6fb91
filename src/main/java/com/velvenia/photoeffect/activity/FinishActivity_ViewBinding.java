/*
 * Binds FinishActivity's seven view fields from a root view and connects the cancel, exit and rate
 * buttons to the activity's onViewClicked method. unbind clears the fields and listeners, and it
 * may be called only once.
 */
package com.velvenia.photoeffect.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.view.ThemeTextView;

public class FinishActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind. A second call sees null here and throws.
   */
  private FinishActivity target;

  /**
   * The three button fields exist only so unbind can remove their listeners. The activity has no
   * fields for these buttons.
   */
  private View viewCancel;

  private View viewExit;

  private View viewRateUs;

  /**
   * Each lookup is required. A missing id, or a view that is not the requested class, throws
   * IllegalStateException with the quoted description.
   */
  @UiThread
  public FinishActivity_ViewBinding(final FinishActivity target, View source) {
    this.target = target;

    View view;
    target.rlSlider = Utils.findRequiredViewAsType(source, R.id.rlSlider, "field 'rlSlider'", RelativeLayout.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", LottieAnimationView.class);
    target.ivSlider = Utils.findRequiredViewAsType(source, R.id.ivSlider, "field 'ivSlider'", ImageView.class);
    target.llExit = Utils.findRequiredViewAsType(source, R.id.llExit, "field 'llExit'", LinearLayout.class);
    target.llAds = Utils.findRequiredViewAsType(source, R.id.llAds, "field 'llAds'", LinearLayout.class);
    target.rvMoreAppsList = Utils.findRequiredViewAsType(source, R.id.rvMoreAppsList, "field 'rvMoreAppsList'", RecyclerView.class);
    target.tvNoMoreApps = Utils.findRequiredViewAsType(source, R.id.tvNoMoreApps, "field 'tvNoMoreApps'", ThemeTextView.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onViewClicked'");
    viewCancel = view;
    // The debouncing listener ignores a repeat tap before its main-thread reset, so a double tap
    // on Exit or Rate runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnExit, "method 'onViewClicked'");
    viewExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRateUs, "method 'onViewClicked'");
    viewRateUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * target is nulled first, so a repeated call throws before touching any field. Subclasses must
   * call super.
   */
  @CallSuper
  @Override
  public void unbind() {
    FinishActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlSlider = null;
    target.loader = null;
    target.ivSlider = null;
    target.llExit = null;
    target.llAds = null;
    target.rvMoreAppsList = null;
    target.tvNoMoreApps = null;

    // Removing the listeners releases the references they hold to the activity through the
    // captured target.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewExit.setOnClickListener(null);
    viewExit = null;
    viewRateUs.setOnClickListener(null);
    viewRateUs = null;
  }
}
