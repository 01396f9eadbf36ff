/*
 * Builds a list dialog whose first item opens CreatePlaylistDialog with the same song ids and
 * whose other items are the playlists from FavouriteStore. Picking one of those adds the songs
 * through MusicUtils, signals the playlist screens and shows a toast with the count. The song ids
 * travel in the fragment arguments, so they survive when the system re-creates the dialog
 * fragment.
 */
package musicplayer.mp3player.s9musicapps.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.data.FavouriteStore;
import musicplayer.mp3player.s9musicapps.fragments.PlaylistFragment;
import musicplayer.mp3player.s9musicapps.fragments.ToastMessage;
import musicplayer.mp3player.s9musicapps.models.MediaFolder;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;

/**
 * Adds songs to a playlist the user picks: "New playlist…" first, then the favourites and the
 * stored playlists.
 */
public class AddPlaylistDialog extends DialogFragment {

    public static AddPlaylistDialog newInstance(Song song) {
        return newInstance(new long[]{song.id});
    }

    public static AddPlaylistDialog newInstance(long[] songIds) {
        AddPlaylistDialog dialog = new AddPlaylistDialog();
        Bundle arguments = new Bundle();
        arguments.putLongArray("song_ids", songIds);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final long[] songIds = getArguments().getLongArray("song_ids");
        final List<MediaFolder> playlists = new ArrayList<>();
        // getPlaylists yields untyped objects and each is cast to MediaFolder, so an element of
        // any other type throws ClassCastException here.
        for (Object playlist : FavouriteStore.getPlaylists(getActivity(), false)) {
            playlists.add((MediaFolder) playlist);
        }
        // Index 0 is the new-playlist entry, so names is one longer than playlists and playlist i
        // sits at index i + 1; two playlists give three items.
        CharSequence[] names = new CharSequence[playlists.size() + 1];
        names[0] = getString(R.string.new_playlist);
        for (int i = 0; i < playlists.size(); i++) {
            names[i + 1] = playlists.get(i).name;
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.add_to_playlist)
                .setItems(names, (dialog, which) -> {
                    if (which == 0) {
                        // The create dialog receives the same ids, so the songs go into the
                        // playlist once it exists.
                        CreatePlaylistDialog.newInstance(songIds).show(getFragmentManager(), "CREATE_PLAYLIST");
                    } else {
                        // Undoes the +1 offset: tapping item 2 picks playlists.get(1).
                        MediaFolder playlist = playlists.get(which - 1);
                        addSongs(getActivity(), playlist.id, playlist.name, songIds);
                    }
                })
                .create();
    }

    /** Adds the songs, tells the playlist screens and says how many were added. */
    static void addSongs(Context context, long playlistId, String name, long[] songIds) {
        // The toast reports the count addToPlaylist returns, not songIds.length.
        int added = MusicUtils.addToPlaylist(context, songIds, playlistId);
        PlaylistFragment.sendPlaylistUpdate(context, playlistId);
        // added is passed twice: once to choose the plural form and once as the first format
        // argument, with name as the second.
        ToastMessage.makeText(context, context.getResources().getQuantityString(R.plurals.songs_added_to_playlist,
                added, added, name), Toast.LENGTH_SHORT).show();
    }
}
