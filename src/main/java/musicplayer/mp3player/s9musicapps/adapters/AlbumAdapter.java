/*
 * Fills a grid of album cards from a list of Album objects, each with title, artist, cover art and
 * a per-item menu, and some cells also host a shared banner ad. Theme colours, the placeholder
 * image and the span count are read once in the constructor, and every cell bound later reuses
 * them. Tapping a card opens the album with a shared-element transition whose name is set during
 * binding. The menu resolves the album's song ids on an IO thread before queueing, playing or
 * adding them to a playlist. The same albums list serves binding, section letters and the index
 * scroller.
 */
package musicplayer.mp3player.s9musicapps.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.ads.AlbumBannerAd;
import musicplayer.mp3player.s9musicapps.config.AdPlacementKeys;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.dialogs.AddPlaylistDialog;
import musicplayer.mp3player.s9musicapps.models.Album;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.popup.PopupMenuHelper;
import musicplayer.mp3player.s9musicapps.tagger.TaggerDialog;
import musicplayer.mp3player.s9musicapps.tasks.Background;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;
import musicplayer.mp3player.s9musicapps.widgets.IndexedAdapter;
import musicplayer.mp3player.s9musicapps.widgets.indexScroller.IndexItem;

/**
 * adapter for displaying albums in a recyclerview
 */
public class AlbumAdapter extends SectionedAdapter<AlbumAdapter.AlbumViewHolder> implements IndexedAdapter {

    private final int primaryTextColor;
    private final int secondaryTextColor;
    private final int accentColor;
    /**
     * Column count of the grid, used only to pick which positions carry the banner ad.
     */
    private final int spanCount;
    /**
     * May be null; getItemCount treats null as zero items.
     */
    private List<Album> albums;
    private Activity activity;
    private String ateKey;
    private Drawable placeholderDrawable;

    public AlbumAdapter(Activity activity, List<Album> albums) {
        this.albums = albums;
        this.activity = activity;

        this.ateKey = ThemeUtils.getThemeKey(activity);
        // Used only as Glide's error image, so a card whose art fails to load shows the theme's
        // default art.
        placeholderDrawable = ContextCompat.getDrawable(this.activity, MusicUtils.getDefaultArtRes(this.activity));
        primaryTextColor = Config.textColorPrimary(this.activity, ateKey);
        secondaryTextColor = Config.textColorSecondary(this.activity, ateKey);
        accentColor = Config.iconColor(this.activity, ateKey);
        // Read once here, so a later change to the span count does not reach this adapter.
        spanCount = AdPlacementKeys.getSpanCount(activity);
    }

    public List<Album> getAlbums() {
        return albums;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_grid, null);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // Binds text, art, ad slot and transition name for one cell; the ad branches below also
        // reset state that a recycled holder carries over.
        Album album = albums.get(position);

        holder.titleTextView.setText(album.title);
        holder.artistTextView.setText(album.artistName);
        // When AnalyticsHub.albumArtSignatures has no entry for this album, an empty string is passed
        // instead of an art version.
        Glide.with(activity).load(MusicUtils.getAlbumArtUri(album.id)).error(placeholderDrawable)
                .signature(new StringSignature(
                        AnalyticsHub.albumArtSignatures.containsKey(album.id) ? AnalyticsHub.albumArtSignatures.get(album.id) + "" : ""))
                .centerCrop()
                .dontAnimate()
                .into(holder.albumArtView);

        // Ad cells depend on list parity: with an even number of albums, position % spanCount must
        // be 2, and with an odd number it must be 3. For example, with 4 columns and 10 albums,
        // positions 2 and 6 get the ad; with 9 albums, positions 3 and 7 do.
        if (((albums.size() % 2 == 0) && (position % spanCount == 2)) ||
                ((albums.size() % 2 == 1) && (position % spanCount == 3))) {
            // Nothing is inserted when the shared banner has no view ready yet.
            if (AlbumBannerAd.getInstance().hasMainView()) {
                AlbumBannerAd.getInstance().showMain(activity, holder.adLayout);
            }
        } else {
            // Clears any ad a recycled holder brought from an ad position, so non-ad cells show
            // none.
            holder.adLayout.removeAllViews();
        }
        if (MusicUtils.supportsTransitions()) {
            // The position suffix keeps each name unique in the grid and must match the name
            // passed to NavigationHelper.openAlbum in onClick, or the art transition has nothing
            // to pair with.
            holder.albumArtView.setTransitionName("transition_album_art" + position);
        }
    }

    @Override
    public int getItemCount() {
        return albums != null ? albums.size() : 0;
    }

    /**
     * Swaps the backing list without notifying the RecyclerView; the caller has to trigger a
     * refresh.
     */
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    @Override
    public String getSectionName(int position) {
        // Uses the first character of the album title as the section label, e.g. "A" for "Abbey
        // Road"; a null or empty list yields an empty string.
        return albums != null && albums.size() != 0 ? Character.toString(albums.get(position).title.charAt(0)) : "";
    }

    @Override
    protected List<? extends IndexItem> getIndexableItems() {
        // Album items serve directly as index entries, so the index scroller sees exactly the
        // adapter's current list.
        return albums;
    }

    /**
     * Keeps library songs whose albumId matches and turns them into a long array of ids. It takes
     * only the first emitted list, or an empty array if none arrives, and runs on the IO
     * scheduler. Callers switch back to the main thread before touching UI.
     */
    private Single<long[]> loadSongIds(long albumId) {
        return LibraryFilter.getInstance()
                .filter(song -> song.albumId == albumId)
                .map((List<Song> list) ->
                        Stream.of(list).mapToLong(song -> song.id).toArray())
                .first(new long[0])
                .subscribeOn(Schedulers.io());
    }

    /**
     * Holds one album cell; text colours and the menu button tint are applied once at creation,
     * while content is set in onBindViewHolder.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView titleTextView;
        protected TextView artistTextView;
        protected ImageView albumArtView;
        protected View footerView;
        private LinearLayout adLayout;
        private final ImageView popupMenuButton;
        /**
         * Non-null only while a menu for this cell is showing; cleared in onDismiss.
         */
        private PopupMenuHelper popupMenu;

        public AlbumViewHolder(View view) {
            super(view);

            this.titleTextView = view.findViewById(R.id.album_title);
            this.artistTextView = view.findViewById(R.id.album_artist);
            this.albumArtView = view.findViewById(R.id.album_art);
            this.adLayout = view.findViewById(R.id.ad_layout);
            this.footerView = view.findViewById(R.id.footer);

            view.setOnClickListener(this);

            titleTextView.setTextColor(primaryTextColor);
            artistTextView.setTextColor(secondaryTextColor);

            popupMenuButton = itemView.findViewById(R.id.popup_menu);
            popupMenuButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            setupPopupMenu();
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition is -1 (NO_POSITION) while the holder is being removed or rebound,
            // so the click is ignored then.
            if (position >= 0) {
                NavigationHelper.openAlbum(activity, albums.get(position).id, new Pair<>(albumArtView, "transition_album_art" + position));
            }
        }

        private void setupPopupMenu() {
            popupMenuButton.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Prevents a second menu from opening while one is already on screen for this
                    // cell.
                    if (popupMenu == null) {
                        int offset = getAdapterPosition();
                        final Album album = albums.get(offset);

                        Analytics.logEvent(activity, "Album更多", "点击", "");
                        popupMenu = new PopupMenuHelper.PopupMenuBuilder(activity, new PopupMenuHelper.Listener() {
                            @Override
                            public void onCreateMenu(MenuInflater inflater, Menu menu) {
                                inflater.inflate(R.menu.popup_song, menu);
                                menu.findItem(R.id.popup_song_goto_album).setVisible(false);
                                menu.findItem(R.id.popup_song_goto_artist).setVisible(false);
                                menu.findItem(R.id.popup_edit_tag).setVisible(true);
                            }

                            @Override
                            public void onMenuItemClick(MenuItem item) {
                                handlePopupMenuItem(item);
                            }

                            @Override
                            public void onDismiss() {
                                // Resetting here lets the next button press build a fresh menu for
                                // whatever album the holder then shows.
                                popupMenu = null;
                            }
                        }).setTitle(album.title).show();
                    }
                }
            });
        }

        /**
         * Reads the holder's position again when an item is clicked, so the action targets the
         * album shown now rather than the one captured when the menu opened.
         */
        private void handlePopupMenuItem(MenuItem item) {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                final int offset = getAdapterPosition();
                final Album album = albums.get(offset);

                switch (item.getItemId()) {
                    case R.id.popup_song_addto_queue: {
                        Analytics.logEvent(activity, "Album更多", "Add to queue", "");
                        // Each song-list action loads ids off the main thread and then acts on the
                        // main thread. A failed load is only printed, and an album with no
                        // matching songs yields an empty array.
                        loadSongIds(album.id).observeOn(AndroidSchedulers.mainThread()).subscribe(ids -> {
                            MusicPlayer.addToQueue(activity, ids, -1, MusicUtils.PlaybackOrigin.NA);
                        }, e -> {
                            e.printStackTrace();
                        });
                        break;
                    }
                    case R.id.popup_song_addto_playlist: {
                        Analytics.logEvent(activity, "Album更多", "Add to playlist", "");//添加到歌单
                        loadSongIds(album.id).observeOn(AndroidSchedulers.mainThread()).subscribe(ids -> {
                            AddPlaylistDialog.newInstance(ids).show(((FragmentActivity) activity).getSupportFragmentManager(), "ADD_PLAYLIST");
                        }, e -> {
                            e.printStackTrace();
                        });
                        break;
                    }
                    case R.id.popup_song_play_next: {
                        Analytics.logEvent(activity, "Album更多", "PlayNext", "");
                        loadSongIds(album.id).observeOn(AndroidSchedulers.mainThread()).subscribe(ids -> {
                            Log.e("AlbumAdapter", "Play next");
                            MusicPlayer.playNext(activity, ids, -1, MusicUtils.PlaybackOrigin.NA);
                        }, e -> {
                            e.printStackTrace();
                        });
                        break;
                    }
                    case R.id.popup_song_play: {
                        Analytics.logEvent(activity, "Album更多", "Play", "");//播放
                        loadSongIds(album.id).observeOn(AndroidSchedulers.mainThread()).subscribe(ids -> {
                            // Unlike the queue and play-next actions, starting playback is moved
                            // off the main thread again through Background.execute.
                            Background.execute(() -> {
                                MusicPlayer.playAll(activity, ids, 0, -1, MusicUtils.PlaybackOrigin.NA, false);
                            });
                        }, e -> {
                            e.printStackTrace();
                        });
                        break;
                    }
                    case R.id.popup_edit_tag: {
                        Analytics.logEvent(activity, "Album更多", "Rename", "");//重命名专辑
                        // Opens the tag editor for the whole album; this cast, like the playlist
                        // dialog's, requires the activity to be a FragmentActivity.
                        TaggerDialog.newInstance(album).show(((FragmentActivity) activity).getSupportFragmentManager());
                    }
                }
            }
        }
    }
}
