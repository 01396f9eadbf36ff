/*
 * Feeds a RecyclerView with an album header, a shuffle header and one row per song. Adapter
 * position 0 holds a horizontal list of the albums that buildAlbums derives from the songs.
 * Position 1 shows the song count and plays the whole list when tapped. Positions from 2 on map to
 * songs.get(position - 2). The songs list, the parallel songIds array and the albums list are
 * shared by binding, click handling and the row popup menu: setSongs rebuilds all three together,
 * and onSectionsChanged rebuilds songIds, so indexes stay aligned. Theme colors and placeholder
 * art are read once, in the constructor.
 */
package musicplayer.mp3player.s9musicapps.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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
import com.bumptech.glide.signature.StringSignature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.dialogs.AddPlaylistDialog;
import musicplayer.mp3player.s9musicapps.popup.PopupMenuHelper;
import musicplayer.mp3player.s9musicapps.tasks.Background;
import musicplayer.mp3player.s9musicapps.models.Album;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;
import musicplayer.mp3player.s9musicapps.widgets.MusicVisualizer;
import musicplayer.mp3player.s9musicapps.widgets.indexScroller.IndexItem;

public class AlbumSongAdapter extends SectionedAdapter {
    /**
     * Song rows in display order; the song at index i appears at adapter position i + 2.
     */
    private List<Song> songs;
    private Activity activity;
    /**
     * Album id passed to MusicPlayer.playAll when a song row or the shuffle header is tapped.
     */
    private long albumId;
    private Drawable placeholderArt;
    /**
     * Ids in the same order as songs, so songIds[i] is the id of songs.get(i); click handlers
     * index into it with the song index.
     */
    private long[] songIds;
    private int primaryTextColor;
    private int secondaryTextColor;
    private int highlightColor;
    private int accentColor;
    private String themeName;

    /**
     * Albums grouped from songs by buildAlbums, handed to the ArtistAdapter of the header row.
     */
    private List<Album> albums;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createSongHolder is the only factory and builds SongHolder for
        // every view type.
        bindSongHolder((SongHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSongHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseViewHolder((SongHolder) holder);
    }

    /**
     * songs must be non-null here, because getSongIds and buildAlbums iterate it directly.
     */
    public AlbumSongAdapter(Activity activity, List<Song> songs, long albumId) {
        this.songs = songs;
        this.activity = activity;
        this.albumId = albumId;

        this.songIds = getSongIds();


        this.themeName = ThemeUtils.getThemeKey(activity);
        // One drawable is shared by every row, as both the Glide placeholder and the error image.
        placeholderArt = ContextCompat.getDrawable(activity, MusicUtils.getDefaultArtRes(activity, themeName, false));

        primaryTextColor = Config.textColorPrimary(activity, themeName);
        secondaryTextColor = Config.textColorSecondary(activity, themeName);
        highlightColor = MusicUtils.getHighlightColor(activity);
        accentColor = Config.iconColor(activity, themeName);

        albums = buildAlbums(songs);
    }

    // Groups the songs by album and counts the songs of each album
    public static List<Album> buildAlbums(List<Song> songs) {
        // Keyed by album id in a HashMap, so the returned list has no defined order and need not
        // follow the song order.
        Map<Long, Album> albums = new HashMap<>();

        // For songs with album ids 7, 7 and 9, the first 7 creates album 7, the second increments
        // its songCount, and 9 creates album 9, giving two albums.
        for (Song song : songs) {
            Album album = albums.get(song.albumId);
            if (album != null) {
                album.songCount += 1;
            } else {
                album = new Album(song.albumId, song.albumName, "", -1, 1);
                albums.put(album.id, album);
            }
        }

        return new ArrayList<>(albums.values());
    }

    public void setSongs(List<Song> songs) {
        // The list and both derived structures are replaced, but no notify call is made here, so
        // visible rows change only when the adapter is notified elsewhere.
        this.songs = songs;
        songIds = getSongIds();
        albums = buildAlbums(songs);
    }

    /**
     * One holder class serves all three view types; only the views of its own viewType are looked
     * up and the rest stay null, so code using a field must match the viewType.
     */
    public class SongHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView titleText;
        protected TextView albumText;
        protected ImageView bitrateImage;
        protected ImageView albumArt;
        protected ImageView popupButton;
        int viewType;
        private MusicVisualizer visualizer;
        private PopupMenuHelper popupMenu;
        protected RecyclerView albumRecycler;
        protected TextView countText;

        public SongHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            switch (viewType) {
                // The album header at position 0 needs only the nested album list.
                case -2:
                    albumRecycler = view.findViewById(R.id.recycler_view_album);
                    break;
                // The shuffle header at position 1 shows the song count and a title.
                case -1:
                    countText = view.findViewById(R.id.tv_count);
                    titleText = view.findViewById(R.id.tv_title);

                    countText.setTextColor(secondaryTextColor);
                    titleText.setTextColor(primaryTextColor);
                    break;
                default:
                    titleText = view.findViewById(R.id.song_title);
                    albumText = view.findViewById(R.id.song_album);
                    bitrateImage = view.findViewById(R.id.iv_bitrate);
                    albumArt = view.findViewById(R.id.albumArt);
                    popupButton = view.findViewById(R.id.popup_menu);
                    // Tints the overflow icon with the theme's icon color.
                    popupButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);

                    albumText.setTextColor(secondaryTextColor);
                    visualizer = view.findViewById(R.id.visualizer);
                    setupPopupMenu();
                    break;
            }
            // Set for every type, but onClick does nothing for the album header.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION while the row is being removed; in that case the
            // tap is dropped.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Subtracting the two header rows gives the song index: adapter position 4 gives
                // index 2, so songIds[2] is the tapped song.
                int position = getAdapterPosition() - getFirstSectionIndex();
                switch (viewType) {
                    case -2:
                        break;
                    case -1:
                        // Plays the whole list off the main thread with this album id; start
                        // position -1 and the final true are passed through to MusicPlayer.playAll
                        // unchanged.
                        Background.execute(() -> {
                            MusicPlayer.playAll(activity, songIds, -1, albumId, MusicUtils.PlaybackOrigin.Genre, true);
                        });

                        break;
                    default:
                        // Tapping the song that is current and playing opens the now-playing
                        // screen instead of restarting it; a paused current song goes through
                        // playAll like any other.
                        if (AnalyticsHub.currentSongId == songIds[position] && AnalyticsHub.isPlaying) {
                            NavigationHelper.navigateToNowPlaying(activity, false);
                        } else {
                            Background.execute(() -> {
                                // Starts playback of the full songIds list at the tapped song's
                                // index.
                                MusicPlayer.playAll(activity, songIds, position, albumId, MusicUtils.PlaybackOrigin.Genre, false);
                            });
                        }
                        break;
                }
            }
        }

        private void setupPopupMenu() {
            // popupMenu stays non-null while a menu is open, so further taps on the button do
            // nothing until onDismiss clears it.
            popupButton.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && popupMenu == null) {
                    int position = getAdapterPosition() - getFirstSectionIndex();
                    // The song is read when the menu opens, only to title the menu.
                    final Song song = songs.get(position);
                    popupMenu = new PopupMenuHelper.PopupMenuBuilder(activity, new PopupMenuHelper.Listener() {
                        @Override
                        public void onCreateMenu(MenuInflater inflater, Menu popup) {
                            inflater.inflate(R.menu.popup_song, popup);
                            // These items are forced visible whatever the menu resource sets by
                            // default.
                            popup.findItem(R.id.popup_song_share).setVisible(true);
                            popup.findItem(R.id.popup_song_delete).setVisible(true);
                            popup.findItem(R.id.edit_tags).setVisible(true);
                            popup.findItem(R.id.set_as_ringtone).setVisible(true);
                            popup.findItem(R.id.song_info).setVisible(true);
                        }

                        @Override
                        public void onMenuItemClick(MenuItem item) {
                            handlePopupItem(item);
                        }

                        @Override
                        public void onDismiss() {
                            popupMenu = null;
                        }
                    }).setTitle(song.title).show();
                }
            });
        }

        private void handlePopupItem(MenuItem item) {
            // The position is read again at click time, because the row may have moved or left
            // since the menu opened.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            int position = getAdapterPosition() - getFirstSectionIndex();
            long[] ids = null;
            switch (item.getItemId()) {
                case R.id.popup_song_goto_album:
                    NavigationHelper.navigateToAlbum(activity, songs.get(position).albumId);
                    break;
                case R.id.popup_song_goto_artist:
                    NavigationHelper.navigateToArtist(activity, songs.get(position).artistId);
                    break;
                case R.id.set_as_ringtone:
                    MusicUtils.setRingtone((FragmentActivity) activity, songs.get(position));

                    break;
                case R.id.popup_song_addto_playlist:
                    AddPlaylistDialog.newInstance(songs.get(position)).show(((AppCompatActivity) activity).getSupportFragmentManager(), "ADD_PLAYLIST");

                    break;
                case R.id.popup_song_play:
                    // Plays the list from this song with no album id and origin NA, unlike a row
                    // tap, which passes albumId.
                    Background.execute(() -> MusicPlayer.playAll(activity, songIds, position, -1, MusicUtils.PlaybackOrigin.NA, false));

                    break;
                case R.id.popup_song_play_next:
                    // A one-element array, so only this song is queued to play next.
                    ids = new long[]{songs.get(position).id};
                    MusicPlayer.playNext(activity, ids, -1L, MusicUtils.PlaybackOrigin.NA);

                    break;
                case R.id.popup_song_addto_queue:
                    ids = new long[]{songs.get(position).id};
                    MusicPlayer.addToQueue(activity, ids, -1L, MusicUtils.PlaybackOrigin.NA);
                    break;
                case R.id.popup_song_share:

                    MusicUtils.shareTrack(activity, songs.get(position).id);
                    break;
                case R.id.song_info:
                    MusicUtils.createSongInfoDialog(activity, songs.get(position)).show();
                    break;


                case R.id.popup_song_delete:
                    ids = new long[]{songs.get(position).id};
                    // The dialog gets this adapter and the song index, which is the adapter
                    // position minus two.
                    MusicUtils.showDeleteSongsDialog(activity, songs.get(position).title, ids, AlbumSongAdapter.this, position);
                    break;
                case R.id.edit_tags:
                    NavigationHelper.navigateToTagEditor(activity, songs.get(position));
                    break;
            }
        }
    }

    /**
     * Gives each child of the album list a left offset of spacing pixels; RecyclerView adds up the
     * offsets of all its decorations, so one built with the negated value cancels one with the
     * positive value.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
        }
    }

    public SongHolder createSongHolder(ViewGroup parent, int viewType) {

        // Song rows are the default; the two negative view types select the header layouts.
        int layoutId = R.layout.item_artist_song;
        switch (viewType) {
            case -2:
                layoutId = R.layout.artist_detail_albums_header;
                break;
            case -1:
                layoutId = R.layout.header_shuffle_songs;
                break;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, null);
        return new SongHolder(view, viewType);
    }

    public void bindSongHolder(SongHolder holder, int p) {
        // The branch is chosen from the adapter position, not the view type: p 0 becomes -2, p 1
        // becomes -1, and p 5 becomes song index 3.
        int position = p - 2;
        switch (position) {
            case -2:
                // Each bind sets a new layout manager, adds another SpacingDecoration and attaches
                // a new ArtistAdapter over the current albums.
                setupAlbumRecycler(holder.albumRecycler);
                break;
            case -1:
                // Shows the number of songs in the list.
                String countString = String.valueOf(songs.size());
                holder.countText.setText(countString);
                break;

            default:
                Song song = songs.get(position);
                holder.titleText.setText(song.title);
                holder.albumText.setText(song.albumName);
                song.bindBitrateIcon(holder.bitrateImage);
                // The signature is the album's entry in AnalyticsHub.albumArtSignatures, or an
                // empty string without one; Glide keys its cache on it, so a changed signature
                // loads fresh art instead of the cached image.
                Glide.with(activity).load(MusicUtils.getAlbumArtUri(song.albumId)).placeholder(placeholderArt).error(placeholderArt).signature(new StringSignature(AnalyticsHub.albumArtSignatures.containsKey(song.albumId) ? "" + String.valueOf(AnalyticsHub.albumArtSignatures.get(song.albumId)) : "")).dontAnimate().into(holder.albumArt);
                // Only the current song's title is highlighted, and its visualizer shows only
                // while playback runs; every other row resets the color and hides the visualizer,
                // since a recycled row may still carry the highlight of an earlier song.
                if (AnalyticsHub.currentSongId == song.id) {
                    holder.titleText.setTextColor(highlightColor);
                    if (AnalyticsHub.isPlaying) {
                        holder.visualizer.setColor(highlightColor);
                        holder.visualizer.setVisibility(View.VISIBLE);
                    } else {
                        holder.visualizer.setVisibility(View.GONE);
                    }
                } else {
                    holder.titleText.setTextColor(primaryTextColor);
                    holder.visualizer.setVisibility(View.GONE);
                }
                break;

        }
    }

    // Offsets the spacing decoration added when the album row was bound
    public void releaseViewHolder(SongHolder holder) {
        // Only the album header has a nested list; other rows need no cleanup here.
        if (holder.getItemViewType() == -2) {
            setupSpacing(holder.albumRecycler);
        }
    }

    @Override
    public int getItemCount() {
        // The two headers are added only when there is at least one song: 0 songs or a null list
        // give 0 items, and 3 songs give 5.
        int count = songs != null ? songs.size() : 0;
        if (count != 0) {
            count += 2;
        }
        return count;
    }

    @Override
    protected int getFirstSectionIndex() {
        // Matches the two header rows; subtracting it from an adapter position gives the song
        // index.
        return getItemCount() > 0 ? 2 : 0;
    }

    private void setupAlbumRecycler(RecyclerView rv) {
        // A horizontal list with fixed size; nested scrolling is turned off so it does not take
        // part in the outer list's nested scrolling.
        rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rv.setHasFixedSize(true);
        int spacing = activity.getResources().getDimensionPixelSize(R.dimen.spacing_card);
        rv.addItemDecoration(new SpacingDecoration(spacing));
        rv.setNestedScrollingEnabled(false);
        rv.setAdapter(new ArtistAdapter(activity, albums));
    }

    private void setupSpacing(RecyclerView rv) {
        // The negated card spacing; when added on recycle, its offset cancels the positive one
        // that setupAlbumRecycler added.
        int spacing = -activity.getResources().getDimensionPixelSize(R.dimen.spacing_card);
        rv.addItemDecoration(new SpacingDecoration(spacing));
    }

    @Override
    protected void onSectionsChanged() {
        // Rebuilds songIds from the current songs so that click indexes keep matching the list.
        songIds = getSongIds();
    }

    public long[] getSongIds() {
        // Copies ids in list order; an empty list gives an empty array.
        long[] songIds = new long[songs.size()];
        for (int i = 0; i < songs.size(); i++) {
            songIds[i] = songs.get(i).id;
        }
        return songIds;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // The type depends only on position: 0 is the album header, 1 the shuffle header, and 2
        // onward songs, matching the p - 2 offset in bindSongHolder.
        switch (position) {
            case 0:
                viewType = -2;
                break;
            case 1:
                viewType = -1;
                break;
            default:
                viewType = 0;
                break;
        }
        return viewType;
    }

    @Override
    protected List<? extends IndexItem> getIndexableItems() {
        // The index scroller reads the song list, which has no entries for the two header rows.
        return songs;
    }
}
