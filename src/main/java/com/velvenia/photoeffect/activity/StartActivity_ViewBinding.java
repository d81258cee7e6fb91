/*
 * Connects StartActivity's four tappable views to its onViewClicked method when ButterKnife.bind
 * runs in onCreate, and detaches them again in unbind. Each view is looked up by id, must exist in
 * the layout, and gets a debouncing listener that forwards the clicked view, so the switch on the
 * view id in onViewClicked decides the action.
 */
package com.velvenia.photoeffect.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenia.photoeffect.R;

public class StartActivity_ViewBinding implements Unbinder {
  private StartActivity target;

  /**
   * Each view is kept so unbind can remove its listener.
   */
  private View viewStartCreation;

  private View viewRate;

  private View viewMyCreation;

  private View viewShare;

  public StartActivity_ViewBinding(final StartActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout lacks the id, so a missing view
    // fails at bind time rather than on a tap.
    view = Utils.findRequiredView(source, R.id.llStartCreation, "method 'onViewClicked'");
    viewStartCreation = view;
    // The debouncing listener drops further taps until the main thread has handled the first, so a
    // double tap does not start two ad-then-navigate flows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llRate, "method 'onViewClicked'");
    viewRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyCreation, "method 'onViewClicked'");
    viewMyCreation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llShare, "method 'onViewClicked'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call is rejected, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewStartCreation.setOnClickListener(null);
    viewStartCreation = null;
    viewRate.setOnClickListener(null);
    viewRate = null;
    viewMyCreation.setOnClickListener(null);
    viewMyCreation = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
