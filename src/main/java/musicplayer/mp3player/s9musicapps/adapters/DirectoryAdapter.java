/*
 * Lists music folders in a RecyclerView, followed by two fixed footer rows. The footer at position
 * directories.size() opens the folder chooser, and the one after it opens the library scan. Folder
 * rows show a name and song count and open the folder when tapped. Their popup actions first load
 * the folder's song ids on the io scheduler, then act on the main thread. The ignore action writes
 * a blacklist entry in the background, then removes the folder from the shared directories list
 * and notifies the adapter. Banner ads go into folder rows at an interval read once in the
 * constructor.
 */
package musicplayer.mp3player.s9musicapps.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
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

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.ads.HomeBannerAd;
import musicplayer.mp3player.s9musicapps.popup.PopupMenuHelper;
import musicplayer.mp3player.s9musicapps.loaders.SongLoader;
import musicplayer.mp3player.s9musicapps.dialogs.AddPlaylistDialog;
import musicplayer.mp3player.s9musicapps.tasks.Background;
import musicplayer.mp3player.s9musicapps.models.BlacklistEntry;
import musicplayer.mp3player.s9musicapps.models.DarkThemeHelper;
import musicplayer.mp3player.s9musicapps.models.MusicFolder;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.config.AdPlacementKeys;
import musicplayer.mp3player.s9musicapps.provider.BlacklistStore;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;
import musicplayer.mp3player.s9musicapps.widgets.IndexedAdapter;
import musicplayer.mp3player.s9musicapps.widgets.indexScroller.IndexItem;

public class DirectoryAdapter extends SectionedAdapter<RecyclerView.ViewHolder> implements IndexedAdapter {
    /**
     * Folder rows; footer positions are derived from its size, so changing the list moves both
     * footers.
     */
    private List<MusicFolder> directories;
    private int primaryTextColor;
    private int secondaryTextColor;
    private int accentColor;
    private String themeName;
    private Activity activity;
    /**
     * Ad interval from AdPlacementKeys, used as the divisor in onBindViewHolder; it must be
     * nonzero, or the modulo throws ArithmeticException.
     */
    private final int columnCount;

    public DirectoryAdapter(Activity activity, List<MusicFolder> directories) {
        this.directories = directories;
        this.activity = activity;
        this.themeName = ThemeUtils.getThemeKey(this.activity);
        primaryTextColor = Config.textColorPrimary(this.activity, themeName);
        secondaryTextColor = Config.textColorSecondary(this.activity, themeName);
        accentColor = Config.iconColor(this.activity, themeName);
        columnCount = AdPlacementKeys.getAdInterval(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only 0 or 1; any other type would leave holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_directory, null);
                holder = new DirectoryHolder(v);
                break;
            case 1:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_button, null);
                holder = new FooterHolder(v1);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof DirectoryHolder) {
            // Folders start at position 0 with no header, so the adapter position is the list
            // index.
            MusicFolder item = directories.get(position);

            DirectoryHolder holder = (DirectoryHolder) viewHolder;
            holder.nameText.setText(item.name);
            String songs = MusicUtils.formatPlural(activity, R.plurals.Nsongs, item.songCount);
            holder.songCountText.setText(songs);
            if (MusicUtils.supportsTransitions()) {
                // DirectoryHolder.onClick builds the same name from the position, so the
                // shared-element transition finds this image.
                holder.artImage.setTransitionName("transition_directory_art" + position);
            }
            // A banner ad is shown in every columnCount-th row
            if (position % columnCount == 0) {
                holder.showAd();
            } else {
                // A recycled row may still hold an ad from an earlier binding, so rows without an
                // ad clear the container.
                holder.hideAd();
            }

        } else {
            FooterHolder holder = (FooterHolder) viewHolder;
            // The first footer sits right after the last folder; the second, at size + 1, takes
            // the else branch.
            if (position == directories.size()) {
                holder.nameText.setText(R.string.directories);
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_directory_search));
                holder.separatorLine.setVisibility(View.VISIBLE);
            } else {
                holder.nameText.setText(R.string.scan_library);
                holder.separatorLine.setVisibility(View.GONE);
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_scan));
            }
        }
    }

    /**
     * Only directoryButton gets the click listener, not the whole row.
     */
    private class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView iconView;
        final TextView nameText;
        final View separatorLine;
        final View directoryButton;

        FooterHolder(View view) {
            super(view);
            // The local variable and the field both look up R.id.name, so coloring the local view
            // colors the view the field holds.
            TextView nameText = view.findViewById(R.id.name);
            nameText.setTextColor(Config.textColorPrimary(activity, themeName));
            separatorLine = view.findViewById(R.id.seperate_line);
            iconView = view.findViewById(R.id.icon);
            this.nameText = view.findViewById(R.id.name);

            // The separator color is picked from the dark or light resource, depending on the
            // theme in use.
            separatorLine.setBackgroundColor(view.getContext().getResources().getColor(DarkThemeHelper.isDarkTheme(view.getContext()) ? R.color.seperate_dark : R.color.seperate_light));
            directoryButton = view.findViewById(R.id.directory_btn);
            directoryButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the same test as binding: the position right after the last folder is the
            // chooser footer.
            if (getAdapterPosition() == directories.size()) {
                NavigationHelper.openFolderChooser(activity);
            } else {
                NavigationHelper.openScanLibrary(activity);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a null list, every position gets the footer type.
        return (directories == null || position >= directories.size()) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Always two more than the folder count, so the footers show even with a null or empty
        // list: 3 folders give 5 items.
        return (directories != null ? directories.size() : 0) + 2;
    }

    @Override
    public String getSectionName(int position) {
        // The section is the folder name's first character; footer rows get an empty section.
        return (directories == null || position >= directories.size()) ? "" : Character.toString(directories.get(position).name.charAt(0));
    }

    public void setDirectories(List<MusicFolder> directories) {
        // No notify call is made here, so the list redraws only when the adapter is notified
        // elsewhere.
        this.directories = directories;
    }

    @Override
    protected List<? extends IndexItem> getIndexableItems() {
        // The index scroller sees only the folders, not the two footers.
        return directories;
    }

    public class DirectoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView nameText;
        protected TextView songCountText;
        protected ImageView artImage;
        protected View footer;
        private final ImageView popupButton;
        private PopupMenuHelper popupMenu;
        private LinearLayout adContainer;


        public DirectoryHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.directory_name);
            songCountText = view.findViewById(R.id.directory_song_count);
            artImage = view.findViewById(R.id.directoryImage);
            // Container that showAd fills with the banner and hideAd empties.
            adContainer = view.findViewById(R.id.ad_layout);
            footer = view.findViewById(R.id.footer);

            view.setOnClickListener(this);
            nameText.setTextColor(primaryTextColor);
            songCountText.setTextColor(secondaryTextColor);
            popupButton = itemView.findViewById(R.id.popup_menu);
            popupButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
            setupPopupMenu();
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the row is being removed or laid out.
            // Skipping it avoids directories.get(-1).
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                MusicFolder folder = directories.get(getAdapterPosition());
                // Pairs the art image with the transition name set during binding.
                Pair<View, String> albumPair = new Pair<>(artImage, "transition_directory_art" + getAdapterPosition());
                NavigationHelper.navigateToFolder(activity, folder.id, albumPair);
            }
        }

        private void setupPopupMenu() {
            popupButton.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                // popupMenu stays non-null while a menu is open, so repeated taps open nothing
                // until onDismiss clears it.
                if (pos != RecyclerView.NO_POSITION && popupMenu == null) {
                    // The folder is read when the menu opens, only to title it.
                    final MusicFolder folder = directories.get(pos);
                    popupMenu = new PopupMenuHelper.PopupMenuBuilder(activity, new PopupMenuHelper.Listener() {
                        @Override
                        public void onCreateMenu(MenuInflater inflater, Menu popup) {
                            inflater.inflate(R.menu.popup_song, popup);
                            // The song menu resource is reused; the ignore item is shown and the
                            // album and artist navigation items are hidden.
                            popup.findItem(R.id.popup_ignore).setVisible(true);
                            popup.findItem(R.id.popup_song_goto_album).setVisible(false);
                            popup.findItem(R.id.popup_song_goto_artist).setVisible(false);
                        }

                        @Override
                        public void onMenuItemClick(MenuItem item) {
                            handlePopupItem(item);
                        }

                        @Override
                        public void onDismiss() {
                            popupMenu = null;
                        }
                    }).setTitle(folder.name).show();
                }
            });
        }


        private void handlePopupItem(MenuItem item) {
            // The position is read again when an item is clicked, because the row may have moved
            // since the menu opened.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                MusicFolder folder = directories.get(pos);

                switch (item.getItemId()) {
                    case R.id.popup_song_play_next:
                        Analytics.logEvent(activity, "Folder更多", "PlayNext", "");
                        // Song ids arrive on the main thread after loading on io; a loading error
                        // is only printed and the action is skipped.
                        loadSongIds(folder.id).observeOn(AndroidSchedulers.mainThread()).subscribe(songIds -> {
                            MusicPlayer.playNext(activity, songIds, -1L, MusicUtils.PlaybackOrigin.NA);
                        }, e -> e.printStackTrace());
                        break;
                    case R.id.popup_song_addto_playlist:
                        Analytics.logEvent(activity, "Folder更多", "Add to playlist", "");
                        loadSongIds(folder.id).observeOn(AndroidSchedulers.mainThread()).subscribe(ids -> {
                            AddPlaylistDialog.newInstance(ids).show(((FragmentActivity) activity).getSupportFragmentManager(), "ADD_PLAYLIST");

                        }, e -> e.printStackTrace());
                        break;
                    case R.id.popup_ignore:
                        Analytics.logEvent(activity, "Folder更多", "Ignore", "");
                        // The blacklist write runs on the io scheduler; the list update and notify
                        // run afterwards on the main thread.
                        Completable.fromAction(() -> {
                            BlacklistEntry entry = new BlacklistEntry(folder.path, BlacklistEntry.TYPE_FOLDER);
                            BlacklistStore.getInstance().addEntry(activity, entry);
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                            // Removes the folder object captured at click time by equality, while
                            // pos is the position read when the item was clicked.
                            directories.remove(folder);
                            // Removing a folder moves the rows below it and both footers up one
                            // position; they are bound again, since their transition names and
                            // ad rows follow the position.
                            notifyItemRemoved(pos);
                            notifyItemRangeChanged(pos, getItemCount() - pos);
                        }, e -> e.printStackTrace());
                        break;
                    case R.id.popup_song_play:
                        Analytics.logEvent(activity, "Folder更多", "Play", "");
                        loadSongIds(folder.id).observeOn(AndroidSchedulers.mainThread()).subscribe(ids -> {
                            // Playback is handed to Background.execute, starting at index 0, the
                            // folder's first song, with no album id.
                            Background.execute(() -> {
                                MusicPlayer.playAll(activity, ids, 0, -1L, MusicUtils.PlaybackOrigin.NA, false);
                            });
                        }, e -> e.printStackTrace());
                        break;
                    case R.id.popup_song_addto_queue:
                        Analytics.logEvent(activity, "Folder更多", "Add to queue", "");
                        loadSongIds(folder.id).observeOn(AndroidSchedulers.mainThread()).subscribe(ids -> {
                            MusicPlayer.addToQueue(activity, ids, -1L, MusicUtils.PlaybackOrigin.NA);
                        }, e -> e.printStackTrace());
                        break;
                }
            }
        }

        public void showAd() {
            // Shows the shared banner only if HomeBannerAd already has a main view; otherwise the
            // container is left as it is.
            if (HomeBannerAd.getInstance().hasMainView()) {
                HomeBannerAd.getInstance().showMain(activity, adContainer);
            }
        }

        public void hideAd() {
            // Empties the container so the row shows no ad.
            adContainer.removeAllViews();
        }
    }

    // Loads the ids of all songs in the folder on the io scheduler
    private Single<long[]> loadSongIds(long folderId) {
        return Single.fromCallable(() -> {
            List<Song> songs = SongLoader.getSongsInFolder(activity, folderId);
            // Ids follow the order SongLoader returns; an empty folder gives an empty array, which
            // is still passed on to the player or dialog.
            long[] songIds = new long[songs.size()];
            for (int i = 0; i < songs.size(); i++) {
                songIds[i] = songs.get(i).id;
            }
            return songIds;
        }).subscribeOn(Schedulers.io());
    }
}
