/*
 * Edits the names of a song, an album or a genre through the media store. A newInstance factory
 * stores the kind, the id and the current values, keyed by column, in the arguments.
 * onCreateDialog shows only the fields whose key is present, filled with those values. OK passes
 * the arguments and the view to save, which builds the update and picks the target by kind. After
 * a write, the library filter reloads and the player refreshes.
 */
package musicplayer.mp3player.s9musicapps.tagger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.models.Album;
import musicplayer.mp3player.s9musicapps.models.Album3;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;

/**
 * Edits names in the media store, so every list shows the change: a song's title, artist and
 * album, the album name of an album's songs, or a genre's name. Empty fields are left as they were.
 */
public class TaggerDialog extends DialogFragment {

    /** The fields, by the media store column each one edits; the genre field edits the genre's name. */
    private static final String[] COLUMNS = {"title", "artist", "album", "genre"};
    /**
     * FIELDS runs parallel to COLUMNS by index; index 3 is the genre field, which save maps to the
     * genre name column.
     */
    private static final int[] FIELDS = {R.id.tag_title, R.id.tag_artist, R.id.tag_album, R.id.tag_genre};

    /**
     * The values come in key, value pairs and must be even in number; for example ("album",
     * "Blue") stores "Blue" under the key "album".
     */
    private static TaggerDialog create(String kind, long id, String... values) {
        TaggerDialog dialog = new TaggerDialog();
        Bundle arguments = new Bundle();
        arguments.putString("kind", kind);
        arguments.putLong("id", id);
        for (int i = 0; i < values.length; i += 2) {
            arguments.putString(values[i], values[i + 1]);
        }
        dialog.setArguments(arguments);
        return dialog;
    }

    public static TaggerDialog newInstance(Song song) {
        // A song shows three fields; the genre field stays hidden because no genre key is stored.
        return create("song", song.id, "title", song.title, "artist", song.artistName, "album", song.albumName);
    }

    public static TaggerDialog newInstance(Album album) {
        return create("album", album.id, "album", album.title);
    }

    public static TaggerDialog newInstance(Album3 genre) {
        return create("genre", genre.id, "genre", genre.name);
    }

    public void show(FragmentManager manager) {
        show(manager, "TAGGER");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tagger, null);
        final Bundle arguments = getArguments();
        for (int i = 0; i < COLUMNS.length; i++) {
            EditText field = view.findViewById(FIELDS[i]);
            // Visibility depends on the key and not on the value, so a song with a null title
            // still shows an empty title field.
            field.setText(arguments.getString(COLUMNS[i]));
            field.setVisibility(arguments.containsKey(COLUMNS[i]) ? View.VISIBLE : View.GONE);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.edit_tags)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> save(getActivity(), arguments, view))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static void save(Context context, Bundle arguments, View view) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            String text = ((EditText) view.findViewById(FIELDS[i])).getText().toString().trim();
            // A field counts only if it is shown and not blank after trimming; for example, a
            // cleared artist field leaves the artist as it was.
            if (arguments.containsKey(COLUMNS[i]) && !TextUtils.isEmpty(text)) {
                // Index 3, the genre field, is written to the genre table's name column; the
                // others use their media column name.
                values.put(i == 3 ? MediaStore.Audio.Genres.NAME : COLUMNS[i], text);
            }
        }
        // With nothing to write, no update runs and nothing reloads.
        if (values.size() == 0) {
            return;
        }
        long id = arguments.getLong("id");
        String kind = arguments.getString("kind");
        if ("genre".equals(kind)) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, id);
            context.getContentResolver().update(uri, values, null, null);
        } else if ("album".equals(kind)) {
            // The album kind updates every song row whose album_id equals the id, so the new album
            // name reaches all of that album's songs.
            context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                    MediaStore.Audio.Media.ALBUM_ID + "=?", new String[]{String.valueOf(id)});
        } else {
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            context.getContentResolver().update(uri, values, null, null);
            // Only song edits announce themselves on songUpdates as (id, "tags"); observeChanges
            // merges this stream into the change stream the visible rows follow.
            AnalyticsHub.songUpdates.onNext(Pair.create(id, "tags"));
        }
        // The filter reloads before the player refreshes, so both pick up the new names.
        LibraryFilter.getInstance().reload();
        MusicPlayer.refresh();
    }
}
