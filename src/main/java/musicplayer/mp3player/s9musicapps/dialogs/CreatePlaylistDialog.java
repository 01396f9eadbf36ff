/*
 * Shows a single-line name field, and on OK inserts the trimmed name as a new playlist in
 * MediaStore's external audio playlists. When song ids were passed in, it takes the new id from
 * the returned uri and hands the songs to AddPlaylistDialog.addSongs. Without songs it only
 * signals the playlist screens and toasts that the playlist was created.
 */
package musicplayer.mp3player.s9musicapps.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.fragments.PlaylistFragment;
import musicplayer.mp3player.s9musicapps.fragments.ToastMessage;

/**
 * Asks for a name and creates a playlist in the media store; songs handed in go into it.
 */
public class CreatePlaylistDialog extends DialogFragment {

    /**
     * Varargs lets callers pass no ids; that stores an empty array, and create then makes an empty
     * playlist.
     */
    public static CreatePlaylistDialog newInstance(long... songIds) {
        CreatePlaylistDialog dialog = new CreatePlaylistDialog();
        Bundle arguments = new Bundle();
        arguments.putLongArray("song_ids", songIds);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText nameField = new EditText(getActivity());
        nameField.setId(R.id.playlist_name);
        nameField.setHint(R.string.playlist_name);
        nameField.setSingleLine(true);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.create_playlist)
                .setView(nameField)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        create(getActivity(), nameField.getText().toString().trim(), getArguments().getLongArray("song_ids")))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static void create(Context context, String name, long[] songIds) {
        // An empty name, including one that was only whitespace before the caller trimmed it,
        // returns silently without creating anything.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        // A null uri means the insert produced nothing, so no songs are added and no toast is
        // shown.
        if (uri == null) {
            return;
        }
        if (songIds != null && songIds.length > 0) {
            // The new playlist's id is the last path segment of the returned content uri;
            // parseLong throws if that segment is not a number.
            AddPlaylistDialog.addSongs(context, Long.parseLong(uri.getLastPathSegment()), name, songIds);
        } else {
            // On this path -1 is passed in place of the new playlist's id.
            PlaylistFragment.sendPlaylistUpdate(context, -1);
            ToastMessage.makeText(context, context.getString(R.string.playlist_created, name), Toast.LENGTH_SHORT).show();
        }
    }
}
