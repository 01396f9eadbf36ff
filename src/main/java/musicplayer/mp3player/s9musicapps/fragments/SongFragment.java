/*
 * Lists all songs from LibraryFilter's song stream in a linear list. Each emitted list is diffed
 * on a background thread against the list from the previous diff and then applied on the main
 * thread. The fragment also closes popup menus on a local "on_stop_action" broadcast and rebinds
 * every row on each distinct song update. When the home banner is ready on page 0, it rebinds row
 * 0. onDestroyView clears the disposables, disposes the list subscription, detaches the adapter,
 * unregisters the receiver and cancels the task.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.ads.BannerSlot;
import musicplayer.mp3player.s9musicapps.adapters.SongListAdapter;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.diff.SongDiffCallback;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.AppSettings;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;
import musicplayer.mp3player.s9musicapps.utils.WrapLinearLayoutManager;
import musicplayer.mp3player.s9musicapps.widgets.indexScroller.SectionsHelper;

public class SongFragment extends BaseFragment {
    private SongListAdapter adapter = null;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    private AppSettings settings;
    private CompositeDisposable disposables = new CompositeDisposable();
    private RecyclerView recyclerView;
    /**
     * Held apart from disposables so loadSongs can dispose the previous subscription before
     * replacing it.
     */
    private Disposable listSubscription;
    /** The list the last diff led to, which the next one starts from. */
    private List<Song> diffedSongs;

    /**
     * A local "on_stop_action" broadcast closes any open popup menu. The receiver is registered
     * during view creation and unregistered in onDestroyView().
     */
    BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            if ("on_stop_action".equals(i.getAction())) {
                if (adapter != null) {
                    adapter.dismissPopupMenu();
                }
            }
        }
    };
    /**
     * Cancelled through MusicUtils.cancelTask and reset to null in onDestroyView.
     */
    private AsyncTask task = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppSettings.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressBar);

        TintHelper.setTint(progressBar, Config.accentColor(getActivity(), ThemeUtils.getThemeKey(getActivity())), false);

        layoutManager = new WrapLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SongListAdapter(getActivity(), new ArrayList(), false, false);
        adapter.setTrackingEnabled(true);
        // The index mode is set once, at view creation, from the song sort key; delivered lists do
        // not re-evaluate it.
        updateSortMode();

        recyclerView.setAdapter(adapter);
        // No item animator, so diff results and row rebinds show without animation.
        recyclerView.setItemAnimator(null);
        // listSubscription is assigned here, before onCreateView returns, so onDestroyView can
        // dispose it without a null check.
        loadSongs();

        IntentFilter filter = new IntentFilter();
        filter.addAction("on_stop_action");
        // Paired with unregisterReceiver in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(stopReceiver, filter);

        // distinctUntilChanged skips an update equal to the previous one; each distinct update
        // rebinds every row, for example positions 0–199 for 200 songs.
        disposables.add(AnalyticsHub.songUpdates.distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(i -> {
                    Log.d("SongFragment", i.first+" "+i.second);
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                }, e -> {
                    e.printStackTrace();
                }));


        disposables.add(AnalyticsHub.bannerReadyEvents
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Only the home banner, and only while AnalyticsHub.currentPage is 0, refreshes row 0.
                    if (event == BannerSlot.HOME_BANNER && AnalyticsHub.currentPage == 0) {
                        adapter.notifyItemChanged(0);
                    }
                }, error -> {
                    error.printStackTrace();
                }));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        // Disposed separately because it is not part of disposables.
        listSubscription.dispose();
        recyclerView.setAdapter(null);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(stopReceiver);
        MusicUtils.cancelTask(task);
        task = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            Analytics.logScreenView(getActivity(),"Songs页面");
        }
    }

    private void updateSortMode() {
        // The index scroller follows only the key, enabled for "title_key" in either direction,
        // unlike the album grid, which also requires ascending order.
        if (settings.getSongSortKey().equals("title_key")) {
            adapter.setIndexEnabled(true);
        } else {
            adapter.setIndexEnabled(false);
        }
    }

    private void loadSongs() {
        // listSubscription is kept outside disposables, so it is handled here before being
        // replaced, and disposed in onDestroyView.
        if (listSubscription != null && !listSubscription.isDisposed()) {
            listSubscription.dispose();
        }
        diffedSongs = adapter.getSongs();
        listSubscription = LibraryFilter.getInstance().getSongs()
                .flatMapSingle(list -> {
                    SectionsHelper.updateSections(list);
                    // The diff compares the new list with the one the previous diff led to, which
                    // the adapter holds once the results before this one are dispatched, in order.
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new SongDiffCallback(list, diffedSongs));
                    // Assigned before dispatch, so the next emission diffs against this list.
                    diffedSongs = list;
                    return Single.fromCallable(() -> Pair.create(list, diffResult));
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    // When isAdded() is false the result is dropped and the progress bar keeps showing.
                    if (isAdded()) {
                        // The list is set before the diff is dispatched, so rows rebound by the
                        // diff read the new data.
                        adapter.setSongs(pair.first);
                        pair.second.dispatchUpdatesTo(adapter);
                        progressBar.setVisibility(View.GONE);
                    }}, throwable -> {
                    throwable.printStackTrace();
                });
    }
}
