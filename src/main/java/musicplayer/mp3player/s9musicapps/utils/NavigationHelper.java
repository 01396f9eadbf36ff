/*
 * Routes the app to its screens. Most methods build a detail, queue, now-playing or folder
 * fragment and hand it to show, which swaps it into fragment_container and puts that swap on the
 * back stack so Back returns to the previous screen. Search and library scan start their own
 * activities instead, and the tag editor opens as a dialog over the caller. getPlayQueueIntent
 * builds an intent that brings MainActivity forward with the queue action. Every fragment route
 * casts its Activity to FragmentActivity, so callers must pass one whose layout holds
 * fragment_container.
 */
package musicplayer.mp3player.s9musicapps.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.View;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.activities.MainActivity;
import musicplayer.mp3player.s9musicapps.activities.ScanActivity;
import musicplayer.mp3player.s9musicapps.activities.SearchActivity;
import musicplayer.mp3player.s9musicapps.fragments.AlbumDetailFragment;
import musicplayer.mp3player.s9musicapps.fragments.ArtistDetailFragment;
import musicplayer.mp3player.s9musicapps.fragments.FolderExplorerFragment;
import musicplayer.mp3player.s9musicapps.fragments.FolderSongsFragment;
import musicplayer.mp3player.s9musicapps.fragments.GenreDetailFragment;
import musicplayer.mp3player.s9musicapps.fragments.NowPlayingFragment;
import musicplayer.mp3player.s9musicapps.fragments.PlaylistDetailFragment;
import musicplayer.mp3player.s9musicapps.fragments.QueueFragment;
import musicplayer.mp3player.s9musicapps.models.Album3;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.tagger.TaggerDialog;

/**
 * Opens the app's screens. Detail screens are fragments put in the activity's fragment_container,
 * on the back stack; the search and scan screens are activities.
 */
public class NavigationHelper {

    /** MainActivity shows the play queue when it is started with this action. */
    public static final String ACTION_SHOW_QUEUE = "musicplayer.mp3player.s9musicapps.action.show_queue";

    /**
     * replace drops whatever fragment is in the container before adding the new one, and
     * addToBackStack(null) records the step without a name so Back undoes it. commit only
     * schedules the change, so it must run before the activity saves its state, or commit throws
     * IllegalStateException.
     */
    private static void show(Activity activity, Fragment fragment) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public static void openSearch(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    public static void openAlbum(Activity activity, long albumId, Pair<View, String> transition) {
        // Gives the same album detail screen as navigateToAlbum.
        navigateToAlbum(activity, albumId);
    }

    public static void openGenre(Activity activity, Album3 genre, Pair<View, String> transition) {
        show(activity, GenreDetailFragment.newInstance(genre, false, null));
    }

    public static void navigateToAlbum(Activity activity, long albumId) {
        show(activity, AlbumDetailFragment.newInstance(albumId));
    }

    public static void navigateToArtist(Activity activity, long artistId) {
        show(activity, ArtistDetailFragment.newInstance(artistId));
    }

    public static void navigateToNowPlaying(Activity activity, boolean withAnimation) {
        show(activity, new NowPlayingFragment());
    }

    public static void navigateToQueue(FragmentActivity activity) {
        show(activity, new QueueFragment());
    }

    /** context: the FragmentActivity the dialog shows over. */
    public static void navigateToTagEditor(Context context, Song song) {
        // The dialog goes through the support fragment manager, so an application or service
        // context here fails the cast.
        TaggerDialog.newInstance(song).show(((FragmentActivity) context).getSupportFragmentManager());
    }

    public static void navigateToFolder(Activity activity, long folderId, Pair<View, String> transition) {
        show(activity, FolderSongsFragment.newInstance(folderId));
    }

    public static void openFolderChooser(Activity activity) {
        show(activity, new FolderExplorerFragment());
    }

    public static void openScanLibrary(Activity activity) {
        // Like search, the scan screen is a separate activity started over the caller, not a
        // fragment on its back stack.
        activity.startActivity(new Intent(activity, ScanActivity.class));
    }

    /** tag: navigate_playlist, navigate_playlist_lastadded, navigate_playlist_recent or navigate_playlist_toptracks. */
    public static void navigateToPlaylistDetail(FragmentActivity activity, String tag, long playlistId, String name,
                                                Pair<View, String> transition) {
        show(activity, PlaylistDetailFragment.newInstance(tag, playlistId, name));
    }

    public static Intent getPlayQueueIntent(Context context) {
        // NEW_TASK lets this start from a non-activity context. CLEAR_TOP with SINGLE_TOP finishes
        // any activities above an existing MainActivity and hands it the intent through
        // onNewIntent instead of creating a second copy.
        return new Intent(context, MainActivity.class).setAction(ACTION_SHOW_QUEUE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
