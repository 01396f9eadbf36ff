/*
 * Keeps the visible library in a lazily started singleton. The first getter call runs start, which
 * registers a media store observer and triggers reload. Each reload reads all songs on an io
 * thread, drops those under blacklisted folders, emits the list only if it differs from the last
 * one, and then always emits the genres. albums and filter map every songs emission, so their
 * subscribers follow the library too. groupAlbums and groupArtists are static so other screens can
 * group any song list.
 */
package musicplayer.mp3player.s9musicapps.data;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import musicplayer.mp3player.s9musicapps.loaders.SongLoader;
import musicplayer.mp3player.s9musicapps.models.Album;
import musicplayer.mp3player.s9musicapps.models.Album2;
import musicplayer.mp3player.s9musicapps.models.Album3;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.provider.BlacklistStore;
import musicplayer.mp3player.s9musicapps.utils.AppInstance;

/**
 * The library as the user sees it: the media store's songs less those in hidden folders. The
 * lists are emitted again whenever the media store or the blacklist changes; a new subscriber
 * gets the latest at once.
 */
public class LibraryFilter {

    private static LibraryFilter instance;

    /**
     * Created without a value, so a subscriber receives nothing until the first reload has
     * finished.
     */
    private final BehaviorSubject<List<Song>> songs = BehaviorSubject.create();
    private final BehaviorSubject<List<Album3>> genres = BehaviorSubject.create();
    /**
     * Ensures start registers the observer and does the first read only once.
     */
    private boolean started;

    public static synchronized LibraryFilter getInstance() {
        if (instance == null) {
            instance = new LibraryFilter();
        }
        return instance;
    }

    /**
     * synchronized so two threads calling getters at the same moment cannot both register an
     * observer.
     */
    private synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        AppInstance.getInstance().getContext().getContentResolver().registerContentObserver(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        reload();
                    }
                });
        reload();
    }

    /** Reads the library again and emits it. */
    public void reload() {
        // Each reload is a separate io task, so two can overlap; the synchronized block makes the
        // compare and emit of each list one step.
        Schedulers.io().scheduleDirect(() -> {
            Context context = AppInstance.getInstance().getContext();
            List<Song> list = filterSongs(context, SongLoader.getAllSongs(context));
            synchronized (songs) {
                // Several notices of one change read the same list: subscribers hear it once.
                if (!list.equals(songs.getValue())) {
                    songs.onNext(list);
                }
            }
            // Genres are emitted on every reload, even when the songs did not change.
            genres.onNext(loadGenres(context));
        });
    }

    public Observable<List<Song>> getSongs() {
        start();
        return songs;
    }

    /** The albums of the visible songs, by title. */
    public Observable<List<Album>> albums() {
        start();
        return songs.map(LibraryFilter::groupAlbums);
    }

    /** One album per album id of the songs, with its song count, sorted by title. */
    public static List<Album> groupAlbums(List<Song> list) {
        // The LinkedHashMap keeps one album per id, named from its first song. Example: songs in
        // albums 5, 5 and 7 give album 5 with count 2 and album 7 with count 1.
        Map<Long, Album> albums = new LinkedHashMap<>();
        for (Song song : list) {
            Album album = albums.get(song.albumId);
            if (album == null) {
                albums.put(song.albumId, new Album(song.albumId, song.albumName, song.artistName, song.artistId, 1));
            } else {
                album.songCount++;
            }
        }
        List<Album> result = new ArrayList<>(albums.values());
        // String.valueOf turns a null title into "null", so the comparison never meets a null.
        Collections.sort(result, (a, b) -> String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title)));
        return result;
    }

    /** One artist per artist id of the songs, with its album and song counts, sorted by name. */
    public static List<Album2> groupArtists(List<Song> list) {
        Map<Long, Album2> artists = new LinkedHashMap<>();
        // Per artist, the album ids already seen, so albumCount counts each album once. Example:
        // one artist's songs in albums 5, 5 and 7 give songCount 3 and albumCount 2.
        Map<Long, Set<Long>> albums = new HashMap<>();
        for (Song song : list) {
            Album2 artist = artists.get(song.artistId);
            if (artist == null) {
                artist = new Album2(song.artistId, song.artistName, 0, 0);
                artists.put(song.artistId, artist);
                albums.put(song.artistId, new HashSet<>());
            }
            artist.songCount++;
            if (albums.get(song.artistId).add(song.albumId)) {
                artist.albumCount++;
            }
        }
        List<Album2> result = new ArrayList<>(artists.values());
        Collections.sort(result, (a, b) -> String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name)));
        return result;
    }

    /** Every genre of the media store; callers keep those with visible songs. */
    public Observable<List<Album3>> getGenres() {
        start();
        return genres;
    }

    public Observable<List<Song>> filter(Predicate<Song> predicate) {
        start();
        // The predicate runs over every list the songs subject emits, so a new subscriber gets the
        // filtered latest list at once.
        return songs.map(list -> {
            List<Song> result = new ArrayList<>();
            for (Song song : list) {
                if (predicate.test(song)) {
                    result.add(song);
                }
            }
            return result;
        });
    }

    /** The songs that no hidden folder holds. */
    public List<Song> filterSongs(Context context, List<Song> list) {
        // A null input gives null back.
        if (list == null) {
            return null;
        }
        List<String> hidden = BlacklistStore.getInstance().getPaths(context);
        List<Song> result = new ArrayList<>();
        for (Song song : list) {
            if (!isHidden(song.path, hidden)) {
                result.add(song);
            }
        }
        return result;
    }

    private static boolean isHidden(String path, List<String> hidden) {
        for (String folder : hidden) {
            // A trailing slash is added, so "/music" hides "/music/a.mp3" but not "/musicx/a.mp3";
            // a song with a null path is never hidden.
            if (path != null && path.startsWith(folder.endsWith("/") ? folder : folder + "/")) {
                return true;
            }
        }
        return false;
    }

    private static List<Album3> loadGenres(Context context) {
        List<Album3> list = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME}, null, null,
                MediaStore.Audio.Genres.NAME)) {
            // A null cursor yields an empty genre list.
            while (cursor != null && cursor.moveToNext()) {
                list.add(new Album3(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return list;
    }
}
