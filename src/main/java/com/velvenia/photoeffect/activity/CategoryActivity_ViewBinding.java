/*
 * Connects CategoryActivity to its layout: each of the three edit buttons is looked up and given a
 * click listener that forwards to onViewClicked, and unbind later removes those listeners.
 * CategoryActivity triggers this binding in onCreate through ButterKnife.bind.
 */
package com.velvenia.photoeffect.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenia.photoeffect.R;

public class CategoryActivity_ViewBinding implements Unbinder {
  private CategoryActivity target;
  private View editSingleView;
  private View editMultipleView;
  private View editVideoView;

  public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
    this.target = target;
    // findRequiredView throws when the layout lacks this id, and the text names the bound method
    // in that error.
    editSingleView = Utils.findRequiredView(source, R.id.ivEditSingle, "method 'onViewClicked'");
    // DebouncingOnClickListener ignores further taps until the current one has been handled, so a
    // quick double tap calls onViewClicked once.
    editSingleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    editMultipleView = Utils.findRequiredView(source, R.id.ivEditMultiple, "method 'onViewClicked'");
    editMultipleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    editVideoView = Utils.findRequiredView(source, R.id.ivEditVideo, "method 'onViewClicked'");
    editVideoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public final void unbind() {
    CategoryActivity target = this.target;
    // A second unbind throws. Detaching the click listeners, which hold the target, and nulling
    // the target and views releases the activity and its view tree.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    editSingleView.setOnClickListener(null);
    editSingleView = null;
    editMultipleView.setOnClickListener(null);
    editMultipleView = null;
    editVideoView.setOnClickListener(null);
    editVideoView = null;
  }
}
