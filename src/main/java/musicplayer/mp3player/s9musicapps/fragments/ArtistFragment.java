package musicplayer.mp3player.s9musicapps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.adapters.SearchAdapter;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.models.Album2;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.WrapLinearLayoutManager;

/**
 * The Artists tab: the artists of the visible songs with their album and song counts (the search
 * list's artist rows); a tap opens the artist.
 */
public class ArtistFragment extends BaseFragment {

    private SearchAdapter adapter;
    private ProgressBar progressBar;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        android.support.v7.widget.RecyclerView list = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressBar);
        list.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        adapter = new SearchAdapter(getActivity());
        list.setAdapter(adapter);
        disposables.add(LibraryFilter.getInstance().getSongs()
                .map(ArtistFragment::groupByArtist)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(artists -> {
                    adapter.setItems(artists);
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }, com.google.a.a.a.a.a.a_2::a));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    /** One Album2 per artist of the songs, sorted by name. */
    static List<Album2> groupByArtist(List<Song> songs) {
        Map<Long, Album2> artists = new LinkedHashMap<>();
        Map<Long, Set<Long>> albums = new LinkedHashMap<>();
        for (Song song : songs) {
            Album2 artist = artists.get(song.artistId);
            if (artist == null) {
                artist = new Album2(song.artistId, song.artistName, 0, 0);
                artists.put(song.artistId, artist);
                albums.put(song.artistId, new HashSet<>());
            }
            artist.songCount++;
            if (albums.get(song.artistId).add(song.albumId)) {
                artist.albumCount++;
            }
        }
        List<Album2> result = new ArrayList<>(artists.values());
        Collections.sort(result, (a, b) -> String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name)));
        return result;
    }
}
