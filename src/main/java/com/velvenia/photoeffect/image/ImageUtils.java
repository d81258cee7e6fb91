package com.velvenia.photoeffect.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Turns a photo file into the square frames the transitions are drawn from.
 */
public final class ImageUtils {

    /** The largest frame side; photos are decoded no smaller than this on their short side. */
    private static final int MIN_SIDE = 720;
    private static final Paint FILTER = new Paint(Paint.FILTER_BITMAP_FLAG);

    /** Decodes path, sampled down to about the frame size, and turns it upright as its exif says. */
    public static Bitmap loadRotatedBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= MIN_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int degrees = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return rotated;
    }

    /** Scales src to cover width x height and cuts the centre out. */
    public static Bitmap centerCrop(Bitmap src, int width, int height) {
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        return draw(src, width, height, scale, null);
    }

    /**
     * A width x height frame: crop (a centre crop of src) blurred as the background, and the whole
     * of src fitted inside it.
     */
    public static Bitmap blurredBackground(Bitmap src, Bitmap crop, int width, int height) {
        // a 1/16 copy scaled back up with filtering is a cheap, strong blur
        Bitmap small = Bitmap.createScaledBitmap(crop, Math.max(1, width / 16), Math.max(1, height / 16), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
        small.recycle();
        float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
        Bitmap result = draw(src, width, height, scale, blurred);
        blurred.recycle();
        return result;
    }

    /** Draws src scaled by scale and centred on a width x height bitmap over background. */
    private static Bitmap draw(Bitmap src, int width, int height, float scale, Bitmap background) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, FILTER);
            // dimmed a little so the photo stands out from its own blur
            canvas.drawColor(Color.argb(60, 0, 0, 0));
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - src.getWidth() * scale) / 2f, (height - src.getHeight() * scale) / 2f);
        canvas.drawBitmap(src, matrix, FILTER);
        return result;
    }
}
