/*
 * Shows the songs of one folder, identified by the directory id in the arguments, in a
 * RecyclerView. An AsyncTask on MusicUtils.TASK_EXECUTOR loads them through SongLoader and diffs
 * them against the adapter's current songs with DiffUtil. The result is applied to the adapter on
 * the main thread. The fragment registers with the hosting BaseActivity as a PlayerListener, so a
 * refresh request reruns the load, and it redraws all rows on each AnalyticsHub event.
 * onDestroyView undoes these registrations and cancels a pending load.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.activities.BaseActivity;
import musicplayer.mp3player.s9musicapps.adapters.SongListAdapter;
import musicplayer.mp3player.s9musicapps.diff.SongDiffCallback;
import musicplayer.mp3player.s9musicapps.listeners.PlayerListener;
import musicplayer.mp3player.s9musicapps.loaders.SongLoader;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;

public class FolderSongsFragment extends Fragment implements PlayerListener {

    /**
     * Stays -1 when the fragment was created without arguments.
     */
    long directoryId = -1;
    SongListAdapter adapter;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private AsyncTask loadTask = null;
    private CompositeDisposable disposables = new CompositeDisposable();

    public static FolderSongsFragment newInstance(long directoryId) {
        FolderSongsFragment fragment = new FolderSongsFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("directory_id", directoryId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            directoryId = getArguments().getLong("directory_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_artist_music, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view_songs);
        setupList();
        ((BaseActivity) getActivity()).addListener(this);

        // Each AnalyticsHub event rebinds every visible row in place without changing the list
        // contents.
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
        // Detaching the adapter releases its views. Unregistering and cancelling the task stop
        // refresh requests and late results from reaching this destroyed view.
        recyclerView.setAdapter(null);
        ((BaseActivity) getActivity()).removeListener(this);
        MusicUtils.cancelTask(loadTask);
        loadTask = null;
    }

    private void setupList() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SongListAdapter(getActivity(), new ArrayList(), false, false, false);
        recyclerView.setAdapter(adapter);

        // Cancelling the previous task keeps at most one load in flight. The new task is kept in
        // loadTask so it can be cancelled later.
        MusicUtils.cancelTask(loadTask);
        loadTask = new LoadSongsTask().executeOnExecutor(MusicUtils.TASK_EXECUTOR);
    }

    @Override
    public void onRefreshRequested() {
        MusicUtils.cancelTask(loadTask);
        loadTask = new LoadSongsTask().executeOnExecutor(MusicUtils.TASK_EXECUTOR);
    }

    @Override
    public void onPlaylistChanged() {}

    @Override
    public void onPlaybackUpdated() {}

    @Override
    public void onPlayerReady() {}

    class LoadSongsTask extends AsyncTask<Void, Void, Pair<List<Song>, DiffUtil.DiffResult>> {

        @Override
        protected Pair<List<Song>, DiffUtil.DiffResult> doInBackground(Void... params) {
            Pair<List<Song>, DiffUtil.DiffResult> result = null;
            // Returns null when the fragment is no longer attached, and deliverResult ignores
            // null.
            if (isAdded()) {
                ArrayList<Song> albumSongs = SongLoader.getSongsInFolder(getActivity(), directoryId);
                // The diff runs on the background thread, comparing the fresh list with
                // adapter.getSongs() as it stood then.
                result = Pair.create(albumSongs,
                        DiffUtil.calculateDiff(new SongDiffCallback(albumSongs, adapter.getSongs())));
            }
            return result;
        }

        @Override
        protected void onPostExecute(Pair<List<Song>, DiffUtil.DiffResult> result) {
            deliverResult(result);
        }


        protected void deliverResult(Pair<List<Song>, DiffUtil.DiffResult> result) {
            if (isAdded() && result != null) {
                // The adapter must hold the new list before dispatchUpdatesTo, because the item
                // notifications it sends make rows bind from that list.
                adapter.setSongs(result.first);
                result.second.dispatchUpdatesTo(adapter);
            }
            // Clears loadTask only if no newer task has replaced it in the meantime.
            if (loadTask == this)
                loadTask = null;
        }
    }
}
