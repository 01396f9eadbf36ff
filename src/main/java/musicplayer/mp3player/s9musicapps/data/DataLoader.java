package musicplayer.mp3player.s9musicapps.data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import musicplayer.mp3player.s9musicapps.models.Query;
import musicplayer.mp3player.s9musicapps.models.Song;

/**
 * Runs a query on the content resolver and turns its rows into songs.
 */
public class DataLoader {

    public interface SongFactory {
        Song create(Cursor cursor);
    }

    public static a.b.m<List<Song>> createObservable(Context context, SongFactory factory, Query query) {
        Context appContext = context.getApplicationContext();
        return new a.b.m<>(Observable.fromCallable(() -> {
            List<Song> songs = new ArrayList<>();
            try (Cursor cursor = appContext.getContentResolver().query(query.uri, query.projection,
                    query.selection, query.selectionArgs, query.sortOrder)) {
                while (cursor != null && cursor.moveToNext()) {
                    songs.add(factory.create(cursor));
                }
            }
            return songs;
        }));
    }
}
