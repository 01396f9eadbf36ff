package musicplayer.mp3player.s9musicapps.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for the widgets' covers and the ads' blurred backgrounds. Each returns a new bitmap and
 * leaves its input alone.
 */
public class BitmapUtils {

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static Bitmap scale(Bitmap src, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        return scaled != src ? scaled : src.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** A box blur of the given radius in pixels, run across and then down. */
    public static Bitmap blur(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        blurRows(pixels, turned, w, h, radius);
        blurRows(turned, pixels, h, w, radius);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Blurs each row of in (w wide, h rows) and writes it as a column of out (h wide). */
    private static void blurRows(int[] in, int[] out, int w, int h, int radius) {
        int n = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[row + Math.min(Math.max(i, 0), w - 1)], 1);
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | (sum[3] / n);
                add(sum, in[row + Math.min(x + radius + 1, w - 1)], 1);
                add(sum, in[row + Math.max(x - radius, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * (pixel >> 16 & 0xff);
        sum[2] += sign * (pixel >> 8 & 0xff);
        sum[3] += sign * (pixel & 0xff);
    }

    public static void recycle(Bitmap bitmap) {
        if (isValid(bitmap)) {
            bitmap.recycle();
        }
    }

    /** src drawn into a width x height rounded rectangle (color paints the mask); the corners are clear. */
    public static Bitmap roundCorners(Bitmap src, int width, int height, int radius, int color) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        Rect rect = new Rect(0, 0, width, height);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, null, rect, paint);
        return out;
    }

    /**
     * A background of src shrunk by downscale, blurred by radius and tinted with tint; the tint alone when
     * there is no src.
     */
    public static Drawable createBlurredDrawable(Bitmap src, Context context, int downscale, int radius, int tint) {
        if (!isValid(src)) {
            return new ColorDrawable(tint);
        }
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, src.getWidth() / downscale),
                Math.max(1, src.getHeight() / downscale), true);
        Bitmap blurred = blur(small, radius);
        if (small != src) {
            small.recycle();
        }
        new Canvas(blurred).drawColor(tint);
        return new BitmapDrawable(context.getResources(), blurred);
    }
}
