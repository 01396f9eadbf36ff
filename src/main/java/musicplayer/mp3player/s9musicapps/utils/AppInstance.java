/*
 * Holds the application context in one instance, which each init call replaces. getInstance
 * returns null until init runs, so callers such as AnalyticsHub.initialize depend on init having
 * been called first.
 */
package musicplayer.mp3player.s9musicapps.utils;

import android.content.Context;

/**
 * The application context, set once by the Application class.
 */
public class AppInstance {

    private static AppInstance instance;
    private final Context context;

    private AppInstance(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new AppInstance(context);
    }

    public static AppInstance getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
