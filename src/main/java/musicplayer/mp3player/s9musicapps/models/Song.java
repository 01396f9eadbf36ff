/*
 * Holds one media-store track and builds it from any cursor row that uses the media store's column
 * names. The cursor constructor reads each column by name, so missing columns give 0 or null
 * rather than failing, and only the id column is required. equals compares the shown fields for
 * change detection while hashCode uses the id alone. eq is the null-tolerant comparison the other
 * model classes share.
 */
package musicplayer.mp3player.s9musicapps.models;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import musicplayer.mp3player.s9musicapps.widgets.indexScroller.IndexItem;

/**
 * One track of the media store. Rows of playlist and genre member tables carry the track id in
 * audio_id, plain audio rows in _id.
 */
public class Song implements IndexItem {

    /** Tracks at or above this bit rate show the high-quality badge. */
    public static final int HIGH_BITRATE = 320000;

    public long id;
    public long albumId;
    public long artistId;
    public String title;
    public String albumName;
    public String artistName;
    public String path;
    public long duration;
    public int trackNumber;
    public int bitrate;

    public Song() {
    }

    public Song(Cursor cursor) {
        // getColumnIndex returns -1 when audio_id is absent, which selects _id instead; this maps
        // member rows to the track id.
        int audioId = cursor.getColumnIndex("audio_id");
        // getColumnIndexOrThrow throws when neither id column exists, so an id is the one hard
        // requirement.
        id = cursor.getLong(audioId >= 0 ? audioId : cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
        albumId = getLong(cursor, MediaStore.Audio.Media.ALBUM_ID);
        artistId = getLong(cursor, MediaStore.Audio.Media.ARTIST_ID);
        title = getString(cursor, MediaStore.Audio.Media.TITLE);
        albumName = getString(cursor, MediaStore.Audio.Media.ALBUM);
        artistName = getString(cursor, MediaStore.Audio.Media.ARTIST);
        path = getString(cursor, MediaStore.Audio.Media.DATA);
        duration = getLong(cursor, MediaStore.Audio.Media.DURATION);
        // TRACK and bitrate are read as longs and cast to int; a missing or null column gives 0.
        trackNumber = (int) getLong(cursor, MediaStore.Audio.Media.TRACK);
        // A cursor without a "bitrate" column leaves bitrate 0, so no high-quality badge is shown.
        bitrate = (int) getLong(cursor, "bitrate");
    }

    /**
     * The standard song query: every music track, by title.
     */
    public static Query getQuery() {
        return new Query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.IS_MUSIC + "=1", null, MediaStore.Audio.Media.TITLE_KEY);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A null value reads as 0 instead of relying on what getLong returns for null.
        return index >= 0 && !cursor.isNull(index) ? cursor.getLong(index) : 0;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // Unlike getLong, a null value comes through as null.
        return index >= 0 ? cursor.getString(index) : null;
    }

    public void bindBitrateIcon(ImageView view) {
        if (view != null) {
            // GONE also frees the icon's space in the row; e.g. 320000 shows the badge and 319999
            // hides it.
            view.setVisibility(bitrate >= HIGH_BITRATE ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public String getIndexTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Song)) return false;
        Song song = (Song) o;
        // trackNumber is not compared, so songs differing only in track number count as equal.
        return id == song.id && albumId == song.albumId && artistId == song.artistId
                && duration == song.duration && bitrate == song.bitrate
                && eq(title, song.title) && eq(albumName, song.albumName)
                && eq(artistName, song.artistName) && eq(path, song.path);
    }

    @Override
    public int hashCode() {
        // Uses the id alone; equal songs share an id and therefore a hash.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Null-tolerant equality: two nulls are equal, and null against a value is not.
     */
    static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
