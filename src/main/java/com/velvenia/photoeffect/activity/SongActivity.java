/*
 * Lets the user pick an MP3 from one of three sources, play it in a loop, narrow it to a start–end
 * range and hand back a trimmed copy to the calling screen. Sources are a song list fetched from
 * the server and downloaded on demand, the device's MediaStore music, and a browser over external
 * storage. All three feed the same state: currentSongPath, the single shared mediaPlayer,
 * startTimeMs/endTimeMs driven by the range bar, and a Handler poller that seeks back to the range
 * start. The use action trims currentSongPath into a fixed file under ActivityHelper.songDir and
 * finishes with RESULT_OK. Switching tabs or calling stopPlayback clears the selection, so a song
 * must be picked again before a trim.
 */
package com.velvenia.photoeffect.activity;

import audiotrim.AudioTrimmer;
import audiotrim.ProgressListener;
import audiotrim.TrimConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.adapter.FileListAdapter;
import com.velvenia.photoeffect.adapter.LocalSongAdapter;
import com.velvenia.photoeffect.adapter.RemoteSongAdapter;
import com.velvenia.photoeffect.api.ApiClient;
import com.velvenia.photoeffect.bean.SongItemBean;
import com.velvenia.photoeffect.bean.SongListBean;
import com.velvenia.photoeffect.bean.SongListResponse;
import com.velvenia.photoeffect.utils.ActivityHelper;
import com.velvenia.photoeffect.utils.NetworkUtils;
import com.velvenia.photoeffect.utils.PrefsUtils;
import com.velvenia.photoeffect.utils.RemovePhoto;
import com.velvenia.photoeffect.utils.RewardAdManager;
import com.velvenia.photoeffect.view.ThemeButton;
import com.velvenia.photoeffect.view.ThemeTextView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.innovattic.rangeseekbar.RangeSeekBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The caller receives RESULT_OK with a "selSong" extra holding the trimmed file's absolute path;
 * leaving by back press sets no result, so Android reports RESULT_CANCELED.
 */
public class SongActivity extends BaseActivity {
    /**
     * Built on the first non-empty directory listing and reused afterwards; later listings refill
     * the shared fileList and notify this adapter instead of creating a new one.
     */
    private FileListAdapter fileAdapter;
    private LocalSongAdapter localSongAdapter;
    /**
     * Stays null until the server returns a non-empty list, which is why stopPlayback checks it
     * before clearing its selection.
     */
    RemoteSongAdapter onlineSongAdapter;
    Activity activity;

    AlertDialog.Builder dialogBuilder = null;
    AlertDialog dialog = null;

    /**
     * One player is shared by all three sources; each selection releases it and replaces it with
     * MediaPlayer.create, which can return null, so each later use checks for null first.
     */
    MediaPlayer mediaPlayer;
    /**
     * Each poller reposts whatever runnable this field holds when it runs, and the field is
     * overwritten on every new selection.
     */
    Runnable progressRunnable;

    @BindView(R.id.btnOnlineSong)
    ThemeButton btnOnlineSong;

    @BindView(R.id.btnSong)
    ThemeButton btnSong;

    @BindView(R.id.btnFileManager)
    ThemeButton btnFileManager;

    @BindView(R.id.rvOnlineSong)
    RecyclerView rvOnlineSong;

    @BindView(R.id.rvSong)
    RecyclerView rvSong;

    @BindView(R.id.rvFileManager)
    RecyclerView rvFileManager;

    @BindView(R.id.llFileManager)
    LinearLayout llFileManager;

    @BindView(R.id.llTime)
    LinearLayout llTime;

    @BindView(R.id.tvStartTime)
    ThemeTextView tvStartTime;

    @BindView(R.id.tvEndTime)
    ThemeTextView tvEndTime;

    @BindView(R.id.tvNoStorageSong)
    TextView tvNoStorageSong;

    @BindView(R.id.tvNoData)
    ThemeTextView tvNoData;

    @BindView(R.id.llRoot)
    LinearLayout llRoot;

    @BindView(R.id.sbSongRange)
    RangeSeekBar sbSongRange;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.tvAddSong)
    ThemeTextView tvAddSong;

    /**
     * Both are in milliseconds. They are set from the seek bar's whole seconds times 1000, or from
     * the song duration on selection, and they keep their values after resetTimeViews, so a trim
     * uses the last range chosen.
     */
    int startTimeMs;
    int endTimeMs;

    /**
     * Replaced by the parsed server list; the download task indexes into it with the adapter
     * position, so it must not change between the tap and the download.
     */
    List<SongItemBean> onlineSongs = new ArrayList<>();
    /**
     * Filled once by loadLocalSongs and never cleared, so each MediaStore row that passes the
     * filter appears exactly once.
     */
    List<SongListBean> localSongs = new ArrayList<>();
    /**
     * The same list object is handed to FileListAdapter, so loadFileList must clear and refill it
     * in place for notifyDataSetChanged to show the new folder.
     */
    private List<File> fileList = new ArrayList();

    /**
     * Path of the file that the current or last download writes to; onPostExecute deletes this
     * path when a download fails.
     */
    private String downloadPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song);
        // Binding has to follow setContentView because ButterKnife looks the annotated views up in
        // the inflated layout; every view call below depends on it.
        ButterKnife.bind(this);
        activity= this;
        ActivityHelper.init(activity);

        // The order of these three tabs gives the positions 0, 1 and 2 used by the switch in
        // onTabSelected.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.online_song)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.song)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.file_manager)));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each case repeats what the matching button in onViewClicked does, and every case
                // ends in highlightTab, which stops playback and clears currentSongPath.
                switch (tab.getPosition()) {
                    case 0:
                        // An empty online list with a working network shows the generic
                        // no_song_found text, because showEmptyMessage maps "" to that string;
                        // without a network it shows no_internet.
                        if (onlineSongs != null && onlineSongs.size() > 0)
                            showOnly(rvOnlineSong);
                        else {
                            if (NetworkUtils.isNetworkAvailable(activity)) {
                                showEmptyMessage("");
                            } else {
                                showEmptyMessage(getString(R.string.no_internet));
                            }
                        }
                        highlightTab(btnOnlineSong);
                        break;
                    case 1:
                        if (localSongs != null && localSongs.size() > 0)
                            showOnly(rvSong);
                        else
                            showEmptyMessage("");
                        highlightTab(btnSong);
                        break;
                    case 2:
                        // The file manager panel is always shown here; the case where a folder has
                        // no entries is handled inside loadFileList only when it is called from a
                        // click.
                        showOnly(llFileManager);
                        highlightTab(btnFileManager);
                        break;
                    default:
                        break;
                }
            }
        });

        // Starts with the range hidden and disabled and the online button highlighted, before any
        // song can be selected.
        resetTimeViews();
        highlightTab(btnOnlineSong);

        // An idle player exists from the start, so stopPlayback and the first selection have an
        // object to reset or release.
        mediaPlayer = new MediaPlayer();

        // Each list gets a vertical layout manager before any adapter is attached; without one the
        // RecyclerView would lay out no rows.
        rvOnlineSong.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rvSong.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rvFileManager.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        //region Get song from server
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The loading indicator is hidden in both onResponse and onFailure, so it does not
            // stay up whichever way the call ends.
            showLoading(activity);
            // The token saved in preferences under appTokenKey is passed to getSongs; Retrofit
            // delivers these callbacks on the main thread, so the views can be touched directly.
            ApiClient.getApiService().getSongs(PrefsUtils.getString(activity, PrefsUtils.appTokenKey))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            hideLoading();
                            if (response != null && !response.equals("") && response.isSuccessful()) {
                                try {
                                    // The body can be read only once. A null body throws inside
                                    // this try and ends up in the catch, which shows
                                    // no_song_found.
                                    String json = response.body().string();

                                    if (json == null || json.equals("")) {
                                        showEmptyMessage(getString(R.string.no_song_found));
                                        return;
                                    }

                                    RemovePhoto removePhoto = new RemovePhoto();
                                    // The body text goes through RemovePhoto.decrypt and the
                                    // resulting bytes become the JSON text parsed below.
                                    byte[] decrypted = removePhoto.decrypt(json);
                                    json = new String(decrypted);

                                    if (!json.equals("")) {
                                        // Gson maps the JSON into SongListResponse; only its songs
                                        // list is kept, and a null or empty list falls through to
                                        // no_song_found.
                                        SongListResponse songListResponse = new Gson().fromJson(json, SongListResponse.class);
                                        onlineSongs = songListResponse.songs;
                                        if (onlineSongs != null && onlineSongs.size() > 0) {
                                            onlineSongAdapter = new RemoteSongAdapter(activity, onlineSongs, new RemoteSongAdapter.OnRemoteSongActionListener() {
                                                @Override
                                                public void onPlayClick(int position) {
                                                    stopPlayback();
                                                    // A server song counts as available when
                                                    // ActivityHelper.songDir holds "<name>.mp3", the
                                                    // same path downloadSong writes to, so a second tap
                                                    // after a download plays the local copy.
                                                    String songName = onlineSongs.get(position).name;
                                                    String songPath = ActivityHelper.songDir + "/" + songName + ".mp3";
                                                    // Both checks must pass: the canonical path has to
                                                    // stay inside songDir, and the file has to exist. A
                                                    // name that resolves outside the folder, or a song
                                                    // not yet downloaded, takes the premium branch.
                                                    if (isInsideFolder(new File(ActivityHelper.songDir), new File(songPath)) && new File(songPath).exists()) {
                                                        onlineSongAdapter.setSelectedPosition(position);
                                                        currentSongPath = songPath;
                                                        sbSongRange.setEnabled(true);

                                                        // The old player is released before create builds a
                                                        // new one, because create never reuses an existing
                                                        // instance.
                                                        if (mediaPlayer == null)
                                                            mediaPlayer = new MediaPlayer();
                                                        else
                                                            mediaPlayer.release();

                                                        // create parses the plain file path as a Uri; if the
                                                        // file cannot be opened it returns null, and then
                                                        // nothing plays and no poller starts.
                                                        mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(songPath));
                                                        if (mediaPlayer != null) {
                                                            mediaPlayer.setLooping(true);
                                                            mediaPlayer.start();
                                                        }

                                                        // durationSec holds whole seconds. A
                                                        // METADATA_KEY_DURATION of "245780" gives 245, so
                                                        // the bar runs 0..245 and endTimeMs becomes 245000;
                                                        // the fractional second is dropped. If the duration
                                                        // can't be read, the range views stay as they were
                                                        // reset and durationSec stays 0.
                                                        long durationSec = 0;
                                                        try {
                                                            MediaMetadataRetriever mySongMetaData = new MediaMetadataRetriever();
                                                            mySongMetaData.setDataSource(songPath);
                                                            String songDur = mySongMetaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                                            if (songDur != null && !songDur.equals("")) {
                                                                durationSec = Long.parseLong(songDur) / 1000;
                                                                tvStartTime.setText("00:00");
                                                                tvEndTime.setText(formatTime((int) durationSec));
                                                                startTimeMs = 0;
                                                                endTimeMs = (int) durationSec * 1000;
                                                                llTime.setVisibility(View.VISIBLE);
                                                                // The bar works in whole seconds from 0 to
                                                                // durationSec; its listener turns them back into
                                                                // milliseconds.
                                                                sbSongRange.setMinRange(0);
                                                                sbSongRange.setMax((int) durationSec);
                                                                sbSongRange.setEnabled(true);
                                                            }
                                                        } catch (Exception e) {
                                                        }

                                                        // Kept as a fallback for the poller: if endTimeMs is
                                                        // 0 when the poller runs, it takes this value.
                                                        long finalMillitime = durationSec * 1000;
                                                        if (mediaPlayer != null) {
                                                            // create() returns a prepared player, so the range poller starts now.
                                                            new MediaPlayer.OnPreparedListener() {
                                                                @Override
                                                                public void onPrepared(final MediaPlayer mp) {
                                                                    final Handler handler = new Handler();
                                                                    progressRunnable = new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            try {
                                                                                // Once a second the poller compares the position
                                                                                // with endTimeMs and seeks to startTimeMs once it
                                                                                // has passed. With a range of 30..95 seconds, a poll
                                                                                // at 95400 ms seeks back to 30000, so playback can
                                                                                // run up to about a second past the end.
                                                                                if (endTimeMs != 0) {
                                                                                    if (mp.getCurrentPosition() >= endTimeMs) {
                                                                                        mp.seekTo(startTimeMs);
                                                                                    }
                                                                                    handler.postDelayed(progressRunnable, 1000);
                                                                                } else {
                                                                                    // Used when no range end has been set yet. If the
                                                                                    // duration was unreadable, both values are 0 and
                                                                                    // every poll seeks to startTimeMs.
                                                                                    endTimeMs = (int) finalMillitime;
                                                                                    if (mp.getCurrentPosition() >= endTimeMs) {
                                                                                        mp.seekTo(startTimeMs);
                                                                                    }
                                                                                    handler.postDelayed(progressRunnable, 1000);
                                                                                }
                                                                            } catch (Exception ex) {
                                                                            }
                                                                        }
                                                                    };
                                                                    // The first check runs one second after playback
                                                                    // starts; each later one is scheduled by the
                                                                    // runnable itself.
                                                                    handler.postDelayed(progressRunnable, 1000);
                                                                }
                                                            }.onPrepared(mediaPlayer);
                                                        }
                                                    } else {
                                                        // A song not yet on disk can only be fetched after
                                                        // the premium dialog; choosing to watch shows a
                                                        // rewarded ad before the download starts.
                                                        showPremiumDialog(activity, getString(R.string.premium_song), getString(R.string.premium_song_msg), new PremiumListener() {
                                                            @Override
                                                            public void onWatch() {
                                                                RewardAdManager manager = new RewardAdManager();
                                                                manager.showRewardedAd(activity, new RewardAdManager.RewardAdCallback() {
                                                                    @Override
                                                                    public void onRewardResult(boolean isLoaded) {
                                                                        // Downloads only when the callback reports isLoaded
                                                                        // as true; the position is captured so the task
                                                                        // knows which onlineSongs entry to fetch.
                                                                        if (isLoaded) {
                                                                            downloadTask = new DownloadTask(position);
                                                                            downloadTask.execute(new String[0]);
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onAdDismissed() {
                                                                        // Closing the ad also starts a download for the same
                                                                        // position, independent of the result callback
                                                                        // above.
                                                                        downloadTask = new DownloadTask(position);
                                                                        downloadTask.execute(new String[0]);
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onUseClick() {
                                                    // Playback is stopped first, which also clears the
                                                    // list selection and resets the time views, but
                                                    // startTimeMs and endTimeMs keep the chosen range.
                                                    stopPlayback();
                                                    // A song must have been selected since the last tab
                                                    // change; highlightTab sets currentSongPath to ""
                                                    // and so blocks a trim until the user picks again.
                                                    if (currentSongPath == null || currentSongPath.equals("")) {
                                                        getString(R.string.app_name);
                                                        ActivityHelper.showMessage(activity, getString(R.string.null_song_error));
                                                    } else {
                                                        showProgress(activity);

                                                        if (!new File(ActivityHelper.songDir).exists())
                                                            new File(ActivityHelper.songDir).mkdirs();
                                                        // Every trim writes the same TrimAudio.mp3 in
                                                        // songDir, so each new trim replaces the previous
                                                        // output.
                                                        final File outputFile = new File(ActivityHelper.songDir + "/TrimAudio.mp3");

                                                        // A failure to create the file is only printed; the
                                                        // trim still starts and reports any problem through
                                                        // onFailed.
                                                        try {
                                                            if (!outputFile.exists()) {
                                                                outputFile.createNewFile();
                                                            }
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }

                                                        // The integer division happens before the float
                                                        // conversion, so both values are whole seconds: a
                                                        // range of 30000..95000 ms gives startSec 30 and
                                                        // lengthSec 65.
                                                        float st = startTimeMs / 1000;
                                                        float length = (endTimeMs - startTimeMs) / 1000;

                                                        // The whole-second start and length from above are
                                                        // passed with precise set to true.
                                                        TrimConfig config = new TrimConfig(currentSongPath);
                                                        config.precise = true;
                                                        config.startSec = st;
                                                        config.lengthSec = length;

                                                        // Each trimmer callback is wrapped in runOnUiThread,
                                                        // so the progress and window updates run on the main
                                                        // thread whichever thread the trimmer calls from.
                                                        AudioTrimmer.trim(config, new AudioTrimmer.OutputFile(outputFile.getAbsolutePath()), new ProgressListener() {
                                                            @Override
                                                            public void onProgress(float progress) {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Values up to 1.01 pass, and the cast truncates, so
                                                                        // a progress of 0.456 shows 45.
                                                                        if (progress * 100 <= 101) {
                                                                            int percentage = (int) (progress * 100);
                                                                            updateProgress(percentage);
                                                                        }
                                                                    }
                                                                });
                                                            }

                                                            @Override
                                                            public void onFinished() {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        hideProgress();
                                                                        // Clearing FLAG_NOT_TOUCHABLE makes the window
                                                                        // accept touches again before the activity closes.
                                                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                                                        Intent returnIntent = new Intent();
                                                                        // The caller reads the trimmed file's path from the
                                                                        // "selSong" extra.
                                                                        returnIntent.putExtra("selSong", outputFile.getAbsolutePath());
                                                                        setResult(Activity.RESULT_OK, returnIntent);
                                                                        finish();
                                                                    }
                                                                });
                                                            }

                                                            @Override
                                                            public void onFailed() {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // On failure the progress is hidden and touches are
                                                                        // allowed again, but no result is set and the
                                                                        // activity stays open, so the user can adjust and
                                                                        // try again.
                                                                        hideProgress();
                                                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onStopClick() {
                                                    stopPlayback();
                                                }
                                            });

                                            // The list is shown only once a non-empty adapter is
                                            // attached; every other outcome of the response shows
                                            // an empty message instead.
                                            rvOnlineSong.setAdapter(onlineSongAdapter);
                                            showOnly(rvOnlineSong);
                                        } else {
                                            showEmptyMessage(getString(R.string.no_song_found));
                                        }
                                    } else {
                                        showEmptyMessage(getString(R.string.no_song_found));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A decode, parse or body read error all land here and show
                                    // the same no_song_found text as an empty list.
                                    showEmptyMessage(getString(R.string.no_song_found));
                                }
                            } else {
                                showEmptyMessage(getString(R.string.no_song_found));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable error) {
                            // A network or transport failure shows went_wrong, which differs from
                            // the no_song_found text used for unusable responses.
                            hideLoading();
                            error.printStackTrace();
                            showEmptyMessage(getString(R.string.went_wrong));
                        }
                    });
        } else {
            // Without a network at start-up no request is made; opening the online tab later does
            // not retry and only shows the empty message.
            showEmptyMessage(getString(R.string.no_internet));
        }
        //endregion

        loadLocalSongs();

        // The first listing passes false, so it fills the browser without changing which panel is
        // visible.
        loadFileList(false, Environment.getExternalStorageDirectory());

        // The bar reports its ends in whole seconds; they become milliseconds here and are read by
        // the pollers and by every use action.
        sbSongRange.setSeekBarChangeListener(new RangeSeekBar.SeekBarChangeListener() {
            @Override
            public void onValueChanged(int min, int max) {
                // The player seeks only when the lower end moves. Dragging only the upper end
                // leaves playback where it is, and the poller enforces the new end at its next
                // check.
                if (lastSeekPosition != min && mediaPlayer != null)
                    mediaPlayer.seekTo(min * 1000);
                // With min 30 and max 95 this stores 30000 and 95000 ms, and the labels read 00:30
                // and 01:35.
                startTimeMs = min * 1000;
                endTimeMs = max * 1000;
                tvStartTime.setText(formatTime(min));
                tvEndTime.setText(formatTime(max));
                lastSeekPosition = min;
            }
        });
    }

    /**
     * Reads the device's music library once, builds the local list adapter and chooses between the
     * list and the empty message.
     */
    private void loadLocalSongs() {
        //Get all songs locally
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        // The selection keeps only rows MediaStore flags as music (IS_MUSIC not 0); a null cursor
        // skips the scan and leaves the list empty.
        Cursor c = contentResolver.query(uri, null, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    // getColumnIndex returns -1 for a missing column, and getString would then
                    // throw, so this relies on DISPLAY_NAME being present.
                    String title = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));

                    // Only ".mp3" and ".MP3" suffixes match; mixed case such as ".Mp3" is skipped.
                    if (title != null && (title.endsWith(".mp3") || title.endsWith(".MP3"))) {
                        // The bean gets display name, artist, the DATA file path and duration, in
                        // that order; onPlayClick later plays its path field.
                        SongListBean song = new SongListBean(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)),
                                c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
                                c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)),
                                c.getString(c.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                        localSongs.add(song);
                    }
                } while (c.moveToNext());
            }
            // The cursor is closed after the scan in every case where the query returned one.
            c.close();
        }

        // The local list's play, use and stop handlers follow the same steps as the online ones,
        // but take the path straight from the MediaStore row, with no download or folder check.
        localSongAdapter = new LocalSongAdapter(activity, localSongs, new LocalSongAdapter.OnSongActionListener() {
            @Override
            public void onPlayClick(int position) {
                stopPlayback();

                localSongAdapter.setSelectedPosition(position);

                // The path comes from the DATA column read in the scan above.
                String songPath = localSongs.get(position).path;
                currentSongPath = songPath;
                sbSongRange.setEnabled(true);

                if (mediaPlayer == null)
                    mediaPlayer = new MediaPlayer();
                else
                    mediaPlayer.release();

                mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(currentSongPath));
                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                }

                // durationSec holds seconds, as for online songs.
                long durationSec = 0;
                // A missing or unreadable duration leaves the range hidden and durationSec at 0,
                // the same as for online songs.
                try {
                    MediaMetadataRetriever mySongMetaData = new MediaMetadataRetriever();
                    mySongMetaData.setDataSource(currentSongPath);
                    String songDur = mySongMetaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (songDur != null && !songDur.equals("")) {
                        durationSec = Long.parseLong(songDur) / 1000;
                        tvStartTime.setText("00:00");
                        tvEndTime.setText(formatTime((int) durationSec));
                        startTimeMs = 0;
                        endTimeMs = (int) durationSec * 1000;
                        llTime.setVisibility(View.VISIBLE);
                        sbSongRange.setMinRange(0);
                        sbSongRange.setMax((int) durationSec);
                        sbSongRange.setEnabled(true);
                    }
                } catch (Exception e) {
                }

                long finalMillitime = durationSec * 1000;
                if (mediaPlayer != null) {
                    // create() returns a prepared player, so the range poller starts now.
                    new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(final MediaPlayer mp) {
                            final Handler handler = new Handler();
                            // The same self-reposting poller as for online songs, bound to this
                            // player through mp.
                            progressRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (endTimeMs != 0) {
                                            if (mp.getCurrentPosition() >= endTimeMs) {
                                                mp.seekTo(startTimeMs);
                                            }
                                            handler.postDelayed(progressRunnable, 1000);
                                        } else {
                                            endTimeMs = (int) finalMillitime;
                                            if (mp.getCurrentPosition() >= endTimeMs) {
                                                mp.seekTo(startTimeMs);
                                            }
                                            handler.postDelayed(progressRunnable, 1000);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            };
                            handler.postDelayed(progressRunnable, 1000);
                        }
                    }.onPrepared(mediaPlayer);
                }
            }

            @Override
            public void onUseClick() {
                // Same trim path as the online list: the existing selection, the whole-second
                // range and the fixed TrimAudio.mp3 output.
                stopPlayback();
                if (currentSongPath == null || currentSongPath.equals("")) {
                    getString(R.string.app_name);
                    ActivityHelper.showMessage(activity, getString(R.string.null_song_error));
                } else {
                    showProgress(activity);

                    if (!new File(ActivityHelper.songDir).exists())
                        new File(ActivityHelper.songDir).mkdirs();
                    final File outputFile = new File(ActivityHelper.songDir + "/TrimAudio.mp3");

                    try {
                        if (!outputFile.exists()) {
                            outputFile.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Whole seconds again.
                    float st = startTimeMs / 1000;
                    float length = (endTimeMs - startTimeMs) / 1000;

                    TrimConfig config = new TrimConfig(currentSongPath);
                    config.precise = true;
                    config.startSec = st;
                    config.lengthSec = length;

                    // Success returns the output path to the caller and closes the screen; failure
                    // leaves it open.
                    AudioTrimmer.trim(config, new AudioTrimmer.OutputFile(outputFile.getAbsolutePath()), new ProgressListener() {
                        @Override
                        public void onProgress(float progress) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progress * 100 <= 101) {
                                        int percentage = (int) (progress * 100);
                                        updateProgress(percentage);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFinished() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("selSong", outputFile.getAbsolutePath());
                                    setResult(Activity.RESULT_OK, returnIntent);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onFailed() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onStopClick() {
                stopPlayback();
            }
        });

        // The adapter is attached even when the list is empty, so the RecyclerView always has one.
        rvSong.setAdapter(localSongAdapter);

        //Show songs
        if (localSongs != null && localSongs.size() > 0) {
            showOnly(rvSong);
        } else {
            showEmptyMessage("");
        }
    }

    /**
     * Lists one folder for the file browser. isFromClick tells whether the visible panel should
     * switch to match the result; the start-up call passes false.
     */
    private void loadFileList(boolean isFromClick, File parent) {
        // The list is cleared in place because the adapter holds this same object.
        if (fileList != null) {
            fileList.clear();
        }
        // listFiles returns null when parent is not a readable directory; that case and an empty
        // folder share the else branch below.
        File[] files = parent.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // Keeps visible folders so the user can go deeper, plus files ending in ".mp3" or
                // ".MP3"; other files and hidden entries are skipped.
                if (!file.isHidden() && (file.isDirectory() || file.getName().endsWith(".mp3") || file.getName().endsWith(".MP3"))) {
                    fileList.add(file);
                }
            }

            // A new folder reuses the adapter and refreshes it, so the listener below is created
            // only once.
            if (fileAdapter != null) {
                fileAdapter.notifyDataSetChanged();
            } else {
                fileAdapter = new FileListAdapter(activity, fileList, new FileListAdapter.OnFileActionListener() {
                    @Override
                    public void onDirectoryOpened(int position) {
                        // Opening a folder stops playback, then lists that entry as the new
                        // parent, with isFromClick true so the panel updates.
                        stopPlayback();
                        File file = fileList.get(position);
                        loadFileList(true, file);
                    }

                    @Override
                    public void onUseClicked() {
                        // Trims currentSongPath exactly as the other two lists do.
                        stopPlayback();
                        if (currentSongPath == null || currentSongPath.equals("")) {
                            getString(R.string.app_name);
                            ActivityHelper.showMessage(activity, getString(R.string.null_song_error));
                        } else {
                            showProgress(activity);

                            if (!new File(ActivityHelper.songDir).exists())
                                new File(ActivityHelper.songDir).mkdirs();
                            final File outputFile = new File(ActivityHelper.songDir + "/TrimAudio.mp3");

                            try {
                                if (!outputFile.exists()) {
                                    outputFile.createNewFile();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Whole seconds.
                            float st = startTimeMs / 1000;
                            float length = (endTimeMs - startTimeMs) / 1000;

                            TrimConfig config = new TrimConfig(currentSongPath);
                            config.precise = true;
                            config.startSec = st;
                            config.lengthSec = length;

                            AudioTrimmer.trim(config, new AudioTrimmer.OutputFile(outputFile.getAbsolutePath()), new ProgressListener() {
                                @Override
                                public void onProgress(float progress) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progress * 100 <= 101) {
                                                int percentage = (int) (progress * 100);
                                                updateProgress(percentage);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFinished() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgress();
                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra("selSong", outputFile.getAbsolutePath());
                                            setResult(Activity.RESULT_OK, returnIntent);
                                            finish();
                                        }
                                    });
                                }

                                @Override
                                public void onFailed() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgress();
                                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        }
                                    });
                                }
                            });
                        }
                    }

                    @Override
                    public void onItemSelected(int position) {
                        stopPlayback();

                        // The tapped entry's absolute path becomes currentSongPath; folders are
                        // opened through onDirectoryOpened instead.
                        File file = fileList.get(position);

                        fileAdapter.setSelectedPosition(position);

                        String songPath = file.getAbsolutePath();
                        currentSongPath = songPath;
                        sbSongRange.setEnabled(true);

                        if (mediaPlayer == null)
                            mediaPlayer = new MediaPlayer();
                        else
                            mediaPlayer.release();

                        mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(songPath));
                        if (mediaPlayer != null) {
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                        }

                        // durationSec holds seconds, as for online songs.
                        long durationSec = 0;
                        try {
                            MediaMetadataRetriever mySongMetaData = new MediaMetadataRetriever();
                            mySongMetaData.setDataSource(songPath);
                            String songDur = mySongMetaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            if (songDur != null && !songDur.equals("")) {
                                durationSec = Long.parseLong(songDur) / 1000;
                                tvStartTime.setText("00:00");
                                tvEndTime.setText(formatTime((int) durationSec));
                                startTimeMs = 0;
                                endTimeMs = (int) durationSec * 1000;
                                llTime.setVisibility(View.VISIBLE);
                                sbSongRange.setMinRange(0);
                                sbSongRange.setMax((int) durationSec);
                                sbSongRange.setEnabled(true);
                            }
                        } catch (Exception e) {
                        }

                        long finalMillitime = durationSec * 1000;
                        if (mediaPlayer != null) {
                            // create() returns a prepared player, so the range poller starts now.
                            new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(final MediaPlayer mp) {
                                    final Handler handler = new Handler();
                                    // The same poller as the other lists, bound to the player
                                    // created for this file.
                                    progressRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (endTimeMs != 0) {
                                                    if (mp.getCurrentPosition() >= endTimeMs) {
                                                        mp.seekTo(startTimeMs);
                                                    }
                                                    handler.postDelayed(progressRunnable, 1000);
                                                } else {
                                                    endTimeMs = (int) finalMillitime;
                                                    if (mp.getCurrentPosition() >= endTimeMs) {
                                                        mp.seekTo(startTimeMs);
                                                    }
                                                    handler.postDelayed(progressRunnable, 1000);
                                                }
                                            } catch (Exception ex) {
                                            }
                                        }
                                    };
                                    handler.postDelayed(progressRunnable, 1000);
                                }
                            }.onPrepared(mediaPlayer);
                        }
                    }

                    @Override
                    public void onSelectionCleared() {
                        // Clearing the selection only stops playback; currentSongPath keeps its
                        // value.
                        stopPlayback();
                    }
                });

                rvFileManager.setAdapter(fileAdapter);
            }

            // For a tapped folder, shows the list when something passed the filter, otherwise the
            // file panel with its no-song text in place of the list.
            if (isFromClick) {
                if (fileList != null && fileList.size() > 0) {
                    showOnly(llFileManager);
                    rvFileManager.setVisibility(View.VISIBLE);
                    tvNoStorageSong.setVisibility(View.GONE);
                } else {
                    showEmptyMessage("");
                    tvNoData.setVisibility(View.GONE);
                    llFileManager.setVisibility(View.VISIBLE);
                    rvFileManager.setVisibility(View.GONE);
                    tvNoStorageSong.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // An unreadable or empty folder shows the same no-song layout, but only when the
            // listing came from a click.
            if (isFromClick) {
                showEmptyMessage("");
                tvNoData.setVisibility(View.GONE);
                llFileManager.setVisibility(View.VISIBLE);
                rvFileManager.setVisibility(View.GONE);
                tvNoStorageSong.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True when file lies strictly inside folder once both paths are canonical, which resolves
     * ".." segments and symbolic links; any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The separator is added before the prefix test, so with base "/x/songs",
            // "/x/songs/a.mp3" passes but "/x/songs2/a.mp3" does not, and neither does "/x/songs"
            // itself.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Formats a count of seconds as two-digit minutes and seconds.
     */
    public static String formatTime(int totalSeconds) {
        // Whole hours are dropped before splitting: 245 gives 04:05, while 3725 becomes 125 and
        // gives 02:05.
        int secondsInHour = totalSeconds % 3600;
        int minutes = secondsInHour / 60;
        int seconds = secondsInHour % 60;

        return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    }

    /**
     * The lower range value, in seconds, from the last listener call; the listener compares
     * against it to decide whether to seek.
     */
    int lastSeekPosition = 0;
    /**
     * Path that every use action trims. Each play handler sets it, and highlightTab clears it to
     * "", which makes the use actions show null_song_error.
     */
    String currentSongPath = "";

    /**
     * Called before each new selection, on every use action, on tab changes and in onPause, so
     * only one song plays at a time.
     */
    void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            // reset returns the player to the idle state, but the instance is kept; the next
            // selection releases it.
            mediaPlayer.reset();
        }

        // Clearing all three selections matters because the same player serves every list,
        // whichever tab is visible.
        if (localSongAdapter != null)
            localSongAdapter.setSelectedPosition(-1);

        if (onlineSongAdapter != null)
            onlineSongAdapter.setSelectedPosition(-1);

        if(fileAdapter!=null)
            fileAdapter.setSelectedPosition(-1);

        // Only the labels and the bar are reset here; startTimeMs and endTimeMs keep their values.
        resetTimeViews();
    }

    /**
     * The three buttons duplicate the tab cases in onTabSelected; llRoot restarts the browser at
     * the storage root, and ivBack behaves like the system back key.
     */
    @OnClick({R.id.btnOnlineSong, R.id.btnSong, R.id.btnFileManager, R.id.ivBack, R.id.llRoot})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnOnlineSong:
                if (onlineSongs != null && onlineSongs.size() > 0)
                    showOnly(rvOnlineSong);
                else {
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        showEmptyMessage("");
                    } else {
                        showEmptyMessage(getString(R.string.no_internet));
                    }
                }
                highlightTab(view);
                break;
            case R.id.btnSong:
                if (localSongs != null && localSongs.size() > 0)
                    showOnly(rvSong);
                else
                    showEmptyMessage("");
                highlightTab(view);
                break;
            case R.id.btnFileManager:
                showOnly(llFileManager);
                highlightTab(view);
                break;
            case R.id.llRoot:
                stopPlayback();
                // Playback is stopped, then the listing starts again from the external storage
                // root with the panel visibility updated.
                loadFileList(true, Environment.getExternalStorageDirectory());
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Resets all three buttons to the unselected look, then styles the given one as selected. It
     * also clears the song choice and the range, so changing source always starts from nothing
     * selected.
     */
    private void highlightTab(View view) {
        currentSongPath = "";
        btnOnlineSong.setBackground(getResources().getDrawable(R.drawable.ic_music_btn_unselected));
        btnSong.setBackground(getResources().getDrawable(R.drawable.ic_music_btn_unselected));
        btnFileManager.setBackground(getResources().getDrawable(R.drawable.ic_music_btn_unselected));
        btnOnlineSong.setTextColor(getResources().getColor(R.color.black_color));
        btnSong.setTextColor(getResources().getColor(R.color.black_color));
        btnFileManager.setTextColor(getResources().getColor(R.color.black_color));

        // A null view only resets the buttons; a non-null one has to be a TextView, because of the
        // cast that follows.
        if (view != null) {
            view.setBackground(getResources().getDrawable(R.drawable.ic_btn_gradient_bg));
            ((TextView) view).setTextColor(getResources().getColor(R.color.white_color));
        }

        stopPlayback();
        resetTimeViews();
    }

    /**
     * The range shows 00:00–00:00, hidden but still taking layout space, and disabled until a
     * song's duration has been read.
     */
    private void resetTimeViews() {
        tvStartTime.setText("00:00");
        tvEndTime.setText("00:00");
        llTime.setVisibility(View.INVISIBLE);
        sbSongRange.setEnabled(false);
    }

    /**
     * Hides both lists, the file panel and the empty text, then shows the given view; the empty
     * text can only come back through showEmptyMessage.
     */
    private void showOnly(View layout) {
        rvOnlineSong.setVisibility(View.GONE);
        rvSong.setVisibility(View.GONE);
        llFileManager.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);

        if (layout != null)
            layout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all content and shows the empty text; null or "" falls back to no_song_found.
     */
    private void showEmptyMessage(String message) {
        rvOnlineSong.setVisibility(View.GONE);
        rvSong.setVisibility(View.GONE);
        llFileManager.setVisibility(View.GONE);
        tvNoData.setVisibility(View.VISIBLE);

        if (message == null || message.equals(""))
            tvNoData.setText(getString(R.string.no_song_found));
        else
            tvNoData.setText(message);
    }

    /**
     * Leaving the screen stops and resets playback and clears the selection, but keeps
     * currentSongPath.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopPlayback();
    }

    /**
     * Here alone the player is released for good; elsewhere it is only reset or swapped for a new
     * one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }

    /**
     * The latest download task; onPostExecute checks this field, not this, when deciding whether
     * the download was cancelled.
     */
    DownloadTask downloadTask = null;

    /**
     * Downloads one server song on a background thread, reports progress as a percentage, and on
     * success plays the downloaded file the same way a tapped local song is played.
     */
    public final class DownloadTask extends AsyncTask {
        /**
         * Position in onlineSongs of the song to fetch, given by the list tap that started the
         * download.
         */
        private int index = -1;

        /**
         * Set by downloadSong and read in onPostExecute; it is the only signal of how the
         * background work ended, because the return value is always null.
         */
        boolean failed = false;

        public DownloadTask(int selectedFileIndex) {
            index = selectedFileIndex;
        }

        /**
         * Runs on the main thread before doInBackground, so the progress display is up before any
         * bytes arrive.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(activity);
        }

        @Override
        protected Object doInBackground(Object[] paramsArray) {
            // doInBackground runs off the main thread, so downloadSong must not touch views; it
            // reports through publishProgress and the failed field.
            return this.downloadSong();
        }

        /**
         * Runs on the main thread after the download. There are three outcomes: failed, finished
         * and not cancelled, or cancelled; any exception thrown while handling them gets the same
         * cleanup as a failure.
         */
        @Override
        protected void onPostExecute(Object localPath) {
            super.onPostExecute(localPath);

            try {
                hideProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A failed download deletes whatever file exists at downloadPath. That path is
                // empty when the failure came before the target path was set, so no earlier
                // download is removed.
                if (failed) {
                    if (downloadPath != null && new File(downloadPath).exists()) {
                        new File(downloadPath).delete();
                    }

                    try {
                        // Requests cancellation of the task held in the field, then hides the
                        // progress and shows download_failed.
                        if (downloadTask != null)
                            downloadTask.cancel(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // onPostExecute already runs on the main thread, so runOnUiThread runs these
                    // blocks at once rather than later.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                hideProgress();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (downloadTask != null && !downloadTask.isCancelled()) {
                    // Reached only when downloadSong succeeded and the task in downloadTask was
                    // not cancelled; from here on it matches onPlayClick for a file already on
                    // disk.
                    stopPlayback();

                    // Selects the downloaded row after stopPlayback has cleared all selections.
                    onlineSongAdapter.setSelectedPosition(index);

                    // downloadPath holds "<songDir>/<name>.mp3", so later taps on this song find
                    // the file and skip the download.
                    String songPath = downloadPath;
                    currentSongPath = songPath;
                    sbSongRange.setEnabled(true);

                    if (mediaPlayer == null)
                        mediaPlayer = new MediaPlayer();
                    else
                        mediaPlayer.release();

                    mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(songPath));
                    if (mediaPlayer != null) {
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                    }

                    // durationSec holds seconds, as for online songs.
                    long durationSec = 0;
                    try {
                        MediaMetadataRetriever mySongMetaData = new MediaMetadataRetriever();
                        mySongMetaData.setDataSource(songPath);
                        String songDur = mySongMetaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        if (songDur != null && !songDur.equals("")) {
                            durationSec = Long.parseLong(songDur) / 1000;
                            tvStartTime.setText("00:00");
                            tvEndTime.setText(formatTime((int) durationSec));
                            startTimeMs = 0;
                            endTimeMs = (int) durationSec * 1000;
                            llTime.setVisibility(View.VISIBLE);
                            sbSongRange.setMinRange(0);
                            sbSongRange.setMax((int) durationSec);
                            sbSongRange.setEnabled(true);
                        }
                    } catch (Exception e) {
                    }

                    long finalMillitime = durationSec * 1000;
                    if (mediaPlayer != null) {
                        // create() returns a prepared player, so the range poller starts now.
                        new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(final MediaPlayer mp) {
                                final Handler handler = new Handler();
                                // The same poller as for a tapped song, bound to the player
                                // created for the downloaded file.
                                progressRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (endTimeMs != 0) {
                                                if (mp.getCurrentPosition() >= endTimeMs) {
                                                    mp.seekTo(startTimeMs);
                                                }
                                                handler.postDelayed(progressRunnable, 1000);
                                            } else {
                                                endTimeMs = (int) finalMillitime;
                                                if (mp.getCurrentPosition() >= endTimeMs) {
                                                    mp.seekTo(startTimeMs);
                                                }
                                                handler.postDelayed(progressRunnable, 1000);
                                            }
                                        } catch (Exception ex) {
                                        }
                                    }
                                };
                                handler.postDelayed(progressRunnable, 1000);
                            }
                        }.onPrepared(mediaPlayer);
                    }
                }else{
                    // Reached when downloadTask is null or has been cancelled; the file is deleted
                    // and the user sees the same failure message.
                    if (downloadPath != null && new File(downloadPath).exists()) {
                        new File(downloadPath).delete();
                    }

                    try {
                        if (downloadTask != null)
                            downloadTask.cancel(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                hideProgress();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception while handling the result deletes the file at downloadPath and
                // shows download_failed.
                e.printStackTrace();

                if (downloadPath != null && new File(downloadPath).exists()) {
                    new File(downloadPath).delete();
                }

                try {
                    if (downloadTask != null)
                        downloadTask.cancel(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hideProgress();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Values arrive as the one-element String arrays sent by downloadSong; parsing the
            // first entry gives the whole percentage passed to updateProgress.
            String[] percent = (String[]) values;
            int downPercent = Integer.parseInt(percent[0]);
            updateProgress(downPercent);
        }

        /**
         * Counters kept per task; each download creates a new DownloadTask, so they start at zero
         * every time.
         */
        int readCount;
        long totalBytes = 0;
        int chunkCount = 0;

        /**
         * Streams the song at onlineSongs[index].songUrl into songDir, publishing progress as it
         * goes, and sets failed. Every exception is caught, and null is always returned.
         */
        private String downloadSong() {
            try {
                // Cleared first, so a failure before this download's path is known does not
                // delete an earlier download.
                downloadPath = "";
                SongItemBean music = onlineSongs.get(index);
                String link = music.songUrl;

                // Only spaces are encoded: "a b.mp3" becomes "a%20b.mp3"; other characters go into
                // the URL unchanged.
                String uri = link.replaceAll(" ", "%20");
                URL downloadUrl = new URL(uri);
                HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
                connection.setRequestMethod("GET");
                // getContentLength returns -1 when the server sends no length; the progress code
                // below skips the percentage in that case.
                int fileLength = connection.getContentLength();
                connection.connect();

                // The bytes are read through URL.openStream, wrapped in an 8192-byte buffer.
                InputStream input = new BufferedInputStream(downloadUrl.openStream(), 8192);
                File songFolder = new File(ActivityHelper.songDir);
                if (!songFolder.exists())
                    songFolder.mkdirs();

                // The file name is the song's name plus ".mp3". A name that would resolve outside
                // songDir throws before any file is created, which marks the download failed.
                String songPath = ActivityHelper.songDir + "/" + onlineSongs.get(index).name + ".mp3";
                if (!isInsideFolder(songFolder, new File(songPath))) {
                    downloadPath = "";
                    throw new IOException("Invalid song name");
                }
                // Set only after the containment check, so a failure from here on deletes a file
                // inside songDir.
                downloadPath = songPath;

                File outputFile = new File(downloadPath);
                if(!outputFile.exists())
                    outputFile.createNewFile();

                // Opening the stream overwrites any existing file of the same name from its first
                // byte.
                OutputStream output = new FileOutputStream(outputFile);
                byte[] data = new byte[1024];

                // Copies in 1024-byte reads until read returns -1 at the end of the stream; each
                // chunk is written after its progress is published.
                while ((readCount = input.read(data)) != -1) {
                    totalBytes += readCount;
                    chunkCount += 1;
                    // totalBytes is a long, so the multiplication by 100 cannot overflow for large
                    // files; 524288 of 2097152 bytes gives 25. An unknown length (-1) gives no
                    // percentage, and a length of 0 throws ArithmeticException, which marks the
                    // download failed.
                    if (fileLength != -1) {
                        int progress = (int) (totalBytes * 100 / fileLength);
                        publishProgress(new String[]{"" + progress});
                    }
                    output.write(data, 0, readCount);
                }

                // The output is flushed and both streams closed only on this success path; an
                // exception skips straight to the catch.
                output.flush();
                output.close();
                input.close();

                // Reaching this line means the whole stream was copied without an exception.
                failed = false;
            } catch (Exception exception) {
                exception.printStackTrace();
                // Any exception, from a bad URL to a write error, marks the download failed for
                // onPostExecute.
                failed = true;
            }
            // The result value is ignored; onPostExecute reads failed and downloadPath instead.
            return null;
        }
    }
}
