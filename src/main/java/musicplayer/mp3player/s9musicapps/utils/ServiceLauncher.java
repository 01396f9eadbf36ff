package musicplayer.mp3player.s9musicapps.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Starts the widgets' drawing services and keeps the device awake until each start has finished.
 */
public class ServiceLauncher {

    /** A start that never finishes lets go of the wake lock after this long. */
    private static final long MAX_HOLD_MILLIS = 60 * 1000;

    private static final ServiceLauncher instance = new ServiceLauncher();
    private PowerManager.WakeLock wakeLock;

    public static ServiceLauncher getInstance() {
        return instance;
    }

    public synchronized void startService(Context context, Intent intent) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "musicplayer:widget");
            wakeLock.setReferenceCounted(true);
        }
        wakeLock.acquire(MAX_HOLD_MILLIS);
        if (context.startService(intent) == null) {
            wakeLock.release();
        }
    }

    public synchronized void finishService(Service service) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
