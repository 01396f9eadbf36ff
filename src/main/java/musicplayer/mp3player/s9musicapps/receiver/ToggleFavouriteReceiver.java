package musicplayer.mp3player.s9musicapps.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import musicplayer.mp3player.s9musicapps.data.FavouriteStore;
import musicplayer.mp3player.s9musicapps.widgets.desktop.StandardWidget;

/**
 * The widget's favourite button: adds the song of the tapped state to the favourites, or takes it
 * out, then hands the same state back to the widget so its icon follows.
 */
public class ToggleFavouriteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle state = intent.getExtras();
        if (state == null || !state.containsKey("id")) {
            return;
        }
        FavouriteStore.toggleFavourite(context, state.getLong("id"));
        context.sendBroadcast(new Intent("musicplayer.mp3player.s9musicapps.refresh").putExtras(state)
                .setComponent(new ComponentName(context, StandardWidget.class)));
    }
}
