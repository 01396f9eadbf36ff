/*
 * Initialises AppInstance with the application before any activity or service is created.
 */
package musicplayer.mp3player.s9musicapps;

import android.app.Application;

import musicplayer.mp3player.s9musicapps.utils.AppInstance;

public class MusicApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInstance.init(this);
    }
}
