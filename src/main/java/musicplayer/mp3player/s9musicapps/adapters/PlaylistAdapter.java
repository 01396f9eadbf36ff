/*
 * Shows playlists in a RecyclerView, each row with its name, song count, cover art and overflow
 * menu, and a banner ad on some rows. inflateViewHolder builds rows and bindRow fills them.
 * Tapping a row opens the playlist detail screen with a shared-element transition on its art, and
 * menu choices go through handleMenuItem. Play, play next, add to queue and add to playlist first
 * resolve the playlist's song ids on the io scheduler with loadTrackIds, then act on them on the
 * main thread. The adapter and its holders share the playlists list, the theme colours read once
 * in the constructor, and global state in AnalyticsHub.
 */
package musicplayer.mp3player.s9musicapps.adapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.obrobex.funnyad.effects.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.ads.HomeBannerAd;
import musicplayer.mp3player.s9musicapps.popup.PopupMenuHelper;
import musicplayer.mp3player.s9musicapps.loaders.LastAddedLoader;
import musicplayer.mp3player.s9musicapps.loaders.PlaylistSongLoader;
import musicplayer.mp3player.s9musicapps.loaders.SongFinder;
import musicplayer.mp3player.s9musicapps.loaders.TrackHistoryLoader;
import musicplayer.mp3player.s9musicapps.dialogs.AddPlaylistDialog;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.tasks.Background;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.models.MediaFolder;
import musicplayer.mp3player.s9musicapps.config.AdPlacementKeys;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.AppSettings;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.WidgetIconHelper;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {

    /**
     * Tags passed to navigateToPlaylistDetail; getNavigationTag picks one for each clicked row.
     */
    private static final String NONETRACK_NAVIGATE_PLAYLIST = "navigate_playlist";
    private static final String NONETRACK_NAVIGATE_PLAYLIST_LASTADDED = "navigate_playlist_lastadded";
    private static final String NONETRACK_NAVIGATE_PLAYLIST_RECENT = "navigate_playlist_recent";
    private static final String NONETRACK_NAVIGATE_PLAYLIST_TOPTRACKS = "navigate_playlist_toptracks";

    /**
     * Colour resource ids; the constructor picks one of them at random once for each adapter and
     * keeps it in randomColor.
     */
    int[] transparentColors = {R.color.pink_transparent, R.color.green_transparent, R.color.blue_transparent, R.color.red_transparent, R.color.purple_transparent};
    /**
     * Shared with callers through getPlaylists and refilled in place by setPlaylists; holders
     * index it by adapter position, so its contents must match what the RecyclerView was last
     * notified of.
     */
    private List<MediaFolder> playlists;
    private FragmentActivity activity;
    private Drawable defaultArt;
    private String themeName;
    private int iconColor;
    private int titleColor;
    private int artistColor;
    private int randomColor;
    private int artSize;
    /**
     * Read once from settings; when false, every row navigates with the plain playlist tag.
     */
    private boolean useNavigateTags;
    private final int adInterval;

    public PlaylistAdapter(FragmentActivity activity, List<MediaFolder> playlists) {
        this.playlists = playlists;
        this.activity = activity;
        this.useNavigateTags = AppSettings.getInstance(this.activity).isNavigateTagsEnabled();
        Random random = new Random();
        // nextInt returns 0 to length-1, so with the five colours above r is 0..4 and the index is
        // always in range.
        int r = random.nextInt(transparentColors.length);
        randomColor = transparentColors[r];
        this.themeName = ThemeUtils.getThemeKey(activity);
        // Used as the Glide placeholder and error image for every row after the first.
        defaultArt = ContextCompat.getDrawable(activity, MusicUtils.getDefaultArtRes(this.activity, themeName, false, false));
        iconColor = Config.iconColor(this.activity, themeName);
        titleColor = Config.textColorPrimary(this.activity, themeName);
        artistColor = Config.textColorSecondary(this.activity, themeName);
        // Pixel size of a 50dp square; bindRow passes it to Glide's override so art is decoded no
        // larger than the row shows it.
        artSize = DisplayUtils.dpToPx(this.activity, 50.0F);
        // Used as a divisor in bindRow, so it must not be 0.
        adInterval = AdPlacementKeys.getAdInterval(activity);
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(final ViewGroup parent, final int position) {
        return inflateViewHolder(parent, position);
    }

    public PlaylistViewHolder inflateViewHolder(final ViewGroup parent, final int position) {
        // 创建一个新View
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_list, null);
        // 创建一个ViewHolder
        PlaylistViewHolder playlistViewHolder = new PlaylistViewHolder(itemView, position);
        return playlistViewHolder;
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, final int position) {
        bindRow(holder, position);
    }

    public void bindRow(final PlaylistViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        MediaFolder entry = playlists.get(position);
        holder.titleView.setText(entry.name);
        String songCountStr = MusicUtils.formatPlural(activity, R.plurals.Nsongs, entry.songCount);
        holder.artistView.setText(songCountStr);
        holder.titleView.setTextColor(titleColor);
        holder.artistView.setTextColor(artistColor);


        // The transition name holds the position, so each row's art view gets its own name;
        // onClick rebuilds the same string when it starts the transition.
        if (MusicUtils.supportsTransitions())
            holder.artView.setTransitionName("transition_playlist_art" + position);

        if (position == 0) {
            // The first item always shows the theme's default artwork
            WidgetIconHelper.loadImage(activity, holder.artView, MusicUtils.getDefaultArtRes(activity, themeName, false, true));
        } else {
            // The application context ties the load to the app rather than to this activity's
            // lifecycle.
            Glide.with(activity.getApplicationContext())
                    .load(entry.coverPath)
                    .asBitmap()
                    // Signature used as the cache key for the image
                    .signature(new StringSignature("" + (AnalyticsHub.playlistArtKeys.containsKey(entry.id) ? "" + AnalyticsHub.playlistArtKeys.get(entry.id) : "" )))
                    .placeholder(defaultArt)
                    .error(defaultArt)
                    .centerCrop()
                    // Resize image so that it fits into memory
                    .override(artSize, artSize)
                    .into(holder.artView);
        }

        // Position 0 always passes the modulo test. With an interval of 5, ads show on rows 0, 5,
        // 10 and so on, only while AnalyticsHub.currentPage is 1. Other rows clear the ad layout so a reused
        // holder does not keep an old ad.
        if (position % adInterval == 0 && AnalyticsHub.currentPage == 1) {
            holder.showAd();
        } else {
            holder.hideAd();
        }
    }

    /**
     * Returns a Single that runs on the io scheduler once subscribed: it picks a loader by the
     * kind of list the id maps to, passes the songs through LibraryFilter, and copies their ids
     * into an array in the same order. Nothing runs until subscribe, and callers add observeOn for
     * the main thread; an exception from a loader reaches the subscriber's error handler.
     */
    public Single<long[]> loadTrackIds(final long playlistId) {
        return Single.fromCallable(() -> {
            List<Song> songList = new ArrayList<>();

            // Last added, recently played and top tracks each have their own loader; any other id
            // is read as a stored playlist.
            switch (MusicUtils.PlaylistType.getTypeById(playlistId)) {
                case LastAdded:
                    songList = LastAddedLoader.getLastAddedSongs(activity);
                    break;
                case RecentlyPlayed:
                    songList = SongFinder.getSongsForCursor(TrackHistoryLoader.getSongCursor(activity, TrackHistoryLoader.QueryType.RecentSongs));
                    break;
                case TopTracks:
                    songList = SongFinder.getSongsForCursor(TrackHistoryLoader.getSongCursor(activity, TrackHistoryLoader.QueryType.TopTracks));
                    break;
                default:
                    songList = PlaylistSongLoader.getSongsInPlaylist(activity, playlistId);
                    break;
            }

            List<Song> finalSongs = LibraryFilter.getInstance()
                    .filterSongs(activity, songList);

            // An empty filtered list gives an empty array, so callers receive a zero-length id
            // list rather than null.
            long[] ret = new long[finalSongs.size()];
            for (int i = 0; i < finalSongs.size(); i++) {
                ret[i] = finalSongs.get(i).id;
            }
            return ret;
        })
        .subscribeOn(Schedulers.io());
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty, so a null list passed to the constructor shows no rows.
        return playlists!=null ? playlists.size() : 0;
    }

    /**
     * Copies into the existing list instead of replacing it, so a list got from getPlaylists sees the
     * change. No change notification is sent, so the caller must send one.
     */
    public void setPlaylists(List<MediaFolder> playlists) {
        // Throws if the stored list is null or unmodifiable, because it is emptied and filled in
        // place.
        this.playlists.clear();
        this.playlists.addAll(playlists);
    }

    public List<MediaFolder> getPlaylists() {
        return playlists;
    }

    /**
     * Chooses the tag by row position, not by playlist id: with tags enabled, positions 1, 2 and 3
     * give the last-added, recent and top-tracks tags. For example position 2 gives
     * navigate_playlist_recent, while position 0 or 7 gives navigate_playlist. With tags disabled,
     * every position gives navigate_playlist.
     */
    private String getNavigationTag(int position) {
        if (!useNavigateTags) {
            return NONETRACK_NAVIGATE_PLAYLIST;
        } else {
            switch (position) {
                case 1:
                    return NONETRACK_NAVIGATE_PLAYLIST_LASTADDED;
                case 2:
                    return NONETRACK_NAVIGATE_PLAYLIST_RECENT;
                case 3:
                    return NONETRACK_NAVIGATE_PLAYLIST_TOPTRACKS;
                default:
                    return NONETRACK_NAVIGATE_PLAYLIST;
            }
        }
    }

    /**
     * Holds one playlist row's views; click and menu handlers look up the playlist by current
     * adapter position, so they act on whatever the row shows now.
     */
    public class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Set from the view-type argument when the holder is created and never changed by binding;
         * the handlers use getAdapterPosition instead.
         */
        int position = 0;
        protected ImageView popupButton;
        protected TextView titleView;
        protected TextView artistView;
        protected ImageView artView;
        protected View footerView;
        /**
         * Filled by showAd and emptied by hideAd, which bindRow calls for each bind.
         */
        private LinearLayout adLayout;
        /**
         * The menu opened from this row, kept while it is showing and cleared in onDismiss.
         */
        private PopupMenuHelper popupMenuHelper;

        public PlaylistViewHolder(View view, int position) {
            super(view);
            this.position = position;
            titleView = view.findViewById(R.id.album_title);
            artistView = view.findViewById(R.id.album_artist);
            artView = view.findViewById(R.id.album_art);
            adLayout = view.findViewById(R.id.ad_layout);
            footerView = view.findViewById(R.id.footer);

            view.setOnClickListener(this);

            popupButton = itemView.findViewById(R.id.popup_menu);
            popupButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            setupPopupMenu();
        }

        @Override
        public void onClick(View v) {
            // A holder that is being removed, or not yet bound, has no adapter position; the click
            // is dropped rather than indexing the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            int position = getAdapterPosition();
            MediaFolder playlist = playlists.get(position);
            // The transition name must equal the one set in bindRow for this row.
            NavigationHelper.navigateToPlaylistDetail(activity, getNavigationTag(position), playlist.id, playlist.name, new Pair<View, String>(artView, "transition_playlist_art" + getAdapterPosition()));
        }

        private void setupPopupMenu() {
            // Each tap builds a fresh menu, so the items shown reflect the playlist at that
            // moment.
            popupButton.setOnClickListener(v -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                Analytics.logEvent(activity, "Playlist更多", "点击", "");

                // Captured when the menu opens and used by onCreateMenu; handleMenuItem reads the
                // adapter position again when an item is chosen.
                final int position = getAdapterPosition();
                final MediaFolder playlist = playlists.get(position);
                popupMenuHelper = new PopupMenuHelper.PopupMenuBuilder(activity, new PopupMenuHelper.Listener() {
                    @Override
                    public void onCreateMenu(MenuInflater inflater, Menu menu) {
                        inflater.inflate(R.menu.popup_song, menu);
                        menu.findItem(R.id.popup_song_goto_album).setVisible(false);
                        menu.findItem(R.id.popup_song_goto_artist).setVisible(false);
                        boolean isNativePlaylist = MusicUtils.PlaylistType.getTypeById(playlists.get(position).id) == MusicUtils.PlaylistType.NativeList;
                        // Row 0 never offers delete or rename, even if its playlist is native.
                        if (isNativePlaylist && position != 0) {
                            // Only native playlists can be deleted or renamed
                            menu.findItem(R.id.popup_delete).setVisible(true);
                            menu.findItem(R.id.popup_rename).setVisible(true);
                        }
                    }

                    @Override
                    public void onMenuItemClick(MenuItem item) {
                        handleMenuItem(item);
                    }

                    @Override
                    public void onDismiss() {
                        popupMenuHelper = null;
                    }
                }).setTitle(playlist.name).show();
            });
        }

        /**
         * Runs the chosen menu action on the playlist the row shows now, and returns with no
         * action if the row has lost its adapter position.
         */
        private void handleMenuItem(MenuItem item) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            MediaFolder playlist = playlists.get(position);
            switch (item.getItemId()) {
                case R.id.popup_song_play_next:
                    Analytics.logEvent(activity, "Playlist更多", "PlayNext", "");

                    // The four list actions share one pattern: resolve ids on io, switch to the
                    // main thread, then act; a failure is only printed, so the user sees nothing
                    // happen.
                    loadTrackIds(playlist.id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ids -> {
                                MusicPlayer.playNext(activity, ids, -1L, MusicUtils.PlaybackOrigin.NA);
                            }, error -> error.printStackTrace());
                    break;

                case R.id.popup_song_play:
                    Analytics.logEvent(activity, "Playlist更多", "Play", "");

                    loadTrackIds(playlist.id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ids -> {
                                // playAll is handed to Background rather than run where the ids
                                // arrive, unlike playNext and addToQueue.
                                Background.execute(() -> MusicPlayer.playAll(activity, ids, 0, -1L, MusicUtils.PlaybackOrigin.NA, false));
                            }, error -> error.printStackTrace());
                    break;

                case R.id.popup_song_addto_queue:
                    Analytics.logEvent(activity, "Playlist更多", "Add to queue", "");

                    loadTrackIds(playlist.id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ids -> {
                                MusicPlayer.addToQueue(activity, ids, -1L, MusicUtils.PlaybackOrigin.NA);
                            }, error -> error.printStackTrace());
                    break;

                case R.id.popup_song_addto_playlist:
                    Analytics.logEvent(activity, "Playlist更多", "Add to playlist", "");

                    loadTrackIds(playlist.id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ids -> {
                                AddPlaylistDialog.newInstance(ids).show(activity.getSupportFragmentManager(), "ADD_PLAYLIST");
                            }, error -> error.printStackTrace());
                    break;

                case R.id.popup_rename:
                    Analytics.logEvent(activity, "Playlist更多", "Rename", "");

                    // Rename and delete take the MediaFolder itself and need no track ids, so they
                    // run at once.
                    MusicUtils.showRenamePlaylistDialog(activity, playlist);
                    break;

                case R.id.popup_delete:
                    Analytics.logEvent(activity, "Playlist更多", "Delete", "");

                    MusicUtils.showDeletePlaylistDialog(activity, playlist);
                    break;
            }
        }

        //显示广告
        public void showAd() {
            // Hands this row's ad container to the shared banner ad object, which fills it.
            HomeBannerAd.getInstance().showMain(activity, adLayout);
        }

        public void hideAd() {
            adLayout.removeAllViews();
        }
    }

}
