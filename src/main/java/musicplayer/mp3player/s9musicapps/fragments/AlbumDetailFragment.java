/*
 * Supplies DetailListFragment with a SongListAdapter and loads the album's songs through
 * AlbumSongLoader, using the album id from the arguments. It titles the toolbar with the first
 * song's album name.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.s9musicapps.adapters.SongListAdapter;
import musicplayer.mp3player.s9musicapps.loaders.AlbumSongLoader;
import musicplayer.mp3player.s9musicapps.models.Song;

/**
 * The songs of one album, by track number, under a shuffle header.
 */
public class AlbumDetailFragment extends DetailListFragment {

    /**
     * The id is kept in the arguments so loadSongs can read it on every reload, also after the
     * fragment is re-created.
     */
    public static AlbumDetailFragment newInstance(long albumId) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("album_id", albumId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new SongListAdapter(getActivity(), new ArrayList<Song>(), false, true, true);
    }

    @Override
    protected List<Song> loadSongs(Context context) {
        return AlbumSongLoader.loadSongs(context, getArguments().getLong("album_id"));
    }

    @Override
    protected void showSongs(List<Song> songs) {
        ((SongListAdapter) adapter).setSongs(songs);
        // An empty list leaves the toolbar title as it was, since there is no song to read an
        // album name from.
        if (!songs.isEmpty()) {
            toolbar.setTitle(songs.get(0).albumName);
        }
    }
}
