/*
 * Loads the file named by savedFilePath into an ExoPlayer on the page, and also turns it into a
 * content URI through the app's FileProvider (authority is the package name plus ".provider") for
 * sharing. Clicks are dispatched by view id in onViewClicked; each share button passes a target
 * package, and the last passes null for a chooser. The player is built in onCreate and released in
 * onDestroy.
 */
package com.velvenia.photoeffect.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.ButterKnife;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.velvenia.photoeffect.R;

import java.io.File;

/**
 * Plays the saved video ("savedFilePath") in a loop and shares it to WhatsApp, Facebook, Instagram or, through a
 * chooser, to any app. Back returns to the screen before.
 */
public class ShareVideoActivity extends BaseActivity {
    ImageView ivBack;
    PlayerView videoView;
    ImageView shareOnWp;
    LinearLayout shareOnFB;
    LinearLayout shareOnInsta;
    LinearLayout shareWithMore;
    ExoPlayer player;
    Uri videoUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);
        ButterKnife.bind(this);
        // The extra is required: new File(null) throws NullPointerException.
        File file = new File(getIntent().getStringExtra("savedFilePath"));
        videoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        player = new ExoPlayer.Builder(this).build();
        videoView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)));
        // REPEAT_MODE_ALL loops the single item.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.prepare();
        player.play();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.shareOnWp:
                share("com.whatsapp", "WhatsApp");
                break;
            case R.id.shareOnFB:
                share("com.facebook.katana", "Facebook");
                break;
            case R.id.shareOnInsta:
                share("com.instagram.android", "Instagram");
                break;
            case R.id.shareWithMore:
                share(null, null);
                break;
        }
    }

    /** Sends the video to the app with that package, or to the one the user picks when it is null. */
    void share(String packageName, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName == null) {
            startActivity(Intent.createChooser(intent, getString(R.string.share_video)));
            return;
        }
        intent.setPackage(packageName);
        // resolveActivity returns null when no activity of that package accepts the intent, so
        // startActivity is never called with a target that would throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.app_not_installed, appName), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the decoder; the player must not be used after this.
        player.release();
        super.onDestroy();
    }
}
