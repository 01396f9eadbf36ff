/*
 * Larger playback widget with the same refresh decision as SmallWidget, but it targets
 * StandardWidgetIntentService and the standard layout. When storage access is available, a
 * non-null bundle is logged and forwarded to the service for rendering. When permission is
 * required but not granted, it shows the bare layout whose cover opens MainActivity. Adding the
 * widget and removing it each log an analytics event labelled StandardWidget.
 */
package musicplayer.mp3player.s9musicapps.widgets.desktop;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.activities.MainActivity;
import musicplayer.mp3player.s9musicapps.permission.PermissionChecker;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.ServiceLauncher;

public class StandardWidget extends BaseWidget {
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Analytics.logEvent(context, "桌面小插件", "添加", "StandardWidget");

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Analytics.logEvent(context, "桌面小插件", "移除", "StandardWidget");
    }

    @Override
    void updateWidget(Context context, Bundle bundle) {

        // The permission only gates rendering when MusicUtils says storage permission is needed at
        // all.
        if (MusicUtils.needsStoragePermission()) {
            if (PermissionChecker.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // A null bundle from BaseWidget's reset path starts nothing, so the current views
                // stay.
                if (bundle != null) {
                    Log.e("StandardWidget", MusicUtils.bundleToString(bundle));
                    Intent intent = new Intent(context, StandardWidgetIntentService.class);
                    intent.putExtras(bundle);
                    ServiceLauncher.getInstance().startService(context, intent);
                }
            } else {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Fallback views: a fresh standard layout without track data, overwriting all
                // StandardWidget instances.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_standard);

                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("Sender", "StandardWidget");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // SmallWidget uses the same request code 4 and the same MainActivity target, so
                // both widgets share one PendingIntent; with FLAG_UPDATE_CURRENT, the Sender extra
                // seen on a tap is the one from the most recent update.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 4, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.imageView_cover, pendingIntent);
                ComponentName thisWidget = new ComponentName(context, StandardWidget.class);
                appWidgetManager.updateAppWidget(thisWidget, remoteViews);
            }
        } else {
            // Permission is not required, so this branch forwards the bundle just as the granted
            // branch does.
            if (bundle != null) {
                Log.e("StandardWidget", MusicUtils.bundleToString(bundle));
                Intent intent = new Intent(context, StandardWidgetIntentService.class);
                intent.putExtras(bundle);
                ServiceLauncher.getInstance().startService(context, intent);
            }
        }
    }
}
