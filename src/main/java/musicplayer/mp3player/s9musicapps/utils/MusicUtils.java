package musicplayer.mp3player.s9musicapps.utils;

import android.content.ContentUris;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import java.util.concurrent.Executor;

/**
 * Static helpers around playback, the media store and the app's look.
 */
public class MusicUtils {

    /** Where a play request came from. */
    public enum PlaybackOrigin {
        NA, Genre
    }

    /** The auto playlists have fixed negative ids; every other id is a stored playlist. */
    public enum PlaylistType {
        LastAdded(-1), RecentlyPlayed(-2), TopTracks(-3), Favourites(-4), NativeList(0);

        public final long id;

        PlaylistType(long id) {
            this.id = id;
        }

        public static PlaylistType getTypeById(long playlistId) {
            for (PlaylistType type : values()) {
                if (type.id == playlistId && type != NativeList) {
                    return type;
                }
            }
            return NativeList;
        }
    }

    public static final Executor TASK_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    public static void cancelTask(AsyncTask task) {
        if (task != null) {
            task.cancel(true);
        }
    }

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }

    /** Storage is a runtime permission from Android 6.0 on. */
    public static boolean needsStoragePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Called as each base activity is destroyed. MusicUtils holds nothing per screen, so there is
     * nothing to let go of.
     */
    public static void releaseResources() {
    }

    /** A log text of a bundle; null gives "null". */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder("Bundle{");
        for (String key : bundle.keySet()) {
            text.append(' ').append(key).append('=').append(bundle.get(key));
        }
        return text.append(" }").toString();
    }

    // --- theme, art and text helpers (start issue) ---

    /** Tab colours: the light theme's bar, its unselected tab text, and unselected tab text on a coloured bar. */
    public static final int lightThemeColor = 0xFFFFFFFF;
    public static final int lightTabTextColor = 0x8A000000;
    public static final int defaultTabTextColor = 0xB3FFFFFF;

    /**
     * The theme's default art (dark or light set); the playlist flag gives the art of the
     * playlist list's first row. The other flag picks no other art.
     */
    public static int getDefaultArtRes(android.content.Context context, String themeKey, boolean large, boolean playlist) {
        if (playlist) {
            return musicplayer.mp3player.s9musicapps.R.drawable.default_art_playlist;
        }
        return ThemeUtils.DARK_THEME.equals(themeKey) ? musicplayer.mp3player.s9musicapps.R.drawable.default_art_dark
                : musicplayer.mp3player.s9musicapps.R.drawable.default_art_light;
    }

    public static int getDefaultArtRes(android.content.Context context, String themeKey, boolean large) {
        return getDefaultArtRes(context, themeKey, large, false);
    }

    public static int getDefaultArtRes(android.content.Context context, boolean large) {
        return getDefaultArtRes(context, ThemeUtils.getThemeKey(context), large, false);
    }

    public static int getDefaultArtRes(android.content.Context context) {
        return getDefaultArtRes(context, false);
    }

    /** The icon of a media-file row (the same in both themes). */
    public static int getFileIcon(android.content.Context context, String themeKey, boolean large) {
        return musicplayer.mp3player.s9musicapps.R.drawable.ic_file_music;
    }

    /** A plural text such as "3 songs". */
    public static String formatPlural(android.content.Context context, int pluralsRes, int count) {
        return context.getResources().getQuantityString(pluralsRes, count, count);
    }

    /** "3 albums | 12 songs". */
    public static CharSequence joinLabels(android.content.Context context, String first, String second) {
        return first + " | " + second;
    }

    /** Shared-element transitions exist from Android 5.0 on. */
    public static boolean supportsTransitions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** The colour of the playing row: the theme's accent. */
    public static int getHighlightColor(android.content.Context context) {
        return com.afollestad.appthemeengine.e.e(context, ThemeUtils.getThemeKey(context));
    }

    /** An accent that stands out on a bar of the given primary colour: blue on light bars, teal on dark. */
    public static int getAccentColor(int primaryColor) {
        double luminance = (0.299 * android.graphics.Color.red(primaryColor) + 0.587 * android.graphics.Color.green(primaryColor)
                + 0.114 * android.graphics.Color.blue(primaryColor)) / 255;
        return luminance > 0.5 ? 0xFF1E88E5 : 0xFF4DB6AC;
    }

    /** The tint of small badges (the ad mark): the theme's icon colour. */
    public static int getTintColor(android.content.Context context) {
        return com.afollestad.appthemeengine.e.y(context, ThemeUtils.getThemeKey(context));
    }

    public static boolean isLightTheme(android.content.Context context, String themeKey) {
        return !ThemeUtils.DARK_THEME.equals(themeKey);
    }

    /** In pixels: the system's status_bar_height, else 24 dp. */
    public static int getStatusBarHeight(android.content.Context context) {
        android.content.res.Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : Math.round(24 * res.getDisplayMetrics().density);
    }

    /** The last segment of a path ("/storage/emulated/0/Music" gives "Music"). */
    public static CharSequence getFolderName(String path) {
        String trimmed = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    /** The label of a storage root: its folder name, else the path. */
    public static String getFolderDisplayName(String path, String fallback) {
        String name = path != null ? getFolderName(path).toString() : "";
        return name.isEmpty() ? fallback : name;
    }

    // --- row actions: delete, share, ringtone, info, playlists (menus issue) ---

    /** Adds the songs that the playlist (or the favourites) lacks, after its last song; returns how many. */
    public static int addToPlaylist(android.content.Context context, long[] ids, long playlistId) {
        java.util.Set<Long> present = new java.util.HashSet<>();
        boolean favourites = PlaylistType.getTypeById(playlistId) == PlaylistType.Favourites;
        Uri members = android.provider.MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        long order = 0;
        if (favourites) {
            present.addAll(musicplayer.mp3player.s9musicapps.data.FavouriteStore.getFavouriteIds(context));
        } else {
            try (android.database.Cursor cursor = context.getContentResolver().query(members, new String[]{
                    android.provider.MediaStore.Audio.Playlists.Members.AUDIO_ID,
                    android.provider.MediaStore.Audio.Playlists.Members.PLAY_ORDER}, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    present.add(cursor.getLong(0));
                    order = Math.max(order, cursor.getLong(1) + 1);
                }
            }
        }
        int added = 0;
        for (long id : ids) {
            if (!present.add(id)) {
                continue;
            }
            if (favourites) {
                musicplayer.mp3player.s9musicapps.data.FavouriteStore.toggleFavourite(context, id);
            } else {
                android.content.ContentValues values = new android.content.ContentValues();
                values.put(android.provider.MediaStore.Audio.Playlists.Members.AUDIO_ID, id);
                values.put(android.provider.MediaStore.Audio.Playlists.Members.PLAY_ORDER, order++);
                context.getContentResolver().insert(members, values);
            }
            added++;
        }
        return added;
    }

    public static void removeFromPlaylist(android.content.Context context, long songId, long playlistId) {
        if (PlaylistType.getTypeById(playlistId) == PlaylistType.Favourites) {
            if (musicplayer.mp3player.s9musicapps.data.FavouriteStore.isFavourite(context, songId)) {
                musicplayer.mp3player.s9musicapps.data.FavouriteStore.toggleFavourite(context, songId);
            }
        } else {
            context.getContentResolver().delete(
                    android.provider.MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                    android.provider.MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?", new String[]{String.valueOf(songId)});
        }
    }

    public static void showRenamePlaylistDialog(android.content.Context context,
                                                musicplayer.mp3player.s9musicapps.models.MediaFolder playlist) {
        android.widget.EditText nameField = new android.widget.EditText(context);
        nameField.setId(musicplayer.mp3player.s9musicapps.R.id.playlist_name);
        nameField.setSingleLine(true);
        nameField.setText(playlist.name);
        new android.app.AlertDialog.Builder(context)
                .setTitle(musicplayer.mp3player.s9musicapps.R.string.rename_playlist)
                .setView(nameField)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String name = nameField.getText().toString().trim();
                    if (!name.isEmpty()) {
                        android.content.ContentValues values = new android.content.ContentValues();
                        values.put(android.provider.MediaStore.Audio.Playlists.NAME, name);
                        context.getContentResolver().update(ContentUris.withAppendedId(
                                android.provider.MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist.id), values, null, null);
                        musicplayer.mp3player.s9musicapps.fragments.PlaylistFragment.sendPlaylistUpdate(context, playlist.id);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showDeletePlaylistDialog(android.support.v4.app.FragmentActivity activity,
                                                musicplayer.mp3player.s9musicapps.models.MediaFolder playlist) {
        new android.app.AlertDialog.Builder(activity)
                .setTitle(musicplayer.mp3player.s9musicapps.R.string.delete_playlist)
                .setMessage(activity.getString(musicplayer.mp3player.s9musicapps.R.string.delete_playlist_confirm, playlist.name))
                .setPositiveButton(musicplayer.mp3player.s9musicapps.R.string.delete, (dialog, which) -> {
                    activity.getContentResolver().delete(ContentUris.withAppendedId(
                            android.provider.MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist.id), null, null);
                    musicplayer.mp3player.s9musicapps.fragments.PlaylistFragment.sendPlaylistUpdate(activity, playlist.id);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Deletes the songs' files and their media store rows. */
    public static void deleteSongs(android.content.Context context, long[] ids) {
        for (long id : ids) {
            musicplayer.mp3player.s9musicapps.models.Song song =
                    musicplayer.mp3player.s9musicapps.loaders.SongLoader.getSongForId(context, id);
            if (song != null && song.path != null) {
                new java.io.File(song.path).delete();
            }
            context.getContentResolver().delete(ContentUris.withAppendedId(
                    android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), null, null);
        }
        musicplayer.mp3player.s9musicapps.data.LibraryFilter.getInstance().reload();
    }

    /**
     * Asks, then deletes the songs from the device. index is the song's place in the caller's
     * list: a song list or the queue drops that row at once, other lists follow the library.
     */
    public static void showDeleteSongsDialog(android.content.Context context, String title, long[] ids,
                                             android.support.v7.widget.RecyclerView.Adapter adapter, int index) {
        new android.app.AlertDialog.Builder(context)
                .setTitle(musicplayer.mp3player.s9musicapps.R.string.delete_from_device)
                .setMessage(context.getString(musicplayer.mp3player.s9musicapps.R.string.delete_song_confirm, title))
                .setPositiveButton(musicplayer.mp3player.s9musicapps.R.string.delete, (dialog, which) -> {
                    deleteSongs(context, ids);
                    if (adapter instanceof musicplayer.mp3player.s9musicapps.adapters.SongListAdapter) {
                        musicplayer.mp3player.s9musicapps.adapters.SongListAdapter songs =
                                (musicplayer.mp3player.s9musicapps.adapters.SongListAdapter) adapter;
                        if (index >= 0 && index < songs.getSongs().size()) {
                            songs.removeSong(index);
                            songs.notifyDataSetChanged();
                        }
                    } else if (adapter instanceof musicplayer.mp3player.s9musicapps.adapters.PlayingQueueAdapter) {
                        musicplayer.mp3player.s9musicapps.adapters.PlayingQueueAdapter queue =
                                (musicplayer.mp3player.s9musicapps.adapters.PlayingQueueAdapter) adapter;
                        if (index >= 0 && index < queue.getSongs().size()) {
                            queue.removeSong(index);
                            queue.notifyItemRemoved(index);
                        }
                    }
                    musicplayer.mp3player.s9musicapps.fragments.ToastMessage.makeText(context, context.getResources()
                            .getQuantityString(musicplayer.mp3player.s9musicapps.R.plurals.songs_deleted, ids.length, ids.length),
                            android.widget.Toast.LENGTH_SHORT).show2();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void shareTrack(android.content.Context context, long songId) {
        android.content.Intent share = new android.content.Intent(android.content.Intent.ACTION_SEND)
                .setType("audio/*")
                .putExtra(android.content.Intent.EXTRA_STREAM, ContentUris.withAppendedId(
                        android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId));
        android.content.Intent chooser = android.content.Intent.createChooser(share,
                context.getString(musicplayer.mp3player.s9musicapps.R.string.share_song));
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** Makes the song the phone's ringtone; without the right to change settings, asks for it first. */
    public static void setRingtone(android.support.v4.app.FragmentActivity activity,
                                   musicplayer.mp3player.s9musicapps.models.Song song) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.System.canWrite(activity)) {
            activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
            return;
        }
        android.media.RingtoneManager.setActualDefaultRingtoneUri(activity, android.media.RingtoneManager.TYPE_RINGTONE,
                ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id));
        musicplayer.mp3player.s9musicapps.fragments.ToastMessage.makeText(activity, activity.getString(
                musicplayer.mp3player.s9musicapps.R.string.ringtone_set, song.title), android.widget.Toast.LENGTH_SHORT).show2();
    }

    public static android.app.Dialog createSongInfoDialog(android.content.Context context,
                                                          musicplayer.mp3player.s9musicapps.models.Song song) {
        long seconds = song.duration / 1000;
        String duration = String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        return new android.app.AlertDialog.Builder(context)
                .setTitle(musicplayer.mp3player.s9musicapps.R.string.song_info)
                .setMessage(context.getString(musicplayer.mp3player.s9musicapps.R.string.song_info_text,
                        song.title, song.artistName, song.albumName, song.path, duration))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    // --- search, settings, widgets ---
}
