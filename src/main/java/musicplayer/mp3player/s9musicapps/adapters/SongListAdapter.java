/*
 * Lists songs for a RecyclerView, optionally led by a header row at position 0 that shows the song
 * count and starts playback of the whole list. Song rows map to list indices by subtracting
 * getFirstSectionIndex, which is headerCount. A parallel songIds array, rebuilt after each list
 * change, is what the playback calls receive, so a tapped index addresses it directly. Row taps
 * play from that song or open the now-playing screen, and each row's overflow button opens a
 * per-song popup whose actions use the same shifted index. Theme colours, placeholder art and the
 * ad interval are read once in the constructor and shared by every holder.
 */
package musicplayer.mp3player.s9musicapps.adapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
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

import java.util.List;

import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.ads.HomeBannerAd;
import musicplayer.mp3player.s9musicapps.activities.SetNewPlaylistActivity;
import musicplayer.mp3player.s9musicapps.tasks.Background;
import musicplayer.mp3player.s9musicapps.config.AdPlacementKeys;
import musicplayer.mp3player.s9musicapps.dialogs.AddPlaylistDialog;
import musicplayer.mp3player.s9musicapps.fragments.PlaylistFragment;
import musicplayer.mp3player.s9musicapps.popup.PopupMenuHelper;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.AppSettings;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;
import musicplayer.mp3player.s9musicapps.widgets.IndexedAdapter;
import musicplayer.mp3player.s9musicapps.widgets.MusicVisualizer;
import musicplayer.mp3player.s9musicapps.widgets.indexScroller.IndexItem;

/**
 * 显示一组Song的Adapter.
 */
public class SongListAdapter extends SectionedAdapter<RecyclerView.ViewHolder>
        implements IndexedAdapter {

    /**
     * Song ids in the same order as songs. It must be rebuilt whenever songs changes, or a clicked
     * index could name the wrong track or run past the end.
     */
    public long[] songIds;
    private int playingPosition = -1;
    private List<Song> songs;
    private FragmentActivity activity;
    private boolean isPlaylist;
    /**
     * Stays -1 until setPlaylistId is called; remove-from-playlist and the header's add-songs
     * action pass it on.
     */
    private long playlistId = -1;
    private String playlistName = null;
    private String themeKey;
    private boolean showCovers;
    private boolean hasHeader;
    /**
     * Besides keeping the header visible with no songs, this flag decides, for playlists, whether
     * the reorder handle, the remove-from-playlist menu entry and the add-songs button are shown.
     */
    private boolean showHeaderWhenEmpty;
    private Drawable placeholder;
    /**
     * Holds the most recently opened row popup, so dismissPopupMenu can close it from outside the
     * holders.
     */
    private PopupMenuHelper popupMenu = null;
    private int titleColor;
    private int accentColor;
    private int artistColor;
    private int iconTint;
    private boolean isDarkTheme;
    /**
     * While false, the popup actions run without logging analytics events.
     */
    private boolean trackingEnabled;

    // header不包含在items中,但是占一个position.
    private int headerCount = 0;
    /**
     * Read once at construction; onBindViewHolder takes adapter positions modulo this value to
     * pick ad slots.
     */
    private final int adInterval;

    public SongListAdapter(FragmentActivity activity, List<Song> songs, boolean isPlaylist, boolean showCovers) {
        this(activity, songs, isPlaylist, showCovers, false, false);
    }

    public SongListAdapter(FragmentActivity activity, List<Song> songs, boolean isPlaylist, boolean showCovers, boolean hasHeader) {
        this(activity, songs, isPlaylist, showCovers, hasHeader, false);
    }

    public SongListAdapter(FragmentActivity activity, List<Song> songs, boolean isPlaylist, boolean showCovers, boolean hasHeader, boolean showHeaderWhenEmpty) {
        // The list must be assigned and non-null before buildSongIds and updateHeaderCount, which
        // both read it.
        this.songs = songs;
        this.activity = activity;
        this.isPlaylist = isPlaylist;
        this.songIds = buildSongIds();
        this.themeKey = ThemeUtils.getThemeKey(activity);
        this.showCovers = showCovers;
        this.hasHeader = hasHeader;
        this.showHeaderWhenEmpty = showHeaderWhenEmpty;

        // Runs after hasHeader and showHeaderWhenEmpty are set, because getItemCount reads both.
        updateHeaderCount();

        this.placeholder = ContextCompat.getDrawable(activity, MusicUtils.getDefaultArtRes(this.activity, themeKey, false));
        this.titleColor = Config.textColorPrimary(this.activity, themeKey);
        this.accentColor = MusicUtils.getHighlightColor(this.activity);
        this.artistColor = Config.textColorSecondary(this.activity, themeKey);
        this.iconTint = Config.iconColor(this.activity, themeKey);
        this.isDarkTheme = AppSettings.getInstance(this.activity).isDarkTheme();
        this.adInterval = AdPlacementKeys.getAdInterval(activity);
    }

    public List<Song> getSongs() { return songs; }
    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    private void updateHeaderCount()
    {
        // Counts the header only when it is actually shown. With hasHeader true, zero songs and
        // showHeaderWhenEmpty true, getItemCount is 1, so headerCount is 1. With
        // showHeaderWhenEmpty false it is 0, and songs start at position 0.
        this.headerCount = (getItemCount() > 0 && this.hasHeader) ? 1 : 0;
    }

    public void setShowHeaderWhenEmpty(boolean showHeaderWhenEmpty) {
        // Recomputes headerCount, since the flag decides whether an empty list still shows the
        // header. Holders already created keep the reorder and add-button state they were built
        // with.
        this.showHeaderWhenEmpty = showHeaderWhenEmpty;
        updateHeaderCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View convertView;
        int layoutId;

        // View type 0 is a song row and 1 is the header, matching getItemViewType; any other type
        // leaves the holder null.
        switch (viewType) {
            case 0:
                // Playlists use a separate row layout that carries the reorder handle.
                layoutId = isPlaylist ? R.layout.item_song_playlist : R.layout.item_song;
                convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, null, false);
                viewHolder = new SongViewHolder(convertView);
                break;
            case 1:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_shuffle_songs, null, false);
                viewHolder = new HeaderViewHolder(convertView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int pos;
        switch (getItemViewType(position)) {
            case 0:
                // The header takes position 0, so song rows are shifted back by one; this branch
                // tests hasHeader directly rather than headerCount.
                if (hasHeader) {
                    pos = position - 1;
                } else {
                    pos = position;
                }
                // A position past the end of the list leaves the holder with its previous
                // contents.
                if (pos < songs.size()) {

                    SongViewHolder svHolder = (SongViewHolder) holder;
                    svHolder.bind(songs.get(pos));

                    // 每隔 adInterval 个位置,在开关允许时显示广告.
                    if ((position % adInterval == 0) && AnalyticsHub.currentPage == 0) {
                        // The test uses the raw adapter position: with an interval of 5, song rows
                        // at positions 5, 10 and 15 qualify, and position 0 qualifies only when
                        // there is no header. A qualifying row whose banner has no main view yet
                        // is neither shown nor cleared, so its container keeps what it already
                        // held.
                        if (HomeBannerAd.getInstance().hasMainView())
                            svHolder.showAd();
                    } else
                        svHolder.hideAd();
                }
                break;
            case 1:
                ((HeaderViewHolder) holder).bind();
                break;
        }
    }

    public void setPlaylistId(long id) { playlistId = id; }
    public void setPlaylistName(String name) { playlistName = name; }

    @Override
    public int getItemCount() {
        int itemCount = songs != null ? songs.size() : 0;
        // Adds one slot for the header when hasHeader is set and there are songs, or the header is
        // kept for an empty list. For example, 5 songs give 6; 0 songs give 1 with
        // showHeaderWhenEmpty and 0 without it.
        return (itemCount != 0 || showHeaderWhenEmpty) && hasHeader ? itemCount + 1 : itemCount;
    }

    @Override
    protected int getFirstSectionIndex() {
        // Song rows start at this adapter position; toSongPosition and the click and menu handlers
        // subtract it.
        return headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;

        // Position 0 is the header whenever hasHeader is set, even if headerCount is 0.
        if (position == 0 && this.hasHeader) {
            type = 1;
        }
        return type;
    }

    public long[] buildSongIds() {
        // An empty list yields an empty array; a null list fails here.
        long[] trackIds = new long[songs.size()];
        for (int i = 0; i < songs.size(); i++) {
            Song song = songs.get(i);
            trackIds[i] = song.id;
        }
        return trackIds;
    }

    @Override
    public String getSectionName(int pos) {
        String name = "";
        if (songs != null && songs.size() != 0) {
            // The header slot gets an empty section name.
            if (pos < getFirstSectionIndex()) {
                name = "";
            } else {
                pos = pos - getFirstSectionIndex();
                // Takes the first character of the title as it stands, so "Hello" falls in "H" and
                // "hello" in "h". Every leading digit maps to "#", so "7 Years" falls in "#". An
                // empty title throws here.
                Character c = songs.get(pos).title.charAt(0);
                if (!Character.isDigit(c))
                    name = Character.toString(c);
                else name = "#";
            }
        }
        return name;
    }

    /**
     * Replaces the list and refreshes songIds and headerCount, but does not notify the
     * RecyclerView; callers do that.
     */
    public void setSongs(List<Song> songs) {
        this.songs = songs;
        this.songIds = buildSongIds();
        updateHeaderCount();
    }

    @Override
    protected List<? extends IndexItem> getIndexableItems() {
        return songs;
    }
    @Override
    protected void onSectionsChanged() { songIds = buildSongIds(); }

    public int toSongPosition(int position)
    {
        // Converts an adapter position to a list index: with a header, adapter position 3 is song
        // 2.
        return position - getFirstSectionIndex();
    }

    /**
     * Takes a list index, not an adapter position.
     */
    public Song getSong(int position) {
        return songs.get(position);
    }

    public void addSong(int position, Song song)
    {
        // Takes a list index. songIds is rebuilt so later clicks match the new order, but the
        // caller must still notify the adapter.
        songs.add(position, song);
        songIds = buildSongIds();
    }

    public void removeSong(int position)
    {
        songs.remove(position);
        songIds = buildSongIds();
    }

    public void dismissPopupMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    /**
     * Each click and menu handler in this row works out the list index from getAdapterPosition()
     * minus getFirstSectionIndex() at the moment of the event, so it follows rows that have moved
     * since they were bound.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView titleView;
        protected TextView artistView;
        protected ImageView albumArtView;
        protected ImageView popupButton;
        protected ImageView bitrateIcon;
        private LinearLayout adContainer;
        private MusicVisualizer visualizer;
        private PopupMenuHelper popupHelper;


        public SongViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.song_title);
            artistView = itemView.findViewById(R.id.song_artist);
            albumArtView = itemView.findViewById(R.id.albumArt);
            popupButton = itemView.findViewById(R.id.popup_menu);
            adContainer = itemView.findViewById(R.id.ad_layout);

            // Artist colour and icon tint are fixed when the holder is created. The title colour
            // is set on each bind, because it depends on which song is current.
            artistView.setTextColor(artistColor);
            popupButton.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
            bitrateIcon = itemView.findViewById(R.id.iv_bitrate);

            if (isPlaylist) {
                ImageView reorder = itemView.findViewById(R.id.reorder);

                if (reorder != null) {
                    reorder.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);

                    // Without showHeaderWhenEmpty, the reorder handle is replaced by a blank
                    // spacer.
                    if (!showHeaderWhenEmpty) {
                        reorder.setVisibility(View.GONE);
                        itemView.findViewById(R.id.blank).setVisibility(View.VISIBLE);
                    }
                }
            }

            visualizer = itemView.findViewById(R.id.visualizer);

            setupPopupMenu(popupButton);

            itemView.setOnClickListener(this);
        }

        public void bind(Song song) {
            titleView.setText(song.title);
            artistView.setText(song.artistName);

            // The Glide signature comes from AnalyticsHub.albumArtSignatures for this album, or an
            // empty string when there is no entry. Changing an album's entry therefore makes Glide
            // load its art again instead of reusing the cached image.
            Glide.with(activity.getApplicationContext())
                    .load(MusicUtils.getAlbumArtUri(song.albumId))
                    .signature(new StringSignature(AnalyticsHub.albumArtSignatures.containsKey(song.albumId)
                            ? "" + AnalyticsHub.albumArtSignatures.get(song.albumId) : ""))
                    .placeholder(placeholder)
                    .error(placeholder)
                    .centerCrop()
                    .dontAnimate()
                    .into(albumArtView);

            // The current song's title is accented whether it is playing or paused; the visualizer
            // shows only while it plays. Every branch sets both views, because recycled holders
            // keep the previous song's state.
            if (AnalyticsHub.currentSongId == song.id) {
                titleView.setTextColor(accentColor);
                if (AnalyticsHub.isPlaying) {
                    visualizer.setColor(accentColor);
                    visualizer.setVisibility(View.VISIBLE);
                } else {
                    visualizer.setVisibility(View.GONE);
                }
            } else {
                titleView.setTextColor(titleColor);
                visualizer.setVisibility(View.GONE);
            }

            song.bindBitrateIcon(bitrateIcon);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() != android.support.v7.widget.RecyclerView.NO_POSITION) {
                // For example, with a header, tapping adapter position 4 uses songIds[3].
                int pos = getAdapterPosition() - getFirstSectionIndex();

                // Tapping the song that is already playing opens the now-playing screen. Otherwise
                // the whole list is handed to the player starting at pos, off the UI thread.
                if (AnalyticsHub.currentSongId == songIds[pos] && AnalyticsHub.isPlaying) {
                    NavigationHelper.navigateToNowPlaying(activity, false);
                } else {
                    Background.execute(() -> MusicPlayer.playAll(activity, songIds, pos, -1, MusicUtils.PlaybackOrigin.NA, false));
                }
            }
        }

        private void setupPopupMenu(View view) {
            view.setOnClickListener(v -> {
                if (getAdapterPosition() !=android.support.v7.widget.RecyclerView.NO_POSITION) {
                    // popupHelper is non-null while this row's menu is open, so repeated taps do
                    // not stack menus; onDismiss clears it.
                    if (popupHelper == null) {
                        int pos = getAdapterPosition() - getFirstSectionIndex();
                        Song song = songs.get(pos);

                        // Also stored in the adapter-wide popupMenu, so dismissPopupMenu can reach
                        // it.
                        popupMenu = popupHelper = new PopupMenuHelper.PopupMenuBuilder(activity, new PopupMenuHelper.Listener() {
                            @Override
                            public void onCreateMenu(MenuInflater inflater, Menu menu) {
                                inflater.inflate(R.menu.popup_song, menu);

                                if (isPlaylist) {
                                    MenuItem removePlaylist = menu.findItem(R.id.popup_song_remove_playlist);
                                    // The remove entry is turned on only for playlists with
                                    // showHeaderWhenEmpty set; otherwise it keeps the visibility
                                    // given in the menu resource.
                                    if (showHeaderWhenEmpty) {
                                        removePlaylist.setVisible(true);
                                    }
                                }

                                menu.findItem(R.id.popup_song_share).setVisible(true);
                                menu.findItem(R.id.edit_tags).setVisible(true);
                                menu.findItem(R.id.set_as_ringtone).setVisible(true);
                                menu.findItem(R.id.popup_song_delete).setVisible(true);
                                menu.findItem(R.id.song_info).setVisible(true);
                            }

                            @Override
                            public void onMenuItemClick(MenuItem item) {
                                onMenuItemSelected(item);
                            }

                            @Override
                            public void onDismiss() {
                                popupHelper = null;
                            }
                        }).setTitle(song.title).show();
                    }
                }
            });
        }

        private void onMenuItemSelected(MenuItem item) {
            if (getAdapterPosition() != android.support.v7.widget.RecyclerView.NO_POSITION) {
                // Recomputed when an item is picked, not when the menu opened, so it reflects the
                // row's current position.
                int pos = getAdapterPosition() - getFirstSectionIndex();

                switch (item.getItemId()) {
                    case R.id.popup_song_remove_playlist:
                        // Removes the song from the stored playlist, then from the local list and
                        // songIds. It then animates the removal at the adapter position, pos plus
                        // the header offset, and finally broadcasts the playlist change.
                        MusicUtils.removeFromPlaylist(activity, songs.get(pos).id, playlistId);
                        removeSong(pos);
                        notifyItemRemoved(pos + getFirstSectionIndex());
                        PlaylistFragment.sendPlaylistUpdate(activity, playlistId);
                        PlaylistFragment.notifyPlaylistsChanged(activity);
                        break;

                    case R.id.popup_song_play_next: {
                        if (trackingEnabled) {
                            Analytics.logEvent(activity, "歌曲更多", "PlayNext", "");
                        }

                        // Wrapped in a one-element array because the player's queue calls take
                        // arrays of ids.
                        long[] songId = new long[1];
                        songId[0] = songs.get(pos).id;
                        MusicPlayer.playNext(activity, songId, -1, MusicUtils.PlaybackOrigin.NA);
                    }
                        break;

                    case R.id.popup_song_play: {
                        if (trackingEnabled) {
                            Analytics.logEvent(activity, "歌曲更多", "Play", "");
                        }

                        // The same call as a row tap: the whole songIds list, starting at this
                        // song, run off the UI thread.
                        Background.execute(() -> MusicPlayer.playAll(activity, songIds, pos, -1, MusicUtils.PlaybackOrigin.NA, false));

                    }
                        break;

                    case R.id.popup_song_addto_queue: {
                        if (trackingEnabled) {
                            Analytics.logEvent(activity, "歌曲更多", "Add to queue", "");
                        }

                        long[] songId = new long[1];
                        songId[0] = songs.get(pos).id;
                        MusicPlayer.addToQueue(activity, songId, -1, MusicUtils.PlaybackOrigin.NA);

                    }
                        break;

                    case R.id.popup_song_addto_playlist:
                        if (trackingEnabled) {
                            Analytics.logEvent(activity, "歌曲更多", "Add to playlist", "");
                        }

                        AddPlaylistDialog.newInstance(songs.get(pos)).show(activity.getSupportFragmentManager(), "ADD_PLAYLIST");
                        break;

                    case R.id.popup_song_goto_artist:
                        NavigationHelper.navigateToArtist(activity, songs.get(pos).artistId);
                        break;

                    case R.id.popup_song_goto_album:
                        NavigationHelper.navigateToAlbum(activity, songs.get(pos).albumId);
                        break;

                    case R.id.popup_song_share:
                        if (trackingEnabled) {
                            Analytics.logEvent(activity, "歌曲更多", "Share", "");
                        }
                        MusicUtils.shareTrack(activity, songs.get(pos).id);
                        break;

                    case R.id.popup_song_delete:
                        if (trackingEnabled) {
                            Analytics.logEvent(activity, "歌曲更多", "Delete from device", "");
                        }

                        long[] songId = new long[1];
                        songId[0] = songs.get(pos).id;
                        // Passes this adapter and the list index, not the adapter position, along
                        // with the id and title.
                        MusicUtils.showDeleteSongsDialog(activity, songs.get(pos).title, songId, SongListAdapter.this, pos);

                        break;

                    case R.id.edit_tags:
                        if (trackingEnabled) {
                            Analytics.logEvent(activity, "歌曲更多", "Edit tags", "");
                        }
                        NavigationHelper.navigateToTagEditor(activity, songs.get(pos));
                        break;

                    case R.id.set_as_ringtone:
                        if (trackingEnabled) {
                            Analytics.logEvent(activity, "歌曲更多", "Set as ringtone", "");
                        }
                        MusicUtils.setRingtone(activity, songs.get(pos));
                        break;

                    case R.id.song_info:
                        MusicUtils.createSongInfoDialog(activity, songs.get(pos)).show();
                        break;
                }
            }
        }

        public void showAd() {
            // Rows whose layout has no ad container skip the banner.
            if (adContainer != null)
                HomeBannerAd.getInstance().showMain(activity, adContainer);
        }

        public void hideAd() {
            // Clearing the container drops a banner left over from the row this holder showed
            // before.
            if (adContainer != null)
                adContainer.removeAllViews();
        }
    }

    /**
     * Header row: shows the song count and, for playlists with showHeaderWhenEmpty set, an
     * add-songs button.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        protected TextView countView;
        protected TextView titleView;
        protected ImageView addSongsButton;

        public HeaderViewHolder(View view) {
            super(view);
            countView = view.findViewById(R.id.tv_count);
            titleView = view.findViewById(R.id.tv_title);

            countView.setTextColor(artistColor);
            titleView.setTextColor(titleColor);

            // The add button is wired only when both flags are set, so only then can onClick see
            // the iv_add_songs id. Any other click on the header falls to the default branch.
            if (isPlaylist && showHeaderWhenEmpty) {
                addSongsButton = view.findViewById(R.id.iv_add_songs);
                addSongsButton.setVisibility(View.VISIBLE);
                addSongsButton.setColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
                addSongsButton.setOnClickListener(this);
            }
        }

        public void bind() {
            // Shows the number of songs, not counting the header slot.
            countView.setText(String.valueOf(songs.size()));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_add_songs:
                    SetNewPlaylistActivity.start(activity, playlistId, playlistName, songIds);
                    break;

                default:
                    // Hands the player the whole songIds array with position -1 and the last flag
                    // true, on a background thread.
                    Background.execute(() -> MusicPlayer.playAll(activity, songIds, -1, -1, MusicUtils.PlaybackOrigin.NA, true));
            }
        }
    }
}
