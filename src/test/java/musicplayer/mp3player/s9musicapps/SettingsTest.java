/*
 * Tests the screens reached from the home button's popup menu: settings, with language, upgrade,
 * rate us and library scan entries, and the sleep timer dialog. navigate opens the menu and picks
 * an item, next builds whatever activity was just started from the recorded intent, and
 * preferences reaches the settings fragment whose entries are clicked. Effects are checked where
 * they land: restarted screens and their tab titles, the songs tab after a scan, the default
 * shared preferences, and playback after advancing the Host clock.
 */
package musicplayer.mp3player.s9musicapps;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import musicplayer.mp3player.s9musicapps.activities.MainActivity;
import musicplayer.mp3player.s9musicapps.activities.ScanActivity;
import musicplayer.mp3player.s9musicapps.activities.SettingsActivity;
import musicplayer.mp3player.s9musicapps.models.BlacklistEntry;
import musicplayer.mp3player.s9musicapps.provider.BlacklistStore;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the home button's menu opens: settings (language, upgrade, rate us, library scan) and the sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends UiBase {

    /**
     * One minute in milliseconds, the unit of Host.advance and of the media durations below.
     */
    private static final long MINUTE = 60000;

    /** Picks the item of the home button's menu. */
    private void navigate(int item) {
        // The home item only shows a popup; the shadow returns it so its listener can be called
        // with the chosen item.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        Host.idle();
    }

    /** Starts the activity that `from` started last. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric records an activity start without running it, so the next screen is built
        // from that intent.
        T started = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        Host.idle();
        return started;
    }

    private static PreferenceFragmentCompat preferences(SettingsActivity settings) {
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    /** Picks languages[index] in the settings screen; the settings screen it restarts. */
    private SettingsActivity pickLanguage(SettingsActivity settings, int index) {
        preferences(settings).findPreference("setting_language").performClick();
        Host.idle();
        // The language list is the RecyclerView inside the MaterialDialog the preference opened.
        RecyclerView languages = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        languages.findViewHolderForAdapterPosition(index).itemView.performClick();
        Host.idle();
        // Picking a language finishes the settings screen, which then starts itself again; next
        // builds that new instance.
        assertTrue(settings.isFinishing());
        return next(settings, SettingsActivity.class);
    }

    /** The tab titles of the home screen that is built again. */
    private static List<String> homeTabs() {
        List<String> titles = new ArrayList<>();
        // The home screen is recreated, so the field `activity` refers to the destroyed one; the
        // new one is found among resumed activities.
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            TabLayout tabs = a instanceof MainActivity ? a.findViewById(R.id.tabs) : null;
            for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
                titles.add(String.valueOf(tabs.getTabAt(i).getText()));
            }
        }
        return titles;
    }

    @Test
    public void pickingALanguageRestartsTheScreensInIt() {
        navigate(R.id.nav_settings);
        SettingsActivity settings = next(activity, SettingsActivity.class);
        assertEquals("System default", preferences(settings).findPreference("setting_language").getSummary());

        // Index 1 switches to Chinese, so the summary, the title and the rebuilt home tabs all
        // change language.
        settings = pickLanguage(settings, 1);
        assertEquals("中文", preferences(settings).findPreference("setting_language").getSummary());
        assertEquals("语言", preferences(settings).findPreference("setting_language").getTitle());
        assertTrue("the home screen is built again", activity.isDestroyed());
        assertEquals(asList("歌曲", "播放列表", "文件夹", "专辑", "歌手", "流派"), homeTabs());

        // Index 0 goes back to English, and the summary then reads "English" rather than "System
        // default".
        settings = pickLanguage(settings, 0);
        assertEquals("English", preferences(settings).findPreference("setting_language").getSummary());
        assertEquals(asList("Songs", "Playlist", "Folders", "Albums", "Artists", "Genres"), homeTabs());
    }

    @Test
    public void theUpgradeEntryOpensTheOfferWhosePurchaseAnswersUnavailable() {
        navigate(R.id.nav_settings);
        preferences(next(activity, SettingsActivity.class)).findPreference("upgrade").performClick();
        Host.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("Purchases are not available", ShadowToast.getTextOfLatestToast());
    }

    private ScanActivity openScan() {
        navigate(R.id.nav_settings);
        SettingsActivity settings = next(activity, SettingsActivity.class);
        preferences(settings).findPreference("scan_library").performClick();
        return next(settings, ScanActivity.class);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    @Test
    public void untickingAFolderInTheScanScreenRemovesItsSongsFromTheSongsTab() {
        ScanActivity scan = openScan();
        RecyclerView folders = scan.findViewById(R.id.scan_folders);
        assertEquals(asList("A", "B"), texts(folders, R.id.folder_name));
        // Checks layout as well as content: a row narrower than the list would mean its layout
        // lost the parent width.
        assertEquals("rows fill the list's width", folders.getWidth(), row(folders, 0).getWidth());
        // Row 1 is folder B; tapping it unticks it, so after saving only folder A's three songs
        // remain.
        tap(folders, 1);
        click(scan, R.id.scan_save);
        assertTrue(scan.isFinishing());
        assertEquals(asList("Lantern", "Morning Tide", "Salt Road"), titles(tab(0)));
    }

    @Test
    public void hiddenFoldersStartUntickedAndSelectAllShowsEveryFolderAgain() {
        String folderB = new File(song("Iron Bridge").path).getParent();
        // Blacklisting B beforehand makes the scan screen open with it unticked.
        BlacklistStore.getInstance().addEntry(Host.app(), new BlacklistEntry(folderB, BlacklistEntry.TYPE_FOLDER));
        ScanActivity scan = openScan();
        TextView count = scan.findViewById(R.id.scan_selected_count);
        assertEquals("1 of 2 folders shown", count.getText().toString());
        // Saving without changes must keep B hidden.
        click(scan, R.id.scan_save);
        assertEquals("saving keeps it hidden", asList("Lantern", "Morning Tide", "Salt Road"), titles(tab(0)));

        scan = openScan();
        click(scan, R.id.scan_select_none);
        assertEquals("0 of 2 folders shown", ((TextView) scan.findViewById(R.id.scan_selected_count)).getText().toString());
        // Select all ticks B again, and saving brings back all five songs.
        click(scan, R.id.scan_select_all);
        click(scan, R.id.scan_save);
        assertEquals(5, titles(tab(0)).size());
    }

    @Test
    public void rateUsSetsAndClearsTheRatedFlag() {
        navigate(R.id.nav_settings);
        SettingsActivity settings = next(activity, SettingsActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        preferences(settings).findPreference("rateUs").performClick();
        // Item 1 of the rate dialog sets the flag.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(prefs.getBoolean("rated", false));
        preferences(settings).findPreference("rateUs").performClick();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        Host.idle();
        // The default is true here, so the check passes only if false was actually written, not if
        // the key was just removed.
        assertFalse(prefs.getBoolean("rated", true));
    }

    /** Opens the sleep timer from the home button's menu; its view with that id. */
    private View timer(int row) {
        // Each call opens the dialog anew, so the returned view belongs to a fresh dialog.
        navigate(R.id.nav_sleep_timer);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SLEEP_TIMER");
        return dialog.getDialog().findViewById(row);
    }

    private static void tapRow(View row) {
        row.performClick();
        Host.idle();
    }

    /** Every song lasts an hour. */
    private static void longSongs() {
        // Each song is reported as 60 × 60000 = 3,600,000 ms long, so no song ends during the
        // timers tested below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) (60 * MINUTE), 0));
    }

    @Test
    public void aFifteenMinuteTimerStopsPlaybackAfterFifteenMinutes() {
        longSongs();
        play("Lantern");
        tapRow(timer(R.id.tv_item1));
        // 15 minutes minus one second is 899,000 ms: playback must still be running one second
        // before the timer.
        Host.advance(15 * MINUTE - 1000);
        assertTrue(service.isPlaying());
        Host.advance(1000);
        assertFalse(service.isPlaying());
        // Stopping leaves the current song in place instead of moving on.
        assertEquals("Lantern", current());
    }

    @Test
    public void afterThisSongStopsPlaybackAtTheSongsEnd() {
        play("Lantern", "Morning Tide");
        tapRow(timer(R.id.tv_item5));
        // Here songs keep their default length; going 100 ms past the end must stop playback
        // rather than move on to Morning Tide.
        Host.advance(service.getCurrentSong().duration + 100);
        assertEquals("Lantern", current());
        assertFalse(service.isPlaying());
    }

    @Test
    public void afterThisSongIsOfferedOnlyWhilePlayingAndOffCancelsTheTimer() {
        // With nothing playing, the "after this song" row is hidden; the cancel row closes the
        // dialog before it is opened again.
        assertEquals(View.GONE, timer(R.id.tv_item5).getVisibility());
        tapRow(timer(R.id.tv_cancel));

        longSongs();
        play("Lantern");
        assertEquals(View.VISIBLE, timer(R.id.tv_item5).getVisibility());
        tapRow(timer(R.id.tv_item2));
        tapRow(timer(R.id.tv_off));
        // After off, 31 minutes pass and playback is still running, so off removed the timer the
        // earlier row set.
        Host.advance(31 * MINUTE);
        assertTrue(service.isPlaying());
    }

    @Test
    public void aTimerRowWorksWhenItsCallRunsAfterTheDialogCloses() {
        longSongs();
        play("Lantern");
        TestScheduler io = new TestScheduler();
        // Work the timer row puts on the io scheduler now waits for triggerActions, which runs
        // after the tap has closed the dialog.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        tapRow(timer(R.id.tv_item1));
        io.triggerActions();
        Host.advance(15 * MINUTE);
        assertFalse(service.isPlaying());
    }
}
