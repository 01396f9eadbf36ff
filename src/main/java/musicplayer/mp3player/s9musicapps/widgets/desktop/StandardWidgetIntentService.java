/*
 * Renders the standard widget from one playback bundle on the IntentService worker thread. Beyond
 * what the compact widget shows, it wires a favourite toggle broadcast that carries the playback
 * extras and a play-queue shortcut, builds an artist and album subtitle, and asks FavouriteStore
 * which favourite icon to show. The views are pushed once without art and once after the cover has
 * been loaded, scaled, blurred and rounded, or replaced by a static background. Both early returns
 * and the end of handling call ServiceLauncher.finishService, including after a caught exception.
 */
package musicplayer.mp3player.s9musicapps.widgets.desktop;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.obrobex.funnyad.effects.DisplayUtils;

import musicplayer.mp3player.s9musicapps.MusicService;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.activities.MainActivity;
import musicplayer.mp3player.s9musicapps.data.FavouriteStore;
import musicplayer.mp3player.s9musicapps.receiver.ToggleFavouriteReceiver;
import musicplayer.mp3player.s9musicapps.utils.BitmapUtils;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;
import musicplayer.mp3player.s9musicapps.utils.ServiceLauncher;
import musicplayer.mp3player.s9musicapps.utils.WidgetIconHelper;

public class StandardWidgetIntentService extends IntentService {

    /**
     * No-argument constructor for the system to instantiate the service; the name is passed on to
     * IntentService.
     */
    public StandardWidgetIntentService() {
        this("StandardWidgetIntentService");
    }

    public StandardWidgetIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With a null intent or empty extras there is nothing to render, but the service is still
        // finished.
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
        RemoteViews remoteViews = null;
        try {
            remoteViews = new RemoteViews(getPackageName(), R.layout.widget_standard);
            Intent openIntent = new Intent(this, MainActivity.class);
            openIntent.putExtra("Sender", "StandardWidget");
            openIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent openPendingIntent = PendingIntent.getActivity(this, 4, openIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imageView_cover, openPendingIntent);

            // The toggle broadcast carries a clone of the full playback bundle, so
            // ToggleFavouriteReceiver gets the current song's extras; FLAG_UPDATE_CURRENT replaces
            // those extras on every render.
            PendingIntent favouritePendingIntent = PendingIntent.getBroadcast(this, 5,
                    new Intent(this, ToggleFavouriteReceiver.class)
                            .setAction("musicplayer.mp3player.s9musicapps.action.toggle_favourite")
                            .putExtras((Bundle) extras.clone()),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            remoteViews.setOnClickPendingIntent(R.id.image_favourite, favouritePendingIntent);

            // Request codes 1, 2 and 3 pair with the same MusicService actions as in
            // SmallWidgetIntentService, so both widgets resolve to shared PendingIntents; with
            // flags 0 the Sender extra of whichever was created first is kept.
            Intent nextIntent = new Intent(this, MusicService.class).setAction("musicplayer.mp3player.s9musicapps.next");
            nextIntent.putExtra("Sender", "StandardWidget");
            PendingIntent nextPendingIntent = PendingIntent.getService(this, 1, nextIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.image_next, nextPendingIntent);

            Intent prevIntent = new Intent(this, MusicService.class).setAction("musicplayer.mp3player.s9musicapps.previous.force");
            prevIntent.putExtra("Sender", "StandardWidget");
            PendingIntent prevPendingIntent = PendingIntent.getService(this, 2, prevIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.image_prev, prevPendingIntent);

            Intent togglePauseIntent = new Intent(this, MusicService.class).setAction("musicplayer.mp3player.s9musicapps.togglepause");
            togglePauseIntent.putExtra("Sender", "StandardWidget");
            PendingIntent togglePausePendingIntent = PendingIntent.getService(this, 3, togglePauseIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.image_playpause, togglePausePendingIntent);

            // The play-queue intent comes from NavigationHelper and uses request code 6; with
            // flags 0 an existing matching PendingIntent keeps its extras.
            Intent intentPlayQueue = NavigationHelper.getPlayQueueIntent(this);
            intentPlayQueue.putExtra("Sender", "StandardWidget");
            PendingIntent playQueuePendingIntent = PendingIntent.getActivity(this, 6, intentPlayQueue, 0);
            remoteViews.setOnClickPendingIntent(R.id.image_playqueue, playQueuePendingIntent);

            String title = extras.getString("track");
            if (title != null) {
                remoteViews.setTextViewText(R.id.textView_title, title);
            }

            // Example: artist "A" and album "B" give "A - B"; an empty or missing album gives "A";
            // with no artist the subtitle is not set.
            String artist = extras.getString("artist");
            if (artist != null) {
                String album = extras.getString("album");
                String subtitle = TextUtils.isEmpty(album) ? artist : artist + " - " + album;
                remoteViews.setTextViewText(R.id.textView_subtitle, subtitle);
            }

            // Uses the big play and pause variants; an absent "playing" reads as false and shows
            // play.
            WidgetIconHelper.setVectorIcon(this, remoteViews, R.id.image_playpause, extras.getBoolean("playing") ? R.drawable.icon_pause_big_vector : R.drawable.icon_play_big_vector);
            WidgetIconHelper.setVectorIcon(this, remoteViews, R.id.image_prev, R.drawable.icon_pre_vector);
            WidgetIconHelper.setVectorIcon(this, remoteViews, R.id.image_next, R.drawable.icon_next_vector);
            WidgetIconHelper.setVectorIcon(this, remoteViews, R.id.image_playqueue, R.drawable.icon_play_queue_vector);

            // Favourite icon reflects whether the current song is a favourite
            boolean isFavourite = FavouriteStore.isFavourite(this, extras.getLong("id"));
            // An absent "id" reads as 0 and is looked up in FavouriteStore like any other id.
            if (isFavourite) {
                WidgetIconHelper.setVectorIcon(this, remoteViews,
                        R.id.image_favourite, R.drawable.icon_favourite_added_vector);
            } else {
                WidgetIconHelper.setVectorIcon(this, remoteViews,
                        R.id.image_favourite, R.drawable.icon_favourite_vector);
            }

            // All five controls are forced visible regardless of the layout's default.
            remoteViews.setViewVisibility(R.id.image_prev, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.image_next, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.image_playpause, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.image_favourite, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.image_playqueue, View.VISIBLE);


            ComponentName thisWidget = new ComponentName(this, StandardWidget.class);
            // The first push shows the controls and text before the blocking art load below.
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);


            // getLong gives 0 for an absent key, so only an explicit -1 skips the load.
            long albumId = extras.getLong("albumid");
            Bitmap albumArt = null;
            if (albumId != -1) {
                try {
                    // get() blocks until the bitmap is decoded at 300 by 132 dp in pixels; a
                    // failure is printed and leaves albumArt null.
                    albumArt = Glide.with(this)
                            .load(MusicUtils.getAlbumArtUri(albumId))
                            .asBitmap()
                            .into(DisplayUtils.dpToPx(this, 300), DisplayUtils.dpToPx(this, 132))
                            .get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (BitmapUtils.isValid(albumArt)) {
                    // This is the same scale, blur and 4 dp corner pipeline as the small widget,
                    // except that it passes the red colour resource where that one passes black.
                    Bitmap bitmap = BitmapUtils.scale(albumArt, DisplayUtils.dpToPx(this, 300), DisplayUtils.dpToPx(this, 132));
                    Bitmap blurred = BitmapUtils.blur(bitmap, 10);
                    BitmapUtils.recycle(bitmap);
                    albumArt = BitmapUtils.roundCorners(blurred, DisplayUtils.dpToPx(this, 300), DisplayUtils.dpToPx(this, 132), DisplayUtils.dpToPx(this, 4), getResources().getColor(R.color.red));
                    BitmapUtils.recycle(blurred);
                }
            }
            // If nothing valid was produced, the layout's large static background stands in for
            // the cover.
            if (BitmapUtils.isValid(albumArt)) {
                remoteViews.setImageViewBitmap(R.id.imageView_cover, albumArt);
            } else {
                remoteViews.setImageViewResource(R.id.imageView_cover, R.drawable.widget_big_bg);
            }
            // The second push adds the cover to the views already shown.
            appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a normal render or a caught exception, so the launcher is told the work is
        // finished.
        ServiceLauncher.getInstance().finishService(this);
    }
}
