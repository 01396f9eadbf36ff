/*
 * Base provider for the music-control home-screen widgets: it asks the playback side to resend its
 * state, and it passes the extras of the app's own broadcasts to the subclass's updateWidget for
 * the placed instances of the concrete provider class. onUpdate either refreshes an already
 * connected player or starts MusicService with a refresh action, subject to a storage-permission
 * check. onReceive separates app-prefixed actions, which go to updateWidgetSafely, from every
 * other action, which first resets the widget through updateWidget(null) and then reaches
 * AppWidgetProvider's standard dispatch.
 */
package musicplayer.mp3player.s9musicapps.widgets.desktop;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.MusicService;
import musicplayer.mp3player.s9musicapps.permission.PermissionChecker;
import musicplayer.mp3player.s9musicapps.tasks.Background;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;

public abstract class BaseWidget extends AppWidgetProvider{

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("Widget", "On enable widget:" + getClass().getName());

        // With a live service connection, the refresh is handed to Background.execute rather than
        // run on the receiver's thread.
        if (MusicPlayer.isPlaybackServiceConnected()) {
            Log.d("Widget", "Refresh music player");
            Background.execute(() -> MusicPlayer.refresh());
        } else if (MusicUtils.needsStoragePermission()) {
            if (PermissionChecker.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                refreshMusicService(context);
            }
        } else {
            refreshMusicService(context);
        }
    }

    /**
     * Fallback used when no player connection exists: it delivers the app's refresh action to
     * MusicService through startService.
     */
    private void refreshMusicService(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction("musicplayer.mp3player.s9musicapps.refresh");
        context.startService(intent);
    }


    /**
     * Exceptions from updateWidget are printed and swallowed, so an app broadcast
     * with a bad bundle cannot crash the receiver.
     */
    private void updateWidgetSafely(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, Bundle bundle) {
        try {
            updateWidget(context, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        Log.d("Widget", "receive intent:" + intent.getAction());

        String action = intent.getAction();
        // Only actions carrying the app's own prefix are treated as playback-state broadcasts; a
        // null action falls to the else branch.
        if (action != null && action.startsWith("musicplayer.mp3player.s9musicapps.")) {

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // getClass() resolves to the concrete subclass, so each widget type looks up only its
            // own placed instances.
            int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), this.getClass().getName()));
            // A null or empty id list means no instance of this widget is on the home screen, so
            // the broadcast is dropped.
            if (widgetIds != null && widgetIds.length != 0) {
                updateWidgetSafely(context, appWidgetManager, widgetIds, intent.getExtras());
            }
        } else {
            // Any other broadcast: reset the widget, then let the provider handle it
            updateWidget(context, null);
            // Because onReceive is overridden, this call is what still routes system widget
            // broadcasts to onUpdate, onEnabled and onDeleted.
            super.onReceive(context, intent);
        }
    }

    /**
     * Subclass hook: bundle is the broadcast's extras, or null on the reset path, so every
     * implementation must accept null.
     */
    abstract void updateWidget(Context context, Bundle bundle);
}
