/*
 * Robolectric tests that drive playback through the static MusicPlayer calls against a started
 * MusicService, then check the queue, play state, listener callbacks, AnalyticsHub fields, play
 * history, error broadcasts and library filtering. setUp starts the service through Host, builds a
 * BaseActivity and registers a listener that logs callback names into heard, then snapshots the
 * library's song ids into ids. Each test picks songs by index into that array. tearDown stops the
 * service.
 */
package musicplayer.mp3player.s9musicapps;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import musicplayer.mp3player.s9musicapps.activities.BaseActivity;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.listeners.PlayerListener;
import musicplayer.mp3player.s9musicapps.loaders.SongFinder;
import musicplayer.mp3player.s9musicapps.loaders.SongLoader;
import musicplayer.mp3player.s9musicapps.loaders.TrackHistoryLoader;
import musicplayer.mp3player.s9musicapps.models.BlacklistEntry;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.provider.BlacklistStore;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The core: MusicPlayer and MusicService as BaseActivity binds them, the library filter, the play history. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Started by Host in setUp; tests read queue and play state from it directly instead of
     * through MusicPlayer.
     */
    private MusicService service;
    /**
     * Ids in SongLoader.getAllSongs order; tests use indexes 0 to 4, so the library must hold five
     * songs, as the filter test asserts.
     */
    private long[] ids;
    /**
     * Callback names in arrival order; the first test checks that both kinds of callback arrived.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        Host.setUp();
        service = Host.startService();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.addListener(new PlayerListener() {
            @Override
            public void onPlaybackUpdated() {
                heard.add("playback");
            }

            @Override
            public void onPlaylistChanged() {
                heard.add("playlist");
            }
        });
        // Pending work runs here so the activity is bound to the service before a test calls
        // MusicPlayer; the first test asserts that connection.
        Host.idle();
        List<Song> songs = SongLoader.getAllSongs(Host.app());
        ids = new long[songs.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = songs.get(i).id;
        }
    }

    @After
    public void tearDown() {
        Host.stopService();
    }

    private long current() {
        return service.getCurrentSong().id;
    }

    /**
     * Replaces the queue with the whole library and starts at position; every test passes the same
     * trailing arguments. Idling afterwards lets the service start the song before the asserts.
     */
    private void play(int position) {
        MusicPlayer.playAll(Host.app(), ids, position, -1, MusicUtils.PlaybackOrigin.NA, false);
        Host.idle();
    }

    @Test
    public void playAllPlaysTheListAndTellsTheListeners() {
        assertTrue(MusicPlayer.isPlaybackServiceConnected());
        play(1);
        assertEquals(ids[1], current());
        assertTrue(service.isPlaying());
        assertTrue(AnalyticsHub.isPlaying);
        assertEquals(ids[1], AnalyticsHub.currentSongId);
        assertTrue("BaseActivity's listeners hear the player", heard.contains("playback") && heard.contains("playlist"));
    }

    @Test
    public void queueEditsKeepTheCurrentSong() {
        play(0);
        MusicPlayer.playNext(Host.app(), new long[]{ids[4]}, -1, MusicUtils.PlaybackOrigin.NA);
        MusicPlayer.addToQueue(Host.app(), new long[]{ids[2]}, -1, MusicUtils.PlaybackOrigin.NA);
        // play(0) gives [0,1,2,3,4] at position 0; playNext inserts ids[4] right after the current
        // song and addToQueue appends ids[2], so duplicates are kept.
        assertEquals(Arrays.asList(ids[0], ids[4], ids[1], ids[2], ids[3], ids[4], ids[2]), service.getQueue());

        // Moving the current item from 0 to 3 gives [4,1,2,0,3,4,2]; the position follows the
        // moved song, so playback is not interrupted. Position 1 is then ids[1].
        MusicPlayer.moveQueueItem(0, 3);
        assertEquals(3, service.getQueuePosition());
        assertEquals(ids[0], current());
        MusicPlayer.setQueuePosition(1);
        assertEquals(ids[1], current());
    }

    @Test
    public void aSongsEndPlaysTheNextAndTheQueuesEndStops() {
        play(3);
        // Advancing past the song's duration ends it; from ids[3] the next is ids[4], the last in
        // the queue. Ending that one leaves ids[4] current but stopped, with no wrap to the start.
        Host.advance(service.getCurrentSong().duration + 100);
        assertEquals(ids[4], current());
        assertTrue(service.isPlaying());
        Host.advance(service.getCurrentSong().duration + 100);
        assertEquals(ids[4], current());
        assertFalse(service.isPlaying());
    }

    @Test
    public void playHistoryFeedsRecentAndTopTracks() throws Exception {
        play(0);
        service.next();
        // The sequence plays ids[0], ids[1], then ids[0] again. Distinct timestamps keep the
        // recent order defined: two distinct songs, ids[0] newest. Top tracks rank ids[0] (two
        // plays) ahead of ids[1] (one).
        Thread.sleep(2); // plays are stamped by the wall clock
        service.previous(true);
        List<Song> recent = SongFinder.getSongsForCursor(TrackHistoryLoader.getSongCursor(Host.app(), TrackHistoryLoader.QueryType.RecentSongs));
        List<Song> top = SongFinder.getSongsForCursor(TrackHistoryLoader.getSongCursor(Host.app(), TrackHistoryLoader.QueryType.TopTracks));
        assertEquals(2, recent.size());
        assertEquals(ids[0], recent.get(0).id);
        assertEquals(ids[0], top.get(0).id);
        assertEquals(ids[1], top.get(1).id);
    }

    @Test
    public void anUnplayableSongIsAnnounced() {
        List<Intent> errors = new ArrayList<>();
        // Subscribed before playing so the error broadcast sent during play(2) is not missed.
        AnalyticsHub.broadcastEvents.subscribe(intent -> {
            if (MusicService.TRACK_ERROR.equals(intent.getAction())) {
                errors.add(intent);
            }
        });
        Song song = SongLoader.getSongForId(Host.app(), ids[2]);
        // The song stays in the library while its file is gone, so playing it must fail. The test
        // expects exactly one TRACK_ERROR carrying the title under "trackname", with the service
        // not playing.
        assertTrue(new File(song.path).delete());
        play(2);
        assertFalse(service.isPlaying());
        assertEquals(1, errors.size());
        assertEquals(song.title, errors.get(0).getStringExtra("trackname"));
    }

    @Test
    public void libraryFilterHidesABlacklistedFolder() {
        assertEquals(5, LibraryFilter.getInstance().getSongs().blockingFirst().size());
        // Goes up from the song's folder to its parent and names the sibling folder B.
        // Blacklisting B hides its two songs, so the filter's next list drops from 5 to 3.
        String folderB = new File(SongLoader.getSongForId(Host.app(), ids[0]).path).getParentFile().getParent() + "/B";
        BlacklistStore.getInstance().addEntry(Host.app(), new BlacklistEntry(folderB, BlacklistEntry.TYPE_FOLDER));
        List<Song> visible = LibraryFilter.getInstance().getSongs().blockingFirst();
        assertEquals(3, visible.size());
        for (Song song : visible) {
            assertFalse(song.path.contains("/B/"));
        }
    }
}
