// Stand-in for android-gif-drawable's GifDrawable (its decoder is native, Android-only code): shows
// the gif's first frame, decoded with BitmapFactory, and keeps the play/pause state (playing from the
// start, as the real drawable starts by itself).
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {
    private boolean playing = true;

    public GifDrawable(Resources res, ContentResolver resolver, Uri uri) throws IOException {
        super(res, firstFrame(resolver, uri));
    }

    private static Bitmap firstFrame(ContentResolver resolver, Uri uri) throws IOException {
        Bitmap frame;
        try (InputStream in = resolver.openInputStream(uri)) {
            frame = BitmapFactory.decodeStream(in);
        }
        if (frame == null) {
            throw new IOException("not a readable gif: " + uri);
        }
        return frame;
    }

    public void start() {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public void pause() {
        stop();
    }

    public boolean isPlaying() {
        return playing;
    }
}
