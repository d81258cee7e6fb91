/*
 * Fills CreateVideoActivity's two text view fields from the layout when bound and clears them on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.velvenia.photoeffect.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.view.ThemeTextView;

public class CreateVideoActivity_ViewBinding implements Unbinder {
  private CreateVideoActivity target;

  public CreateVideoActivity_ViewBinding(CreateVideoActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType fails when the id is missing or the view is not a ThemeTextView.
    target.tvProcessing = Utils.findRequiredViewAsType(source, R.id.tvProcessing, "field 'tvProcessing'", ThemeTextView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", ThemeTextView.class);
  }

  @Override
  public void unbind() {
    CreateVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.tvProcessing = null;
    target.tvProgress = null;
  }
}
