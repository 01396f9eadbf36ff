/*
 * Shows mixed search results in one RecyclerView: songs, albums, artists and section-header
 * strings sit in one untyped list, and each item's class picks its view type, layout and binding.
 * getItemViewType tests the class, inflateViewHolder picks a layout for that type, and bindRow
 * casts the item back and fills only the views that layout has. Song rows highlight the song
 * AnalyticsHub reports as current and open a popup menu; artist rows fetch a photo asynchronously
 * through LastFmClient and check on return that the row still shows that artist. A tap plays a
 * song, or opens the album or artist screen.
 */
package musicplayer.mp3player.s9musicapps.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.popup.PopupMenuHelper;
import musicplayer.mp3player.s9musicapps.dialogs.AddPlaylistDialog;
import musicplayer.mp3player.s9musicapps.tasks.Background;
import musicplayer.mp3player.s9musicapps.lastfmapi.LastFmClient;
import musicplayer.mp3player.s9musicapps.lastfmapi.callbacks.ArtistInfoListener;
import musicplayer.mp3player.s9musicapps.lastfmapi.models.ArtistQuery;
import musicplayer.mp3player.s9musicapps.lastfmapi.models.LastfmArtist;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.models.Album;
import musicplayer.mp3player.s9musicapps.models.Album2;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.widgets.MusicVisualizer;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

    /**
     * View types returned by getItemViewType; the section header uses 10, apart from the item
     * types 0 to 3.
     */
    private static final int SEARCH_TYPE_SONG = 0;
    private static final int SEARCH_TYPE_ALBUM = 1;
    private static final int SEARCH_TYPE_ARTIST = 2;
    /**
     * Items of no known type get the song layout in inflateViewHolder, but bindRow fills
     * nothing for them.
     */
    private static final int SEARCH_TYPE_NONE = 3;
    private static final int SEARCH_TYPE_SECTION_HEADER = 10;

    /**
     * One holder class serves every layout. findViewById returns null for an id the inflated
     * layout lacks, so for each type only the fields its layout provides may be used.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView titleView;
        protected TextView artistView;
        protected TextView albumSongCountView;
        protected TextView artistNameView;
        protected TextView albumTitleView;
        protected TextView albumArtistView;
        protected ImageView albumArtView;
        protected ImageView artistImageView;
        protected ImageView popupButton;
        protected ImageView bitrateView;
        protected TextView sectionHeaderView;
        MusicVisualizer visualizer;

        //一个Item的Layout
        public SearchViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.song_title);
            artistView = v.findViewById(R.id.song_artist);
            albumSongCountView = v.findViewById(R.id.album_song_count);
            artistNameView = v.findViewById(R.id.artist_name);
            albumTitleView = v.findViewById(R.id.album_title);
            albumArtistView = v.findViewById(R.id.album_artist);
            albumArtView = v.findViewById(R.id.albumArt);
            artistImageView = v.findViewById(R.id.artistImage);
            // Album, artist and header layouts may not contain every view, so the tint is applied
            // only where the view was found.
            if (artistView != null) {
                artistView.setTextColor(secondaryTextColor);
            }
            popupButton = v.findViewById(R.id.popup_menu);
            if (popupButton != null) {
                popupButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            }
            bitrateView = v.findViewById(R.id.iv_bitrate);
            sectionHeaderView = v.findViewById(R.id.section_header);
            visualizer = v.findViewById(R.id.visualizer);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Section headers and unknown items match no case, so tapping them does nothing.
            switch (getItemViewType()) {
                case SEARCH_TYPE_SONG:
                    // playAll takes an array of ids, so the single song is wrapped in a
                    // one-element array.
                    long[] songId = new long[1];
                    Song song = (Song) items.get(getAdapterPosition());
                    songId[0] = song.id;
                    //如果点击了当前播放的曲目，并且在播放中，则进入上次的PlayerScreen
                    if (AnalyticsHub.currentSongId == songId[0] && AnalyticsHub.isPlaying) {
                        NavigationHelper.navigateToNowPlaying(activity, false);
                    } else {
                        // Starts a new queue of just this song at index 0, with playAll run
                        // through Background.
                        Background.execute(() -> MusicPlayer.playAll(activity, songId, 0, -1L, MusicUtils.PlaybackOrigin.NA, false));
                    }
                    break;

                case SEARCH_TYPE_ALBUM:
                    NavigationHelper.navigateToAlbum(activity, ((Album) items.get(getAdapterPosition())).id);
                    break;

                case SEARCH_TYPE_ARTIST:
                    NavigationHelper.navigateToArtist(activity, ((Album2) items.get(getAdapterPosition())).id);
                    break;
            }
        }
    }

    /**
     * Starts as an immutable empty list, so getItemCount is 0 before setItems; only Song, Album,
     * Album2 and String elements get a filled row.
     */
    private List items = Collections.emptyList();
    private Activity activity;
    private Drawable defaultArt;
    private String themeName;
    private int primaryTextColor;
    private int secondaryTextColor;
    private int highlightColor;
    private int accentColor;

    public SearchAdapter(Activity activity) {
        this.activity = activity;
        this.themeName = ThemeUtils.getThemeKey(activity);

        // Placeholder and error image for album art, and the first image shown for artist rows.
        defaultArt = ContextCompat.getDrawable(this.activity, MusicUtils.getDefaultArtRes(this.activity, themeName, false));
        primaryTextColor = Config.textColorPrimary(this.activity, themeName);
        secondaryTextColor = Config.textColorSecondary(this.activity, themeName);
        // Marks the current song's title and visualizer in bindRow.
        highlightColor = MusicUtils.getHighlightColor(this.activity);
        // Taken from the theme's icon colour; it tints each holder's popup button.
        accentColor = Config.iconColor(this.activity, themeName);
    }

    @Override
    public void onViewRecycled(SearchViewHolder holder) {
        recycleViewHolder(holder);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return inflateViewHolder(parent, i);
    }

    public SearchViewHolder inflateViewHolder(ViewGroup parent, int i) {
        View itemView;
        SearchViewHolder holder;
        switch (i) {
            case SEARCH_TYPE_SONG:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, null);
                holder = new SearchViewHolder(itemView);
                break;
            case SEARCH_TYPE_ALBUM:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_search, null);
                holder = new SearchViewHolder(itemView);
                break;
            case SEARCH_TYPE_ARTIST:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, null);
                holder = new SearchViewHolder(itemView);
                break;

            case SEARCH_TYPE_SECTION_HEADER:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_section_header, null);
                holder = new SearchViewHolder(itemView);
                break;

            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, null);
                holder = new SearchViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int i) {
        bindRow(holder, i);
    }

    public void bindRow(SearchViewHolder holder, int i) {
        // The type is worked out again from the item, so it matches the layout chosen in
        // inflateViewHolder only while items hasn't changed since the holder was created.
        switch (getItemViewType(i)) {
            case SEARCH_TYPE_SONG: {
                Song song = (Song) items.get(i);
                holder.titleView.setText(song.title);
                holder.artistView.setText(song.artistName);

                // Example: if song 42 is current and playing, its row gets a highlighted title and
                // a visible visualizer; if it is paused, only the title is highlighted. Other rows
                // get the primary colour and a hidden visualizer, which resets whatever a reused
                // holder last showed.
                if (AnalyticsHub.currentSongId == song.id) {
                    holder.titleView.setTextColor(highlightColor);
                    if (AnalyticsHub.isPlaying) {
                        holder.visualizer.setColor(highlightColor);
                        holder.visualizer.setVisibility(View.VISIBLE);
                    } else {
                        holder.visualizer.setVisibility(View.GONE);
                    }
                } else {
                    holder.titleView.setTextColor(primaryTextColor);
                    holder.visualizer.setVisibility(View.GONE);
                }
                // The song itself sets the bitrate icon on the given view.
                song.bindBitrateIcon(holder.bitrateView);
                // 获取专辑封面信息
                Glide.with(activity.getApplicationContext())
                        .load(MusicUtils.getAlbumArtUri(song.albumId))
                        .placeholder(defaultArt)
                        .error(defaultArt)
                        .dontAnimate()
                        .into(holder.albumArtView);

                // The popup listener keeps i as it was at bind time, not the adapter position when
                // it is clicked.
                setupItemClick(holder, i);
                break;
            }

            case SEARCH_TYPE_ALBUM: {
                Album album = (Album) items.get(i);
                holder.albumTitleView.setText(album.title);
                holder.albumArtistView.setText(album.artistName);

                holder.albumTitleView.setTextColor(primaryTextColor);
                holder.albumArtistView.setTextColor(secondaryTextColor);

                // 获取专辑封面信息
                Glide.with(activity.getApplicationContext())
                        .load(MusicUtils.getAlbumArtUri(album.id))
                        .placeholder(defaultArt)
                        .error(defaultArt)
                        .dontAnimate()
                        .into(holder.albumArtView);
                break;
            }

            case SEARCH_TYPE_ARTIST: {
                final Album2 artist = (Album2) items.get(i);
                int numAlbums = artist.albumCount;
                int numSongs = artist.songCount;
                holder.artistNameView.setText(artist.name);
                // Example: 3 albums and 12 songs become two plural strings, which joinLabels puts
                // together on one line.
                String albums = MusicUtils.formatPlural(activity, R.plurals.Nalbums, numAlbums);
                String songs = MusicUtils.formatPlural(activity, R.plurals.Nsongs, numSongs);
                holder.albumSongCountView.setText(MusicUtils.joinLabels(activity, albums, songs));

                holder.artistNameView.setTextColor(primaryTextColor);
                holder.albumSongCountView.setTextColor(secondaryTextColor);
                // Artist rows have no popup menu.
                holder.popupButton.setVisibility(View.GONE);
                // Set before the lookup so a reused holder doesn't show the previous artist's
                // photo while the new one loads.
                holder.artistImageView.setImageDrawable(defaultArt);

                ArtistInfoListener artistCallback = new ArtistInfoListener() {
                    @Override
                    public void onArtistInfoLoaded(LastfmArtist info) {
                        // Returns with nothing changed when no artist info came back, when the
                        // layout has no artist image view, or when the row now shows another item.
                        int position = holder.getAdapterPosition();
                        if (info == null || holder.artistImageView == null
                                || position == RecyclerView.NO_POSITION || items.get(position) != artist) {
                            return;
                        }

                        // Uses the artwork entry at index 1 of the list Last.fm returned.
                        String url = info.mArtwork.get(1).mUrl;
                        Glide.with(activity.getApplicationContext())
                                .load(url)
                                .placeholder(defaultArt)
                                .error(defaultArt)
                                .dontAnimate()
                                .into(holder.artistImageView);
                    }

                    @Override
                    public void onFailure() {
                        // A row that still shows this artist drops a photo still loading for
                        // the artist it showed before.
                        int position = holder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION && items.get(position) == artist) {
                            Glide.clear(holder.artistImageView);
                            holder.artistImageView.setImageDrawable(defaultArt);
                        }
                    }
                };

                // A lookup by artist name starts on every bind of an artist row; the callback
                // decides whether the result still applies.
                LastFmClient.getInstance(activity.getApplicationContext())
                        .getArtistInfo(new ArtistQuery(artist.name), artistCallback);
                break;
            }

            case SEARCH_TYPE_SECTION_HEADER: {
                // Header items are plain strings in the list.
                String headerName = (String) items.get(i);
                holder.sectionHeaderView.setText(headerName);
                holder.sectionHeaderView.setTextColor(primaryTextColor);
                break;
            }
        }
    }

    public void recycleViewHolder(SearchViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sets the song row's popup button to open a song menu for the item at the position captured
     * when the row was bound.
     */
    private void setupItemClick(SearchViewHolder holder, final int position) {
        holder.popupButton.setOnClickListener(view -> {
            // The list may have been replaced by setItems since binding, so the captured index is
            // checked against its current size.
            if (position < 0 || position >= items.size()) {
                return;
            }

            final Song song = (Song) items.get(position);

            new PopupMenuHelper.PopupMenuBuilder(activity, new PopupMenuHelper.Listener() {
                @Override
                public void onCreateMenu(MenuInflater inflater, Menu menu) {
                    inflater.inflate(R.menu.popup_song, menu);
                    // Turns on five entries of the shared song menu for search results.
                    menu.findItem(R.id.set_as_ringtone).setVisible(true);
                    menu.findItem(R.id.edit_tags).setVisible(true);
                    menu.findItem(R.id.song_info).setVisible(true);
                    menu.findItem(R.id.popup_song_share).setVisible(true);
                    menu.findItem(R.id.popup_song_delete).setVisible(true);
                }

                @Override
                public void onMenuItemClick(MenuItem item) {
                    handleMenuItem(item, position);
                }

                @Override
                public void onDismiss() {
                }
            }).setTitle(song.title).show();
        });
    }

    /**
     * Checks bounds again because the list may change while the menu is open, then acts on the
     * song at the captured position.
     */
    private void handleMenuItem(MenuItem item, int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }

        // One-element id array shared by play, play next and add to queue.
        long songId[] = new long[1];
        Song song = (Song) items.get(position);
        songId[0] = song.id;
        switch (item.getItemId()) {
            case R.id.popup_song_play:
                Background.execute(() -> MusicPlayer.playAll(activity, songId, 0, -1L, MusicUtils.PlaybackOrigin.NA, false));
                break;

            case R.id.popup_song_play_next:
                MusicPlayer.playNext(activity, songId, -1L, MusicUtils.PlaybackOrigin.NA);
                break;

            case R.id.popup_song_goto_album:
                NavigationHelper.navigateToAlbum(activity, ((Song) items.get(position)).albumId);
                break;
            case R.id.popup_song_goto_artist:
                NavigationHelper.navigateToArtist(activity, ((Song) items.get(position)).artistId);
                break;
            case R.id.popup_song_addto_queue:
                MusicPlayer.addToQueue(activity, songId, -1L, MusicUtils.PlaybackOrigin.NA);
                break;
            case R.id.popup_song_addto_playlist:
                // The host activity must be an AppCompatActivity, or this cast throws
                // ClassCastException; the same holds for FragmentActivity in the ringtone case.
                AddPlaylistDialog.newInstance(((Song) items.get(position))).show(((AppCompatActivity) activity).getSupportFragmentManager(), "ADD_PLAYLIST");
                break;

            case R.id.popup_song_delete:
                long[] arr = new long[1];
                arr[0] = ((Song) items.get(position)).id;
                // The delete dialog gets this adapter and the position along with the id and
                // title.
                MusicUtils.showDeleteSongsDialog(activity, ((Song) items.get(position)).title, arr,
                        SearchAdapter.this, position);
                break;

            case R.id.popup_song_share:
                MusicUtils.shareTrack(activity, ((Song) items.get(position)).id);
                break;

            case R.id.set_as_ringtone:
                MusicUtils.setRingtone((FragmentActivity) activity, (Song) items.get(position));
                break;

            case R.id.song_info:
                MusicUtils.createSongInfoDialog(activity, song).show();
                break;

            case R.id.edit_tags:
                NavigationHelper.navigateToTagEditor(activity, (Song) items.get(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof Song) {
            return SEARCH_TYPE_SONG;
        } else if (items.get(position) instanceof Album) {
            return SEARCH_TYPE_ALBUM;
        } else if (items.get(position) instanceof Album2) {
            return SEARCH_TYPE_ARTIST;
        } else if (items.get(position) instanceof String) {
            return SEARCH_TYPE_SECTION_HEADER;
        }
        return SEARCH_TYPE_NONE;
    }

    /**
     * Keeps the given list itself, with no copy and no change notification; the caller must notify
     * the adapter, and later changes to that list show through directly.
     */
    public void setItems(List items) {
        this.items = items;
    }
}
