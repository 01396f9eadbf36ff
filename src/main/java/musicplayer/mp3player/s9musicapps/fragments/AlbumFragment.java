/*
 * Shows the album library as a two-column staggered grid that updates each time LibraryFilter's
 * album stream emits a list. onCreateView builds the grid and adapter, then starts loadAlbums. It
 * also registers the fragment as a player listener on the hosting BaseActivity and subscribes to
 * banner-ready events. onDestroyView detaches the adapter, clears the subscriptions and removes
 * the listener. Each emitted list is sectioned and diffed against the list from the previous diff
 * before it reaches the main thread, where adapter data, index mode and diff are applied in that
 * order. Banner loading is started on every resume and whenever the page becomes visible.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.afollestad.appthemeengine.Config;
import com.afollestad.appthemeengine.util.TintHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.activities.BaseActivity;
import musicplayer.mp3player.s9musicapps.ads.AlbumBannerAd;
import musicplayer.mp3player.s9musicapps.ads.BannerSlot;
import musicplayer.mp3player.s9musicapps.adapters.AlbumAdapter;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.diff.FilteredItemDiffCallback;
import musicplayer.mp3player.s9musicapps.listeners.PlayerListener;
import musicplayer.mp3player.s9musicapps.models.Album;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.AppSettings;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;
import musicplayer.mp3player.s9musicapps.widgets.indexScroller.SectionsHelper;

public class AlbumFragment extends BaseFragment implements PlayerListener {
    private AlbumAdapter adapter;
    /** The list the last diff led to, which the next one starts from. */
    private List<Album> diffedAlbums;
    /**
     * Kept so the decoration added in setupItemDecoration has a reference.
     */
    private RecyclerView.ItemDecoration itemDecoration = null;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private StaggeredGridLayoutManager layoutManager;
    private AppSettings settings;
    /**
     * Holds both the album-list and banner subscriptions; clear() in onDestroyView disposes them
     * but keeps the container usable, so a recreated view can add new ones.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once here and read by updateSortMode on every delivered album list.
        settings = AppSettings.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressBar);
        TintHelper.setTint(progressBar, Config.accentColor(getActivity(), ThemeUtils.getThemeKey(getActivity())),false);
        setupLayoutManager();
        // The adapter must exist before loadAlbums, which takes its (empty) album list as the base
        // of the first diff.
        adapter = new AlbumAdapter(getActivity(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        setupItemDecoration();
        loadAlbums();
        ((BaseActivity)getActivity()).addListener(this);
        disposables.add(AnalyticsHub.bannerReadyEvents.observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // The banner row sits at position 2 when the item count is even and 3 when it
                    // is odd: 10 items refresh position 2, 9 items refresh position 3. Fewer than
                    // 4 items refresh nothing.
                    if (event == BannerSlot.ALBUM_BANNER && adapter.getItemCount() >= 4) {
                        adapter.notifyItemChanged( adapter.getItemCount() % 2 == 0 ? 2 : 3);
                    }
                }, error -> {
                    error.printStackTrace();
                }));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("AlbumFragment", "onStart isVisible:" + getUserVisibleHint());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the backup banner is prepared again each time the fragment
        // comes back.
        AlbumBannerAd.getInstance().prepareBackup(getActivity());
        Log.e("AlbumFragment", "onResume isVisible:" + getUserVisibleHint());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView.setAdapter(null);
        // Clearing here stops list results still in flight from reaching the adapter of a
        // destroyed view.
        disposables.clear();
        ((BaseActivity)getActivity()).removeListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super, so both banners are prepared and the screen view logged
        // only when the page turns visible.
        if (getUserVisibleHint()) {
            AlbumBannerAd.getInstance().prepareBackup(getActivity());
            AlbumBannerAd.getInstance().prepareMain(getActivity());
            Analytics.logScreenView(getActivity(),"Albums页面");
            Log.e("AlbumFragment", "UserVisibleHint");
        }
    }

    private void setupLayoutManager() {
        // Two spans laid out vertically, so cards fill columns side by side and scroll downward.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupItemDecoration() {
        int spacing = getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_card_album_grid);
        itemDecoration = new SpacingItemDecoration(spacing);
        recyclerView.addItemDecoration(itemDecoration);
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        /**
         * Every card gets the same inset on all four sides, so two neighbouring cards are 2 ×
         * spacing apart while the outer edges get 1 × spacing: with 8 px, 16 px between cards and
         * 8 px at the border.
         */
        @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.top = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }

    private void updateSortMode() {
        // The index scroller is enabled only for key "album_key" in ascending order; a reversed
        // sort or any other key turns it off.
        if (settings.getAlbumSortKey().equals("album_key") && !settings.isSortReversed()) {
            adapter.setIndexEnabled(true);
        } else {
            adapter.setIndexEnabled(false);
        }
    }

    private void loadAlbums() {
        // Unlike in SongFragment, this subscription goes into disposables and is cleared with them
        // in onDestroyView. Each diff starts from the list the previous one led to, as in
        // SongFragment.
        diffedAlbums = adapter.getAlbums();
        // Section update and diff run before observeOn, so the main thread only receives finished
        // results.
        disposables.add(LibraryFilter.getInstance().albums().flatMapSingle(list -> {
                    SectionsHelper.updateSections(list);
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FilteredItemDiffCallback(list, diffedAlbums));
                    // Updated at once, before this result is dispatched, so a list that arrives
                    // quickly afterwards is diffed against this one and not against stale adapter
                    // data.
                    diffedAlbums = list;
                    // Wraps the list with its diff so both reach the subscriber together.
                    return Single.fromCallable(() -> Pair.create(list, diffResult));
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    if (isAdded()) {
                        // The adapter gets the new list before the diff's notify calls are
                        // dispatched, so rebound rows read the data the diff describes.
                        adapter.setAlbums(pair.first);
                        updateSortMode();
                        pair.second.dispatchUpdatesTo(adapter);
                        // Hidden once the first list has been applied.
                        progressBar.setVisibility(View.GONE);
                    }}, throwable -> {
                    throwable.printStackTrace();
                }));
    }

    /**
     * Buffering and playback callbacks are empty; the album grid does not react to playback.
     */
    public void onBufferingStart() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment adds no items to the options menu.
        setHasOptionsMenu(false);
    }

    public void onBufferingUpdate() {
    }
    public void onBufferingEnd(){
    }
    @Override
    public void onPlaybackUpdated(){

    }
}
