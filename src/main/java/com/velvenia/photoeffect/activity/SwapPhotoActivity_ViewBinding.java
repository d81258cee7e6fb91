/*
 * Binds SwapPhotoActivity's grid field and routes taps on the back and next views to
 * onViewClicked, then undoes both in unbind. Each lookup requires its id to exist, and the click
 * listeners debounce, so rapid repeat taps reach the activity once.
 */
package com.velvenia.photoeffect.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.grid.DynamicGridView;

public class SwapPhotoActivity_ViewBinding implements Unbinder {
  private SwapPhotoActivity target;

  private View viewBack;

  private View viewNext;

  public SwapPhotoActivity_ViewBinding(final SwapPhotoActivity target, View source) {
    this.target = target;

    View view;
    // Looks up the grid and checks that it is a DynamicGridView before storing it in the
    // activity's field.
    target.gridSwap = Utils.findRequiredViewAsType(source, R.id.gridSwap, "field 'gridSwap'", DynamicGridView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llNext, "method 'onViewClicked'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target into a local before clearing the field, so its grid field can still be
    // nulled below.
    SwapPhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's grid reference along with the click listeners.
    target.gridSwap = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
