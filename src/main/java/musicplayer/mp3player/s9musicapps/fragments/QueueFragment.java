/*
 * Keeps the adapter's song list in step with MusicPlayer's queue in two directions. A drag edits
 * the adapter at once and then moves the same item in the player on a Background task. refresh
 * cancels any running QueueLoadTask and starts a new one, which loads the queue and computes a
 * DiffUtil result in the background. The task then swaps the list and dispatches the diff on the
 * main thread. Rx subscriptions and move tasks share one CompositeDisposable, and loadTask tracks
 * the newest load; onDestroyView clears and cancels both.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.appthemeengine.ATE;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.activities.BaseActivity;
import musicplayer.mp3player.s9musicapps.adapters.PlayingQueueAdapter;
import musicplayer.mp3player.s9musicapps.loaders.QueueLoader;
import musicplayer.mp3player.s9musicapps.diff.SongDiffCallback;
import musicplayer.mp3player.s9musicapps.listeners.PlayerListener;
import musicplayer.mp3player.s9musicapps.tasks.Background;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.ErrorLogger;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.widgets.DragSortHelper;

/**
 * 播放队列界面
 * Shows the current playing queue and lets rows be dragged to reorder it. It reloads on
 * playlist callbacks and on queue-change broadcasts.
 */
public class QueueFragment extends Fragment implements PlayerListener {
    private RecyclerView recyclerView;
    private PlayingQueueAdapter queueAdapter;
    private AsyncTask loadTask = null;
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onPlaylistChanged() {
        refresh();
    }

    @Override
    public void onPlaybackUpdated() {

    }

    public void onPlayStateChanged() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_queue, container, false);
        final Toolbar toolbar = root.findViewById(R.id.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.playing_queue);

        recyclerView = root.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, moves and full-range rebinds are applied without animation.
        recyclerView.setItemAnimator(null);

        // Starts empty, so the first loaded queue arrives as diff inserts.
        queueAdapter = new PlayingQueueAdapter(getActivity(), new ArrayList<Song>());
        recyclerView.setAdapter(queueAdapter);

        DragSortHelper helper = new DragSortHelper();
        helper.setViewHandleId(R.id.reorder);
        // The local list changes first, then the player. For example, dragging from 2 to 5 removes
        // the song at 2, which shifts later rows up, then inserts it at 5, matching
        // notifyItemMoved(2, 5).
        helper.setOnItemMovedListener((from, to) -> {
            Log.d("queue", "onItemMoved " + from + " to " + to);
            Song song = queueAdapter.getSong(from);
            queueAdapter.removeSong(from);
            queueAdapter.addSong(to, song);
            queueAdapter.notifyItemMoved(from, to);
            // The background move is added to disposables, so the clear() in onDestroyView
            // disposes it too.
            disposables.add(Background.execute(() -> MusicPlayer.moveQueueItem(from, to)));
        });

        // DragSortHelper is registered three ways: as a decoration for drawing, as a touch
        // listener for drags, and through its scroll listener.
        recyclerView.addItemDecoration(helper);
        recyclerView.addOnItemTouchListener(helper);
        recyclerView.addOnScrollListener(helper.getScrollListener());

        // Loads at once only when the playback service is connected; otherwise the list stays
        // empty until a callback or the queuechanged broadcast calls refresh.
        if (MusicPlayer.isPlaybackServiceConnected()) {
            refresh();
        }

        ((BaseActivity) getActivity()).addListener(this);

        // distinctUntilChanged drops repeated equal play-state values, and each new value rebinds
        // every row.
        disposables.add(
                AnalyticsHub.playStateEvents
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(i -> queueAdapter.notifyItemRangeChanged(0, queueAdapter.getItemCount()), e -> e.printStackTrace())
        );

        disposables.add(
                AnalyticsHub.broadcastEvents
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(intent -> {
                            switch (intent.getAction()) {
                                // Only the queuechanged action reloads; every other broadcast
                                // action is ignored.
                                case "musicplayer.mp3player.s9musicapps.queuechanged":
                                    refresh();
                                    break;
                            }
                        }, e -> ErrorLogger.logError("Queue","PlayerPresenter: Error sending broadcast", e))
        );


        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home: {
                // Up removes this fragment through a transaction instead of going back. Any
                // exception from commit is printed and swallowed, and the item counts as handled
                // either way.
                try {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .remove(this)
                            .commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            default:

        }
        // Any other item returns false, so other handlers may take it.
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and can remove the ads and search items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.removeItem(R.id.action_ads);
        menu.removeItem(R.id.action_search);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("dark_theme", false)) {
            ATE.apply(this,"dark_theme");
        } else {
            ATE.apply(this,"light_theme");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logScreenView(getActivity(), "播放队列界面");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        ((BaseActivity) getActivity()).removeListener(this);
        recyclerView.setAdapter(null);
        MusicUtils.cancelTask(loadTask);
        loadTask = null;
    }

    @Override
    public void onRefreshRequested() { refresh(); }

    public void refresh() {
        // Cancelling the previous task, together with the loadTask == this check, keeps loadTask
        // pointing at the newest load.
        MusicUtils.cancelTask(loadTask);
        loadTask = new QueueLoadTask().executeOnExecutor(MusicUtils.TASK_EXECUTOR, "");
    }

    private class QueueLoadTask extends AsyncTask<String, Void, Pair<List<Song>, DiffUtil.DiffResult>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Pair<List<Song>, DiffUtil.DiffResult> doInBackground(String... params) {
            // Detached fragments return null, which onQueueLoaded ignores.
            if (!isAdded()) {
                return null;
            }
            List<Song> songs = QueueLoader.getQueueSongs(getActivity());
            // The diff runs on the worker thread against the adapter's list as it stands at that
            // moment.
            return Pair.create(songs, DiffUtil.calculateDiff(new SongDiffCallback(songs, queueAdapter.getSongs())));
        }

        @Override
        protected void onPostExecute(Pair<List<Song>, DiffUtil.DiffResult> data) {
            onQueueLoaded(data);
        }

        protected void onQueueLoaded(Pair<List<Song>, DiffUtil.DiffResult> data) {
            if (isAdded() && data != null) {
                // Songs are swapped in before the diff is dispatched, so the adapter binds the new
                // data.
                queueAdapter.setSongs(data.first);
                data.second.dispatchUpdatesTo(queueAdapter);
            }
            // The field is cleared only when this is still the current task; if a newer refresh
            // has started, its reference stays.
            if (loadTask == this) {
                loadTask = null;
            }
        }
    }
}
