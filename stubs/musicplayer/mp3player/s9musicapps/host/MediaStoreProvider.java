/*
 * Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric does not have in full.
 * It indexes the audio files under external storage into an SQLite database (tags read with jaudiotagger, else the
 * file name) and serves the MediaStore.Audio URIs with their standard columns: media, genres, playlists and
 * their members. The volume segment (external, external_primary, ...) is ignored. It has no album
 * art: .../audio/albumart/<id> answers FileNotFoundException.
 * The tests and the start command register it (Robolectric.setupContentProvider) and call scan(Context).
 */
package musicplayer.mp3player.s9musicapps.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.reference.GenreTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MediaStoreProvider extends ContentProvider {

    public static final String UNKNOWN = "<unknown>";
    private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");
    private static final String AUDIO_COLUMNS = "_data TEXT UNIQUE, _display_name TEXT, title TEXT, title_key TEXT,"
            + " artist TEXT, artist_id INTEGER, artist_key TEXT, album TEXT, album_id INTEGER, album_key TEXT,"
            + " album_artist TEXT, genre TEXT, genre_id INTEGER, duration INTEGER, track INTEGER, year INTEGER,"
            + " date_added INTEGER, date_modified INTEGER, mime_type TEXT, _size INTEGER, is_music INTEGER,"
            + " composer TEXT, bookmark INTEGER, bitrate INTEGER";

    private static final int MEDIA = 1, MEDIA_ID = 2, GENRES = 3, GENRE_ID = 4, GENRE_MEMBERS = 5, PLAYLISTS = 6,
            PLAYLIST_ID = 7, MEMBERS = 8, MEMBER_ID = 9;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        TAGGER_LOG.setLevel(Level.OFF);
        // Only the media, genre and playlist paths below are routed; albums and artists get tables
        // but no URI, so a query of .../audio/albums or .../audio/artists throws
        // IllegalArgumentException in this stub, unlike MediaStore, which serves both collections.
        String[] paths = {"audio/media", "audio/media/#", "audio/genres", "audio/genres/#", "audio/genres/#/members", "audio/playlists", "audio/playlists/#", "audio/playlists/#/members",
                "audio/playlists/#/members/#"};
        for (int i = 0; i < paths.length; i++) {
            MATCHER.addURI("media", "*/" + paths[i], i + 1);
        }
    }

    private SQLiteOpenHelper helper;

    /** Re-indexes external storage: adds new files, re-reads changed ones, drops rows whose file is gone. */
    public static void scan(Context context) {
        context.getContentResolver().call(Uri.parse("content://media/external"), "scan", null, null);
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + AUDIO_COLUMNS + ")");
                db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
                db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
                db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                        + " date_added INTEGER, date_modified INTEGER)");
                db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
                        + " audio_id INTEGER, play_order INTEGER)");
                db.execSQL("CREATE VIEW genre_members AS SELECT *, _id AS audio_id FROM audio");
                StringBuilder view = new StringBuilder("CREATE VIEW playlist_members AS SELECT m._id AS _id,"
                        + " m.audio_id AS audio_id, m.playlist_id AS playlist_id, m.play_order AS play_order");
                for (String column : AUDIO_COLUMNS.split(",")) {
                    String name = column.trim().split(" ")[0];
                    view.append(", a.").append(name).append(" AS ").append(name);
                }
                db.execSQL(view.append(" FROM members m JOIN audio a ON a._id = m.audio_id").toString());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("scan".equals(method)) {
            index();
        }
        return null;
    }

    private void index() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Map<String, Long> known = new HashMap<>();
        try (Cursor c = db.rawQuery("SELECT _data, date_modified FROM audio", null)) {
            while (c.moveToNext()) {
                known.put(c.getString(0), c.getLong(1));
            }
        }
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        db.beginTransaction();
        try {
            for (File file : files) {
                Long modified = known.remove(file.getPath());
                if (modified == null) {
                    ContentValues values = readTags(file);
                    values.put("date_added", System.currentTimeMillis() / 1000);
                    db.insertOrThrow("audio", null, derive(db, values));
                } else if (modified != file.lastModified() / 1000) {
                    db.update("audio", derive(db, readTags(file)), "_data = ?", new String[]{file.getPath()});
                }
            }
            for (String path : known.keySet()) {
                if (!new File(path).exists()) {
                    db.delete("audio", "_data = ?", new String[]{path});
                }
            }
            tidy(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed(Uri.parse("content://media/external"));
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (mimeType(child.getName()) != null) {
                out.add(child);
            }
        }
    }

    private static String mimeType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (extension) {
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            case "ogg": return "audio/ogg";
            case "wav": return "audio/x-wav";
            case "flac": return "audio/flac";
            default: return null;
        }
    }

    /** The row of one file: its tags and header, or its name and "<unknown>" where it has none. */
    private static ContentValues readTags(File file) {
        ContentValues values = new ContentValues();
        String name = file.getName();
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("title", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("artist", UNKNOWN);
        values.put("album", UNKNOWN);
        values.put("mime_type", mimeType(name));
        values.put("_size", file.length());
        values.put("date_modified", file.lastModified() / 1000);
        values.put("is_music", 1);
        values.put("duration", 0);
        try {
            AudioFile audio = AudioFileIO.read(file);
            AudioHeader header = audio.getAudioHeader();
            values.put("duration", Math.round(header.getPreciseTrackLength() * 1000));
            values.put("bitrate", header.getBitRateAsNumber() * 1000);
            Tag tag = audio.getTag();
            if (tag != null) {
                putText(values, "title", tag.getFirst(FieldKey.TITLE));
                putText(values, "artist", tag.getFirst(FieldKey.ARTIST));
                putText(values, "album", tag.getFirst(FieldKey.ALBUM));
                putText(values, "album_artist", tag.getFirst(FieldKey.ALBUM_ARTIST));
                putText(values, "composer", tag.getFirst(FieldKey.COMPOSER));
                putText(values, "genre", genreName(tag.getFirst(FieldKey.GENRE)));
                putNumber(values, "track", tag.getFirst(FieldKey.TRACK));
                putNumber(values, "year", tag.getFirst(FieldKey.YEAR));
            }
        } catch (Exception e) {
            // no readable header or tag: the file name stands
        }
        return values;
    }

    private static void putText(ContentValues values, String key, String text) {
        if (!TextUtils.isEmpty(text)) {
            values.put(key, text.trim());
        }
    }

    private static void putNumber(ContentValues values, String key, String text) {
        String digits = text == null ? "" : text.replaceAll("^\\D*(\\d*).*$", "$1");
        if (!digits.isEmpty()) {
            values.put(key, Integer.parseInt(digits));
        }
    }

    /** ID3 genres may be stored as "(17)" or "17": the standard list gives their names. */
    private static String genreName(String genre) {
        if (genre != null && genre.matches("\\(?\\d+\\)?")) {
            String name = GenreTypes.getInstanceOf().getValueForId(Integer.parseInt(genre.replaceAll("\\D", "")));
            return name != null ? name : genre;
        }
        return genre;
    }

    /** Fills the keys and the album, artist and genre ids from the names in values. */
    private static ContentValues derive(SQLiteDatabase db, ContentValues values) {
        if (values.containsKey("title")) {
            values.put("title_key", key(values.getAsString("title")));
        }
        if (values.containsKey("artist")) {
            values.put("artist_key", key(values.getAsString("artist")));
            values.put("artist_id", idFor(db, "artists", values.getAsString("artist_key")));
        }
        if (values.containsKey("album")) {
            values.put("album_key", key(values.getAsString("album")));
            values.put("album_id", idFor(db, "albums", values.getAsString("album_key")));
        }
        if (values.containsKey("genre")) {
            String genre = values.getAsString("genre");
            values.put("genre_id", TextUtils.isEmpty(genre) ? null : idFor(db, "genres", genre));
        }
        return values;
    }

    /**
     * Keys here are only the trimmed, lower-cased name; MediaStore.Audio.keyFor also drops a
     * leading "the", "a" or "an" and some punctuation before building a collation key, so sorting
     * by a key column can give a different order in this stub.
     */
    private static String key(String name) {
        return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
    }

    private static long idFor(SQLiteDatabase db, String table, String name) {
        try (Cursor c = db.query(table, new String[]{"_id"}, "name = ?", new String[]{name}, null, null, null)) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        return db.insert(table, null, values);
    }

    /** Drops playlist members whose song is gone and genres no song has. */
    private static void tidy(SQLiteDatabase db) {
        db.execSQL("DELETE FROM members WHERE audio_id NOT IN (SELECT _id FROM audio)");
        db.execSQL("DELETE FROM genres WHERE _id NOT IN (SELECT genre_id FROM audio WHERE genre_id IS NOT NULL)");
    }

    /** The table or view a uri reads, with the where clause its path adds. */
    private static final class Target {
        String table;
        String where;
        List<String> args = new ArrayList<>();

        Target(Uri uri, int match, String selection, String[] selectionArgs, boolean write) {
            List<String> path = uri.getPathSegments();
            switch (match) {
                case MEDIA_ID: add("_id = ?", path.get(3));
                case MEDIA: table = "audio"; break;
                case GENRE_ID: add("_id = ?", path.get(3));
                case GENRES: table = "genres"; break;
                case GENRE_MEMBERS: table = "genre_members"; add("genre_id = ?", path.get(3)); break;
                case PLAYLIST_ID: add("_id = ?", path.get(3));
                case PLAYLISTS: table = "playlists"; break;
                case MEMBER_ID: add("_id = ?", path.get(5));
                case MEMBERS: table = write ? "members" : "playlist_members"; add("playlist_id = ?", path.get(3)); break;
                default: throw new IllegalArgumentException("Unknown URI " + uri);
            }
            if (!TextUtils.isEmpty(selection)) {
                add("(" + selection + ")", selectionArgs);
            }
        }

        void add(String clause, String... values) {
            where = where == null ? clause : where + " AND " + clause;
            if (values != null) {
                args.addAll(Arrays.asList(values));
            }
        }

        String[] args() {
            return args.toArray(new String[0]);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        Target target = new Target(uri, match, selection, selectionArgs, false);
        if (sortOrder == null && match == MEMBERS) {
            sortOrder = "play_order";
        }
        Cursor cursor = helper.getReadableDatabase().query(target.table, projection, target.where, target.args(),
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        List<String> path = uri.getPathSegments();
        values = new ContentValues(values);
        long now = System.currentTimeMillis() / 1000;
        long id;
        switch (match) {
            case PLAYLISTS:
                if (!values.containsKey("date_added")) {
                    values.put("date_added", now);
                }
                values.put("date_modified", now);
                id = db.insertOrThrow("playlists", null, values);
                break;
            case MEMBERS:
                values.put("playlist_id", path.get(3));
                if (!values.containsKey("play_order")) {
                    try (Cursor c = db.rawQuery("SELECT IFNULL(MAX(play_order) + 1, 0) FROM members WHERE playlist_id = ?",
                            new String[]{path.get(3)})) {
                        c.moveToFirst();
                        values.put("play_order", c.getLong(0));
                    }
                }
                id = db.insertOrThrow("members", null, values);
                break;
            // Inserting into .../audio/media or genres throws UnsupportedOperationException in
            // this stub, unlike MediaStore, which accepts new audio rows and genres; songs appear
            // here only through scan(Context).
            default:
                throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        changed(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        values = new ContentValues(values);
        int count;
        switch (match) {
            case MEDIA:
            case MEDIA_ID:
                Target target = new Target(uri, match, selection, selectionArgs, true);
                count = db.update("audio", derive(db, values), target.where, target.args());
                tidy(db);
                break;
            case GENRES:
            case GENRE_ID:
                target = new Target(uri, match, selection, selectionArgs, true);
                count = db.update("genres", values, target.where, target.args());
                db.execSQL("UPDATE audio SET genre = (SELECT name FROM genres WHERE _id = audio.genre_id)"
                        + " WHERE genre_id IS NOT NULL");
                break;
            case PLAYLISTS:
            case PLAYLIST_ID:
                values.put("date_modified", System.currentTimeMillis() / 1000);
                target = new Target(uri, match, selection, selectionArgs, true);
                count = db.update("playlists", values, target.where, target.args());
                break;
            case MEMBER_ID:
            case MEMBERS:
                target = new Target(uri, match, selection, selectionArgs, true);
                count = db.update("members", values, target.where, target.args());
                break;
            default:
                throw new UnsupportedOperationException("Cannot update " + uri);
        }
        changed(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        Target target = new Target(uri, match, selection, selectionArgs, true);
        int count;
        switch (match) {
            case MEDIA:
            case MEDIA_ID:
                try (Cursor c = db.query("audio", new String[]{"_data"}, target.where, target.args(), null, null, null)) {
                    while (c.moveToNext()) {
                        new File(c.getString(0)).delete();
                    }
                }
                count = db.delete("audio", target.where, target.args());
                tidy(db);
                break;
            case PLAYLISTS:
            case PLAYLIST_ID:
                String playlists = "SELECT _id FROM playlists" + (target.where == null ? "" : " WHERE " + target.where);
                db.execSQL("DELETE FROM members WHERE playlist_id IN (" + playlists + ")", target.args());
                count = db.delete("playlists", target.where, target.args());
                break;
            case MEMBERS:
            case MEMBER_ID:
                count = db.delete("members", target.where, target.args());
                break;
            default:
                throw new UnsupportedOperationException("Cannot delete " + uri);
        }
        changed(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        // Only the audio media URIs get a MIME type in this stub; genre and playlist URIs give
        // null, where MediaStore answers with their own directory and item types.
        return match == MEDIA ? "vnd.android.cursor.dir/audio" : match == MEDIA_ID ? "vnd.android.cursor.item/audio" : null;
    }

    /** Tells the observers of the uri and of each audio collection of its volume (albums and artists follow songs). */
    private void changed(Uri uri) {
        String volume = uri.getPathSegments().isEmpty() ? "external" : uri.getPathSegments().get(0);
        getContext().getContentResolver().notifyChange(uri, null);
        for (String collection : new String[]{"media", "albums", "artists", "genres", "playlists"}) {
            getContext().getContentResolver().notifyChange(
                    Uri.parse("content://media/" + volume + "/audio/" + collection), null);
        }
    }
}
