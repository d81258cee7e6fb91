/*
 * Shows a three-column grid of downloadable animations fetched from the API, downloads a chosen
 * one to a fixed zip path, extracts it into the animations folder and returns its folder path and
 * name to the calling activity. onCreate requests the list, decrypts the body with RemovePhoto,
 * parses it with Gson and drops entries whose folder already exists before building the adapter. A
 * download click goes through the premium dialog and a rewarded ad. DownloadTask then writes the
 * archive, and UnzipTask checks the entry names and extracts it. The animations list and the
 * downloadTask field are shared by the callbacks and both tasks, and the tasks index the list by
 * adapter position.
 */
package com.velvenia.photoeffect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.adapter.StoreAnimationAdapter;
import com.velvenia.photoeffect.api.ApiClient;
import com.velvenia.photoeffect.bean.AnimationListBean;
import com.velvenia.photoeffect.bean.AnimationListResponse;
import com.velvenia.photoeffect.utils.ActivityHelper;
import com.velvenia.photoeffect.utils.AdUtils;
import com.velvenia.photoeffect.utils.GridSpacingItemDecoration;
import com.velvenia.photoeffect.utils.LoadPhoto;
import com.velvenia.photoeffect.utils.NetworkUtils;
import com.velvenia.photoeffect.utils.PrefsUtils;
import com.velvenia.photoeffect.utils.RemovePhoto;
import com.velvenia.photoeffect.utils.RewardAdManager;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnimationStoreActivity extends BaseActivity {
    /**
     * Created only after a non-empty list arrives; UnzipTask later uses it to drop the installed
     * row from the grid.
     */
    StoreAnimationAdapter animationAdapter;
    @BindView(R.id.rvAnimationsList)
    RecyclerView rvAnimationsList;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.ivBack)
    ImageView ivBack;

    Activity activity;

    /**
     * Replaced by the parsed response, and that same list instance is passed to the adapter, so
     * positions from click callbacks are used as indexes into it.
     */
    List<AnimationListBean> animations = new ArrayList<>();

    /**
     * Holds the most recently started download; onPostExecute of any DownloadTask checks this
     * field, not itself, for cancellation.
     */
    DownloadTask downloadTask = null;

    /**
     * Set once a download succeeds; onBackPressed then reports RESULT_OK instead of
     * RESULT_CANCELED.
     */
    public boolean animationAdded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation_store);
        ButterKnife.bind(this);

        activity = this;

        tvNoData.setVisibility(View.GONE);
        // The span count of 3 is given separately to GridSpacingItemDecoration below, so both
        // values must change together.
        rvAnimationsList.setLayoutManager(new GridLayoutManager(activity, 3));
        int spacing = (int) getResources().getDimension(R.dimen._4sdp);
        rvAnimationsList.addItemDecoration(new GridSpacingItemDecoration(3, spacing));

        // Without a network no request is made, and showContent with an empty message shows the
        // no-internet text.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            showLoading(activity);

            // The app token from preferences goes with the request; the body comes back encrypted
            // and is decrypted before JSON parsing.
            ApiClient.getApiService()
                    .getAnimationList(PrefsUtils.getString(activity, PrefsUtils.appTokenKey))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            hideLoading();
                            if (!response.equals("") && response.isSuccessful()) {
                                try {
                                    String body = response.body().string();
                                    // An empty body or empty decrypted text falls through to the
                                    // shared no-animation message at the end of this callback.
                                    if (body != null && !body.equals("")) {
                                        body = new String(new RemovePhoto().decrypt(body));

                                        if (!body.equals("")) {
                                            AnimationListResponse animationResponse = new Gson().fromJson(body, AnimationListResponse.class);

                                            animations = animationResponse.animations;

                                            // The animations folder is created here so the
                                            // installed-check below has a parent to look in; mkdir
                                            // creates only the last level of the path.
                                            File root = new File(ActivityHelper.animationDir);
                                            if (!root.exists()) {
                                                root.mkdir();
                                            }
                                            if (animations != null) {
                                                if (animations.size() > 0) {
                                                    // Hide animations that are already installed
                                                    for (int i = animations.size() - 1; i >= 0; i--) {
                                                        // Walking backwards keeps indexes valid while
                                                        // removing: with 5 entries and index 3 installed,
                                                        // index 4 is checked, then 3 is removed, and 2 down
                                                        // to 0 still point at the same entries.
                                                        String name = animations.get(i).dirName;

                                                        File f = new File(ActivityHelper.animationDir + File.separator + name);
                                                        if (f.exists()) {
                                                            animations.remove(i);
                                                        }
                                                    }

                                                    // Each download click first shows the premium
                                                    // dialog; only its onWatch path leads to a rewarded
                                                    // ad and then to a download.
                                                    animationAdapter = new StoreAnimationAdapter(activity, animations, new StoreAnimationAdapter.OnAnimationClickListener() {
                                                        @Override
                                                        public void onDownloadClick(final int position) {
                                                            showPremiumDialog(activity, getString(R.string.premium_animation), getString(R.string.premium_msg), new PremiumListener() {
                                                                @Override
                                                                public void onWatch() {
                                                                    RewardAdManager adManager = new RewardAdManager();
                                                                    adManager.showRewardedAd(activity, new RewardAdManager.RewardAdCallback() {
                                                                        @Override
                                                                        public void onRewardResult(boolean rewarded) {
                                                                            if (rewarded) {
                                                                                // The new task is stored in the field before it
                                                                                // runs, so its onPostExecute sees it there when
                                                                                // checking for cancellation.
                                                                                downloadTask = new DownloadTask(position);
                                                                                downloadTask.execute();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onAdDismissed() {
                                                                            // Closing the ad also starts a download for the same
                                                                            // position, whatever the reward result was.
                                                                            downloadTask = new DownloadTask(position);
                                                                            downloadTask.execute();
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        }
                                                    });
                                                    rvAnimationsList.setAdapter(animationAdapter);

                                                    // Returning here skips the message below. An
                                                    // unsuccessful response, an empty body or decrypted
                                                    // text, a null or empty list, or any exception
                                                    // reaches it instead. If every listed entry is
                                                    // already installed, the list still had entries when
                                                    // checked, so an empty grid is shown.
                                                    showContent(true, "");
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            showContent(false, getString(R.string.no_animation_avail));
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Network or conversion failures show the generic error text rather
                            // than the no-data message.
                            hideLoading();
                            t.printStackTrace();
                            showContent(false, getString(R.string.went_wrong));
                        }
                    });
        } else
            showContent(false, "");

        // Retrofit delivers the callback above on the main thread after onCreate returns, so this
        // call completes before the response handler reads ActivityHelper paths.
        ActivityHelper.init(activity);
    }

    /**
     * Downloads the archive for one list position to ActivityHelper.animationZip, reporting
     * percent progress. On success it reports the download to the API and starts UnzipTask. Errors
     * in the background only set failed; all clean-up and messages happen on the main thread in
     * onPostExecute.
     */
    public final class DownloadTask extends AsyncTask<Void, String, String> {
        int bytesRead;
        private int position = -1;
        long totalBytes = 0;
        int chunkCount = 0;
        /**
         * Written on the background thread and read in onPostExecute; AsyncTask makes the
         * background result visible to the main thread, so no locking is needed.
         */
        boolean failed = false;

        public DownloadTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(activity);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // The position is read from the live list on the background thread, so the list
                // must keep the same entries between the click and this read.
                String zipUrl = animations.get(position).zip;

                // Only spaces are escaped; all other characters in the URL are passed through
                // unchanged.
                String encodedUrl = zipUrl.replaceAll(" ", "%20");
                URL url = new URL(encodedUrl);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // getContentLength returns -1 when the server sends no length, and that value
                // turns off the percentage updates below.
                int fileLength = connection.getContentLength();

                connection.connect();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                File root = new File(ActivityHelper.videoAssetDir);
                if (!root.exists())
                    root.mkdirs();

                // The archive always goes to one fixed path; FileOutputStream truncates an
                // existing file, so each download replaces the last one.
                File zipFile = new File(ActivityHelper.animationZip);
                if (!zipFile.exists())
                    zipFile.createNewFile();

                OutputStream output = new FileOutputStream(zipFile);
                byte data[] = new byte[1024];

                // Worked example: for a 2,048,000-byte file, after 1,024,000 bytes the percent is
                // 1,024,000*100/2,048,000 = 50. The multiplication is done in long, so large files
                // do not overflow it.
                while ((bytesRead = input.read(data)) != -1) {
                    totalBytes += bytesRead;
                    chunkCount++;
                    // -1 is an unknown length: no percentage can be given then.
                    if (fileLength != -1)
                        publishProgress("" + (int) ((totalBytes * 100) / fileLength));
                    output.write(data, 0, bytesRead);
                }

                output.flush();
                output.close();
                input.close();
                failed = false;
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(final String... progress) {
            // Progress is published as a string and parsed back into the integer percent here.
            updateProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgress();

            try {
                // Failure path: delete the partial archive, cancel the stored task and show the
                // failure toast.
                if (failed) {
                    if (ActivityHelper.animationZip != null && new File(ActivityHelper.animationZip).exists())
                        new File(ActivityHelper.animationZip).delete();

                    try {
                        if (downloadTask != null)
                            downloadTask.cancel(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    hideProgress();
                    // onPostExecute already runs on the main thread, so runOnUiThread runs the
                    // toast at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    // The archive is kept only if the task in the field was not cancelled; that
                    // field may refer to a newer task than this one.
                    if (downloadTask != null && !downloadTask.isCancelled()) {
                        animationAdded = true;

                        LoadPhoto loadPhoto = new LoadPhoto();
                        try {
                            // The animation id is encrypted with LoadPhoto and then encoded before
                            // it is sent. The reply is ignored and a failure is only logged, so
                            // extraction goes ahead either way.
                            String req = LoadPhoto.encode(loadPhoto.encrypt(String.valueOf(animations.get(position).id)));
                            ApiClient.getApiService()
                                    .addDownload(PrefsUtils.getString(activity, PrefsUtils.appTokenKey), req)
                                    .enqueue(new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                        }

                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                            t.printStackTrace();
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Extraction starts right after the report request is queued, without
                        // waiting for its reply.
                        new UnzipTask(position).execute();
                    } else {
                        if (ActivityHelper.animationZip != null && new File(ActivityHelper.animationZip).exists())
                            new File(ActivityHelper.animationZip).delete();
                        try {
                            if (downloadTask != null)
                                downloadTask.cancel(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        hideProgress();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any exception in the handling above, such as from a list or string lookup, leads
                // to the same clean-up and toast as a failed download.
                e.printStackTrace();

                if (ActivityHelper.animationZip != null && new File(ActivityHelper.animationZip).exists())
                    new File(ActivityHelper.animationZip).delete();
                try {
                    if (downloadTask != null)
                        downloadTask.cancel(true);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                hideProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Extracts the downloaded archive on a background thread. On success it returns the new
     * animation's folder path and name to the caller and closes the store.
     */
    final class UnzipTask extends AsyncTask<Void, Void, Void> {
        int position;
        boolean failed = false;

        public UnzipTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return extractZip();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The archive is deleted both after a successful extraction and after a failed one.
            if (new File(ActivityHelper.animationZip).exists())
                new File(ActivityHelper.animationZip).delete();

            // An archive that could not be extracted adds nothing: the store stays open and says so.
            if (failed) {
                hideLoading();
                Toast.makeText(getApplicationContext(), getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                return;
            }

            Intent resultIntent = new Intent();
            // Path and name are read before the entry is removed below; in the other order they
            // would come from the next entry, or the lookup would go out of range for the last
            // one.
            resultIntent.putExtra("animationPath", ActivityHelper.animationDir + File.separator + animations.get(position).dirName);
            resultIntent.putExtra("animationName", animations.get(position).dirName);

            animations.remove(position);
            animationAdapter.notifyItemRemoved(position);

            // Finishing here hands these extras back to the caller, so at most one animation is
            // installed per visit through this path.
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }

        // Extracts the downloaded archive into the animations folder, using the store password if it is encrypted
        private Void extractZip() {
            String zipPath = ActivityHelper.animationZip;
            String outputDir = ActivityHelper.animationDir;
            // The password is built from the native store key on each call. It is applied only
            // when zip4j reports the archive as encrypted.
            String password = AdUtils.decryptHex(getStoreKey());
            try {
                // Entry names are checked with java.util.zip before zip4j writes anything, so one
                // bad name stops the whole extraction and sets failed.
                checkEntryNames(zipPath, outputDir);
                net.lingala.zip4j.ZipFile zipFile = new net.lingala.zip4j.ZipFile(zipPath);
                if (zipFile.isEncrypted()) {
                    zipFile.setPassword(password.toCharArray());
                }
                zipFile.extractAll(outputDir);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        // Makes sure every entry of the archive resolves to a location inside the output folder
        private void checkEntryNames(String zipPath, String outputDir) throws Exception {
            // Canonical paths resolve ".." and symbolic links. For example, base /a/anim and entry
            // ../x give /a/x, which fails both tests. The added separator keeps /a/anim2/x from
            // passing as inside /a/anim.
            String base = new File(outputDir).getCanonicalPath();
            java.util.zip.ZipFile archive = new java.util.zip.ZipFile(zipPath);
            try {
                Enumeration<? extends java.util.zip.ZipEntry> entries = archive.entries();
                while (entries.hasMoreElements()) {
                    java.util.zip.ZipEntry entry = entries.nextElement();
                    String target = new File(outputDir, entry.getName()).getCanonicalPath();
                    if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                        throw new ZipException("invalid entry name: " + entry.getName());
                    }
                }
            } finally {
                // The java.util.zip handle is closed even when a check throws, before zip4j opens
                // the same file.
                archive.close();
            }
        }

    }

    /**
     * Shows either the grid or the message view. A null or empty message means the no-internet
     * text, which is why the offline path in onCreate passes an empty string.
     */
    void showContent(boolean showRecycler, String msg) {
        if (showRecycler) {
            tvNoData.setVisibility(View.GONE);
            rvAnimationsList.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            rvAnimationsList.setVisibility(View.GONE);

            if (msg == null || msg.equals(""))
                tvNoData.setText(getString(R.string.no_internet));
            else
                tvNoData.setText(msg);
        }
    }

    @Override
    public void onBackPressed() {
        // Any successful download during this visit makes back report RESULT_OK, with no extras
        // attached.
        if (animationAdded) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * The back icon goes through the same result logic as the system back button.
     */
    @OnClick(R.id.ivBack)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * Implemented in native code; its result goes through AdUtils.decryptHex to form the archive
     * password.
     */
    public static native String getStoreKey();
}
