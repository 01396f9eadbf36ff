/*
 * Gives DetailListFragment the artist's songs, picked from SongLoader.getAllSongs by artist id,
 * and shows them in an AlbumSongAdapter that also receives the id. It sets the toolbar title from
 * the first song's artist name.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.s9musicapps.adapters.AlbumSongAdapter;
import musicplayer.mp3player.s9musicapps.loaders.SongLoader;
import musicplayer.mp3player.s9musicapps.models.Song;

/**
 * One artist: the strip of the artist's albums, then the artist's songs under a shuffle header.
 */
public class ArtistDetailFragment extends DetailListFragment {

    public static ArtistDetailFragment newInstance(long artistId) {
        ArtistDetailFragment fragment = new ArtistDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("artist_id", artistId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new AlbumSongAdapter(getActivity(), new ArrayList<Song>(), getArguments().getLong("artist_id"));
    }

    @Override
    protected List<Song> loadSongs(Context context) {
        long artistId = getArguments().getLong("artist_id");
        List<Song> songs = new ArrayList<>();
        // Every song in the library is loaded and then filtered by artistId in memory, so the cost
        // grows with the whole library, not with the artist's songs.
        for (Song song : SongLoader.getAllSongs(context)) {
            if (song.artistId == artistId) {
                songs.add(song);
            }
        }
        return songs;
    }

    @Override
    protected void showSongs(List<Song> songs) {
        ((AlbumSongAdapter) adapter).setSongs(songs);
        // With no songs the toolbar title is left unchanged.
        if (!songs.isEmpty()) {
            toolbar.setTitle(songs.get(0).artistName);
        }
    }
}
