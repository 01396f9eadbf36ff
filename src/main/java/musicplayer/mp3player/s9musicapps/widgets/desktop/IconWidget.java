/*
 * Static shortcut widget that sets the icon layout so a tap opens MainActivity, then pushes it to
 * all instances of this provider in one call. It extends AppWidgetProvider directly rather than
 * BaseWidget, so playback broadcasts never reach it.
 */
package musicplayer.mp3player.s9musicapps.widgets.desktop;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.activities.MainActivity;

public class IconWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),  R.layout.widget_icon);

        // Open MainActivity when the icon is tapped

        Intent intent = new Intent(context, MainActivity.class);
        // SINGLE_TOP together with CLEAR_TOP brings an existing MainActivity to the front instead
        // of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.imageView_cover, pendingIntent);

        ComponentName thisWidget = new ComponentName(context, IconWidget.class);

        // Updating by ComponentName applies the same views to every IconWidget instance, which is
        // why appWidgetIds is not used.
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);

    }
}
