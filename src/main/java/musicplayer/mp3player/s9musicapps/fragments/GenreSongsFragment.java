/*
 * Lists the songs of one genre that also appear in the library's filtered song list.
 * loadGenreSongs queries the MediaStore genre members for genreId through DataLoader and combines
 * the result with LibraryFilter's song stream. Whenever either source emits, the intersection is
 * recomputed on an io thread and handed to the adapter on the main thread. The fragment registers
 * with the hosting BaseActivity as a PlayerListener and rebinds every row on each AnalyticsHub
 * event. onDestroyView clears the subscriptions, detaches the adapter and unregisters the
 * listener.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.activities.BaseActivity;
import musicplayer.mp3player.s9musicapps.adapters.AlbumSongAdapter;
import musicplayer.mp3player.s9musicapps.data.DataLoader;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.listeners.PlayerListener;
import musicplayer.mp3player.s9musicapps.models.Query;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;

public class GenreSongsFragment extends Fragment implements PlayerListener {

    /**
     * Stays -1 when the fragment was created without arguments.
     */
    int genreId = -1;
    AlbumSongAdapter adapter;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private int firstVisiblePosition;
    private AsyncTask loadTask = null;
    private CompositeDisposable disposables = new CompositeDisposable();

    public static GenreSongsFragment newInstance(int genreId) {
        GenreSongsFragment fragment = new GenreSongsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("genre_id", genreId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            genreId = getArguments().getInt("genre_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_artist_music, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view_songs);
        setupList();
        ((BaseActivity) getActivity()).addListener(this);
        // Each AnalyticsHub event rebinds every row in place without reloading the songs.
        disposables.add(AnalyticsHub.INSTANCE.observeChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                }, error -> error.printStackTrace()));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        // Detaching the adapter and unregistering keep callbacks from reaching this destroyed
        // view.
        recyclerView.setAdapter(null);
        ((BaseActivity) getActivity()).removeListener(this);
    }

    private void setupList() {
        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new AlbumSongAdapter(getActivity(), new ArrayList<Song>(), genreId);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        loadGenreSongs();
    }

    @Override
    public void onRefreshRequested() {
    }

    @Override
    public void onPlaylistChanged() {
    }

    @Override
    public void onPlaybackUpdated() {

    }

    @Override
    public void onPlayerReady() {

    }

    private void loadGenreSongs() {
        Query query = Song.getQuery();
        // Points the shared song query at the member list of this genre on the "external" volume.
        query.uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
        Observable<List<Song>> dbSongsObservable = DataLoader.createObservable(getActivity(), Song::new, query);

        // combineLatest emits once both sources have emitted, then again whenever either emits, so
        // library filter changes re-filter the genre list.
        disposables.add(Observable.combineLatest(LibraryFilter.getInstance().getSongs(), dbSongsObservable, (librarySongs, genreSongs) -> {
                    // Keeps genre songs whose id matches some library song, in the genre's order.
                    // For example, genre ids 1, 2, 3 and library ids 2, 3, 4 give 2, 3. Each check
                    // scans the whole library list.
                    return Stream.of(genreSongs).filter(genreSong -> {
                        return Stream.of(librarySongs)
                                .anyMatch(librarySong -> {
                                    return librarySong.id == genreSong.id;
                                });
                    }).toList();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    // A result that arrives after the fragment is detached is dropped.
                    if (isAdded()) {
                        adapter.setSongs(songs);
                        // The first visible row is recorded before the full reset and scrolled
                        // back to afterwards, so a re-emission does not jump the list to the top.
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(firstVisiblePosition);
                    }
                }, e -> e.printStackTrace()));
    }
}
