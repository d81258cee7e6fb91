/*
 * Shows the saved videos from ActivityHelper.videoDir in a two-column grid. Tapping a video opens
 * ShareVideoActivity with its path, and delete asks for confirmation before removing the file.
 * LoadVideosTask reads the folder off the main thread, then fills videoFiles on the main thread
 * and refreshes the grid. videoFiles is the shared list the adapter was built with. When it is
 * empty, the grid is hidden and tvNoUserVideos is shown instead.
 */
package com.velvenia.photoeffect.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvenia.photoeffect.R;
import com.velvenia.photoeffect.adapter.UserVideosAdapter;
import com.velvenia.photoeffect.utils.ActivityHelper;
import com.velvenia.photoeffect.utils.GridSpacingItemDecoration;
import com.velvenia.photoeffect.view.ThemeTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserVideosActivity extends AppCompatActivity {
    @BindView(R.id.rvUserVideosList)
    RecyclerView rvUserVideosList;
    @BindView(R.id.tvNoUserVideos)
    ThemeTextView tvNoUserVideos;
    Activity activity;
    UserVideosAdapter videoAdapter;
    /**
     * Filled by LoadVideosTask and shrunk on delete. Each change is followed by
     * notifyDataSetChanged or the empty-state switch.
     */
    List<File> videoFiles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_videos);
        ButterKnife.bind(this);
        activity = this;
        rvUserVideosList.setLayoutManager(new GridLayoutManager(this, 2));
        rvUserVideosList.addItemDecoration(new GridSpacingItemDecoration(2, (int) getResources().getDimension(R.dimen._3sdp)));
        videoAdapter = new UserVideosAdapter(activity, videoFiles, new UserVideosAdapter.VideoActionListener() {
            @Override
            public final void onItemSelected(File file) {
                Intent intent = new Intent(activity, ShareVideoActivity.class);
                // ShareVideoActivity reads the absolute path under the key "savedFilePath".
                intent.putExtra("savedFilePath", file.getAbsolutePath());
                startActivity(intent);
            }

            @Override
            public final void onDeleteClicked(int position, final File file) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
                alertDialog.setMessage(getString(R.string.confirm_delete_msg));
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (file.exists()) {
                            if (file.delete()) {
                                videoFiles.remove(position);
                                // When the last video is removed, the grid is hidden instead of
                                // refreshed.
                                if (videoFiles != null && videoFiles.size() > 0) {
                                    videoAdapter.notifyDataSetChanged();
                                } else {
                                    rvUserVideosList.setVisibility(View.GONE);
                                    tvNoUserVideos.setVisibility(View.VISIBLE);
                                }
                                ActivityHelper.notifyFileRemoved(activity, file.getAbsolutePath());
                            }
                        }
                    }
                });
                alertDialog.show();
            }
        });
        rvUserVideosList.setAdapter(videoAdapter);
        // Starts only after the adapter is set, because onPostExecute calls notifyDataSetChanged
        // on it.
        new LoadVideosTask().execute();

        ActivityHelper.init(activity);
    }

    @OnClick(R.id.ivBack)
    public void onViewClicked() {
        onBackPressed();
    }

    public final class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        File[] files;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The helper may return null, so show and dismiss are both guarded.
            progressDialog = ActivityHelper.createProgressDialog(activity);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected final Void doInBackground(Void[] objects) {
            // listFiles returns null if the folder is missing or cannot be read, and onPostExecute
            // treats that like an empty folder.
            files = new File(ActivityHelper.videoDir).listFiles();
            return null;
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (files != null && files.length > 0) {
                // Newest files last on disk, so add in reverse order
                for (int i = files.length - 1; i >= 0; i--) {
                    if (files[i].length() > 0) {
                        videoFiles.add(files[i]);
                    }
                }
                if (videoFiles != null && videoFiles.size() > 0) {
                    rvUserVideosList.setVisibility(View.VISIBLE);
                    tvNoUserVideos.setVisibility(View.GONE);
                } else {
                    rvUserVideosList.setVisibility(View.GONE);
                    tvNoUserVideos.setVisibility(View.VISIBLE);
                    // If every file was zero-length, the empty state is shown and the method
                    // returns before any refresh.
                    return;
                }
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
            } else {
                rvUserVideosList.setVisibility(View.GONE);
                tvNoUserVideos.setVisibility(View.VISIBLE);
            }
        }
    }
}
