// Facade: support-library LocalBroadcastManager under the short names the first commit calls; hands on to
// android.support.v4.content.LocalBroadcastManager.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class k {
    private final LocalBroadcastManager manager;

    private k(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    /** getInstance */
    public static k a(Context context) {
        return new k(LocalBroadcastManager.getInstance(context));
    }

    /** sendBroadcast */
    public boolean a(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    /** registerReceiver */
    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    /** unregisterReceiver */
    public void a(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }
}
