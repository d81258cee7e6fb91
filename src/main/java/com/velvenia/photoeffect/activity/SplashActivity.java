/*
 * Shows a splash screen while it asks the server whether to show an update prompt, may fetch an
 * app token, and then opens StartActivity. onCreate calls checkUpdate, and the JSON reply
 * (PromoBean) sets the more-apps preference. Its flag then picks the path: showUpdate for a
 * prompt, fetchConfig to trade the device id and stored referral for a token kept in preferences,
 * or goToStart directly. Failed requests, a missing network and unusable replies all lead to
 * goToStart, which waits two seconds before leaving. A receiver registered for the "referral"
 * action stores a referral string that fetchConfig later sends.
 */
package com.velvenia.photoeffect.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.api.ApiClient;
import com.velvenia.photoeffect.bean.PromoBean;
import com.velvenia.photoeffect.bean.TokenBean;
import com.velvenia.photoeffect.utils.LoadPhoto;
import com.velvenia.photoeffect.utils.NetworkUtils;
import com.velvenia.photoeffect.utils.PrefsUtils;
import com.velvenia.photoeffect.utils.RemovePhoto;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    Activity activity;
    @BindView(R.id.llSplash)
    FrameLayout llSplash;
    @BindView(R.id.llUpdate)
    LinearLayout llUpdate;
    @BindView(R.id.tvImpTitle)
    TextView tvImpTitle;
    @BindView(R.id.tvUpdateTitle)
    TextView tvUpdateTitle;
    @BindView(R.id.tvUpdateAppName)
    TextView tvUpdateAppName;
    @BindView(R.id.tvUpdateDesc)
    TextView tvUpdateDesc;
    @BindView(R.id.tvDownload)
    AppCompatTextView tvDownload;
    @BindView(R.id.tvSkip)
    AppCompatTextView tvSkip;
    /**
     * Set from the checkUpdate reply. showUpdate and the download button read it, so showUpdate
     * may run only after a reply has been parsed.
     */
    PromoBean updateConfig;
    /**
     * The encoded values are what fetchConfig sends; an empty id or referral is sent as it is,
     * without encoding.
     */
    String androidId = "", referral = "", encodedAndroidId, encodedReferral;

    /**
     * Stores the "referral" extra in preferences under referralKey. fetchConfig reads that key
     * when it runs, so a referral that arrives later is sent only on a later launch.
     */
    BroadcastReceiver referralReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Log.e("PlayReferral", "broadcastReceiver_In----");
            String referral = intent.getExtras().getString("referral");
            PrefsUtils.putString(getApplicationContext(), PrefsUtils.referralKey, referral);
            Log.e("PlayReferral", "broadcastReceiver_codea------------" + referral);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        activity = this;
        ButterKnife.bind(this);
        // RECEIVER_NOT_EXPORTED keeps apps outside this one from delivering the "referral"
        // broadcast to it.
        ContextCompat.registerReceiver(this, referralReceiver, new IntentFilter("referral"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Without a network connection neither request is made, and the app goes to StartActivity
        // after the usual delay.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            ApiClient.getInstance().getApiService().checkUpdate().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (!response.equals("") && response.isSuccessful()) {
                        try {
                            String body = response.body().string();
                            if (body != null && !body.equals("")) {
                                updateConfig = new Gson().fromJson(body, PromoBean.class);
                                // A reply with success false or with no flag falls through to the
                                // goToStart call below.
                                if (updateConfig != null && updateConfig.success && updateConfig.flag != null) {
                                    PrefsUtils.putBoolean(activity, PrefsUtils.isMoreAppKey, updateConfig.moreApp);
                                    switch (updateConfig.flag.toLowerCase()) {
                                        // In the "move" case the prompt shows Download only: skip
                                        // is hidden here, and showUpdate does not change skip
                                        // visibility for this flag.
                                        case "move":
                                            llSplash.setVisibility(View.GONE);
                                            llUpdate.setVisibility(View.VISIBLE);
                                            tvSkip.setVisibility(View.GONE);
                                            tvDownload.setVisibility(View.VISIBLE);
                                            showUpdate();
                                            break;
                                        // Both flags compare the installed versionCode with the
                                        // server's version. For example, versionCode 5 and version
                                        // "6" shows the prompt, while 6 and "6" goes on to
                                        // fetchConfig. A non-numeric version throws
                                        // NumberFormatException, which the outer catch takes, and
                                        // the app then moves on through goToStart.
                                        case "force":
                                        case "skip":
                                            try {
                                                int version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                                                if (version < Integer.parseInt(updateConfig.version)) {
                                                    showUpdate();
                                                } else {
                                                    fetchConfig();
                                                }
                                            } catch (PackageManager.NameNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case "normal":
                                            fetchConfig();
                                            break;
                                        // A flag the app does not know goes straight on.
                                        default:
                                            goToStart();
                                            break;
                                    }
                                    // Reaching here means showUpdate, fetchConfig or goToStart
                                    // now owns navigation, so goToStart is not called again.
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached for an unsuccessful response, an empty body, an unusable config or
                    // any exception while parsing.
                    goToStart();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    // A failed request still lets the user into the app.
                    goToStart();
                }
            });
        } else {
            goToStart();
        }

        // These listeners are set before any reply can arrive, because Retrofit delivers enqueue
        // callbacks later on the main thread.
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateConfig != null) {
                    // Opens updateConfig.link in whatever app handles ACTION_VIEW for it, and the
                    // update panel stays on screen.
                    Uri uri = Uri.parse(updateConfig.link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });

        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the prompt continues the same way as the "normal" flag.
                fetchConfig();
            }
        });
    }

    /**
     * Trades the device's ANDROID_ID and the stored referral, each passed through LoadPhoto's
     * encrypt and encode, for a token. The reply is decrypted with RemovePhoto and parsed as
     * TokenBean, and its token is encrypted and encoded again before it is stored under
     * appTokenKey. Each outcome, whether it succeeds or fails, ends in one goToStart call.
     */
    void fetchConfig() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            LoadPhoto utils = new LoadPhoto();
            androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            referral = PrefsUtils.getStringOrDefault(getApplicationContext(), PrefsUtils.referralKey, "");
            // Errors from encrypt or encode are caught below, and the app still moves on to
            // goToStart.
            try {
                if (referral != null && !referral.equals(""))
                    encodedReferral = LoadPhoto.encode(utils.encrypt(referral));
                else encodedReferral = referral;
                if (androidId != null && !androidId.equals(""))
                    encodedAndroidId = LoadPhoto.encode(utils.encrypt(androidId));
                else encodedAndroidId = androidId;
                ApiClient.getInstance().getConfig(encodedAndroidId, encodedReferral).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.equals("") && response.isSuccessful()) {
                            try {
                                String encrypted = response.body().string();
                                if (encrypted != null && !encrypted.equals("")) {
                                    String json = new String(new RemovePhoto().decrypt(encrypted));
                                    if (encrypted != null && !encrypted.equals("")) {
                                        TokenBean config = new Gson().fromJson(json, TokenBean.class);
                                        PrefsUtils.putString(activity, PrefsUtils.appTokenKey, LoadPhoto.encode(utils.encrypt(config.token)));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        goToStart();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        goToStart();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                goToStart();
            }
        } else {
            goToStart();
        }
    }

    /**
     * Switches from the splash to the update panel and fills in whichever server texts are
     * non-empty, keeping the layout defaults for the rest. It reads updateConfig and its flag, so
     * it must run only after a parsed reply that has a flag.
     */
    void showUpdate() {
        llSplash.setVisibility(View.GONE);
        llUpdate.setVisibility(View.VISIBLE);
        tvDownload.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(updateConfig.title))
            tvUpdateAppName.setText(updateConfig.title);
        if (!TextUtils.isEmpty(updateConfig.description))
            tvUpdateDesc.setText(updateConfig.description);
        if (!TextUtils.isEmpty(updateConfig.buttonName))
            tvDownload.setText(updateConfig.buttonName);
        if (!TextUtils.isEmpty(updateConfig.buttonSkip))
            tvSkip.setText(updateConfig.buttonSkip);
        // Skip visibility is set only for flags other than "move". An empty or missing buttonSkip
        // hides the button.
        if (!updateConfig.flag.equalsIgnoreCase("move")) {
            if (!TextUtils.isEmpty(updateConfig.buttonSkip)) {
                tvSkip.setVisibility(View.VISIBLE);
                tvSkip.setText(updateConfig.buttonSkip);
            } else tvSkip.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the splash panel again, which also hides an update panel left over from a skip. It
     * then posts the move to StartActivity two seconds later on the looper of the calling thread.
     */
    void goToStart() {
        llSplash.setVisibility(View.VISIBLE);
        llUpdate.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(activity, StartActivity.class));
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                // Calling finish after startActivity removes the splash from the back stack, so
                // Back from StartActivity does not come back here.
                finish();
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered, so that error is caught and
        // logged and teardown goes on.
        try {
            unregisterReceiver(referralReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
