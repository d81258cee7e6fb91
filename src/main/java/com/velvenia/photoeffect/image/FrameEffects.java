package com.velvenia.photoeffect.image;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The photo-to-photo transitions, drawn one frame at a time. A transition runs over totalFrames
 * frames: the setters take a frame from 0 (the first picture) to lastFrame (the second picture),
 * and a draw method paints that frame. Passing the pictures in the other order with
 * lastFrame - frame plays the same motion backwards.
 */
public final class FrameEffects {

    /** 22 frames, plus the 8 holds the caller adds, make 30 entries per photo. */
    public static final float totalFrames = 22F;
    public static final int lastFrame = 21;
    /** Number of strips the picture is cut into. */
    public static int pieces = 8;
    /** 0: the strips move sideways, 1: up and down, other values (8): both, diagonally. */
    public static int direction = 1;
    /** Set with matrix by callers; the turns below are projected into matrix by hand instead. */
    public static Camera camera;
    public static Matrix matrix = new Matrix();

    private static final Paint PAINT = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private static float progress;
    private static Bitmap first;
    private static Bitmap second;
    private static boolean secondIsCopy;

    /** Forgets the previous pair (and frees the flip copy made for it). */
    public static void init() {
        if (secondIsCopy) {
            second.recycle();
        }
        first = null;
        second = null;
        secondIsCopy = false;
        progress = 0F;
    }

    /** The pair for drawSlices and drawSplit. */
    public static void prepareBitmaps(Bitmap a, Bitmap b) {
        first = a;
        second = b;
    }

    /**
     * The pair for drawFlip: b becomes the back of the strips, so each of its strips is mirrored
     * in place (a strip turned half over shows its back mirrored, this turns it right again).
     * Set pieces and direction first.
     */
    public static void prepareFlipBitmaps(Bitmap a, Bitmap b) {
        first = a;
        second = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        secondIsCopy = true;
        Canvas canvas = new Canvas(second);
        boolean aroundX = direction == 1;
        for (int k = 0; k < Math.max(1, pieces); k++) {
            Rect part = strip(k, Math.max(1, pieces), b.getWidth(), b.getHeight(), !aroundX);
            canvas.save();
            canvas.clipRect(part);
            if (aroundX) {
                canvas.scale(1F, -1F, 0F, part.exactCenterY());
            } else {
                canvas.scale(-1F, 1F, part.exactCenterX(), 0F);
            }
            canvas.drawBitmap(b, 0F, 0F, null);
            canvas.restore();
        }
    }

    public static void setProgress(float frame) {
        progress = frame / lastFrame;
    }

    /** Eased in and out: the strips start and end their turn slowly. */
    public static void setFlipProgress(float frame) {
        float t = frame / lastFrame;
        progress = t * t * (3F - 2F * t);
    }

    /** Eased in: the halves start slowly and speed up as they part. */
    public static void setSplitProgress(float frame) {
        float t = frame / lastFrame;
        progress = t * t;
    }

    /**
     * a turns into b strip by strip, each strip a little after the one before. Plain: b slides in over
     * a in its strip. Cube: each strip is a cube turning from a's face to b's.
     */
    public static void drawTransition(Bitmap a, Bitmap b, Canvas canvas, boolean cube) {
        int w = a.getWidth();
        int h = a.getHeight();
        int n = Math.max(1, pieces);
        boolean aroundX = direction == 1;
        float mx = direction == 1 ? 0F : 1F;
        float my = direction == 0 ? 0F : 1F;
        canvas.drawColor(Color.BLACK);
        for (int k = 0; k < n; k++) {
            float t = local(k, n);
            Rect part = strip(k, n, w, h, direction != 0);
            if (cube) {
                float half = (aroundX ? h : w) / 2F;
                if (t < 1F) {
                    drawTurned(canvas, a, part, half, half, 90F * t, aroundX);
                }
                if (t > 0F) {
                    drawTurned(canvas, b, part, half, half, 90F * t - 90F, aroundX);
                }
            } else {
                drawPart(canvas, a, part, 0F, 0F);
                drawPart(canvas, b, part, -mx * w * (1F - t), -my * h * (1F - t));
            }
        }
    }

    /** The prepared strips turn over one after another, from the first picture to the second. */
    public static void drawFlip(Canvas canvas) {
        int w = first.getWidth();
        int h = first.getHeight();
        int n = Math.max(1, pieces);
        boolean aroundX = direction == 1;
        canvas.drawColor(Color.BLACK);
        for (int k = 0; k < n; k++) {
            Rect part = strip(k, n, w, h, !aroundX);
            float deg = 180F * local(k, n);
            drawTurned(canvas, deg <= 90F ? first : second, part,
                    aroundX ? part.exactCenterY() : part.exactCenterX(), 0F, deg, aroundX);
        }
    }

    /** Strips of the second picture slide in over the first, every other one from the other side. */
    public static void drawSlices(Canvas canvas) {
        int w = first.getWidth();
        int h = first.getHeight();
        int n = Math.max(1, pieces);
        boolean columns = direction == 1;
        float off = (1F - progress) * (1F - progress);
        canvas.drawBitmap(first, 0F, 0F, PAINT);
        for (int k = 0; k < n; k++) {
            float sign = k % 2 == 0 ? -1F : 1F;
            drawPart(canvas, second, strip(k, n, w, h, columns), columns ? 0F : sign * w * off, columns ? sign * h * off : 0F);
        }
    }

    /** The first picture parts in the middle (up and down, or sideways) over the second zooming in. */
    public static void drawSplit(Canvas canvas) {
        int w = first.getWidth();
        int h = first.getHeight();
        boolean vertical = direction == 1;
        float zoom = 1F + 0.2F * (1F - progress);
        canvas.save();
        canvas.scale(zoom, zoom, w / 2F, h / 2F);
        canvas.drawBitmap(second, 0F, 0F, PAINT);
        canvas.restore();
        float shift = progress * (vertical ? h : w) / 2F;
        drawPart(canvas, first, vertical ? new Rect(0, 0, w, h / 2) : new Rect(0, 0, w / 2, h),
                vertical ? 0F : -shift, vertical ? -shift : 0F);
        drawPart(canvas, first, vertical ? new Rect(0, h / 2, w, h) : new Rect(w / 2, 0, w, h),
                vertical ? 0F : shift, vertical ? shift : 0F);
    }

    /** Progress of strip k of n: each starts a little after the one before, all within 0..1. */
    private static float local(int k, int n) {
        if (n < 2) {
            return progress;
        }
        return Math.max(0F, Math.min(1F, (progress - 0.5F * k / (n - 1)) * 2F));
    }

    /** Strip k of n of a w x h picture: a column when columns is set, else a row. */
    private static Rect strip(int k, int n, int w, int h, boolean columns) {
        return columns ? new Rect(w * k / n, 0, w * (k + 1) / n, h) : new Rect(0, h * k / n, w, h * (k + 1) / n);
    }

    /** Draws part of bmp moved by dx, dy. */
    private static void drawPart(Canvas canvas, Bitmap bmp, Rect part, float dx, float dy) {
        canvas.save();
        canvas.translate(dx, dy);
        canvas.clipRect(part);
        canvas.drawBitmap(bmp, 0F, 0F, PAINT);
        canvas.restore();
    }

    /**
     * Draws part of bmp turned deg degrees about a line (y = axis when aroundX, else x = axis) that
     * lies depth behind the picture, in perspective from in front of the picture's centre.
     */
    private static void drawTurned(Canvas canvas, Bitmap bmp, Rect part, float axis, float depth, float deg, boolean aroundX) {
        if (deg == 0F) {
            drawPart(canvas, bmp, part, 0F, 0F);
            return;
        }
        float cx = bmp.getWidth() / 2F;
        float cy = bmp.getHeight() / 2F;
        float eye = 2F * Math.max(bmp.getWidth(), bmp.getHeight());
        float cos = (float) Math.cos(Math.toRadians(deg));
        float sin = (float) Math.sin(Math.toRadians(deg));
        float[] src = {part.left, part.top, part.right, part.top, part.right, part.bottom, part.left, part.bottom};
        float[] dst = new float[8];
        for (int i = 0; i < 8; i += 2) {
            float along = (aroundX ? src[i + 1] : src[i]) - axis;
            float front = along * sin + depth * cos;
            float scale = eye / (eye + depth - front);
            float turned = axis + along * cos - depth * sin;
            dst[i] = cx + ((aroundX ? src[i] : turned) - cx) * scale;
            dst[i + 1] = cy + ((aroundX ? turned : src[i + 1]) - cy) * scale;
        }
        // edge on, the strip is a line: nothing to draw
        if (!matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        canvas.clipRect(part);
        canvas.drawBitmap(bmp, 0F, 0F, PAINT);
        canvas.restore();
    }
}
