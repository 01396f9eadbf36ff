/*
 * Feeds a RecyclerView one row per DirectoryItem from the list given to setDirectories. Folders
 * show a summary of their subfolder and media-file counts, and files get a popup menu button.
 * Tapping a row passes its item, stored in the row's tag, to MainActivity.openDirectory. Tapping a
 * file's menu button looks the song up by its path and sends the chosen action to the playback,
 * playlist, tag editor, share, ringtone, info or delete helpers. Theme colors are read once in the
 * constructor and applied to each holder when it is created.
 */
package musicplayer.mp3player.s9musicapps.directory;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentActivity;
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

import java.util.List;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.activities.MainActivity;
import musicplayer.mp3player.s9musicapps.popup.PopupMenuHelper;
import musicplayer.mp3player.s9musicapps.loaders.SongFinder;
import musicplayer.mp3player.s9musicapps.dialogs.AddPlaylistDialog;
import musicplayer.mp3player.s9musicapps.tasks.Background;
import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.AppInstance;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;

public class DirectoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private FragmentActivity activity;
    private List<DirectoryItem> directories;

    /**
     * Theme key of the hosting activity, used to pick the themed icon for file rows.
     */
    private String themeKey;

    /**
     * These colors are resolved once from the application context's theme, and every holder
     * created afterwards uses them, so this adapter does not pick up later theme changes.
     */
    private int primaryTextColor;
    private int secondaryTextColor;
    private int iconColor;

    public DirectoryAdapter(FragmentActivity activity) {
        this.activity = activity;

        this.themeKey = ThemeUtils.getThemeKey(activity);

        final String ateKey = ThemeUtils.getThemeKey(AppInstance.getInstance().getContext());
        primaryTextColor = Config.textColorPrimary(AppInstance.getInstance().getContext(), ateKey);
        secondaryTextColor = Config.textColorSecondary(AppInstance.getInstance().getContext(), ateKey);
        iconColor = Config.iconColor(AppInstance.getInstance().getContext(), ateKey);
    }

    /**
     * Replaces the backing list by reference, without copying it and without notifying
     * RecyclerView, so the caller must trigger a refresh. Later edits to the same list show up on
     * the next bind.
     */
    public void setDirectories(List<DirectoryItem> directories) {
        this.directories = directories;
    }

    public DirectoryViewHolder createDirectoryViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_directory, parent, false);
        return new DirectoryViewHolder(itemView);
    }

    public void bindDirectoryViewHolder(DirectoryViewHolder holder, int position) {
        DirectoryItem directoryItem = directories.get(position);
        holder.nameView.setText(directoryItem.name);

        // Non-directory rows show no count. A file gets the themed file icon and a menu button;
        // anything that is neither a file nor a directory gets the unknown icon and no menu.
        if(!directoryItem.isDirectory) {
            holder.songCountView.setVisibility(View.GONE);
            holder.folderIcon.setImageResource(directoryItem.isFile ? MusicUtils.getFileIcon(activity, themeKey, false) : R.drawable.ic_unknow);
            if(directoryItem.isFile) {
                holder.menuButton.setVisibility(View.VISIBLE);
            } else {
                holder.menuButton.setVisibility(View.GONE);
            }
        } else {
            holder.menuButton.setVisibility(View.GONE);
            // Display song count
            holder.songCountView.setVisibility(View.VISIBLE);
            holder.folderIcon.setImageResource(R.drawable.ic_folder_open);

            // Builds the folder summary. With subFolderCount 2 and mediaFileCount 1 it gives the
            // plural subfolder string with 2, then ", ", then the singular media-file string with
            // 1. With only 3 media files it gives just the plural media-file string with 3.
            final StringBuilder songCountText = new StringBuilder();
            songCountText.append("");

            if (directoryItem.isEmpty) {
                songCountText.append(activity.getString(R.string.directory_empty));
            } else {
                boolean first = true;
                if (directoryItem.subFolderCount > 0) {
                    songCountText.append(activity.getString(directoryItem.subFolderCount == 1 ? R.string.count_sub_folder : R.string.count_sub_folders, directoryItem.subFolderCount));
                    first = false;
                }
                if (directoryItem.mediaFileCount > 0) {
                    if (!first) songCountText.append(", ");
                    songCountText.append(activity.getString(directoryItem.mediaFileCount == 1 ? R.string.count_media_file : R.string.count_media_files, directoryItem.mediaFileCount));
                    first = false;
                }

                // Reached when neither count was written. A mediaFileCount of exactly 0 shows the
                // zero-files text, but with both counts at their -1 default the summary stays
                // empty.
                if (first && directoryItem.mediaFileCount == 0) {
                    songCountText.append(activity.getString(R.string.count_media_files, 0));
                }
            }

            holder.songCountView.setText(songCountText);
        }

        // The item is kept on the view so onClick can read it without a position lookup; the one
        // adapter-level listener serves every row.
        holder.itemView.setTag(directoryItem);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDirectoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever builds DirectoryViewHolder.
        bindDirectoryViewHolder((DirectoryViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Before setDirectories is called the list is null, and the view shows no rows.
        return directories != null ? directories.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Views whose tag is not a DirectoryItem are ignored. The cast below requires the host to
        // be a MainActivity; any other FragmentActivity throws ClassCastException.
        if (v.getTag() instanceof DirectoryItem) {
            final DirectoryItem item = (DirectoryItem) v.getTag();
            ((MainActivity) activity).openDirectory(item);
        }
    }

    /**
     * Non-static so it can read the adapter's colors, list and activity.
     */
    public class DirectoryViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView songCountView;
        final ImageView folderIcon;
        final ImageView menuButton;

        /**
         * The popup currently open for this row; it is set when the menu opens and cleared in
         * onDismiss.
         */
        private PopupMenuHelper popupMenu;

        DirectoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.directory_name);
            songCountView = itemView.findViewById(R.id.directory_song_count);
            folderIcon = itemView.findViewById(R.id.directoryImage);
            menuButton = itemView.findViewById(R.id.popup_menu);
            // Colors are applied once per holder, not on each bind, because they do not vary by
            // row.
            menuButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            nameView.setTextColor(DirectoryAdapter.this.primaryTextColor);
            songCountView.setTextColor(DirectoryAdapter.this.secondaryTextColor);

            setupMenuClick();
        }

        private void setupMenuClick() {
            menuButton.setOnClickListener(view -> {
                // NO_POSITION means the row is being removed or its position is not yet known;
                // indexing the list with it would fail.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                final int pos = getAdapterPosition();
                Context context = menuButton.getContext();
                DirectoryItem directoryItem = directories.get(pos);

                if(directoryItem.isFile) {
                    // The song is found by file path, and a file with no matching song opens no
                    // menu.
                    Song song = SongFinder.findSong(context, directoryItem.path);
                    if(song != null) {
                        popupMenu = new PopupMenuHelper.PopupMenuBuilder(context, new PopupMenuHelper.Listener() {
                            @Override
                            public void onCreateMenu(MenuInflater menuInflater, Menu menu) {
                                menuInflater.inflate(R.menu.popup_song, menu);
                                // The album and artist shortcuts are hidden in this folder view,
                                // and the popup's title is the song's path.
                                menu.findItem(R.id.popup_song_goto_album).setVisible(false);
                                menu.findItem(R.id.popup_song_goto_artist).setVisible(false);
                                menu.findItem(R.id.popup_song_share).setVisible(true);
                                menu.findItem(R.id.edit_tags).setVisible(true);
                                menu.findItem(R.id.set_as_ringtone).setVisible(true);
                                menu.findItem(R.id.popup_song_delete).setVisible(true);
                                menu.findItem(R.id.song_info).setVisible(true);
                            }

                            @Override
                            public void onMenuItemClick(MenuItem item) {
                                handleMenuItem(item);
                            }

                            @Override
                            public void onDismiss() {
                                popupMenu = null;
                            }
                        }).setTitle(song.path).show();
                    }
                }
            });
        }

        /**
         * The position, item and song are looked up again when an entry is chosen, not reused from
         * when the menu opened. If the row no longer resolves to a file with a matching song,
         * nothing happens.
         */
        private void handleMenuItem(final MenuItem item) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final int pos = getAdapterPosition();
            Context context = activity;

            DirectoryItem directoryItem = directories.get(pos);
            if(directoryItem.isFile) {
                Song song = SongFinder.findSong(context, directoryItem.path);
                if(song != null) {
                    switch (item.getItemId()) {
                        case R.id.popup_song_play: {
                            Analytics.logEvent(context, "文件浏览歌曲更多", "Play", "");
                            // Play starts a queue holding only this song at index 0 and runs
                            // through Background; the other actions run directly on the calling
                            // thread.
                            Background.execute(() -> MusicPlayer.playAll(context, new long[]{song.id}, 0, -1, MusicUtils.PlaybackOrigin.NA, false));
                            break;
                        }
                        case R.id.popup_song_play_next: {
                            Analytics.logEvent(context, "文件浏览歌曲更多", "PlayNext", "");
                            MusicPlayer.playNext(context, new long[]{song.id}, -1, MusicUtils.PlaybackOrigin.NA);
                            break;
                        }
                        case R.id.popup_song_addto_playlist: {
                            Analytics.logEvent(context, "文件浏览歌曲更多", "Add to playlist", "");
                            AddPlaylistDialog.newInstance(song).show(activity.getSupportFragmentManager(), "ADD_PLAYLIST");
                            break;
                        }
                        case R.id.popup_song_delete: {
                            Analytics.logEvent(context, "文件浏览歌曲更多", "Delete from device", "");
                            long[] toBeDeleted = {song.id};
                            MusicUtils.showDeleteSongsDialog(context, song.path, toBeDeleted, DirectoryAdapter.this, pos);
                            break;
                        }
                        case R.id.popup_song_addto_queue: {
                            Analytics.logEvent(context, "文件浏览歌曲更多", "Add to queue", "");
                            MusicPlayer.addToQueue(context, new long[]{song.id}, -1, MusicUtils.PlaybackOrigin.NA);
                            break;
                        }
                        case R.id.edit_tags: {
                            Analytics.logEvent(context, "文件浏览歌曲更多", "Edit tags", "");
                            NavigationHelper.navigateToTagEditor(context, song);
                            break;
                        }
                        case R.id.popup_song_share: {
                            Analytics.logEvent(context, "文件浏览歌曲更多", "Share", "");
                            MusicUtils.shareTrack(context, song.id);
                            break;
                        }
                        case R.id.set_as_ringtone: {
                            Analytics.logEvent(context, "文件浏览歌曲更多", "Set as ringtone", "");
                            MusicUtils.setRingtone(activity, song);
                            break;
                        }
                        // Unlike the other actions, song info logs no analytics event.
                        case R.id.song_info: {
                            MusicUtils.createSongInfoDialog(context, song).show();
                            break;
                        }
                    }
                }
            }
        }


    }
}
