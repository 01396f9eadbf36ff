package musicplayer.mp3player.s9musicapps.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.appthemeengine.Config;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;

import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.adapters.PlayingQueueAdapter;
import musicplayer.mp3player.s9musicapps.adapters.SongListAdapter;
import musicplayer.mp3player.s9musicapps.data.FavouriteStore;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.fragments.PlaylistFragment;
import musicplayer.mp3player.s9musicapps.fragments.ToastMessage;
import musicplayer.mp3player.s9musicapps.loaders.SongLoader;
import musicplayer.mp3player.s9musicapps.models.MediaFolder;
import musicplayer.mp3player.s9musicapps.models.Song;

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

    // --- theme, art and text helpers ---

    /** Tab colours: the light theme's bar, its unselected tab text, and unselected tab text on a coloured bar. */
    public static final int lightThemeColor = 0xFFFFFFFF;
    public static final int lightTabTextColor = 0x8A000000;
    public static final int defaultTabTextColor = 0xB3FFFFFF;

    /**
     * The theme's default art (dark or light set); the playlist flag gives the art of the
     * playlist list's first row. The other flag picks no other art.
     */
    public static int getDefaultArtRes(Context context, String themeKey, boolean large, boolean playlist) {
        if (playlist) {
            return R.drawable.default_art_playlist;
        }
        return ThemeUtils.DARK_THEME.equals(themeKey) ? R.drawable.default_art_dark
                : R.drawable.default_art_light;
    }

    public static int getDefaultArtRes(Context context, String themeKey, boolean large) {
        return getDefaultArtRes(context, themeKey, large, false);
    }

    public static int getDefaultArtRes(Context context, boolean large) {
        return getDefaultArtRes(context, ThemeUtils.getThemeKey(context), large, false);
    }

    public static int getDefaultArtRes(Context context) {
        return getDefaultArtRes(context, false);
    }

    /** The icon of a media-file row (the same in both themes). */
    public static int getFileIcon(Context context, String themeKey, boolean large) {
        return R.drawable.ic_file_music;
    }

    /** A plural text such as "3 songs". */
    public static String formatPlural(Context context, int pluralsRes, int count) {
        return context.getResources().getQuantityString(pluralsRes, count, count);
    }

    /** "3 albums | 12 songs". */
    public static CharSequence joinLabels(Context context, String first, String second) {
        return first + " | " + second;
    }

    /** Shared-element transitions exist from Android 5.0 on. */
    public static boolean supportsTransitions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** The colour of the playing row: the theme's accent. */
    public static int getHighlightColor(Context context) {
        return Config.accentColor(context, ThemeUtils.getThemeKey(context));
    }

    /** An accent that stands out on a bar of the given primary colour: blue on light bars, teal on dark. */
    public static int getAccentColor(int primaryColor) {
        double luminance = (0.299 * Color.red(primaryColor) + 0.587 * Color.green(primaryColor)
                + 0.114 * Color.blue(primaryColor)) / 255;
        return luminance > 0.5 ? 0xFF1E88E5 : 0xFF4DB6AC;
    }

    /** The tint of small badges (the ad mark): the theme's icon colour. */
    public static int getTintColor(Context context) {
        return Config.iconColor(context, ThemeUtils.getThemeKey(context));
    }

    public static boolean isLightTheme(Context context, String themeKey) {
        return !ThemeUtils.DARK_THEME.equals(themeKey);
    }

    /** In pixels: the system's status_bar_height, else 24 dp. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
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

    // --- row actions: delete, share, ringtone, info, playlists ---

    /** Adds the songs that the playlist (or the favourites) lacks, after its last song; returns how many. */
    public static int addToPlaylist(Context context, long[] ids, long playlistId) {
        Set<Long> present = new HashSet<>();
        boolean favourites = PlaylistType.getTypeById(playlistId) == PlaylistType.Favourites;
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        long order = 0;
        if (favourites) {
            present.addAll(FavouriteStore.getFavouriteIds(context));
        } else {
            try (Cursor cursor = context.getContentResolver().query(members, new String[]{
                    MediaStore.Audio.Playlists.Members.AUDIO_ID,
                    MediaStore.Audio.Playlists.Members.PLAY_ORDER}, null, null, null)) {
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
                FavouriteStore.toggleFavourite(context, id);
            } else {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, id);
                values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order++);
                context.getContentResolver().insert(members, values);
            }
            added++;
        }
        return added;
    }

    public static void removeFromPlaylist(Context context, long songId, long playlistId) {
        if (PlaylistType.getTypeById(playlistId) == PlaylistType.Favourites) {
            if (FavouriteStore.isFavourite(context, songId)) {
                FavouriteStore.toggleFavourite(context, songId);
            }
        } else {
            context.getContentResolver().delete(
                    MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                    MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?", new String[]{String.valueOf(songId)});
        }
    }

    public static void showRenamePlaylistDialog(Context context,
                                                MediaFolder playlist) {
        EditText nameField = new EditText(context);
        nameField.setId(R.id.playlist_name);
        nameField.setSingleLine(true);
        nameField.setText(playlist.name);
        new AlertDialog.Builder(context)
                .setTitle(R.string.rename_playlist)
                .setView(nameField)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String name = nameField.getText().toString().trim();
                    if (!name.isEmpty()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Audio.Playlists.NAME, name);
                        context.getContentResolver().update(ContentUris.withAppendedId(
                                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist.id), values, null, null);
                        PlaylistFragment.sendPlaylistUpdate(context, playlist.id);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showDeletePlaylistDialog(FragmentActivity activity,
                                                MediaFolder playlist) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.delete_playlist)
                .setMessage(activity.getString(R.string.delete_playlist_confirm, playlist.name))
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    activity.getContentResolver().delete(ContentUris.withAppendedId(
                            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist.id), null, null);
                    PlaylistFragment.sendPlaylistUpdate(activity, playlist.id);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Deletes the songs' files and their media store rows. */
    public static void deleteSongs(Context context, long[] ids) {
        Set<Long> deleted = new HashSet<>();
        for (long id : ids) {
            Song song =
                    SongLoader.getSongForId(context, id);
            if (song != null && song.path != null) {
                new File(song.path).delete();
            }
            context.getContentResolver().delete(ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), null, null);
            deleted.add(id);
        }
        if (MusicPlayer.service != null) {
            List<Long> queue = MusicPlayer.service.getQueue();
            // From the end, so that the places still to look at stay where they are.
            for (int i = queue.size() - 1; i >= 0; i--) {
                if (deleted.contains(queue.get(i))) {
                    MusicPlayer.removeQueueItem(i);
                }
            }
        }
        LibraryFilter.getInstance().reload();
    }

    /**
     * Asks, then deletes the songs from the device. index is the song's place in the caller's
     * list: a song list or the queue drops that row at once, other lists follow the library.
     */
    public static void showDeleteSongsDialog(Context context, String title, long[] ids,
                                             RecyclerView.Adapter adapter, int index) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.delete_from_device)
                .setMessage(context.getString(R.string.delete_song_confirm, title))
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    deleteSongs(context, ids);
                    if (adapter instanceof SongListAdapter) {
                        SongListAdapter songs =
                                (SongListAdapter) adapter;
                        if (index >= 0 && index < songs.getSongs().size()) {
                            songs.removeSong(index);
                            songs.notifyDataSetChanged();
                        }
                    } else if (adapter instanceof PlayingQueueAdapter) {
                        PlayingQueueAdapter queue =
                                (PlayingQueueAdapter) adapter;
                        if (index >= 0 && index < queue.getSongs().size()) {
                            queue.removeSong(index);
                            queue.notifyItemRemoved(index);
                        }
                    }
                    ToastMessage.makeText(context, context.getResources()
                            .getQuantityString(R.plurals.songs_deleted, ids.length, ids.length),
                            Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void shareTrack(Context context, long songId) {
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("audio/*")
                .putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId));
        Intent chooser = Intent.createChooser(share,
                context.getString(R.string.share_song));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** Makes the song the phone's ringtone; without the right to change settings, asks for it first. */
    public static void setRingtone(FragmentActivity activity,
                                   Song song) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE,
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id));
        ToastMessage.makeText(activity, activity.getString(
                R.string.ringtone_set, song.title), Toast.LENGTH_SHORT).show();
    }

    public static Dialog createSongInfoDialog(Context context,
                                                          Song song) {
        long seconds = song.duration / 1000;
        String duration = String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        return new AlertDialog.Builder(context)
                .setTitle(R.string.song_info)
                .setMessage(context.getString(R.string.song_info_text,
                        song.title, song.artistName, song.albumName, song.path, duration))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
