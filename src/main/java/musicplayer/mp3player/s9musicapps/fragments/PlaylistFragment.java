/*
 * Shows the playlists in a RecyclerView under a header with a count label and an add button that
 * opens CreatePlaylistDialog. loadPlaylists reads the playlist list on an io thread and fills each
 * MediaFolder's songCount and coverPath from getPlaylistSummary. Back on the main thread it diffs
 * the result against the adapter's current list, swaps the list in, and updates the header.
 * Reloads come from PlayerListener.onRefreshRequested, from local "action_update_playlist_action"
 * broadcasts (debounced to one per second), and from matching activity results. All Rx work shares
 * one CompositeDisposable, which onDestroyView clears along with detaching the adapter and the
 * activity listener.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.afollestad.appthemeengine.util.TintHelper;
import com.cantrowitz.rxbroadcast.RxBroadcast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.activities.SetNewPlaylistActivity;
import musicplayer.mp3player.s9musicapps.ads.BannerSlot;
import musicplayer.mp3player.s9musicapps.activities.BaseActivity;
import musicplayer.mp3player.s9musicapps.adapters.PlaylistAdapter;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.data.FavouriteStore;
import musicplayer.mp3player.s9musicapps.loaders.LastAddedLoader;
import musicplayer.mp3player.s9musicapps.loaders.PlaylistSongLoader;
import musicplayer.mp3player.s9musicapps.loaders.SongFinder;
import musicplayer.mp3player.s9musicapps.loaders.TrackHistoryLoader;
import musicplayer.mp3player.s9musicapps.dialogs.CreatePlaylistDialog;
import musicplayer.mp3player.s9musicapps.diff.FileDiffCallback;
import musicplayer.mp3player.s9musicapps.listeners.PlayerListener;
import musicplayer.mp3player.s9musicapps.models.MediaFolder;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.AppSettings;
import musicplayer.mp3player.s9musicapps.utils.ErrorLogger;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;

public class PlaylistFragment extends BaseFragment implements PlayerListener {
    RecyclerView recyclerView;
    ProgressBar progressBar;
    
    int playlistCount;
    
    private PlaylistAdapter adapter;
    private AsyncTask loadTask = null;
    private LinearLayoutManager layoutManager;
    private CompositeDisposable disposables = new CompositeDisposable();
    private boolean showAutoPlaylists;
    private AppSettings settings;
    private TextView countView;

    /**
     * Broadcasts locally to the subscription set up in onViewCreated. Both of its branches reload
     * the whole list, whatever id is sent.
     */
    public static void sendPlaylistUpdate(Context context, long playlistId) {
        Intent intent = new Intent("action_update_playlist_action");
        intent.putExtra("playlist_id", playlistId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    /**
     * The value -1 matches the receiver's default for a missing extra, so both mean every
     * playlist.
     */
    public static void notifyPlaylistsChanged(Context context) { sendPlaylistUpdate(context, -1); }

    @Override
    public void onRefreshRequested() {
        loadPlaylists();
    }

    @Override
    public void onPlaybackUpdated() {
    }

    public void onPlayStateChanged() {
    }

    @Override
    public void onPlaylistChanged() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppSettings.getInstance(getActivity());
        // Read once at creation; this flag decides which playlists FavouriteStore returns, how
        // getPlaylistSummary picks songs, and the menu title.
        showAutoPlaylists=settings.isShowAutoPlaylists();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs a screen view each time the fragment becomes visible to the user, not when it
        // becomes hidden.
        if(getUserVisibleHint()){
            Analytics.logScreenView(getActivity(),"Playlist页面");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        
        recyclerView = rootView.findViewById(R.id.recyclerview);
        progressBar = rootView.findViewById( R.id.progressBar );
        
        TintHelper.setTint(progressBar, Config.accentColor(getActivity(), ThemeUtils.getThemeKey(getActivity())),false);
        
        // The adapter must exist before loadPlaylists runs, because its result callback diffs
        // against adapter.getPlaylists(). The banner subscription below also reads the adapter.
        initAdapter();

        // countView is assigned here, before loadPlaylists, because the load's main-thread
        // callback writes the count into it.
        setupHeader(rootView);

        loadPlaylists();

        ((BaseActivity) getActivity()).addListener(this);

        // Rebinds only row 0 when the home banner slot is ready, the current page is 1, and the
        // list has at least one row.
        disposables.add(
                AnalyticsHub.bannerReadyEvents
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(slot -> {
                            if (slot == BannerSlot.HOME_BANNER
                                    && AnalyticsHub.currentPage == 1
                                    && adapter.getItemCount() > 0)
                                adapter.notifyItemChanged(0);
                        }, e -> e.printStackTrace())
        );
        
        return rootView;
    }

    private void setupHeader(View rootView) {
        countView = rootView.findViewById(R.id.tv_count);
        TextView title = rootView.findViewById(R.id.tv_title);

        FragmentActivity activity = getActivity();
        final String themeKey = ThemeUtils.getThemeKey(activity);

        final int iconColor = Config.iconColor(activity, themeKey);
        final int titleColor = Config.textColorPrimary(activity, themeKey);
        final int subtextColor = Config.textColorSecondary(activity, themeKey);

        countView.setTextColor(subtextColor);
        title.setTextColor(titleColor);

        ImageView addPlaylist = rootView.findViewById(R.id.iv_add_play_list);
        addPlaylist.setColorFilter(iconColor);
        addPlaylist.setOnClickListener(v -> {
            // The click is ignored once the fragment is detached, because createPlaylist needs
            // getActivity() for the fragment manager.
            if (isAdded()) {
                createPlaylist();
            }
        });
    }

    public void createPlaylist() {
        Analytics.logEvent(getActivity(),"Playlist创建", "点击创建入口", "");
        CreatePlaylistDialog.newInstance().show(getActivity().getSupportFragmentManager(), "CREATE_PLAYLIST");
    }

    /**
     * Init adapter for recycler view
     */
    private void initAdapter(){
        initLayoutManager();
        // Starts empty, so the first load's diff reports every playlist as an insert.
        adapter = new PlaylistAdapter(getActivity(), new ArrayList<MediaFolder>());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Init layout manager for recycler view
     */
    private void initLayoutManager(){
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Theme key comes from the "dark_theme" preference and falls back to the light theme when
        // the preference is unset.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("dark_theme", false)) {
            ATE.apply(this,"dark_theme");
        } else {
            ATE.apply(this,"light_theme");
        }

        IntentFilter intentFilter = new IntentFilter("action_update_playlist_action");
        // LATEST keeps only the newest broadcast, and debounce waits for 1000 ms of quiet. For
        // example, three updates 200 ms apart cause one reload about a second after the last one.
        disposables.add(
                RxBroadcast.fromLocalBroadcast(getActivity(),intentFilter)
                        .toFlowable(BackpressureStrategy.LATEST)
                        .debounce(1000L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(intent -> {
                            switch (intent.getAction()) {
                                case "action_update_playlist_action":
                                    // A missing extra reads as -1, the same value
                                    // notifyPlaylistsChanged sends.
                                    long playlistId = intent.getLongExtra("playlist_id", -1L);
                                    if (playlistId < 0) {
                                        loadPlaylists();
                                    }
                                    else {
                                        loadPlaylists();
                                    }
                                    break;
                            }
                        }, e -> ErrorLogger.logError("Playlist","PlayerPresenter: Error sending broadcast", e))
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter from the old view. clear(), unlike dispose(), leaves the
        // CompositeDisposable usable when onCreateView runs again.
        recyclerView.setAdapter(null);
        disposables.clear();
        ((BaseActivity) getActivity()).removeListener(this);
        MusicUtils.cancelTask(loadTask);
        loadTask = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_playlist,menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The title names the action that flips the current showAutoPlaylists state.
        if(showAutoPlaylists)
            menu.findItem(R.id.action_view_auto_playlists).setTitle("Hide auto playlists");
        else
            menu.findItem(R.id.action_view_auto_playlists).setTitle("Show auto playlists");
    }

    public void loadPlaylists() {
        // Returns early when detached, since the load calls getActivity() and the callback uses
        // the views.
        if(!isAdded())
            return;

        // The callable and the map step run on an io thread. Each item is cast to MediaFolder, so
        // FavouriteStore.getPlaylists must return MediaFolder items.
        disposables.add(Single.fromCallable(() -> FavouriteStore.getPlaylists(getActivity(),showAutoPlaylists))
                .map(playlists -> {
                    for (Object item : playlists) {
                        MediaFolder playlist = (MediaFolder) item;
                        // first is used as the song count and second as the cover path, in the order
                        // getPlaylistSummary builds them.
                        Pair<Integer, String> songCountAndImagePath = getPlaylistSummary(playlist.id);
                        playlist.coverPath = songCountAndImagePath.second;
                        playlist.songCount = songCountAndImagePath.first;
                    }
                    return playlists;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(folders -> {
                    // updated list
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FileDiffCallback(folders, adapter.getPlaylists()));
                    // The new list is set before the diff is dispatched, so the adapter's
                    // notifications see the data they describe.
                    adapter.setPlaylists(folders);
                    diffResult.dispatchUpdatesTo(adapter);

                    // The header count shows the number of playlists.
                    playlistCount = folders.size();
                    countView.setText(String.valueOf(playlistCount));

                    // The host activity hears about each loaded list only if it implements
                    // PlaylistsListener.
                    if (getActivity() instanceof PlaylistsListener) {
                        ((PlaylistsListener) getActivity()).onPlaylistsLoaded(folders);
                    }

                    // Hidden only after a successful load; on error the stack trace is printed and
                    // the bar stays visible.
                    progressBar.setVisibility(View.GONE);
                },e -> e.printStackTrace()));


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the result is RESULT_OK and the request code is either of the two
        // accepted.
        if ((requestCode == SetNewPlaylistActivity.REQUEST_CODE || requestCode==120) && resultCode == Activity.RESULT_OK) {
            loadPlaylists();
        }
    }

    /**
     * Lets a host activity receive each list that loadPlaylists delivers.
     */
    public interface PlaylistsListener {
        void onPlaylistsLoaded(List<MediaFolder> playlists);
    }

    /**
     * Runs on the io thread inside loadPlaylists. With auto playlists shown, the id is mapped to a
     * type, and the recent, top and last-added types load their own sources; any other id, or
     * every id when auto playlists are off, loads the playlist's stored songs. The songs are then
     * filtered, and the first song's album art becomes the cover. For example, 5 songs left after
     * filtering, the first on album 12, give (5, art URI for album 12).
     */
    private Pair<Integer, String> getPlaylistSummary(long playlistId){
        List<Song> songs;

        if(showAutoPlaylists){
            switch (MusicUtils.PlaylistType.getTypeById(playlistId)){
                case RecentlyPlayed:
                    songs = SongFinder.getSongsForCursor(TrackHistoryLoader.getSongCursor(context, TrackHistoryLoader.QueryType.RecentSongs));
                    break;
                case TopTracks:
                    songs = SongFinder.getSongsForCursor(TrackHistoryLoader.getSongCursor(context, TrackHistoryLoader.QueryType.TopTracks));
                    break;
                case LastAdded:
                    songs = LastAddedLoader.getLastAddedSongs(context);
                    break;
                default:
                    songs = PlaylistSongLoader.getSongsInPlaylist(context,playlistId);
            }
        }else {
            songs = PlaylistSongLoader.getSongsInPlaylist(context,playlistId);
        }

        // Counts and covers use the filtered list, so songs that LibraryFilter removes are not
        // counted.
        songs = LibraryFilter.getInstance().filterSongs(context,songs);

        // A null or empty list gives a count of 0 with the fixed marker "nosongs" in place of a
        // cover path.
        return (songs != null && !songs.isEmpty())
                ? Pair.create(songs.size(), MusicUtils.getAlbumArtUri(songs.get(0).albumId).toString())
                : Pair.create(0,"nosongs");
    }
}
