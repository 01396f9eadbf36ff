/*
 * Robolectric UI tests, built on UiBase, that open each row menu of each list adapter and check
 * what every item does. The sample library has five songs in Music/A (Lantern, Morning Tide, Salt
 * Road) and Music/B (Iron Bridge, Quiet Yard). Private helpers each pick one menu item on a given
 * row and assert its effect on the service queue, the media store, files on disk, settings or the
 * shown list. Each test joins one helper with a list getter (tab, jazz, queueList, files, road)
 * plus the row index and the titles that adapter should yield. Inherited helpers such as menu, ok,
 * pick, play, queue, current and song supply the shared steps.
 */
package musicplayer.mp3player.s9musicapps;

import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import musicplayer.mp3player.s9musicapps.adapters.DirectoryAdapter;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.loaders.SongLoader;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each item of each row menu, grouped by adapter, on the sample library. */
@RunWith(RobolectricTestRunner.class)
public class RowMenuTest extends UiBase {

    // --- what an item does, whichever row offers it ---

    private void plays(RecyclerView list, int row, String from, String... queue) {
        // "Play" replaces the queue with exactly the row's songs, in the given order, and starts
        // at from. For a single file row that is a one-song queue.
        menu(list, row, "Play");
        assertEquals(asList(queue), queue());
        assertEquals(from, current());
        assertTrue(service.isPlaying());
    }

    private void playsNext(RecyclerView list, int row, String... songs) {
        // Starting with all five songs makes Iron Bridge current at position 0, so the inserted
        // songs must sit at positions 1 to n while the current song stays. For example, album row
        // 1 puts Iron Bridge and Quiet Yard at 1 and 2.
        play(ALL);
        menu(list, row, "Play next");
        assertEquals(asList(songs), queue().subList(1, 1 + songs.length));
        assertEquals("Iron Bridge", current());
    }

    private void queues(RecyclerView list, int row, String... songs) {
        // After play(ALL) the queue holds five songs, so appended songs start at index 5.
        play(ALL);
        menu(list, row, "Add to queue");
        assertEquals(asList(songs), queue().subList(5, 5 + songs.length));
    }

    private void addsToPlaylist(RecyclerView list, int row, String... songs) {
        // Goes through the "New playlist…" choice and names it Mix; the playlist must hold exactly
        // the row's songs, in order.
        menu(list, row, "Add to playlist");
        pick("New playlist…");
        ok(R.id.playlist_name, "Mix");
        assertEquals(asList(songs), playlist(playlistId("Mix")));
    }

    private void opens(RecyclerView list, int row, String item, String... songs) {
        menu(list, row, item);
        assertEquals(asList(songs), titles(list(R.id.recyclerview)));
    }

    /**
     * The started activity wraps the send intent as EXTRA_INTENT. The stream is the song's media
     * store URI, in the same form uri builds.
     */
    private void shares(RecyclerView list, int row, String title) {
        menu(list, row, "Share");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri(title), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    private void deletes(RecyclerView list, int row, String title) {
        // The File is taken first because song(title) returns null once the song is deleted. ok(0,
        // null) confirms a dialog that has no text field.
        File file = new File(song(title).path);
        menu(list, row, "Delete from device");
        ok(0, null);
        assertFalse(file.exists());
        assertNull(song(title));
        assertFalse(titles(list).contains(title));
    }

    private void editsTitle(RecyclerView list, int row, String title) {
        // The id is kept because the title changes; the song is reread by id.
        long id = song(title).id;
        menu(list, row, "Edit tags");
        ok(R.id.tag_title, "Dawn");
        assertEquals("Dawn", SongLoader.getSongForId(Host.app(), id).title);
    }

    private void setsRingtone(RecyclerView list, int row, String title) {
        menu(list, row, "Set as ringtone");
        assertEquals(uri(title), Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
    }

    private void showsInfo(RecyclerView list, int row, String title) {
        menu(list, row, "Song info");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(song(title).path));
    }

    private static String uri(String title) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song(title).id).toString();
    }

    /** The items of the row's menu. */
    private List<CharSequence> items(RecyclerView list, int row) {
        // The row's overflow view opens its menu as an AlertDialog, so the items are read from the
        // latest dialog.
        row(list, row).findViewById(R.id.popup_menu).performClick();
        return asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test
    public void onlySongRowsOfferGoToAlbumAndArtist() {
        // Only the Songs tab (tab 0) offers these two items; tabs 1, 2, 3 and 5 and the file list
        // must offer neither.
        List<String> goTo = asList("Go to album", "Go to artist");
        assertTrue(items(tab(0), 0).containsAll(goTo));
        for (int t : new int[]{1, 2, 3, 5}) {
            assertTrue("tab " + t, Collections.disjoint(items(tab(t), 0), goTo));
        }
        assertTrue(Collections.disjoint(items(files(), 0), goTo));
    }

    // --- SongListAdapter: the Songs tab (rows in title order) ---

    @Test public void songPlay() { plays(tab(0), 2, "Morning Tide", ALL); }
    /**
     * Rows in title order: 0 Iron Bridge, 1 Lantern, 2 Morning Tide, 3 Quiet Yard, 4 Salt Road.
     * Iron Bridge's album also holds Quiet Yard, and Lantern's artist also has Morning Tide and
     * Salt Road.
     */
    @Test public void songPlayNext() { playsNext(tab(0), 3, "Quiet Yard"); }
    @Test public void songAddToQueue() { queues(tab(0), 1, "Lantern"); }
    @Test public void songAddToPlaylist() { addsToPlaylist(tab(0), 4, "Salt Road"); }
    @Test public void songGoToAlbum() { opens(tab(0), 0, "Go to album", "Iron Bridge", "Quiet Yard"); }
    @Test public void songGoToArtist() { opens(tab(0), 1, "Go to artist", "Lantern", "Morning Tide", "Salt Road"); }
    @Test public void songShare() { shares(tab(0), 2, "Morning Tide"); }

    @Test
    public void songDelete() {
        // Deleting a queued song that is not current drops it from the queue without stopping
        // playback.
        play(ALL);
        deletes(tab(0), 3, "Quiet Yard");
        assertEquals("the queue plays on without it", asList("Iron Bridge", "Lantern", "Morning Tide", "Salt Road"), queue());
        assertEquals("Iron Bridge", current());
        assertTrue(service.isPlaying());
    }

    @Test
    public void songEditTags() {
        RecyclerView songs = tab(0);
        editsTitle(songs, 2, "Morning Tide");
        // After the rename, Dawn sorts to the first row.
        assertEquals(asList("Dawn", "Iron Bridge", "Lantern", "Quiet Yard", "Salt Road"), titles(songs));
    }

    @Test
    public void songRingtone() {
        // Without the write settings permission, the item sends the user to
        // ACTION_MANAGE_WRITE_SETTINGS and leaves the ringtone unset. Once allowed, the same row
        // sets Lantern.
        canWrite(AppOpsManager.MODE_ERRORED);
        menu(tab(0), 1, "Set as ringtone");
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        canWrite(AppOpsManager.MODE_ALLOWED);
        setsRingtone(tab(0), 1, "Lantern");
    }

    private void canWrite(int mode) {
        // Sets the app op mode for this app's uid and package on the shadow AppOpsManager.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), activity.getPackageName(), mode);
    }

    @Test public void songInfo() { showsInfo(tab(0), 3, "Quiet Yard"); }

    @Test
    public void songMenuClosesOnStop() {
        row(tab(0), 0).findViewById(R.id.popup_menu).performClick();
        // A local "on_stop_action" broadcast must dismiss an open row menu.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("on_stop_action"));
        Host.idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    // --- AlbumSongAdapter: the songs of a genre (rows 0 and 1 are the album strip and the header) ---

    private RecyclerView jazz() {
        // Tapping genre row 0 opens Jazz, whose songs are Morning Tide and Salt Road. The album
        // strip and header take rows 0 and 1, so those songs are rows 2 and 3.
        tap(tab(5), 0);
        return list(R.id.recycler_view_songs);
    }

    /**
     * Play on Salt Road queues the genre's two songs and starts at Salt Road, not at the first.
     */
    @Test public void genreSongPlay() { plays(jazz(), 3, "Salt Road", "Morning Tide", "Salt Road"); }
    @Test public void genreSongPlayNext() { playsNext(jazz(), 2, "Morning Tide"); }
    @Test public void genreSongAddToQueue() { queues(jazz(), 3, "Salt Road"); }
    @Test public void genreSongAddToPlaylist() { addsToPlaylist(jazz(), 2, "Morning Tide"); }
    @Test public void genreSongGoToAlbum() { opens(jazz(), 3, "Go to album", "Morning Tide", "Salt Road"); }
    @Test public void genreSongGoToArtist() { opens(jazz(), 2, "Go to artist", "Lantern", "Morning Tide", "Salt Road"); }
    @Test public void genreSongShare() { shares(jazz(), 3, "Salt Road"); }
    @Test public void genreSongDelete() { deletes(jazz(), 3, "Salt Road"); }

    @Test
    public void genreSongEditTags() {
        RecyclerView songs = jazz();
        editsTitle(songs, 2, "Morning Tide");
        // Dawn sorts before Salt Road in the genre list.
        assertEquals(asList("Dawn", "Salt Road"), titles(songs));
    }

    @Test public void genreSongRingtone() { setsRingtone(jazz(), 3, "Salt Road"); }
    @Test public void genreSongInfo() { showsInfo(jazz(), 2, "Morning Tide"); }

    // --- PlayingQueueAdapter: the play queue ---

    private RecyclerView queueList() {
        // All five songs are queued first, so row n is queue position n and Iron Bridge is
        // current.
        play(ALL);
        NavigationHelper.navigateToQueue(activity);
        return list(R.id.recyclerview);
    }

    @Test public void queuePlay() { plays(queueList(), 3, "Quiet Yard", ALL); }
    @Test public void queueAddToPlaylist() { addsToPlaylist(queueList(), 1, "Lantern"); }
    @Test public void queueGoToAlbum() { opens(queueList(), 4, "Go to album", "Morning Tide", "Salt Road"); }
    @Test public void queueGoToArtist() { opens(queueList(), 0, "Go to artist", "Iron Bridge", "Quiet Yard"); }

    @Test
    public void queueRemove() {
        RecyclerView queue = queueList();
        // Removing row 1 (Lantern) edits only the queue: the file stays, the list mirrors the new
        // queue, and the current song is unchanged.
        menu(queue, 1, "Remove from queue");
        assertEquals(asList("Iron Bridge", "Morning Tide", "Quiet Yard", "Salt Road"), queue());
        assertEquals(queue(), titles(queue));
        assertEquals("Iron Bridge", current());
        assertTrue(new File(song("Lantern").path).exists());

        // This row view is held before Morning Tide is removed. Clicking it after removal must not
        // start any song.
        View leaving = row(queue, 1);
        menu(queue, 1, "Remove from queue");
        leaving.performClick();
        Host.idle();
        assertEquals("a tap on the row going away plays nothing", "Iron Bridge", current());
    }

    @Test public void queueDelete() { deletes(queueList(), 2, "Morning Tide"); }

    @Test
    public void queueEditTags() {
        RecyclerView queue = queueList();
        editsTitle(queue, 2, "Morning Tide");
        // The edited song keeps its row 2 and shows the new title.
        assertEquals("Dawn", titles(queue).get(2));
    }

    @Test public void queueRingtone() { setsRingtone(queueList(), 1, "Lantern"); }
    @Test public void queueInfo() { showsInfo(queueList(), 4, "Salt Road"); }

    // --- directory.DirectoryAdapter: the files of a folder (Music/A) ---

    private RecyclerView files() {
        // Music/A lists Lantern, Morning Tide and Salt Road as rows 0 to 2.
        activity.openFolder(new File(Environment.getExternalStorageDirectory(), "Music/A").getPath());
        return list(R.id.recycler_view);
    }

    @Test public void filePlay() { plays(files(), 1, "Morning Tide", "Morning Tide"); }
    @Test public void filePlayNext() { playsNext(files(), 0, "Lantern"); }
    @Test public void fileAddToQueue() { queues(files(), 2, "Salt Road"); }
    @Test public void fileAddToPlaylist() { addsToPlaylist(files(), 0, "Lantern"); }
    @Test public void fileShare() { shares(files(), 2, "Salt Road"); }
    @Test public void fileDelete() { deletes(files(), 1, "Morning Tide"); }
    @Test public void fileEditTags() { editsTitle(files(), 1, "Morning Tide"); }
    @Test public void fileRingtone() { setsRingtone(files(), 0, "Lantern"); }
    @Test public void fileInfo() { showsInfo(files(), 2, "Salt Road"); }

    // --- AlbumAdapter: the Albums tab (Harbour Lights, Northern Line, Paper Boats) ---

    @Test public void albumPlay() { plays(tab(3), 0, "Morning Tide", "Morning Tide", "Salt Road"); }
    /**
     * Albums sort as 0 Harbour Lights (Morning Tide, Salt Road), 1 Northern Line (Iron Bridge,
     * Quiet Yard), 2 Paper Boats (Lantern).
     */
    @Test public void albumPlayNext() { playsNext(tab(3), 1, "Iron Bridge", "Quiet Yard"); }
    @Test public void albumAddToQueue() { queues(tab(3), 0, "Morning Tide", "Salt Road"); }
    @Test public void albumAddToPlaylist() { addsToPlaylist(tab(3), 2, "Lantern"); }

    @Test
    public void albumEditTag() {
        RecyclerView albums = tab(3);
        List<Object> lists = new ArrayList<>();
        // skip(1) drops the list already held, so only lists emitted after the edit are counted.
        // One rename must yield exactly one new list.
        LibraryFilter.getInstance().albums().skip(1).subscribe(lists::add);
        menu(albums, 0, "Edit tags");
        ok(R.id.tag_album, "Wide Lights");
        assertEquals("one rename, one new list", 1, lists.size());
        assertEquals("Wide Lights", song("Salt Road").albumName);
        assertEquals("Wide Lights", song("Morning Tide").albumName);
        // Both songs of the album take the new name, which then sorts last, at row 2. Tapping that
        // row opens those two songs.
        assertEquals(asList("Northern Line", "Paper Boats", "Wide Lights"), texts(albums, R.id.album_title));
        tap(albums, 2);
        assertEquals(asList("Morning Tide", "Salt Road"), titles(list(R.id.recyclerview)));
    }

    // --- AlbumListAdapter: the Genres tab (Jazz, Rock) ---

    @Test public void genrePlay() { plays(tab(5), 0, "Morning Tide", "Morning Tide", "Salt Road"); }
    /**
     * Genres sort as 0 Jazz (Morning Tide, Salt Road) and 1 Rock (Iron Bridge, Lantern, Quiet
     * Yard).
     */
    @Test public void genrePlayNext() { playsNext(tab(5), 1, "Iron Bridge", "Lantern", "Quiet Yard"); }
    @Test public void genreAddToQueue() { queues(tab(5), 0, "Morning Tide", "Salt Road"); }
    @Test public void genreAddToPlaylist() { addsToPlaylist(tab(5), 1, "Iron Bridge", "Lantern", "Quiet Yard"); }

    @Test
    public void genreEditTag() {
        RecyclerView genres = tab(5);
        menu(genres, 0, "Edit tags");
        ok(R.id.tag_genre, "Blues");
        // Jazz becomes Blues and still sorts before Rock.
        assertEquals(asList("Blues", "Rock"), texts(genres, R.id.album_title));
    }

    // --- adapters.DirectoryAdapter: the Folders tab (A, B, then two buttons) ---

    @Test public void folderPlay() { plays(tab(2), 1, "Iron Bridge", "Iron Bridge", "Quiet Yard"); }
    /**
     * Folders sort as 0 A (Lantern, Morning Tide, Salt Road) and 1 B (Iron Bridge, Quiet Yard).
     */
    @Test public void folderPlayNext() { playsNext(tab(2), 0, "Lantern", "Morning Tide", "Salt Road"); }
    @Test public void folderAddToQueue() { queues(tab(2), 1, "Iron Bridge", "Quiet Yard"); }
    @Test public void folderAddToPlaylist() { addsToPlaylist(tab(2), 0, "Lantern", "Morning Tide", "Salt Road"); }

    @Test
    public void folderIgnore() {
        RecyclerView folders = tab(2);
        // Ignoring B removes it from the folder list and hides its songs from the Songs tab.
        // Position 2 then falls on a button row, whose section name must be empty.
        menu(folders, 1, "Ignore folder");
        assertEquals(asList("A"), texts(folders, R.id.directory_name));
        assertEquals(asList("Lantern", "Morning Tide", "Salt Road"), titles(tab(0)));
        assertEquals("", ((DirectoryAdapter) folders.getAdapter()).getSectionName(2));
    }

    // --- PlaylistAdapter: the Playlists tab (Favourites, three auto playlists, then "Road") ---

    private RecyclerView road() {
        // Creates Road with Salt Road then Lantern. It appears as row 4, after Favourites and the
        // three auto playlists.
        newPlaylist("Road", "Salt Road", "Lantern");
        return tab(1);
    }

    @Test public void playlistPlay() { plays(road(), 4, "Salt Road", "Salt Road", "Lantern"); }
    @Test public void playlistPlayNext() { playsNext(road(), 4, "Salt Road", "Lantern"); }
    @Test public void playlistAddToQueue() { queues(road(), 4, "Salt Road", "Lantern"); }
    @Test public void playlistAddToPlaylist() { addsToPlaylist(road(), 4, "Salt Road", "Lantern"); }

    @Test
    public void playlistRename() {
        RecyclerView playlists = road();
        menu(playlists, 4, "Rename");
        ok(R.id.playlist_name, "Night");
        // The old name no longer resolves (-1) and the songs move to the new name in order. The
        // row keeps its place.
        assertEquals(-1, playlistId("Road"));
        assertEquals(asList("Salt Road", "Lantern"), playlist(playlistId("Night")));
        assertEquals("Night", texts(playlists, R.id.album_title).get(4));
    }

    @Test
    public void playlistDelete() {
        RecyclerView playlists = road();
        // Deleting row 4 leaves the four built-in rows.
        menu(playlists, 4, "Delete");
        ok(0, null);
        assertEquals(-1, playlistId("Road"));
        assertEquals(4, playlists.getAdapter().getItemCount());
    }
}
