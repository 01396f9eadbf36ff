/*
 * Turns each emission of LibraryFilter's song stream into artist rows with
 * LibraryFilter.groupArtists and shows them in a SearchAdapter, replacing the items each time. The
 * subscription sits in a CompositeDisposable that is cleared in onDestroyView, so it lives as long
 * as the view, not the fragment.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.adapters.SearchAdapter;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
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
        // groupArtists runs on whatever thread getSongs emits on; only its result moves to the
        // main thread before the adapter is touched.
        disposables.add(LibraryFilter.getInstance().getSongs()
                .map(LibraryFilter::groupArtists)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(artists -> {
                    adapter.setItems(artists);
                    adapter.notifyDataSetChanged();
                    // Hidden on the first emission and left hidden for later ones.
                    progressBar.setVisibility(View.GONE);
                }, Throwable::printStackTrace));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes the subscription but keeps the container usable, so a view created
        // later can add a new one.
        disposables.clear();
    }
}
