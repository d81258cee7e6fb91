/*
 * Runs an exit screen that asks for a native ad and can load a promoted-apps grid and a banner
 * image from a remote service, and offers cancel, exit and rate buttons. onCreate binds the views,
 * sets up a three-column grid, and then either sends the request or hides the ads panel and widens
 * the exit panel. The asynchronous callback parses the JSON body with Gson, loads the banner with
 * Glide and fills the adapter. Every unsuccessful path ends in showAppsOrMessage, which shows
 * either the list or a message.
 */
package com.velvenia.photoeffect.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.adapter.MoreAppsAdapter;
import com.velvenia.photoeffect.api.ApiClient;
import com.velvenia.photoeffect.bean.HomeDataBean;
import com.velvenia.photoeffect.bean.MoreAppBean;
import com.velvenia.photoeffect.utils.GridSpacingItemDecoration;
import com.velvenia.photoeffect.utils.NativeAdLoader;
import com.velvenia.photoeffect.utils.NetworkUtils;
import com.velvenia.photoeffect.utils.PrefsUtils;
import com.velvenia.photoeffect.view.ThemeTextView;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class FinishActivity extends BaseActivity {

  // MoreApps
  List<MoreAppBean> moreApps = new ArrayList<>();
  /**
   * Holds the last parsed response. Its moreApps list replaces the field above.
   */
  HomeDataBean appsResponse;
  MoreAppsAdapter moreAppsAdapter;
  /**
   * Kept as a Context for the Retrofit, Glide and adapter callbacks.
   */
  Activity activity;
  @BindView(R.id.rlSlider)
  RelativeLayout rlSlider;
  @BindView(R.id.loader)
  LottieAnimationView loader;
  @BindView(R.id.ivSlider)
  ImageView ivSlider;
  @BindView(R.id.llExit)
  LinearLayout llExit;
  @BindView(R.id.llAds)
  LinearLayout llAds;
  @BindView(R.id.rvMoreAppsList)
  RecyclerView rvMoreAppsList;
  @BindView(R.id.tvNoMoreApps)
  ThemeTextView tvNoMoreApps;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_finish);
    activity = this;
    // Must follow setContentView. The binding looks up required views, and it throws if the layout
    // is not inflated yet.
    ButterKnife.bind(activity);


    // The native ad is requested on every visit, whether or not the promoted-apps flag is set.
    NativeAdLoader.loadNativeAd(activity, null);

    rvMoreAppsList.setLayoutManager(new GridLayoutManager(activity, 3));
    // getDimension returns pixels as a float, which is truncated here. The decoration's span count
    // of 3 must match the GridLayoutManager's span count, or the spacing will not line up with the
    // columns.
    int spacing = (int) getResources().getDimension(R.dimen._3sdp);
    rvMoreAppsList.addItemDecoration(new GridSpacingItemDecoration(3, spacing));

    // Both start hidden, so the response decides what appears. The slider becomes visible only
    // after its image has loaded.
    rlSlider.setVisibility(View.GONE);
    tvNoMoreApps.setVisibility(View.GONE);
    if (PrefsUtils.getBoolean(activity, PrefsUtils.isMoreAppKey) && NetworkUtils.isNetworkAvailable(activity)) {
      // Repeats the network test from the outer condition. The else branch below runs only if
      // connectivity drops between the two calls.
      if (NetworkUtils.isNetworkAvailable(activity)) {
        showLoading(activity);
        ApiClient.getAdsService().getMoreApps(getPackageName()).enqueue(new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            hideLoading();
            // Every path in this method that does not reach the return after setAdapter falls
            // through to the no-apps message at the end.
            if (null != response && !response.equals("")) {
              try {
                // A null body throws here. Like a JSON parse error, that exception is caught
                // below, and the no-apps message is shown.
                String resultString = response.body().string();
                if (resultString != null && !resultString.equals("")) {
                  appsResponse = new Gson().fromJson(resultString, HomeDataBean.class);
                  if (appsResponse.banner != null) {
                    // No failure callback is overridden, so if the image cannot load, the slider
                    // stays hidden. onLoadCleared is empty, so a drawable that was already set
                    // stays on ivSlider.
                    Glide.with(activity).load(appsResponse.banner.imageUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(new CustomTarget<Drawable>() {
                      @Override
                      public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        ivSlider.setImageDrawable(resource);
                        loader.setVisibility(View.GONE);
                        ivSlider.setVisibility(View.VISIBLE);
                        rlSlider.setVisibility(View.VISIBLE);
                      }

                      @Override
                      public void onLoadCleared(Drawable placeholder) {

                      }
                    });
                  }
                  // The click handler reads this field, so position indexes the same list that was
                  // given to the adapter.
                  moreApps = appsResponse.moreApps;
                  if (moreApps != null && moreApps.size() > 0) {
                    moreAppsAdapter = new MoreAppsAdapter(activity, moreApps, new MoreAppsAdapter.OnItemClickListener() {
                      @Override
                      public void onItemClick(int position) {
                        try {
                          // If no installed app can open the URL, the exception is swallowed and
                          // the tap does nothing.
                          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(moreApps
                              .get(position).appUrl)));
                        } catch (ActivityNotFoundException ignored) {
                        }
                      }
                    });
                    rvMoreAppsList.setAdapter(moreAppsAdapter);
                    showAppsOrMessage(true, "");
                    return;
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            // Reached on an empty body, a null or empty list, or any exception.
            showAppsOrMessage(false, getString(R.string.no_apps_avail));
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {
            hideLoading();
            t.printStackTrace();
            // Transport-level failures, such as no connection or a timeout, show the went_wrong
            // text instead.
            showAppsOrMessage(false, getString(R.string.went_wrong));
          }
        });
      } else {
        showAppsOrMessage(false, "");
      }
    } else {
      // The flag is off or there is no network, so no request is made. Setting the weight to 1
      // lets the exit panel take the space the hidden ads panel leaves.
      llAds.setVisibility(View.GONE);
      llExit.setVisibility(View.VISIBLE);
      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llExit.getLayoutParams();
      lp.weight = 1;
      llExit.setLayoutParams(lp);
    }

  }


  /**
   * If msg is null or empty, the no_internet string is shown. For example,
   * showAppsOrMessage(false, "") from the else branch shows no_internet, while passing
   * getString(R.string.went_wrong) shows that text.
   */
  void showAppsOrMessage(boolean isApps, String msg) {
    if (isApps) {
      tvNoMoreApps.setVisibility(View.GONE);
      rvMoreAppsList.setVisibility(View.VISIBLE);
    } else {
      tvNoMoreApps.setVisibility(View.VISIBLE);
      rvMoreAppsList.setVisibility(View.GONE);
      if (msg != null && !msg.equals("")) {
        tvNoMoreApps.setText(msg);
      } else {
        tvNoMoreApps.setText(getString(R.string.no_internet));
      }
    }
  }


  @OnClick({R.id.btnCancel, R.id.btnExit, R.id.btnRateUs})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btnCancel:
        finish();
        // Called right after finish, so the given animation pair is used for this screen's exit.
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        break;
      case R.id.btnExit:
        // Finishes the activity held in StartActivity's static field, if it is set, before closing
        // this task.
        if (StartActivity.currentActivity != null) {
          StartActivity.currentActivity.finish();
        }
        // On API 16 to 20, finishAffinity closes this task's stack. On API 21 and later,
        // finishAndRemoveTask also removes the task from recents. Below API 16, neither call runs,
        // and this activity stays open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
          finishAffinity();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          finishAndRemoveTask();
        }
        break;
      case R.id.btnRateUs:
        // Opens the store app's page for this package. NO_HISTORY keeps that page off the back
        // stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
          startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
          // Fallback for when no app handles the market scheme. This second startActivity call is
          // not wrapped in a try block.
          startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        break;
    }
  }

}
