/*
 * Shows the library's genres as a list, keeping only genres that hold at least one song from the
 * library's current song list. Once the view is built with an empty adapter, the genre and song
 * streams are combined and filtered on a new thread. Each result is then diffed against the
 * previous one and applied to the adapter on the main thread. A second subscription redraws the
 * first row when the home banner becomes ready while the pager shows page 5, which is where
 * MainFragment places this tab. Both subscriptions share one CompositeDisposable that is cleared
 * when the view is destroyed.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.afollestad.appthemeengine.Config;
import com.afollestad.appthemeengine.util.TintHelper;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.adapters.AlbumListAdapter;
import musicplayer.mp3player.s9musicapps.ads.BannerSlot;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.diff.FolderDiffCallback;
import musicplayer.mp3player.s9musicapps.loaders.GenreSongLoader;
import musicplayer.mp3player.s9musicapps.models.Album3;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.AppSettings;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;
import musicplayer.mp3player.s9musicapps.utils.WrapLinearLayoutManager;
import musicplayer.mp3player.s9musicapps.widgets.indexScroller.SectionsHelper;

public class GenresFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private AppSettings prefs;
    private AlbumListAdapter adapter;
    /** The list the last diff led to, which the next one starts from. */
    private List<Album3> diffedGenres;
    private ProgressBar progressBar;

    /**
     * Cleared rather than disposed in onDestroyView, so the same container can take new
     * subscriptions when the view is created again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public GenresFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = AppSettings.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {

        View root = inflater.inflate(R.layout.fragment_recyclerview, parent, false);

        recyclerView = root.findViewById(R.id.recyclerview);
        progressBar = root.findViewById(R.id.progressBar);
        TintHelper.setTint(progressBar, Config.accentColor(getActivity(), ThemeUtils.getThemeKey(getActivity())), false);


        // Starts empty, so no rows appear and the progress bar stays visible until the first
        // combined emission has been diffed and dispatched.
        adapter = new AlbumListAdapter(getActivity(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
        setupLayoutManager();

        // Must run after the adapter is assigned, because loadGenres takes its first diff baseline
        // from the adapter.
        loadGenres();

        // Refresh the first row when the home banner changes while this tab is the current page
        disposables.add(AnalyticsHub.bannerReadyEvents
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(slot -> {
                    // Index 5 is the position at which MainFragment adds this fragment, so the row
                    // is only refreshed while the genre tab is the selected page.
                    if (slot == BannerSlot.HOME_BANNER
                            && AnalyticsHub.currentPage == 5
                            ) {
                        adapter.notifyItemChanged(0);
                    }
                }, error -> error.printStackTrace())
        );

        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The screen view is logged only when the tab becomes visible, not when it is hidden.
        if (getUserVisibleHint()) {
            Analytics.logScreenView(getActivity(), "Genres页面");
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing both subscriptions here keeps later emissions from touching the adapter or the
        // progress bar after the view is gone.
        disposables.clear();
        super.onDestroyView();
    }

    private void setupLayoutManager() {
        WrapLinearLayoutManager linearLayoutManager = new WrapLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
    }


    private void loadGenres() {
        Context context = getActivity();
        // The baseline comes from the adapter, which onCreateView has just built with an empty
        // list.
        diffedGenres = adapter.getGenres();
        // combineLatest waits until both streams have emitted once, then re-runs the filter
        // whenever either the genre list or the song list changes.
        disposables.add(Observable.combineLatest(LibraryFilter.getInstance().getGenres()
                , LibraryFilter.getInstance().getSongs()
                , (genres, songs) -> {
                    // Keep only genres that contain at least one of the listed songs
                    List<Album3> list = new ArrayList<>();
                    for(Album3 genre : genres) {
                        // Each genre's songs come from the loader, and a genre song is kept only
                        // if some library song has the same id. This is a nested scan, so the cost
                        // grows with genre songs times library songs.
                        List visibleSongs = Stream.of(GenreSongLoader.getSongsForGenre(context, genre.id))
                                .filter(genreSong -> Stream.of(songs)
                                        .anyMatch(librarySong-> librarySong.id==genreSong.id))
                                .toList();
                        if(visibleSongs.size()>0) {
                            // The first kept song supplies the genre's album id, and the count
                            // covers only kept songs. For example, a genre with 10 songs of which
                            // 3 are in the library shows 3. These fields are written onto the
                            // emitted genre objects themselves.
                            genre.albumId = (int) ((Song) visibleSongs.get(0)).albumId;
                            genre.songCount = visibleSongs.size();
                            list.add(genre);
                        }
                    }
                    return list;
                })
                .flatMapSingle(list -> {
                    // The index scroller's sections are rebuilt from the filtered list before the
                    // list reaches the adapter.
                    SectionsHelper.updateSections(list);
                    // The diff is taken against the list the previous diff led to, which the
                    // adapter holds once the results before this one are applied, in order.
                    DiffUtil.DiffResult result =
                            DiffUtil.calculateDiff(new FolderDiffCallback(list, diffedGenres));
                    // Moving the baseline forward here, once per emission, lets the next diff
                    // start from this result.
                    diffedGenres = list;
                    return Single.fromCallable(() -> Pair.create(list, result));

                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe((result) -> {
                    // Results that arrive after the fragment is detached are dropped.
                    if(isAdded()) {
                        // The adapter's list is swapped before the diff is dispatched, so the
                        // notified positions refer to the new data.
                        adapter.setGenres(result.first);
                        result.second.dispatchUpdatesTo(adapter);
                        progressBar.setVisibility(View.GONE);

                    }
                }, error -> error.printStackTrace())
        );

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With the options menu turned off, onCreateOptionsMenu below is not called for this
        // fragment while the flag stays false.
        setHasOptionsMenu(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.album_sort_by, menu);
        inflater.inflate(R.menu.menu_show_as, menu);
    }
}
