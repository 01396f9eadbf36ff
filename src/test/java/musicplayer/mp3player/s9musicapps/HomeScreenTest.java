/*
 * Tests the home screen on Host's five-song library: MainActivity's tabs and their rows, playing
 * from the songs list, the quick controls and the shuffle button. It also covers start-up with an
 * empty library or without storage permission, the remembered tab, and the way library changes
 * reach the lists and the queue. setUp creates MusicService before the activity so MainActivity's
 * bind connects. Tests that need another start destroy the controller, change the host and build a
 * new one. Rows are read by laying a list out at a fixed size and joining the visible texts of
 * each row.
 */
package musicplayer.mp3player.s9musicapps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.subjects.BehaviorSubject;
import musicplayer.mp3player.s9musicapps.activities.MainActivity;
import musicplayer.mp3player.s9musicapps.adapters.SectionedAdapter;
import musicplayer.mp3player.s9musicapps.adapters.SongListAdapter;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.fragments.NowPlayingFragment;
import musicplayer.mp3player.s9musicapps.loaders.SongLoader;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.provider.BlacklistStore;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.AppSettings;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: MainActivity, its six library tabs, the shuffle button and the quick controls. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private MusicService service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Host.setUp runs first: it clears the service controller and the app's singletons, so
        // startService then creates a fresh MusicService for this test.
        Host.setUp();
        service = Host.startService();
        controller = start();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Destroys the service so its onDestroy runs before the next test's setUp.
        Host.stopService();
    }

    private static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs what the start posted to the main looper, such as the results of the library load.
        Host.idle();
        return controller;
    }

    private static ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.viewpager);
    }

    /** Taps tab i and returns that page's list. */
    private RecyclerView tab(int i) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(i).select();
        // The page switch and the page fragment's set-up happen in posted work, so idle must run
        // before the page is looked up.
        Host.idle();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; the
        // pager's pages live in the child manager of the fragment in fragment_container.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
        return page.getView().findViewById(R.id.recyclerview);
    }

    /** The texts of each row shown, joined by " / ". */
    private static List<String> rows(RecyclerView list) {
        // A RecyclerView has no child views until it is laid out; only the rows that fit in 720 by
        // 2000 px are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            rows.add(String.join(" / ", texts));
        }
        return rows;
    }

    /** The texts of the visible TextViews under view, ads left out. */
    private static void texts(View view, List<String> out) {
        // Hidden views and the whole ad_layout subtree add nothing. An empty TextView is passed
        // over, and groups are walked in child order, so the texts keep that order.
        if (view.getVisibility() != View.VISIBLE || view.getId() == R.id.ad_layout) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private long[] shownIds() {
        // Ids in the order the songs adapter holds them, which is the order the list shows.
        List<Song> songs = ((SongListAdapter) tab(0).getAdapter()).getSongs();
        long[] ids = new long[songs.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = songs.get(i).id;
        }
        return ids;
    }

    private long[] queue() {
        // The service's queue as song ids, compared with shownIds to check that a list became the
        // queue.
        long[] ids = new long[service.getQueue().size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = service.getQueue().get(i);
        }
        return ids;
    }

    @Test
    public void startShowsTheSixTabsAndTheSongs() {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("Songs", "Playlist", "Folders", "Albums", "Artists", "Genres"), titles);
        // Songs sorted by title, with each row giving the title and then the artist.
        assertEquals(Arrays.asList("Iron Bridge / Ben Marsh", "Lantern / Ada Quill", "Morning Tide / Ada Quill",
                "Quiet Yard / Ben Marsh", "Salt Road / Ada Quill"), rows(tab(0)));
    }

    @Test
    public void tappingASongPlaysItAndTheQuickControlsToggleIt() {
        RecyclerView songs = tab(0);
        // Lays the list out first so that child 2, Morning Tide in title order, exists to be
        // clicked.
        rows(songs);
        songs.getChildAt(2).performClick();
        Host.idle();
        assertEquals("Morning Tide", service.getCurrentSong().title);
        assertTrue(service.isPlaying());
        assertArrayEquals("the list is the queue", shownIds(), queue());
        assertEquals("Morning Tide", text(activity, R.id.quick_controls_title));
        assertEquals("Ada Quill", text(activity, R.id.quick_controls_artist));

        View playPause = activity.findViewById(R.id.quick_controls_play_pause);
        playPause.performClick();
        Host.idle();
        assertFalse(service.isPlaying());
        assertEquals("Play", playPause.getContentDescription());
        playPause.performClick();
        Host.idle();
        assertTrue(service.isPlaying());
        assertEquals("Pause", playPause.getContentDescription());

        ((ViewGroup) activity.findViewById(R.id.quickcontrols_container)).getChildAt(0).performClick();
        Host.idle();
        // The quick controls' first child, clicked above, replaces the home screen in
        // fragment_container with NowPlayingFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NowPlayingFragment);
    }

    @Test
    public void playOnAFreshStartPlaysTheListFromItsFirstSong() {
        // On a fresh start the quick controls show the first listed song while nothing plays. Play
        // then makes the shown list the queue and starts from its first song.
        assertEquals("Iron Bridge", text(activity, R.id.quick_controls_title));
        assertFalse(service.isPlaying());
        activity.findViewById(R.id.quick_controls_play_pause).performClick();
        Host.idle();
        assertArrayEquals(shownIds(), queue());
        assertEquals("Iron Bridge", service.getCurrentSong().title);
        assertTrue(service.isPlaying());
    }

    @Test
    public void anEmptyLibraryIsAnnouncedOnceOnStart() {
        // The running activity and service are taken down before the files are deleted. Setting up
        // with no specs then leaves storage and the media store empty for the new start.
        controller.pause().stop().destroy();
        Host.stopService();
        for (Song song : SongLoader.getAllSongs(Host.app())) {
            new File(song.path).delete();
        }
        Host.setUp(new String[0]);
        Host.startService();
        // Broadcasts from earlier starts are cleared so the count covers only this start; advance
        // lets delayed posts run.
        shadowOf(Host.app()).clearBroadcastIntents();
        start();
        Host.advance(1000);
        assertEquals("one announcement, to the app and the two widgets", 3, shadowOf(Host.app()).getBroadcastIntents().size());
        // The -1 is set by the app, because Host.setUp resets currentSongId to Integer.MIN_VALUE.
        assertEquals(-1, AnalyticsHub.currentSongId);
    }

    @Test
    public void shuffleButtonPlaysAllShuffled() {
        // Each of the five shuffles must queue the same five ids, checked by comparing sorted
        // copies, and at least one queue must differ from the list order.
        long[] listed = shownIds();
        long[] sorted = listed.clone();
        Arrays.sort(sorted);
        boolean reordered = false;
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.fab).performClick();
            Host.idle();
            assertTrue(service.isPlaying());
            long[] queue = queue();
            reordered |= !Arrays.equals(listed, queue);
            Arrays.sort(queue);
            assertArrayEquals(sorted, queue);
        }
        assertTrue("five shuffles all in list order", reordered);
    }

    @Test
    public void theOtherTabsListTheLibrary() {
        // Ada Quill has three songs on two albums and Ben Marsh two songs on one; genres count
        // Jazz 2 and Rock 3. The folders tab lists A and B with their counts, then its Directories
        // and Scan library rows.
        assertEquals(Arrays.asList("Harbour Lights / Ada Quill", "Northern Line / Ben Marsh", "Paper Boats / Ada Quill"),
                rows(tab(3)));
        assertEquals(Arrays.asList("Ada Quill / 2 albums | 3 songs", "Ben Marsh / 1 album | 2 songs"), rows(tab(4)));
        assertEquals(Arrays.asList("Jazz / 2 songs", "Rock / 3 songs"), rows(tab(5)));
        assertEquals(Arrays.asList("A / 3 songs", "B / 2 songs", "Directories", "Scan library"), rows(tab(2)));
    }

    @Test
    public void theLastTabComesBackOnANewStartWhenTheSettingIsOn() {
        // tab(3) leaves the Albums tab selected, and the rebuilt activity opens on it without the
        // setting being touched.
        tab(3);
        controller.pause().stop().destroy();
        controller = start();
        activity = controller.get();
        assertEquals(3, pager(activity).getCurrentItem());

        // With the setting off, the tab chosen before the restart is not restored and the pager
        // opens at 0.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(AppSettings.REMEMBER_LAST_TAB, false).commit();
        tab(4);
        controller.pause().stop().destroy();
        assertEquals(0, pager(start().get()).getCurrentItem());
    }

    @Test
    public void withoutStoragePermissionTheStartAsksAndBindsThePlayerOnceGranted() {
        controller.pause().stop().destroy();
        Host.stopService();
        Host.setUp();
        Host.startService();
        // With read permission denied, the start must ask for it and leave the player unbound.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = start().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(MusicPlayer.isPlaybackServiceConnected());

        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A result for request code 1 that grants the permission must make the activity bind the
        // player; idle runs the bind.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Host.idle();
        assertTrue(MusicPlayer.isPlaybackServiceConnected());
    }

    @Test
    public void aLibraryChangeReloadsTheQueueOnlyWhenThePlayingSongIsHidden() {
        RecyclerView songs = tab(0);
        rows(songs);
        songs.getChildAt(2).performClick();
        Host.idle();
        long[] all = queue();
        // music is the directory that holds A and B, taken from the playing song's path
        // .../A/Morning Tide.mp3.
        String music = new File(service.getCurrentSong().path).getParentFile().getParent();
        // Hiding B leaves the playing song listed, so the queue and the current song stay as they
        // were.
        BlacklistStore.getInstance().setFolders(Host.app(), Collections.singletonList(music + "/B"));
        Host.idle();
        assertArrayEquals(all, queue());
        assertEquals("Morning Tide", service.getCurrentSong().title);

        // Now A alone is hidden, which hides the playing song. The queue is therefore reloaded
        // from the shown list, now Iron Bridge and Quiet Yard, and playback moves to its first
        // song.
        BlacklistStore.getInstance().setFolders(Host.app(), Collections.singletonList(music + "/A"));
        Host.idle();
        assertArrayEquals(shownIds(), queue());
        assertEquals(2, queue().length);
        assertEquals("Iron Bridge", service.getCurrentSong().title);
    }

    @Test
    public void theSongsIndexHasASectionPerInitial() {
        // SectionsHelper puts a title starting with a digit under "#". With Meadow added, the
        // sorted list is 9 Lives, Iron Bridge, Lantern, Meadow, Morning Tide, Quiet Yard, Salt
        // Road.
        Host.library("Music/C/9 Lives.mp3|9 Lives|Cy Vale|Numbers|Pop|1|2020|1",
                "Music/C/Meadow.mp3|Meadow|Cy Vale|Numbers|Pop|2|2020|1");
        Host.scan();
        Host.idle();
        SectionedAdapter<?> adapter = (SectionedAdapter<?>) tab(0).getAdapter();
        assertArrayEquals(new Object[]{"#", "I", "L", "M", "Q", "S"}, adapter.getSections());
        // Seven sections are asked of six. M starts at 3 and spans Meadow and Morning Tide, so Q
        // starts at 5; the index past the last section gives -1.
        int[] starts = new int[7];
        for (int i = 0; i < starts.length; i++) {
            starts[i] = adapter.getPositionForSection(i);
        }
        assertArrayEquals("9 Lives, Iron Bridge, Lantern, Meadow + Morning Tide, ...", new int[]{0, 1, 2, 3, 5, 6, -1}, starts);
    }

    @Test
    public void twoLibraryChangesInARowReachEachList() {
        // The Folders tab is showing while the changes arrive.
        tab(2);
        // Each change is read and emitted before the screen has applied the one before.
        for (String spec : new String[]{"Music/C/Amber.mp3|Amber|Cy Vale|Numbers|Pop|1|2020|1",
                "Music/C/Birch.mp3|Birch|Cy Vale|Numbers|Pop|2|2020|1"}) {
            Host.library(spec);
            Host.scan();
            // After both changes, the songs tab must list Amber and Birch, and the albums tab must
            // gain the Numbers album.
            LibraryFilter.getInstance().reload();
        }
        Host.idle();
        assertEquals(Arrays.asList("Amber / Cy Vale", "Birch / Cy Vale", "Iron Bridge / Ben Marsh", "Lantern / Ada Quill",
                "Morning Tide / Ada Quill", "Quiet Yard / Ben Marsh", "Salt Road / Ada Quill"), rows(tab(0)));
        assertEquals(Arrays.asList("Harbour Lights / Ada Quill", "Northern Line / Ben Marsh", "Numbers / Cy Vale",
                "Paper Boats / Ada Quill"), rows(tab(3)));
    }

    @Test
    public void theSongsTabLetsGoOfTheLibraryWhileItsViewIsGone() {
        tab(0);
        // Opening the queue replaces the home screen, so the songs tab's view is destroyed.
        NavigationHelper.navigateToQueue(activity);
        Host.idle();
        // songs is LibraryFilter's private subject; no observer may remain on it while the view is
        // gone.
        BehaviorSubject<?> library = ReflectionHelpers.getField(LibraryFilter.getInstance(), "songs");
        assertFalse("no list of the home screen hears the library", library.hasObservers());
        Host.library("Music/C/Amber.mp3|Amber|Cy Vale|Numbers|Pop|1|2020|1");
        Host.scan();
        Host.idle();
        activity.onBackPressed();
        Host.idle();
        // Going back rebuilds the tab, which must load the library as it is now: the five songs
        // plus Amber.
        assertEquals(6, rows(tab(0)).size());
    }
}
