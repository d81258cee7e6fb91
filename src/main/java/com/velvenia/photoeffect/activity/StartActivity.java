/*
 * Runs the launch screen: four tappable areas start a new creation, open saved creations, share
 * the app or rate it, and the back key brings up an exit dialog. Opening saved creations needs
 * both read and write storage permission. If either is missing, both are requested with code 1,
 * and onRequestPermissionsResult then either continues to the same screen on a grant or opens
 * showPermissionDialog to explain or point to settings. Moving to the category screen or the
 * saved-creations screen happens only inside the onAdClosed callback handed to
 * AdManager.showInterstitial. The static currentActivity, set in onCreate, is the context every
 * handler uses, and permissionRationaleShown keeps explanation dialogs to one at a time.
 */
package com.velvenia.photoeffect.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvenia.photoeffect.DebugLog;
import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.utils.ActivityHelper;
import com.velvenia.photoeffect.utils.AdManager;
import com.velvenia.photoeffect.utils.NativeAdLoader;
import com.velvenia.photoeffect.utils.NetworkUtils;
import com.velvenia.photoeffect.utils.PrefsUtils;
import com.velvenia.photoeffect.utils.ScreenUtils;

public class StartActivity extends AppCompatActivity {

    /**
     * Static handle to the live instance, assigned in onCreate and used as the Context and
     * Activity for permission checks, ad calls and intents.
     */
    public static Activity currentActivity = null;
    /**
     * Set when a permission result opens showPermissionDialog and cleared by either dialog button,
     * so a result with several denied permissions opens a single dialog.
     */
    boolean permissionRationaleShown = false;
    boolean isStarted = false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Binds the @OnClick handler below to its four views through StartActivity_ViewBinding.
        ButterKnife.bind(this);
        currentActivity = this;
        ButterKnife.bind(this);
        ActivityHelper.init(currentActivity);



    }







    @OnClick({R.id.llStartCreation, R.id.llRate, R.id.llMyCreation, R.id.llShare})
    public void onViewClicked(View view) {
        // A fresh AdManager is made on each click; only the two navigation cases use it.
        AdManager adManager = new AdManager();
        switch (view.getId()) {
            case R.id.llMyCreation:
                int readFilePermission = ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean isStorageGranted;
                // If either storage permission is missing, both are requested together with
                // request code 1, which onRequestPermissionsResult matches to resume this same
                // navigation once the user grants them.
                if (readFilePermission != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(currentActivity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // If storage permission is not granted, then we make a request to the user.
                    ActivityCompat.requestPermissions(currentActivity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);
                    isStorageGranted = false;
                } else {
                    isStorageGranted = true;
                }

                // When a request was just sent, nothing more happens here; the screen opens later
                // from onRequestPermissionsResult.
                if (isStorageGranted) {
                    // The saved-creations screen is started only from the callback that reports
                    // the ad closed.
                    adManager.showInterstitial(currentActivity, new AdManager.AdCallback() {
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(currentActivity, UserVideosActivity.class));
                            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                        }
                    });

                }
                break;
            case R.id.llStartCreation:
                adManager.showInterstitial(currentActivity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(currentActivity, CategoryActivity.class));
                        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                });
                break;
            case R.id.llShare:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The shared text is the localized message, then a blank line, then a store page
                // address built from this app's package name.
                String shareMessage = "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_msg) + shareMessage);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                break;
            case R.id.llRate:
                rateApp();
                break;
        }

    }

    /**
     * Opens the app's store page through the market: scheme; if nothing installed handles that
     * scheme, startActivity throws ActivityNotFoundException and the same page is opened as a web
     * address instead.
     */
    final void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task rather than inside this app's
        // task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }
    // show permission dialog if user press deny or never ask again
    private void showPermissionDialog(final boolean isDenied, final int storageCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The button labelled Ok is the negative button and carries the action; the one labelled
        // Cancel only clears permissionRationaleShown. Because the dialog cannot be cancelled, one
        // of the two always runs and resets the flag.
        builder.setTitle("Permissions Required")
                .setMessage("You need to allow storage permission to see creation list.")
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        permissionRationaleShown = false;
                        //if permission is denied then request the permission
                        if (isDenied) {
                            // Reuses the caller's request code, so a grant from this repeated
                            // request still reaches the requestCode 1 branch of
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(currentActivity, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            }, storageCode);
                        } else {//if never ask again is set then prompt for settings
                            // Opens this app's system details screen, where permissions can be
                            // switched on by hand; the package URI selects which app.
                            Intent goToSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null));
                            goToSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(goToSettings);
                        }
                    }
                })
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionRationaleShown = false;
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // An empty permissions array means the request was interrupted with nothing to report, so
        // no dialog or navigation follows.
        if (permissions.length == 0)
            return;
        boolean allPermissionsGranted = true;
        if (grantResults.length > 0) {
            // A single denial marks the whole request as not granted.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }

        //check if all permission are granted
        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;
            for (String permission : permissions) {
                DebugLog.log("onRequestPermissionsResult", "Permissions ==>" + permission);
                // After a denial, a true rationale flag means a plain denial that may be asked
                // again; false while the permission is still denied means the user chose not to be
                // asked again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    DebugLog.log("denied", permission);
                    // Example: WRITE and READ both denied with rationale: WRITE opens the dialog
                    // with isDenied true and sets the flag, and READ then finds the flag set and
                    // opens nothing.
                    if (!permissionRationaleShown) {
                        showPermissionDialog(true, requestCode);
                        permissionRationaleShown = true;
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(this, permission)
                            == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        DebugLog.log("allowed", permission);
                    } else {
                        //set to never ask again
                        DebugLog.log("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }

            }
            // The settings dialog is offered only when no rationale dialog has opened yet, so a
            // plain denial takes precedence over a permanent one.
            if (somePermissionsForeverDenied  && !permissionRationaleShown) {
                showPermissionDialog(false, requestCode);
                permissionRationaleShown = true;
            }
        } else {
            // Only request code 1, the storage request from the saved-creations tap, leads
            // anywhere; it repeats that tap's ad-then-navigate flow.
            if (requestCode == 1) {
                AdManager adManager = new AdManager();
                adManager.showInterstitial(currentActivity, new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(currentActivity, UserVideosActivity.class));
                        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                });

            }
        }
    }








    @Override
    public void onBackPressed() {
        // With the preference flag set and a network connection, back opens FinishActivity and
        // returns, skipping the exit dialog without finishing this activity.
        if (PrefsUtils.getBoolean(currentActivity, PrefsUtils.isMoreAppKey) && NetworkUtils.isNetworkAvailable(currentActivity)) {
            startActivity(new Intent(currentActivity, FinishActivity.class));
            return;
        }
        // Otherwise a custom exit dialog with cancel, exit and rate buttons is built.
        Dialog dialog = new Dialog(currentActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches do not close it, so only its three buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        window.setAttributes(lp);
        // This second setLayout replaces the full-width one above: the dialog takes 90% of the
        // screen width, for example 648 px on a 720 px screen, and wraps its content height.
        window.setLayout((int) (0.9 * ScreenUtils.getScreenWidth()), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView title = dialog.findViewById(R.id.tvTitle);
        // Keeps the title's current typeface and adds bold style.
        title.setTypeface(title.getTypeface(), Typeface.BOLD);

        Button cancelBtn, exitBtn;
        Button rateBtn;
        cancelBtn = dialog.findViewById(R.id.btnCancel);
        exitBtn = dialog.findViewById(R.id.btnExit);
        rateBtn = dialog.findViewById(R.id.btnRateUs);

        NativeAdLoader.loadNativeAd(currentActivity, dialog);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Finishes this activity and every activity beneath it in the task that shares its
                // affinity.
                finishAffinity();

            }
        });
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Closes the dialog, then opens the store page through rateApp; the activity
                // itself stays open.
                rateApp();
            }
        });

    }

}
