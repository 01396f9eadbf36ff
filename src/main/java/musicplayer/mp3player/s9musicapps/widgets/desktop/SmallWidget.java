/*
 * Compact playback widget that chooses how to render from the permission state and the playback
 * bundle. When storage access is available, either because it is not required or because it is
 * granted, a non-null bundle is forwarded to SmallWidgetIntentService, which builds the full
 * views. When permission is required and missing, it shows the bare layout whose cover only opens
 * MainActivity. Adding the widget and removing it each log an analytics event labelled
 * SmallWidget.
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

public class SmallWidget extends BaseWidget {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Analytics.logEvent(context, "桌面小插件", "添加", "SmallWidget");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Analytics.logEvent(context, "桌面小插件", "移除", "SmallWidget");
    }

    @Override
    void updateWidget(Context context, Bundle bundle) {
        Log.d("SmallWidget", "update widget" + MusicUtils.bundleToString(bundle));
        // READ_EXTERNAL_STORAGE gates rendering only when MusicUtils reports that storage
        // permission is needed.
        if (MusicUtils.needsStoragePermission()) {
            if (PermissionChecker.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // A null bundle, as sent by BaseWidget's reset path, starts nothing, so the
                // current views stay in place.
                if (bundle != null) {
                    Intent intent = new Intent(context, SmallWidgetIntentService.class);
                    intent.putExtras(bundle);
                    ServiceLauncher.getInstance().startService(context, intent);
                }
            } else {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Fallback views: the plain layout with no track data, overwriting all SmallWidget
                // instances.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_small);
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("Sender", "SmallWidget");
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 4 with FLAG_UPDATE_CURRENT matches the open action built in
                // SmallWidgetIntentService, so both paths resolve to the same PendingIntent and
                // its extras are refreshed.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.imageView_cover, pendingIntent);
                ComponentName thisWidget = new ComponentName(context, SmallWidget.class);
                appWidgetManager.updateAppWidget(thisWidget, remoteViews);
            }
        } else {
            // Permission is not required here, so this branch forwards the bundle exactly as the
            // granted branch does.
            if (bundle != null) {
                Intent intent = new Intent(context, SmallWidgetIntentService.class);
                intent.putExtras(bundle);
                ServiceLauncher.getInstance().startService(context, intent);
            }
        }
    }
}
