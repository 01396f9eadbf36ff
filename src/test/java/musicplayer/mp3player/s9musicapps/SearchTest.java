/*
 * Tests the search screen opened from the home screen's search menu item, using a local server,
 * LastFmStubServer, started from a JSON file, whose base URL and a key are written into the
 * default preferences that LastFmClient reads. openSearch runs before each test: it starts the
 * server, points the client at it, clicks the menu item and builds SearchActivity from the
 * recorded intent; stopLastFm tears the activity down before stopping the server. Queries go
 * through find, which types text and reads back one text per result row, and the tests then tap
 * rows, wait for artist images or call LastFmClient directly.
 */
package musicplayer.mp3player.s9musicapps;

import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import musicplayer.mp3player.s9musicapps.activities.SearchActivity;
import musicplayer.mp3player.s9musicapps.fragments.AlbumDetailFragment;
import musicplayer.mp3player.s9musicapps.fragments.ArtistDetailFragment;
import musicplayer.mp3player.s9musicapps.fragments.NowPlayingFragment;
import musicplayer.mp3player.s9musicapps.host.LastFmStubServer;
import musicplayer.mp3player.s9musicapps.lastfmapi.LastFmClient;
import musicplayer.mp3player.s9musicapps.lastfmapi.callbacks.ArtistInfoListener;
import musicplayer.mp3player.s9musicapps.lastfmapi.models.ArtistQuery;
import musicplayer.mp3player.s9musicapps.lastfmapi.models.LastfmArtist;
import musicplayer.mp3player.s9musicapps.models.BlacklistEntry;
import musicplayer.mp3player.s9musicapps.provider.BlacklistStore;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen as the home screen's search item opens it, with the Last.fm stand-in for artist images. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends UiBase {

    private LastFmStubServer lastFm;
    private ActivityController<SearchActivity> searchScreen;
    private SearchActivity search;
    private RecyclerView results;

    @Before
    public void openSearch() throws Exception {
        // The server must be up before useLastFm, which needs its base URL.
        lastFm = LastFmStubServer.start(new File("src/test/resources/lastfm/artists.json"));
        useLastFm(lastFm.getBaseUrl());
        shadowOf(activity).clickMenuItem(R.id.action_search);
        // The main activity's click only records the intent; the search activity is built from it.
        searchScreen = Robolectric.buildActivity(SearchActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        search = searchScreen.get();
        results = search.findViewById(R.id.search_results);
    }

    @After
    public void stopLastFm() {
        // The activity is taken through pause, stop and destroy before the server stops, so
        // nothing of the screen is still using it.
        searchScreen.pause().stop().destroy();
        lastFm.stop();
    }

    private static void useLastFm(String baseUrl) {
        // commit() writes synchronously, so the next request already reads the new base URL and
        // key.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString(LastFmClient.PREF_BASE_URL, baseUrl)
                .putString(LastFmClient.PREF_API_KEY, "test").commit();
    }

    /** Types the query; the texts of the result rows (headers, titles, names). */
    private List<String> find(String query) {
        ((EditText) search.findViewById(R.id.search_query)).setText(query);
        // The idle lets the text-change handling run and fill the results before they are read.
        Host.idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            // A RecyclerView only binds rows it lays out, so each position is scrolled into view
            // before row() reads it.
            results.scrollToPosition(i);
            Host.idle();
            // Takes the first of these ids that the row has, so each row adds one text; a row with
            // none of them adds nothing.
            for (int id : new int[]{R.id.section_header, R.id.song_title, R.id.album_title, R.id.artist_name}) {
                if (row(results, i).findViewById(id) != null) {
                    rows.add(((TextView) row(results, i).findViewById(id)).getText().toString());
                    break;
                }
            }
        }
        return rows;
    }

    private Fragment shown() {
        Host.idle();
        return search.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private List<String> shownSongs() {
        return titles((RecyclerView) shown().getView().findViewById(R.id.recyclerview));
    }

    @Test
    public void findsSongsAlbumsAndArtistsByPartOfTheirNamesAndEachRowOpensOrPlays() {
        // Matching ignores case and finds "ar" inside words: Quiet Yard, Harbour Lights and Ben
        // Marsh, each under its own header.
        assertEquals(asList("Songs", "Quiet Yard", "Albums", "Harbour Lights", "Artists", "Ben Marsh"), find("AR"));

        tap(results, 1);
        assertEquals("Quiet Yard", current());
        assertTrue(service.isPlaying());
        // Tapping the playing song's row again opens the now playing screen instead of restarting
        // playback.
        tap(results, 1);
        assertTrue("the playing song's row opens now playing", shown() instanceof NowPlayingFragment);
        search.onBackPressed();

        tap(results, 3);
        assertTrue(shown() instanceof AlbumDetailFragment);
        assertEquals(asList("Morning Tide", "Salt Road"), shownSongs());
        search.onBackPressed();

        // Row 5 may be past the laid-out rows, so it is scrolled into view before the tap.
        results.scrollToPosition(5);
        tap(results, 5);
        assertTrue(shown() instanceof ArtistDetailFragment);
        assertEquals(asList("Iron Bridge", "Quiet Yard"), shownSongs());
    }

    @Test
    public void theArtistRowShowsTheImageTheLastFmStandInServesAndNoneForAnArtistItDoesNotKnow() throws Exception {
        find("marsh");
        ImageView image = row(results, 1).findViewById(R.id.artistImage);
        // Glide loads on its own threads, so the test sleeps in real time, up to 100 × 50 ms = 5
        // s, and idles so the result reaches the view.
        for (int i = 0; i < 100 && !(image.getDrawable().getCurrent() instanceof GlideBitmapDrawable); i++) {
            Thread.sleep(50);
            Host.idle();
        }
        Drawable shown = image.getDrawable().getCurrent();
        assertTrue(shown instanceof GlideBitmapDrawable);
        // A pixel is compared so the test proves the served picture was shown, not just any
        // bitmap.
        assertEquals("marsh.png's colour", 0xff2090e0, ((GlideBitmapDrawable) shown).getBitmap().getPixel(1, 1));

        find("ada");
        // Row 1 is looked up again because the new query rebinds the list.
        image = row(results, 1).findViewById(R.id.artistImage);
        assertFalse("an artist the stand-in does not know shows no other's photo", image.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
    }

    @Test
    public void aRowReusedWhileItsArtistPhotoLoadsDoesNotGetIt() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, read back below for the image URL.
        HttpServer photos = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        photos.createContext("/", exchange -> {
            byte[] png = Files.readAllBytes(Paths.get("src/test/resources/lastfm/marsh.png"));
            try {
                // The response is held until the test counts the latch down, so the image is still
                // loading when the row is reused.
                answer.await();
            } catch (InterruptedException e) {
                // Returns without answering when interrupted, as when the server is stopped during
                // the wait.
                return;
            }
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        photos.start();
        File data = new File(Files.createTempDirectory("lastfm").toFile(), "artists.json");
        Files.write(data.toPath(), ("{\"Ben Marsh\": \"http://127.0.0.1:" + photos.getAddress().getPort() + "/marsh.png\"}").getBytes());
        // The first server is replaced by one whose data points Ben Marsh's image at the held
        // server.
        lastFm.stop();
        lastFm = LastFmStubServer.start(data);
        useLastFm(lastFm.getBaseUrl());

        // The first query starts the held image load for row 1; the second rebinds row 1 to Ada
        // Quill before the image arrives.
        find("marsh");
        find("ada");
        answer.countDown();
        ImageView image = row(results, 1).findViewById(R.id.artistImage);
        // Waits 40 × 50 ms = 2 s with no early exit, since the check is that no image ever
        // arrives.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            Host.idle();
        }
        photos.stop(0);
        assertFalse(image.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
    }

    @Test
    public void onlyGroupsWithMatchesOfTheVisibleLibraryShow() {
        assertEquals(asList("Artists", "Ada Quill"), find("ada"));
        assertEquals(asList("Songs", "Lantern"), find("lant"));
        // A query of spaces shows no rows at all, not even headers.
        assertEquals(asList(), find("  "));

        String folderA = new File(song("Lantern").path).getParent();
        // Blacklisting Lantern's folder hides it from search as well as from the tabs.
        BlacklistStore.getInstance().addEntry(Host.app(), new BlacklistEntry(folderA, BlacklistEntry.TYPE_FOLDER));
        assertEquals("a hidden folder's songs are not found", asList(), find("lant"));
    }

    @Test
    public void aFailedArtistLookupReachesOnFailure() {
        List<String> heard = new ArrayList<>();
        ArtistInfoListener listener = new ArtistInfoListener() {
            @Override
            public void onArtistInfoLoaded(LastfmArtist artist) {
                heard.add(artist.mName);
            }

            @Override
            public void onFailure() {
                heard.add("failure");
            }
        };
        // Calls the client directly, with no screen, so the listener sees the raw result of each
        // lookup.
        LastFmClient client = LastFmClient.getInstance(Host.app());
        client.getArtistInfo(new ArtistQuery("Ben Marsh"), listener);
        client.getArtistInfo(new ArtistQuery("Ada Quill"), listener);
        // Stopping the server before the third call makes that lookup fail, though the same artist
        // succeeded first.
        lastFm.stop();
        client.getArtistInfo(new ArtistQuery("Ben Marsh"), listener);
        // All three answers are checked after one idle, so they must arrive in the order of the
        // calls.
        Host.idle();
        assertEquals("found, unknown to the server, server gone", asList("Ben Marsh", "failure", "failure"), heard);
    }
}
