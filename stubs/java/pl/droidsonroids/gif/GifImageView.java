// Stand-in for android-gif-drawable's GifImageView: an AppCompatImageView whose setImageURI shows the
// gif as a GifDrawable (its first frame); anything that isn't a readable image falls back to the
// plain ImageView behaviour, as the real view does.
package pl.droidsonroids.gif;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;

public class GifImageView extends AppCompatImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        try {
            setImageDrawable(new GifDrawable(getResources(), getContext().getContentResolver(), uri));
        } catch (IOException e) {
            super.setImageURI(uri);
        }
    }
}
