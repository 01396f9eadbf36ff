package musicplayer.mp3player.s9musicapps.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.util.Pair;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import musicplayer.mp3player.s9musicapps.MusicService;
import musicplayer.mp3player.s9musicapps.ads.BannerSlot;

/**
 * The app's event and state hub: the player broadcasts as a stream, the state they carry, and the
 * events screens exchange.
 */
public class AnalyticsHub {

    public static final AnalyticsHub INSTANCE = new AnalyticsHub();

    private static final PublishSubject<Intent> broadcasts = PublishSubject.create();
    private static final PublishSubject<Object> changes = PublishSubject.create();

    /** The player broadcasts (metachanged, playstatechanged, refresh, playlistchanged, trackerror, queuechanged). */
    public static final Observable<Intent> broadcastEvents = broadcasts;
    /** Requests to check the queue against the visible songs. */
    public static final Observable<Object> queueReloadEvents = broadcasts
            .filter(intent -> MusicService.META_CHANGED.equals(intent.getAction())).map(intent -> (Object) intent);
    /** Play state or track changed. */
    public static final Observable<Object> playStateEvents = broadcasts
            .filter(intent -> MusicService.PLAYSTATE_CHANGED.equals(intent.getAction())
                    || MusicService.META_CHANGED.equals(intent.getAction())).map(intent -> (Object) intent);
    /** A song's data changed: (song id, what changed). */
    public static final PublishSubject<Pair<Long, String>> songUpdates = PublishSubject.create();
    public static final PublishSubject<BannerSlot> bannerReadyEvents = PublishSubject.create();
    public static final PublishSubject<Float> overlayAlpha = PublishSubject.create();

    /** Album id → art version; a key marks an album whose art changed. */
    public static final Map<Long, Long> albumArtSignatures = new ConcurrentHashMap<>();
    /** Playlist id → art version. */
    public static final Map<Long, Long> playlistArtKeys = new ConcurrentHashMap<>();

    /** Selected home tab: 0 Songs, 1 Playlist, 2 Folders, 3 Albums, 4 Artists, 5 Genres. */
    public static volatile int currentPage;
    /** Id of the current track; Integer.MIN_VALUE until the player has said. */
    public static volatile long currentSongId = Integer.MIN_VALUE;
    public static volatile boolean isPlaying;
    /** Offer "after this song" in the sleep timer: a track is playing. */
    public static volatile boolean showEndOfSongOption;

    private static boolean initialized;

    /**
     * Starts listening to the player's broadcasts; later calls do nothing.
     */
    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        IntentFilter filter = new IntentFilter();
        for (String action : MusicService.ANNOUNCED_ACTIONS) {
            filter.addAction(action);
        }
        AppInstance.getInstance().getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("id")) {
                    currentSongId = intent.getLongExtra("id", Integer.MIN_VALUE);
                    isPlaying = intent.getBooleanExtra("playing", false);
                    showEndOfSongOption = isPlaying;
                }
                broadcasts.onNext(intent);
                changes.onNext(intent);
            }
        }, filter);
    }

    /**
     * Any change the visible rows must show: the playing track, its state, a song's data.
     */
    public Observable<Object> observeChanges() {
        return changes.mergeWith(songUpdates.map(pair -> (Object) pair));
    }
}
