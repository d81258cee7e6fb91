// Stand-in for uCrop's request builder (the crop library isn't available here): of(source, output)
// and options make the extras a UCropFragment reads; getOutput / getError read a crop's result.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public final class UCrop {
    public static final int RESULT_ERROR = 96;
    static final String INPUT = "InputUri", OUTPUT = "OutputUri", ERROR = "Error";
    static final String FORMAT = "CompressionFormat", QUALITY = "CompressionQuality";
    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(INPUT, source);
        extras.putParcelable(OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.extras);
        return this;
    }

    public Intent getIntent(Context context) {
        // Ignores the context and names no activity, unlike uCrop, whose intent targets its
        // UCropActivity.
        return new Intent().putExtras(extras);
    }

    public UCropFragment getFragment(Bundle arguments) {
        return UCropFragment.newInstance(arguments);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(ERROR);
    }

    public static class Options {
        final Bundle extras = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            extras.putString(FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            extras.putInt(QUALITY, quality);
        }
    }
}
