/*
 * Lets screens reach MusicService through static calls. bindToService starts and binds the service
 * and hands back a token, and unbindFromService uses that token to find and release the
 * connection. The shared service field is set when a connection comes up and cleared on disconnect
 * or when the last binding is released.
 */
package musicplayer.mp3player.s9musicapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.WeakHashMap;

import musicplayer.mp3player.s9musicapps.utils.MusicUtils;

/**
 * Static access to the bound MusicService. Every call does nothing while no component holds a
 * binding.
 */
public final class MusicPlayer {

    /** The bound service; null while nothing is bound. */
    public static MusicService service = null;

    /**
     * Keyed by the wrapper made in bindToService, so two binds from one context get separate
     * entries; each ServiceToken holds its wrapper, keeping the entry alive until unbind.
     */
    private static final WeakHashMap<Context, Binder> connections = new WeakHashMap<>();

    /** The handle of one binding, given back to unbindFromService. */
    public static final class ServiceToken {
        final ContextWrapper wrappedContext;

        ServiceToken(ContextWrapper context) {
            wrappedContext = context;
        }
    }

    private static final class Binder implements ServiceConnection {
        private final ServiceConnection callback;

        Binder(ServiceConnection callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast holds because the service runs in this process and returns its LocalBinder;
            // service is set before the callback, so the callback can already use it.
            service = ((MusicService.LocalBinder) binder).getService();
            // A screen that has just bound gets the current song and play state at once.
            service.announceState();
            if (callback != null) {
                callback.onServiceConnected(name, binder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (callback != null) {
                callback.onServiceDisconnected(name);
            }
            // Cleared only after the callback, which still sees the lost service.
            service = null;
        }
    }

    public static ServiceToken bindToService(Context context, ServiceConnection callback) {
        ContextWrapper wrapper = new ContextWrapper(context);
        // Starting before binding keeps the service running after every screen unbinds; with flags
        // 0, bindService does not create the service on its own.
        wrapper.startService(new Intent(wrapper, MusicService.class));
        Binder binder = new Binder(callback);
        if (wrapper.bindService(new Intent(wrapper, MusicService.class), binder, 0)) {
            connections.put(wrapper, binder);
            return new ServiceToken(wrapper);
        }
        // Null when binding fails; unbindFromService accepts null and does nothing.
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token == null) {
            return;
        }
        Binder binder = connections.remove(token.wrappedContext);
        if (binder != null) {
            token.wrappedContext.unbindService(binder);
        }
        // Android does not call onServiceDisconnected on a normal unbind, so the field is cleared
        // here once no binding remains.
        if (connections.isEmpty()) {
            service = null;
        }
    }

    public static boolean isPlaybackServiceConnected() {
        return service != null;
    }

    /** Asks the service to announce its state again. */
    public static void refresh() {
        if (service != null) {
            service.refresh();
        }
    }

    /** Plays ids from position; with forceShuffle, shuffled from the start. */
    public static void playAll(Context context, long[] ids, int position, long sourceId,
                               MusicUtils.PlaybackOrigin origin, boolean forceShuffle) {
        if (service != null) {
            service.open(ids, position, forceShuffle, true);
        }
    }

    /** Makes ids the queue, at position, without starting playback. */
    public static void playAll(Context context, long[] ids, int position, long sourceId,
                               MusicUtils.PlaybackOrigin origin) {
        if (service != null) {
            service.open(ids, position, false, false);
        }
    }

    public static void playNext(Context context, long[] ids, long sourceId, MusicUtils.PlaybackOrigin origin) {
        if (service != null) {
            service.playNext(ids);
        }
    }

    public static void addToQueue(Context context, long[] ids, long sourceId, MusicUtils.PlaybackOrigin origin) {
        if (service != null) {
            service.addToQueue(ids);
        }
    }

    public static void shuffleAll(long[] ids) {
        if (service != null) {
            // Position -1 is accepted here because open, when shuffling, starts at the head of the
            // queue.
            service.open(ids, -1, true, true);
        }
    }

    public static void moveQueueItem(int from, int to) {
        if (service != null) {
            service.moveQueueItem(from, to);
        }
    }

    public static void removeQueueItem(int queuePosition) {
        if (service != null) {
            service.removeQueueItem(queuePosition);
        }
    }

    public static void setQueuePosition(int queuePosition) {
        if (service != null) {
            service.setQueuePosition(queuePosition);
        }
    }

    /** 0 = off, -1 = at the end of the current song, else after that many milliseconds. */
    public static void setSleepTimer(long millis) {
        if (service != null) {
            service.setSleepTimer(millis);
        }
    }
}
