/*
 * Gets drawable resources onto image views: setVectorIcon renders the drawable into a bitmap for a
 * RemoteViews ImageView, while loadImage sets the resource directly on an ordinary ImageView.
 */
package musicplayer.mp3player.s9musicapps.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.RemoteViews;

public class WidgetIconHelper {

    /** Draws the drawable into a bitmap and puts it on the RemoteViews' ImageView. */
    public static void setVectorIcon(Context context, RemoteViews remoteViews, int viewId, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // A drawable with no intrinsic size reports -1. Clamping to 1 keeps createBitmap from
        // getting a zero or negative size, which it rejects.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // draw paints only inside the bounds, so they must be set to the bitmap's size first.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        remoteViews.setImageViewBitmap(viewId, bitmap);
    }

    public static void loadImage(Context context, ImageView imageView, int drawableRes) {
        imageView.setImageResource(drawableRes);
    }
}
