/*
 * Renders the compact widget from one playback bundle inside onHandleIntent, which runs on the
 * IntentService worker thread. It wires the transport and cover taps, fills title, artist and
 * play/pause state from the extras, and pushes the views before any album art is loaded. It then
 * loads the cover, scales it, blurs it and rounds its corners, or falls back to a static
 * background, and pushes the views a second time. Both early returns and the end of handling call
 * ServiceLauncher.finishService, including when an exception has been caught and printed.
 */
package musicplayer.mp3player.s9musicapps.widgets.desktop;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.obrobex.funnyad.effects.DisplayUtils;

import musicplayer.mp3player.s9musicapps.MusicService;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.activities.MainActivity;
import musicplayer.mp3player.s9musicapps.utils.BitmapUtils;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.ServiceLauncher;
import musicplayer.mp3player.s9musicapps.utils.WidgetIconHelper;

public class SmallWidgetIntentService extends IntentService {

    /**
     * No-argument constructor for the system to instantiate the service; the name is passed on to
     * IntentService.
     */
    public SmallWidgetIntentService() {
        this("SmallWidgetIntentService");
    }

    public SmallWidgetIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or empty extras leaves nothing to render, but the service is still
        // finished before returning.
        if (intent == null) {
            ServiceLauncher.getInstance().finishService(this);
            return;
        }

        if (intent.getExtras() == null) {
            ServiceLauncher.getInstance().finishService(this);
            return;
        }

        Bundle extras = intent.getExtras();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        try {

            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_small);
            // Previous, next and play/pause use request codes 2, 1 and 3; with flags 0 an existing
            // matching PendingIntent is reused unchanged.
            Intent prevIntent = new Intent(this, MusicService.class).setAction("musicplayer.mp3player.s9musicapps.previous.force");
            prevIntent.putExtra("Sender", "SmallWidget");
            PendingIntent prevPendingIntent = PendingIntent.getService(this, 2, prevIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.image_prev, prevPendingIntent);

            Intent nextIntent = new Intent(this, MusicService.class).setAction("musicplayer.mp3player.s9musicapps.next");
            nextIntent.putExtra("Sender", "SmallWidget");
            PendingIntent nextPendingIntent = PendingIntent.getService(this, 1, nextIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.image_next, nextPendingIntent);

            Intent togglePauseIntent = new Intent(this, MusicService.class).setAction("musicplayer.mp3player.s9musicapps.togglepause");
            togglePauseIntent.putExtra("Sender", "SmallWidget");
            PendingIntent togglePausePendingIntent = PendingIntent.getService(this, 3, togglePauseIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.image_playpause, togglePausePendingIntent);


            Intent openIntent = new Intent(this, MainActivity.class);
            openIntent.putExtra("Sender", "SmallWidget");
            openIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent openPendingIntent = PendingIntent.getActivity(this, 4, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imageView_cover, openPendingIntent);


            // Missing title or artist keys leave whatever text the layout defines.
            String title = extras.getString("track");
            if (title != null) {
                remoteViews.setTextViewText(R.id.textView_title, title);
            }

            String artist = extras.getString("artist");
            if (artist != null) {
                remoteViews.setTextViewText(R.id.textView_subtitle, artist);
            }

            // getBoolean defaults to false, so a bundle without "playing" shows the play icon.
            WidgetIconHelper.setVectorIcon(this, remoteViews, R.id.image_playpause, extras.getBoolean("playing") ? R.drawable.icon_pause_vector : R.drawable.icon_play_vector);
            WidgetIconHelper.setVectorIcon(this, remoteViews, R.id.image_prev, R.drawable.icon_pre_vector);
            WidgetIconHelper.setVectorIcon(this, remoteViews, R.id.image_next, R.drawable.icon_next_vector);

            // The three transport buttons are explicitly forced visible whatever the layout's
            // default.
            remoteViews.setViewVisibility(R.id.image_prev, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.image_next, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.image_playpause, View.VISIBLE);
            ComponentName thisWidget = new ComponentName(this, SmallWidget.class);

            // Show the controls before the album art is loaded
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);


            // getLong returns 0 for an absent key, so only an explicit -1 skips the load; a bundle
            // with no albumid still queries album 0.
            long albumId = extras.getLong("albumid");
            Bitmap albumArt = null;
            if (albumId != -1) {
                try {
                    // get() blocks until Glide decodes the bitmap at 140 by 100 dp in pixels,
                    // which is acceptable because onHandleIntent runs on a worker thread; a
                    // failure is printed and leaves albumArt null.
                    albumArt = Glide.with(this)
                            .load(MusicUtils.getAlbumArtUri(albumId))
                            .asBitmap()
                            .into(DisplayUtils.dpToPx(this, 140), DisplayUtils.dpToPx(this, 100))
                            .get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (BitmapUtils.isValid(albumArt)) {
                    // Each intermediate bitmap is recycled once the next one exists: the scaled
                    // bitmap after blurring, the blurred one after rounding with 4 dp corners on
                    // black.
                    Bitmap bitmap = BitmapUtils.scale(albumArt, DisplayUtils.dpToPx(this, 140), DisplayUtils.dpToPx(this, 100));
                    Bitmap blurred = BitmapUtils.blur(bitmap, 10);
                    BitmapUtils.recycle(bitmap);
                    albumArt = BitmapUtils.roundCorners(blurred, DisplayUtils.dpToPx(this, 140), DisplayUtils.dpToPx(this, 100), DisplayUtils.dpToPx(this, 4), getResources().getColor(android.R.color.black));
                    BitmapUtils.recycle(blurred);
                }
            }

            // If nothing valid was loaded or produced, the layout's static small background takes
            // the cover's place.
            if (BitmapUtils.isValid(albumArt)) {
                remoteViews.setImageViewBitmap(R.id.imageView_cover, albumArt);
            } else {
                remoteViews.setImageViewResource(R.id.imageView_cover, R.drawable.widget_small_bg);
            }
            // The second push replaces the art-less views with the same views plus the cover.
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServiceLauncher.getInstance().finishService(this);
    }
}
