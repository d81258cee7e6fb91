/*
 * Asks the ads server for other apps under this app's package name and fills a three-column grid
 * with them, with a loading indicator shown while the request runs. A failed request, an
 * unreadable body or an empty list hides the grid and shows a message in its place. Tapping a grid
 * item opens that app's link. Continue first goes through an interstitial, and goOn is its
 * callback; goOn reads the launching intent, starts the next screen and closes this one.
 */
package com.velvenia.photoeffect.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.adapter.MoreAppsAdapter;
import com.velvenia.photoeffect.api.ApiClient;
import com.velvenia.photoeffect.bean.HomeDataBean;
import com.velvenia.photoeffect.utils.AdManager;
import com.velvenia.photoeffect.utils.GridSpacingItemDecoration;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shown before an editor path when the server's moreApp flag is on: the other apps from the more-apps request,
 * then Continue goes on to the path that "selectedOption" names (0 single photo, 1 several photos, 2 video).
 */
public class MoreAppsActivity extends BaseActivity {
    RecyclerView rvMoreAppsList;
    TextView tvNoMoreApps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        rvMoreAppsList = findViewById(R.id.rvMoreAppsList);
        tvNoMoreApps = findViewById(R.id.tvNoMoreApps);
        rvMoreAppsList.setLayoutManager(new GridLayoutManager(this, 3));
        // The decoration's column count must match the layout manager's 3, or the spacing falls on
        // the wrong edges.
        rvMoreAppsList.addItemDecoration(new GridSpacingItemDecoration(3, (int) getResources().getDimension(R.dimen._3sdp)));
        // goOn is handed to the interstitial as its callback, so leaving waits on the ad step.
        findViewById(R.id.btnContinue).setOnClickListener(v -> new AdManager().showInterstitial(this, this::goOn));
        showLoading(this);
        // ApiClient builds this service with a main-thread callback executor, so both callbacks
        // can touch views directly.
        ApiClient.getAdsService().getMoreApps(getPackageName()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoading();
                try {
                    // Retrofit returns a null body for a non-2xx reply, so that case, like
                    // malformed JSON, lands in the catch and ends in the no-apps message.
                    HomeDataBean apps = new Gson().fromJson(response.body().string(), HomeDataBean.class);
                    if (apps.moreApps != null && apps.moreApps.size() > 0) {
                        rvMoreAppsList.setAdapter(new MoreAppsAdapter(MoreAppsActivity.this, apps.moreApps, position -> {
                            try {
                                // The position indexes the same list the adapter shows; if no app
                                // can open the link, the tap does nothing.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.moreApps.get(position).appUrl)));
                            } catch (ActivityNotFoundException ignored) {
                            }
                        }));
                        // Returning here skips the fallback message below, which is reached only
                        // for a null or empty list or an exception.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showMessage(getString(R.string.no_apps_avail));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoading();
                // Reached when no response arrived at all, such as a network error.
                showMessage(getString(R.string.went_wrong));
            }
        });
    }

    void showMessage(String msg) {
        rvMoreAppsList.setVisibility(View.GONE);
        tvNoMoreApps.setVisibility(View.VISIBLE);
        tvNoMoreApps.setText(msg);
    }

    void goOn() {
        // A missing extra gives 0, the single-photo path.
        int selectedOption = getIntent().getIntExtra("selectedOption", 0);
        Intent intent = new Intent(this, selectedOption == 2 ? VideoAlbumActivity.class : PhotoAlbumActivity.class);
        // For example, 1 starts the photo album with isSinglePhoto false, and 2 starts the video
        // album with no extra.
        if (selectedOption != 2) intent.putExtra("isSinglePhoto", selectedOption == 0);
        startActivity(intent);
        // Finishing keeps Back on the album screen from returning here.
        finish();
    }
}
