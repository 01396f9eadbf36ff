/*
 * Drives the main activity that UiBase provides through row taps, button clicks, drags and back
 * presses, then checks both the player (queue(), current(), service.isPlaying()) and the titles
 * the newly shown lists display. Every interaction helper ends with Host.idle(), so each assertion
 * reads the state after that step's queued work has run. The expectations assume the five sample
 * songs in ALL, sorted by title (Iron Bridge, Lantern, Morning Tide, Quiet Yard, Salt Road), and
 * the home tabs in the order Songs, Playlist, Folders, Albums, Artists, Genres (indices 0 to 5).
 */
package musicplayer.mp3player.s9musicapps;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import musicplayer.mp3player.s9musicapps.activities.ScanActivity;
import musicplayer.mp3player.s9musicapps.activities.SetNewPlaylistActivity;
import musicplayer.mp3player.s9musicapps.data.FavouriteStore;
import musicplayer.mp3player.s9musicapps.fragments.MainFragment;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Row taps and the screens they open: details, now playing, the queue, playlists, folders. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends UiBase {

    /**
     * Looks the view up in the main activity and casts it, so it fails with ClassCastException if
     * the id is not a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicking alone is not enough: the idle afterwards lets whatever the click posted run before
     * the caller asserts.
     */
    private void click(View view) {
        view.performClick();
        Host.idle();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    /**
     * Goes through the activity's own back handling, so fragment back stacks pop the way a user's
     * back press would.
     */
    private void back() {
        activity.onBackPressed();
        Host.idle();
    }

    @Test
    public void songTapPlaysAndTheNowPlayingScreenControlsThePlayer() {
        // Song rows follow ALL's order, so row 1 is Lantern, and tapping it queues the whole
        // library starting at that song.
        RecyclerView songs = tab(0);
        tap(songs, 1);
        assertEquals(asList(ALL), queue());
        assertEquals("Lantern", current());
        // A second tap on the row of the song already playing opens the now playing screen instead
        // of restarting playback.
        tap(songs, 1);
        assertEquals("Lantern", text(R.id.now_playing_title));
        assertEquals("Ada Quill", text(R.id.now_playing_artist));
        // Next moves from ALL[1] to ALL[2], so both the player and the shown title must read
        // Morning Tide.
        click(R.id.now_playing_next);
        assertEquals("Morning Tide", current());
        assertEquals("Morning Tide", text(R.id.now_playing_title));
        click(R.id.now_playing_toggle);
        assertFalse(service.isPlaying());
        click(R.id.now_playing_prev);
        assertEquals("Lantern", current());
        // The strip's rows match queue positions, so row 3 is ALL[3], Quiet Yard.
        tap(list(R.id.now_playing_strip), 3);
        assertEquals("Quiet Yard", current());
        click(R.id.now_playing_queue);
        assertEquals(asList(ALL), titles(list(R.id.recyclerview)));
    }

    @Test
    public void queueRowTapPlaysItAndADragMovesIt() {
        // Queue rows use queue positions, so row 2 is Morning Tide.
        play(ALL);
        NavigationHelper.navigateToQueue(activity);
        RecyclerView queue = list(R.id.recyclerview);
        tap(queue, 2);
        assertEquals("Morning Tide", current());
        // Moving row 0 to row 3 takes Iron Bridge out of the sorted list and puts it after Quiet
        // Yard, giving the order below; the playing song must not change.
        drag(queue, 0, 3);
        List<String> moved = asList("Lantern", "Morning Tide", "Quiet Yard", "Iron Bridge", "Salt Road");
        assertEquals(moved, queue());
        assertEquals(moved, titles(queue));
        assertEquals("Morning Tide", current());

        // the same screen, shown again, still follows the queue
        menu(queue, 4, "Go to album");
        // Leaving for the album and coming back replaces the list view, so it is looked up again
        // before the next check.
        back();
        queue = list(R.id.recyclerview);
        // Adding Lantern again with position -1 gives a queue of six, and the reopened screen must
        // show all six without being rebuilt.
        MusicPlayer.addToQueue(activity, new long[]{song("Lantern").id}, -1, MusicUtils.PlaybackOrigin.NA);
        Host.idle();
        assertEquals(queue(), titles(queue));
        assertEquals(6, titles(queue).size());
    }

    /** Drags row from by its handle onto row to. */
    private void drag(RecyclerView list, int from, int to) {
        // The touch has to start on the reorder handle; a touch elsewhere on the row would not
        // start a drag.
        View handle = row(list, from).findViewById(R.id.reorder);
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Converts window coordinates to the list's own: for a handle at (300, 180) in a list at
        // (0, 100), the touch lands at (301, 81), one pixel inside the handle; the target is one
        // pixel below the top of the destination row.
        float x = at[0] - origin[0] + 1, y = at[1] - origin[1] + 1, target = row(list, to).getTop() + 1;
        // Down, move and up go straight to the list, all stamped with time 0, so the whole drag is
        // one gesture with no real waiting.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, target, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, target, 0));
        Host.idle();
    }

    @Test
    public void albumArtistGenreAndFolderRowsOpenTheirSongs() {
        // Tab 3 lists albums; its row 1 holds the album with Iron Bridge and Quiet Yard.
        tap(tab(3), 1);
        assertEquals(asList("Iron Bridge", "Quiet Yard"), titles(list(R.id.recyclerview)));
        back();
        // Tab 2 lists folders; its song list uses a different view id than the album and artist
        // screens.
        tap(tab(2), 0);
        assertEquals(asList("Lantern", "Morning Tide", "Salt Road"), titles(list(R.id.recycler_view_songs)));
        back();
        tap(tab(5), 1);
        RecyclerView rock = list(R.id.recycler_view_songs);
        assertEquals(asList("Iron Bridge", "Lantern", "Quiet Yard"), titles(rock));
        // The genre list has a header at row 0, so row 3 is the third song, Lantern, and playback
        // queues only the genre's three songs.
        tap(rock, 3);
        assertEquals(asList("Iron Bridge", "Lantern", "Quiet Yard"), queue());
        assertEquals("Lantern", current());
        back();
        tap(tab(4), 0);
        RecyclerView artist = list(R.id.recyclerview);
        assertEquals(asList("Lantern", "Morning Tide", "Salt Road"), titles(artist));
        RecyclerView albums = row(artist, 0).findViewById(R.id.recycler_view_album);
        // The album row is found by title inside the nested horizontal list of the artist screen's
        // first row, so the test does not depend on album order.
        tap(albums, texts(albums, R.id.album_title).indexOf("Paper Boats"));
        assertEquals(asList("Lantern"), titles(list(R.id.recyclerview)));
    }

    @Test
    public void playlistRowsOpenTheirSongs() {
        // Favouriting one song and playing another give the playlist rows their expected contents:
        // row 0 holds only the favourite, rows 2 and 3 only the played song, and row 1 the whole
        // library.
        FavouriteStore.toggleFavourite(activity, song("Quiet Yard").id);
        play("Salt Road");
        String[][] expected = {{"Quiet Yard"}, {"Lantern", "Morning Tide", "Salt Road", "Iron Bridge", "Quiet Yard"},
                {"Salt Road"}, {"Salt Road"}};
        for (int row = 0; row < 4; row++) {
            tap(tab(1), row);
            assertEquals(asList(expected[row]), titles(list(R.id.recyclerview)));
            back();
        }
    }

    @Test
    public void aDetailHeaderPlaysTheListShuffled() {
        tap(tab(1), 1);
        RecyclerView detail = list(R.id.recyclerview);
        boolean reordered = false;
        for (int i = 0; i < 3; i++) {
            tap(detail, 0);
            assertTrue(service.isPlaying());
            List<String> queue = queue();
            // One shuffle can happen to keep the list's order, so the test needs at least one of
            // three reordered queues rather than every one.
            reordered |= !titles(detail).equals(queue);
            // Sorting the queue proves the shuffle kept every song exactly once; null sorts by the
            // strings' natural order.
            queue.sort(null);
            assertEquals(asList(ALL), queue);
        }
        assertTrue(reordered);
    }

    @Test
    public void playlistIsCreatedFilledAndHasASongRemoved() {
        RecyclerView playlists = tab(1);
        click(R.id.iv_add_play_list);
        ok(R.id.playlist_name, "Road");
        // The new playlist appears after the four existing rows, at index 4.
        assertEquals("Road", texts(playlists, R.id.album_title).get(4));
        long id = playlistId("Road");

        // Songs tab row 4 is Salt Road, the last song in ALL.
        menu(tab(0), 4, "Add to playlist");
        pick("Road");
        assertEquals(asList("Salt Road"), playlist(id));

        tap(tab(1), 4);
        RecyclerView detail = list(R.id.recyclerview);
        assertEquals(asList("Salt Road"), titles(detail));
        // Row 0 of the playlist screen is a header carrying the add-songs button, so songs start
        // at row 1.
        click(row(detail, 0).findViewById(R.id.iv_add_songs));
        // Robolectric only records started activities, so the picker is built by hand from the
        // recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SetNewPlaylistActivity picker = Robolectric.buildActivity(SetNewPlaylistActivity.class, intent).setup().get();
        Host.idle();
        RecyclerView choices = picker.findViewById(R.id.set_playlist_songs);
        tap(choices, 1);
        tap(choices, 3);
        click(picker.findViewById(R.id.set_playlist_save));
        assertTrue(picker.isFinishing());
        List<String> filled = asList("Salt Road", "Iron Bridge", "Morning Tide");
        // Picked songs are appended after the existing Salt Road, and the open playlist screen
        // must show them without being reopened.
        assertEquals(filled, playlist(id));
        assertEquals(filled, titles(detail));

        // Row 1 is the first song, Salt Road, so removing it leaves the two picked songs.
        menu(detail, 1, "Remove from playlist");
        assertEquals(asList("Iron Bridge", "Morning Tide"), playlist(id));
        assertEquals(asList("Iron Bridge", "Morning Tide"), titles(detail));
    }

    @Test
    public void folderIsBrowsedFromTheStorageRootDownToAFile() throws Exception {
        // A folder holding only a non-media file, so it is listed with a count of 0.
        File other = new File(Environment.getExternalStorageDirectory(), "Music/C/notes.txt");
        other.getParentFile().mkdirs();
        other.createNewFile();
        RecyclerView folders = tab(2);
        // Row 3 of the folders tab opens the scan screen rather than a folder.
        click(row(folders, 3).findViewById(R.id.directory_btn));
        assertEquals(ScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Row 2 opens the list of storage roots.
        click(row(folders, 2).findViewById(R.id.directory_btn));
        RecyclerView roots = list(R.id.recycler_view);
        // The storage roots are read on a thread of their own: up to 5 s for it.
        for (long end = System.currentTimeMillis() + 5000; roots.getAdapter().getItemCount() == 0
                && System.currentTimeMillis() < end; ) {
            // Advancing Host by 10 ms per pass lets the loading thread's result be delivered; the
            // loop ends as soon as any root shows up.
            Host.advance(10);
        }
        assertEquals("Internal storage", texts(roots, R.id.name).get(0));
        tap(roots, 0);
        RecyclerView storage = list(R.id.recycler_view);
        // The Music folder is found by name so other folders at the storage root do not matter.
        tap(storage, texts(storage, R.id.directory_name).indexOf("Music"));
        RecyclerView music = list(R.id.recycler_view);
        assertEquals(asList("A", "B", "C"), texts(music, R.id.directory_name));
        assertEquals(asList("3 media files", "2 media files", "0 media files"), texts(music, R.id.directory_song_count));
        tap(music, 0);
        RecyclerView files = list(R.id.recycler_view);
        assertEquals(asList("Lantern.mp3", "Morning Tide.mp3", "Salt Road.mp3"), texts(files, R.id.directory_name));
        // Files are listed by name, so row 1 is Morning Tide.mp3 and tapping it plays that song.
        tap(files, 1);
        assertEquals("Morning Tide", current());
    }

    @Test
    public void aFolderWithoutPathBacksOut() {
        tab(0);
        // An empty path must leave the home screen in place rather than open a folder screen.
        activity.openFolder("");
        Host.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainFragment);
    }
}
