/*
 * Builds an Observable of songs that runs the given query once on subscription and again on every
 * media store change, turning each cursor row into a Song through the supplied SongFactory. Each
 * subscriber registers its own content observer, which is unregistered when that subscription is
 * disposed.
 */
package musicplayer.mp3player.s9musicapps.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.models.Query;
import musicplayer.mp3player.s9musicapps.models.Song;

/**
 * Runs a query on the content resolver and turns its rows into songs.
 */
public class DataLoader {

    public interface SongFactory {
        Song create(Cursor cursor);
    }

    /** The query's songs, read again whenever the media store changes. */
    public static Observable<List<Song>> createObservable(Context context, SongFactory factory, Query query) {
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        // The observer is registered for each subscription and removed by setCancellable on
        // dispose, so no registration outlives its subscriber.
        Observable<Object> changes = Observable.create(emitter -> {
            ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    emitter.onNext(selfChange);
                }
            };
            resolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer);
            emitter.setCancellable(() -> resolver.unregisterContentObserver(observer));
        });
        // startWith supplies a first item so the first read happens without waiting for a change;
        // the item's value is ignored by map. observeOn(io) moves the query off the main thread,
        // and distinctUntilChanged drops a reread list equal, by List.equals, to the one before.
        return changes.startWith(query).observeOn(Schedulers.io()).map(change -> {
            List<Song> songs = new ArrayList<>();
            try (Cursor cursor = resolver.query(query.uri, query.projection,
                    query.selection, query.selectionArgs, query.sortOrder)) {
                // A null cursor gives an empty list; try-with-resources skips close on a null
                // resource.
                while (cursor != null && cursor.moveToNext()) {
                    songs.add(factory.create(cursor));
                }
            }
            return songs;
        }).distinctUntilChanged();
    }
}
