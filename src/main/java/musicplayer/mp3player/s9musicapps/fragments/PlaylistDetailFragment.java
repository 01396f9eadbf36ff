/*
 * Shows one playlist's songs inside DetailListFragment and picks the source from the navigation
 * tag and playlist id. Last-added, recently played and top tracks come from their own loaders, and
 * every other type comes from PlaylistSongLoader by id. The adapter is made editable only for
 * NativeList and Favourites. The list reloads both on library changes and on the local
 * action_update_playlist_action broadcast.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.cantrowitz.rxbroadcast.RxBroadcast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import musicplayer.mp3player.s9musicapps.adapters.SongListAdapter;
import musicplayer.mp3player.s9musicapps.loaders.LastAddedLoader;
import musicplayer.mp3player.s9musicapps.loaders.PlaylistSongLoader;
import musicplayer.mp3player.s9musicapps.loaders.SongFinder;
import musicplayer.mp3player.s9musicapps.loaders.TrackHistoryLoader;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils.PlaylistType;

/**
 * The songs of a playlist. A stored playlist (and the favourites) can be edited: its rows offer
 * "remove from playlist" and the header an add-songs button. It reloads when a playlist changes.
 */
public class PlaylistDetailFragment extends DetailListFragment {

    public static PlaylistDetailFragment newInstance(String tag, long playlistId, String name) {
        PlaylistDetailFragment fragment = new PlaylistDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("tag", tag);
        arguments.putLong("playlist_id", playlistId);
        arguments.putString("name", name);
        fragment.setArguments(arguments);
        return fragment;
    }

    /** The navigation tag names the auto playlist; a plain tag goes by the id. */
    private PlaylistType getType() {
        // String.valueOf turns a missing tag into the text "null", which matches no case and falls
        // through to the id lookup, where a null String in the switch would throw.
        switch (String.valueOf(getArguments().getString("tag"))) {
            case "navigate_playlist_lastadded":
                return PlaylistType.LastAdded;
            case "navigate_playlist_recent":
                return PlaylistType.RecentlyPlayed;
            case "navigate_playlist_toptracks":
                return PlaylistType.TopTracks;
            default:
                // Any other tag leaves the type to the playlist id.
                return PlaylistType.getTypeById(getArguments().getLong("playlist_id"));
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        PlaylistType type = getType();
        // Only these two types get the editable adapter; LastAdded, RecentlyPlayed and TopTracks
        // do not.
        boolean editable = type == PlaylistType.NativeList || type == PlaylistType.Favourites;
        SongListAdapter songListAdapter = new SongListAdapter(getActivity(), new ArrayList<Song>(), true, true, true, editable);
        songListAdapter.setPlaylistId(getArguments().getLong("playlist_id"));
        songListAdapter.setPlaylistName(getArguments().getString("name"));
        // This works because DetailListFragment.onCreateView assigns toolbar before it calls
        // createAdapter; reversing that order would hit a null toolbar here.
        toolbar.setTitle(getArguments().getString("name"));
        return songListAdapter;
    }

    @Override
    protected Observable<?> reloads() {
        // The merge means either a library change or a playlist-update broadcast runs loadSongs
        // again; the broadcast is received through the application context.
        return Observable.merge(super.reloads(), RxBroadcast.fromLocalBroadcast(getActivity().getApplicationContext(),
                new IntentFilter("action_update_playlist_action")));
    }

    @Override
    protected List<Song> loadSongs(Context context) {
        switch (getType()) {
            case LastAdded:
                return LastAddedLoader.getLastAddedSongs(context);
            case RecentlyPlayed:
                // Recently played and top tracks use the same history cursor with different query
                // types, and SongFinder turns the cursor into songs.
                return SongFinder.getSongsForCursor(TrackHistoryLoader.getSongCursor(context, TrackHistoryLoader.QueryType.RecentSongs));
            case TopTracks:
                return SongFinder.getSongsForCursor(TrackHistoryLoader.getSongCursor(context, TrackHistoryLoader.QueryType.TopTracks));
            default:
                // NativeList, Favourites and any other type are loaded by the id from the
                // arguments.
                return PlaylistSongLoader.getSongsInPlaylist(context, getArguments().getLong("playlist_id"));
        }
    }

    @Override
    protected void showSongs(List<Song> songs) {
        ((SongListAdapter) adapter).setSongs(songs);
    }
}
