/*
 * Base activity that gives subclasses three dialogs: a loading dialog and a percentage progress
 * dialog, each built lazily, and a premium prompt that is rebuilt on every call. Each dialog is
 * handed to NativeAdLoader.loadNativeAd before it is shown. Show and hide calls check isFinishing
 * and whether the dialog is already showing, so repeated calls do nothing instead of showing or
 * dismissing twice. updateProgress writes to the TextView that showProgress creates, so
 * showProgress must have run first.
 */
package com.velvenia.photoeffect.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.utils.ActivityHelper;
import com.velvenia.photoeffect.utils.NativeAdLoader;
import com.velvenia.photoeffect.utils.ScreenUtils;

public class BaseActivity extends AppCompatActivity {
  protected Dialog loadingDialog;
  protected Dialog progressDialog;
  protected TextView progressText;
  protected Dialog premiumDialog;
  private PremiumListener premiumListener;

  /**
   * Builds the loading dialog once through ActivityHelper and reuses it on later calls; the
   * activity passed in is used to create it only the first time, and on every call for the ad
   * load.
   */
  protected final void showLoading(Activity activity) {
    if (this.loadingDialog == null) {
      this.loadingDialog = ActivityHelper.createLoadingDialog(activity);
    }
    NativeAdLoader.loadNativeAd(activity, this.loadingDialog);
    if (!isFinishing() && loadingDialog != null && !loadingDialog.isShowing()) loadingDialog.show();
  }

  protected final void hideLoading() {
    if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
  }

  protected final void showProgress(Activity activity) {
    if (progressDialog == null) {
      // Built only on the first call; later calls reuse the same dialog and text view, so the text
      // is not reset to 0% when the dialog is shown again.
      Dialog dialog = new Dialog(activity, R.style.DialogTheme);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

      View view = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null);
      dialog.setContentView(view);

      TextView progressText = view.findViewById(R.id.tvProgress);
      progressText.setText("0%");

      this.progressText = progressText;

      dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      dialog.setCancelable(false);
      progressDialog = dialog;
    }
    NativeAdLoader.loadNativeAd(activity, this.progressDialog);
    if (!isFinishing() && progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
  }

  /**
   * Writes i followed by a percent sign, so 42 shows "42%"; progressText is null until
   * showProgress has run once.
   */
  protected final void updateProgress(int i) {
    progressText.setText(i + "%");
  }

  protected final void hideProgress() {
    if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
  }

  /**
   * Creates a new dialog on every call and replaces the reference in premiumDialog; the watch
   * button calls the listener passed here, not the stored premiumListener field.
   */
  protected final void showPremiumDialog(Activity activity, String title, String msg, PremiumListener listener) {
    premiumListener = listener;
    premiumDialog = new Dialog(activity);
    premiumDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    premiumDialog.setContentView(R.layout.dialog_premium);

    Window window = premiumDialog.getWindow();
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    window.setGravity(Gravity.CENTER);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    premiumDialog.setCancelable(false);
    premiumDialog.setCanceledOnTouchOutside(false);

    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    layoutParams.copyFrom(window.getAttributes());
    window.setAttributes(layoutParams);
    // Width becomes 90 percent of the screen width, truncated to an int, so 1080 px gives 972.
    window.setLayout((int) (ScreenUtils.getScreenWidth() * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
    premiumDialog.show();

    // Views are looked up after show(); String.valueOf turns a null title or message into the text
    // "null".
    TextView titleView = premiumDialog.findViewById(R.id.tvTitle);
    titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
    titleView.setText(String.valueOf(title));

    TextView msgView = premiumDialog.findViewById(R.id.tvMsg);
    msgView.setText(String.valueOf(msg));

    Button watchButton = premiumDialog.findViewById(R.id.btnWatch);
    Button cancelButton = premiumDialog.findViewById(R.id.btnCancel);


    NativeAdLoader.loadNativeAd(activity, premiumDialog);

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        if (premiumDialog != null && premiumDialog.isShowing()) premiumDialog.dismiss();

      }
    });

    // Dismisses first and then calls onWatch, so the listener runs with the dialog already closed;
    // the cancel button only dismisses.
    watchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        if (premiumDialog != null && premiumDialog.isShowing()) premiumDialog.dismiss();

        if (listener != null) {
          listener.onWatch();
        }
      }
    });
  }

  public interface PremiumListener {
    void onWatch();
  }
}
