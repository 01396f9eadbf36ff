/*
 * Checks the home-screen widgets against a live MusicService under Robolectric. setUp starts the
 * service and loads every song, and play opens the service on that whole list. runStartedServices
 * then drains the services the app asked to start: it delivers MusicService commands and runs each
 * widget intent service by hand, which is what redraws the widget views. Widget clicks go through
 * the same drain, so each test reads the shadow widget views only after that loop has finished.
 */
package musicplayer.mp3player.s9musicapps;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import musicplayer.mp3player.s9musicapps.activities.MainActivity;
import musicplayer.mp3player.s9musicapps.data.FavouriteStore;
import musicplayer.mp3player.s9musicapps.loaders.SongLoader;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.widgets.desktop.IconWidget;
import musicplayer.mp3player.s9musicapps.widgets.desktop.SmallWidget;
import musicplayer.mp3player.s9musicapps.widgets.desktop.StandardWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widgets, fed by the service's state broadcasts; their buttons as the host delivers them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.WidgetHost.class)
public class WidgetsTest {

    private MusicService service;
    private List<Song> songs;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        Host.setUp();
        service = Host.startService();
        // The load order fixes what the tests' indexes mean: play(1) starts the second song, and
        // next from it lands on songs.get(2).
        songs = SongLoader.getAllSongs(Host.app());
        widgets = shadowOf(AppWidgetManager.getInstance(Host.app()));
    }

    @After
    public void tearDown() {
        Host.stopService();
    }

    /** Plays songs[index] and lets the widgets take the state broadcasts. */
    private void play(int index) {
        // Passes the whole library in load order, not just one song, so next and prev have
        // neighbours to step to.
        long[] ids = new long[songs.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = songs.get(i).id;
        }
        // Opening alone does not redraw any widget; the started services drained next carry the
        // state to the widgets.
        service.open(ids, index, false, true);
        runStartedServices();
    }

    /** Runs what the app started, as the host would: MusicService commands and the widgets' drawing services. */
    private void runStartedServices() {
        Host.idle();
        // The loop idles after each intent, so services started while handling one are picked up
        // in a later round; it ends only when nothing is left to start.
        for (Intent intent; (intent = shadowOf(Host.app()).getNextStartedService()) != null; Host.idle()) {
            // Routes by class name; a started service that matches neither branch is taken off the
            // queue and dropped.
            String name = intent.getComponent().getClassName();
            if (name.equals(MusicService.class.getName())) {
                Host.deliver(intent);
            } else if (name.endsWith("WidgetIntentService")) {
                try {
                    Robolectric.buildIntentService(Class.forName(name).asSubclass(android.app.IntentService.class), intent)
                            .create().handleIntent();
                } catch (ClassNotFoundException e) {
                    // A widget service class that cannot be loaded fails the test instead of being
                    // skipped.
                    throw new AssertionError(e);
                }
            }
        }
    }

    private String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * The drain after the click is needed so the service command and the redraw both happen before
     * the test reads any state.
     */
    private void click(int widgetId, int viewId) {
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
        runStartedServices();
    }

    @Test
    public void stateBroadcastRedrawsBothPlayerWidgets() {
        int small = widgets.createWidget(SmallWidget.class, R.layout.widget_small);
        int standard = widgets.createWidget(StandardWidget.class, R.layout.widget_standard);
        play(1);
        Song song = songs.get(1);
        assertEquals(song.title, text(widgets.getViewFor(small), R.id.textView_title));
        assertEquals(song.artistName, text(widgets.getViewFor(small), R.id.textView_subtitle));
        assertEquals(song.title, text(widgets.getViewFor(standard), R.id.textView_title));
        // The standard widget joins artist and album with " - ", while the small one shows the
        // artist alone.
        assertEquals(song.artistName + " - " + song.albumName, text(widgets.getViewFor(standard), R.id.textView_subtitle));
    }

    @Test
    public void widgetButtonsDriveTheService() {
        int small = widgets.createWidget(SmallWidget.class, R.layout.widget_small);
        play(1);
        click(small, R.id.image_next);
        // Next from index 1 lands on index 2, and prev then returns to index 1.
        assertEquals(songs.get(2).id, service.getCurrentSong().id);
        assertEquals(songs.get(2).title, text(widgets.getViewFor(small), R.id.textView_title));
        click(small, R.id.image_prev);
        assertEquals(songs.get(1).id, service.getCurrentSong().id);
        // Each press toggles, so two presses end in the playing state again.
        click(small, R.id.image_playpause);
        assertFalse(service.isPlaying());
        click(small, R.id.image_playpause);
        assertTrue(service.isPlaying());
    }

    @Test
    public void favouriteButtonTogglesTheCurrentSong() {
        int standard = widgets.createWidget(StandardWidget.class, R.layout.widget_standard);
        play(0);
        long id = songs.get(0).id;
        // Expects a fresh favourite store, so the first song starts out unmarked.
        assertFalse(filled(standard));
        click(standard, R.id.image_favourite);
        assertTrue(FavouriteStore.isFavourite(Host.app(), id));
        assertTrue("the icon follows", filled(standard));
        click(standard, R.id.image_favourite);
        assertFalse(FavouriteStore.isFavourite(Host.app(), id));
        assertFalse(filled(standard));
    }

    /** The favourite icon: a filled shape when on, a ring (empty centre) when off. */
    private boolean filled(int widgetId) {
        ImageView icon = widgets.getViewFor(widgetId).findViewById(R.id.image_favourite);
        Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // Shifting the centre pixel right by 24 without sign keeps only its alpha: 0xFF212121
        // gives 255, so filled, while a transparent centre 0x00000000 gives 0, so a ring.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) >>> 24 != 0;
    }

    @Test
    public void iconWidgetOpensTheApp() {
        int icon = widgets.createWidget(IconWidget.class, R.layout.widget_icon);
        widgets.getViewFor(icon).findViewById(R.id.imageView_cover).performClick();
        // The cover's click starts an activity rather than a service, so the test reads it from
        // the started-activity queue.
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aNonPlayerBroadcastLeavesTheWidgetAsItIs() {
        int small = widgets.createWidget(SmallWidget.class, R.layout.widget_small);
        play(1);
        // A fresh provider gets the broadcast directly, not through the widget manager, so only
        // its own onReceive decides whether anything is redrawn.
        AppWidgetProvider provider = new SmallWidget();
        provider.onReceive(Host.app(), new Intent("android.intent.action.SCREEN_ON"));
        runStartedServices();
        // The title still shows song 1, so the broadcast left the widget's view unchanged.
        assertEquals(songs.get(1).title, text(widgets.getViewFor(small), R.id.textView_title));
        assertNull(shadowOf(Host.app()).getNextStartedService());
    }
}
