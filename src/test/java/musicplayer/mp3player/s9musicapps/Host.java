package musicplayer.mp3player.s9musicapps;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.host.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric (GUIDE §5), shared by every test and the start command.
 * <ul>
 * <li>{@link #setUp()}: storage mounted and permitted, a tagged MP3 library under external storage, the stand-in
 * media provider (stubs/.../host/MediaStoreProvider) registered as "media" and scanned, each MediaPlayer data
 * source given its duration.</li>
 * <li>Background work: RxJava's io, computation, new-thread and single schedulers run on the calling thread
 * (trampoline) and AsyncTask runs doInBackground at once, so loaders finish inside the call that starts them;
 * what they post to the main thread (AndroidSchedulers.mainThread(), onPostExecute, Handler posts) runs when the
 * test calls {@link #idle()} (Robolectric's paused main looper). A delayed Rx task (timer, delay, interval) would
 * block the caller: the app's timers are Handler posts, moved on with {@link #advance(long)}.</li>
 * <li>MusicService: Robolectric neither creates a bound service nor runs a started one. {@link #startService()}
 * creates it and makes bindService hand its binder to the caller; {@link #deliver(Intent)} and
 * {@link #deliverStarted()} run started-service intents (widget buttons) through its onStartCommand.</li>
 * </ul>
 */
public final class Host {

    /** path | title | artist | album | genre | track | year | seconds (a spec with the path alone has no tag). */
    public static final String[] LIBRARY = {
            "Music/A/Morning Tide.mp3|Morning Tide|Ada Quill|Harbour Lights|Jazz|1|2001|2",
            "Music/A/Salt Road.mp3|Salt Road|Ada Quill|Harbour Lights|Jazz|2|2001|3",
            "Music/A/Lantern.mp3|Lantern|Ada Quill|Paper Boats|Rock|1|2004|2",
            "Music/B/Iron Bridge.mp3|Iron Bridge|Ben Marsh|Northern Line|Rock|1|2010|3",
            "Music/B/Quiet Yard.mp3|Quiet Yard|Ben Marsh|Northern Line|Rock|2|2010|2",
    };

    /**
     * The home screen's part for widgets: an update by provider name redraws each of its widgets, as the
     * system's AppWidgetService does (Robolectric's AppWidgetManager takes updates by id only).
     * Use with @Config(shadows = Host.WidgetHost.class).
     */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private static ServiceController<MusicService> controller;
    private static int startId;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The default library (LIBRARY). */
    public static void setUp() {
        setUp(LIBRARY);
    }

    /** The host with a library of the given specs (see LIBRARY); none gives an empty library. */
    public static void setUp(String... specs) {
        controller = null;
        startId = 0;
        resetStatics();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setSingleSchedulerHandler(scheduler -> Schedulers.trampoline());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A file that is gone can't be opened, as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> missing(source) ? null : new ShadowMediaPlayer.MediaInfo(duration(source), 0));
        library(specs);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        scan();
    }

    /**
     * Robolectric keeps static fields from test to test while each test has a new Application: the app's
     * process-wide singletons start again, as in a new process.
     */
    private static void resetStatics() {
        String app = "musicplayer.mp3player.s9musicapps.";
        String[][] fields = {{app + "MusicPlayer", "service"}, {app + "data.AppDatabase", "instance"},
                {app + "data.LibraryFilter", "instance"}, {app + "utils.AppSettings", "instance"},
                {app + "utils.AnalyticsHub", "initialized"}, {app + "lastfmapi.LastFmClient", "instance"},
                {app + "ads.HomeBannerAd", "instance"}, {app + "ads.AlbumBannerAd", "instance"},
                {"com.obrobex.altamob.AltamobSdkInitializer", "initialized"}, {"com.mobi.sdk.ADSDK", "instance"}};
        for (String[] field : fields) {
            try {
                Class<?> type = Class.forName(field[0]);
                java.lang.reflect.Field f = type.getDeclaredField(field[1]);
                f.setAccessible(true);
                f.set(null, f.getType() == boolean.class ? (Object) false : null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        musicplayer.mp3player.s9musicapps.utils.AnalyticsHub.currentSongId = Integer.MIN_VALUE;
        musicplayer.mp3player.s9musicapps.utils.AnalyticsHub.isPlaying = false;
        musicplayer.mp3player.s9musicapps.utils.AnalyticsHub.showEndOfSongOption = false;
        musicplayer.mp3player.s9musicapps.utils.AnalyticsHub.currentPage = 0;
        musicplayer.mp3player.s9musicapps.utils.AnalyticsHub.albumArtSignatures.clear();
    }

    /** Writes short tagged MP3 files (specs as in LIBRARY) under external storage; scan() indexes them. */
    public static File[] library(String... specs) {
        File[] files = new File[specs.length];
        for (int i = 0; i < specs.length; i++) {
            String[] field = specs[i].split("\\|", -1);
            files[i] = new File(Environment.getExternalStorageDirectory(), field[0]);
            try {
                writeMp3(files[i], field.length > 7 ? Integer.parseInt(field[7]) : 1);
                if (field.length > 1) {
                    AudioFile audio = AudioFileIO.read(files[i]);
                    Tag tag = audio.getTagOrCreateAndSetDefault();
                    FieldKey[] keys = {FieldKey.TITLE, FieldKey.ARTIST, FieldKey.ALBUM, FieldKey.GENRE, FieldKey.TRACK,
                            FieldKey.YEAR};
                    for (int k = 0; k < keys.length && k + 1 < field.length; k++) {
                        if (!field[k + 1].isEmpty()) {
                            tag.setField(keys[k], field[k + 1]);
                        }
                    }
                    audio.commit();
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot write " + files[i], e);
            }
        }
        return files;
    }

    /**
     * MPEG-1 Layer III, 128 kbit/s, 44.1 kHz: 417-byte frames of silence (header FF FB 90 64, zero side
     * information and data), 1152 samples each, about 38 a second.
     */
    private static void writeMp3(File file, int seconds) throws IOException {
        file.getParentFile().mkdirs();
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (long i = Math.round(seconds * 44100 / 1152.0); i > 0; i--) {
                out.write(frame);
            }
        }
    }

    /** Re-indexes external storage into the media provider (after files were written or removed). */
    public static void scan() {
        MediaStoreProvider.scan(app());
    }

    private static boolean missing(DataSource source) {
        String name = ReflectionHelpers.getField(source, "dataSource");
        return name.startsWith("/") && !new File(name).exists();
    }

    /** The duration the media store holds for a MediaPlayer data source (a file path or a content uri), else 1 s. */
    private static int duration(DataSource source) {
        String name = ReflectionHelpers.getField(source, "dataSource");
        Uri uri = name.startsWith("content:") ? Uri.parse(name) : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String where = name.startsWith("content:") ? null : "_data = ?";
        try (Cursor c = app().getContentResolver().query(uri, new String[]{"duration"}, where,
                where == null ? null : new String[]{name}, null)) {
            if (c != null && c.moveToFirst() && c.getInt(0) > 0) {
                return c.getInt(0);
            }
        } catch (RuntimeException e) {
            // not a media store song
        }
        return 1000;
    }

    /** Creates MusicService and lets bindService connect to it; the same service until the next setUp. */
    public static MusicService startService() {
        if (controller == null) {
            Intent intent = new Intent(app(), MusicService.class);
            controller = Robolectric.buildService(MusicService.class, intent).create();
            shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MusicService.class),
                    controller.get().onBind(intent));
        }
        return controller.get();
    }

    /** Runs a started-service intent (e.g. a widget button's) through MusicService.onStartCommand. */
    public static void deliver(Intent intent) {
        startService().onStartCommand(intent, 0, ++startId);
        idle();
    }

    /**
     * Delivers the intents with an action that the app passed to startService for MusicService (Robolectric only
     * records them; it records bindService's intent there too, which has none); returns how many. It takes every
     * recorded started-service intent off Robolectric's list.
     */
    public static int deliverStarted() {
        int count = 0;
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            if (intent.getAction() != null && intent.getComponent() != null
                    && MusicService.class.getName().equals(intent.getComponent().getClassName())) {
                deliver(intent);
                count++;
            }
        }
        return count;
    }

    /** Destroys MusicService (onDestroy), e.g. at the end of a test that started it. */
    public static void stopService() {
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
    }

    /** Runs what is due on the background loopers, then on the main looper. */
    public static void idle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on by millis, running what falls due (MediaPlayer completion, timers, delayed posts). */
    public static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        idle();
    }
}
