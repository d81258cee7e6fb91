// Stand-in for uCrop's crop fragment: shows the photo of the input Uri in its arguments, upright as its
// EXIF orientation says, with a crop frame (the whole photo at first; drag a corner to resize it, or
// inside it to move it), and on cropAndSaveImage writes the framed part to the output Uri in the
// requested format and quality, telling the host (a UCropFragmentCallback) RESULT_OK with the output
// Uri, or UCrop.RESULT_ERROR with the error.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropFragment extends Fragment {
    private UCropFragmentCallback callback;
    private Area area;

    public static UCropFragment newInstance(Bundle arguments) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (UCropFragmentCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bitmap photo = null;
        Uri input = requireArguments().getParcelable(UCrop.INPUT);
        try (InputStream in = requireContext().getContentResolver().openInputStream(input);
             InputStream exif = requireContext().getContentResolver().openInputStream(input)) {
            photo = upright(BitmapFactory.decodeStream(in), new ExifInterface(exif).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The view made here only moves and resizes a frame; uCrop's crop view also zooms and
        // rotates the photo with gestures.
        area = new Area(requireContext(), photo);
        return area;
    }

    /** The photo turned as its EXIF orientation says, so that it shows (and is cropped) upright. */
    private static Bitmap upright(Bitmap photo, int orientation) {
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (photo == null || degrees == 0) {
            return photo;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
    }

    public void cropAndSaveImage() {
        // Crops, writes and reports on the calling thread before returning, whereas uCrop runs the
        // crop in a background task and reports later.
        callback.loadingProgress(true);
        Bundle args = requireArguments();
        Uri output = args.getParcelable(UCrop.OUTPUT);
        Intent data = new Intent();
        int code = Activity.RESULT_OK;
        try {
            if (area.photo == null) {
                throw new IOException("Cannot read " + args.getParcelable(UCrop.INPUT));
            }
            RectF crop = area.crop;
            Bitmap cropped = Bitmap.createBitmap(area.photo, Math.round(crop.left), Math.round(crop.top),
                    Math.round(crop.right) - Math.round(crop.left), Math.round(crop.bottom) - Math.round(crop.top));
            try (OutputStream out = requireContext().getContentResolver().openOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.valueOf(args.getString(UCrop.FORMAT, "JPEG")),
                        args.getInt(UCrop.QUALITY, 90), out);
            }
            // Only the output Uri goes into the result; uCrop's result also carries the crop's
            // aspect ratio, width, height and offsets.
            data.putExtra(UCrop.OUTPUT, output);
        } catch (Exception e) {
            code = UCrop.RESULT_ERROR;
            data.putExtra(UCrop.ERROR, e);
        }
        callback.loadingProgress(false);
        callback.onCropFinish(new UCropResult(code, data));
    }

    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent resultData) {
            mResultCode = resultCode;
            mResultData = resultData;
        }
    }

    /** The photo, fitted into the view, with the crop frame (kept in photo pixels) over it. */
    static final class Area extends View {
        final Bitmap photo;
        final RectF crop = new RectF(), shown = new RectF();
        private final Paint paint = new Paint();
        private final float grab = 24 * getResources().getDisplayMetrics().density;
        private float scale = 1, lastX, lastY;
        private int handle; // 0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom, 4 move, -1 none

        Area(Context context, Bitmap photo) {
            super(context);
            this.photo = photo;
            if (photo != null) {
                crop.set(0, 0, photo.getWidth(), photo.getHeight());
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (photo != null) {
                scale = Math.min((float) w / photo.getWidth(), (float) h / photo.getHeight());
                float sw = photo.getWidth() * scale, sh = photo.getHeight() * scale;
                shown.set((w - sw) / 2, (h - sh) / 2, (w + sw) / 2, (h + sh) / 2);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (photo == null) {
                return;
            }
            canvas.drawBitmap(photo, null, shown, null);
            RectF frame = new RectF(shown.left + crop.left * scale, shown.top + crop.top * scale,
                    shown.left + crop.right * scale, shown.top + crop.bottom * scale);
            canvas.save();
            canvas.clipOutRect(frame);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            canvas.drawRect(shown, paint);
            canvas.restore();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(grab / 8);
            paint.setColor(0xFFFFFFFF);
            canvas.drawRect(frame, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (photo == null) {
                return false;
            }
            float x = (event.getX() - shown.left) / scale, y = (event.getY() - shown.top) / scale;
            float pw = photo.getWidth(), ph = photo.getHeight(), min = Math.min(pw, ph) / 10;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                float[] cx = {crop.left, crop.right, crop.right, crop.left}, cy = {crop.top, crop.top, crop.bottom, crop.bottom};
                handle = crop.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - cx[i], y - cy[i]) * scale < grab) {
                        handle = i;
                    }
                }
            } else if (handle == 4) {
                crop.offset(Math.max(-crop.left, Math.min(x - lastX, pw - crop.right)),
                        Math.max(-crop.top, Math.min(y - lastY, ph - crop.bottom)));
            } else if (handle >= 0) {
                if (handle == 0 || handle == 3) crop.left = Math.max(0, Math.min(x, crop.right - min));
                if (handle == 1 || handle == 2) crop.right = Math.min(pw, Math.max(x, crop.left + min));
                if (handle == 0 || handle == 1) crop.top = Math.max(0, Math.min(y, crop.bottom - min));
                if (handle == 2 || handle == 3) crop.bottom = Math.min(ph, Math.max(y, crop.top + min));
            }
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        }
    }
}
