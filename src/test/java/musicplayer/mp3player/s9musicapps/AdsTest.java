/*
 * Checks the app's ad placements under Robolectric, with Host supplying the library, the clock and
 * the music service. Each test either builds MainActivity and reads ad rows from its lists, or
 * drives an ad class directly on a plain Activity. It then advances the clock so the networks
 * answer before it inspects the result. An ad is recognised by its title text, the first pixel of
 * its cover bitmap (which tells the two networks apart) and its background drawable; Analytics
 * events are read back from the log. Code lists reach the ad classes through shared preferences
 * and must be written before the load that is meant to use them.
 */
package musicplayer.mp3player.s9musicapps;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobi.sdk.AD;
import com.obrobex.altamob.AltamobNativeBanner;
import com.obrobex.baseadlib.ads.AdConfig;
import com.obrobex.baseadlib.ads.AdConfigList;
import com.obrobex.baseadlib.ads.AdErrorMessage;
import com.obrobex.baseadlib.ads.mediation.MediationAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import musicplayer.mp3player.s9musicapps.activities.MainActivity;
import io.reactivex.disposables.Disposable;
import musicplayer.mp3player.s9musicapps.ads.AdListParser;
import musicplayer.mp3player.s9musicapps.ads.AlbumBannerAd;
import musicplayer.mp3player.s9musicapps.ads.BannerSlot;
import musicplayer.mp3player.s9musicapps.ads.FunnyAd;
import musicplayer.mp3player.s9musicapps.ads.InterstitialAdManager;
import musicplayer.mp3player.s9musicapps.ads.NativeCoverAdManager;
import musicplayer.mp3player.s9musicapps.config.AdPlacementKeys;
import musicplayer.mp3player.s9musicapps.fragments.AlbumFragment;
import musicplayer.mp3player.s9musicapps.fragments.SongFragment;
import musicplayer.mp3player.s9musicapps.state.ItemState;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The ad placements on the stand-in networks (each answers after a short delay with one ad titled "Test ad", an
 * indigo image from the Google stand-in, a teal one from the other): the home and album banners in the app, the
 * code lists, the interstitial, the cover ad, the overlay ad, and the mediation's fall-through.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsTest {
    /**
     * The expected top-left pixel of an ad cover, in ARGB, when the ad comes from the network that
     * draws indigo; TEAL is the other network's.
     */
    private static final int INDIGO = 0xFF3949AB;
    private static final int TEAL = 0xFF00897B;
    /**
     * Compared whole against logged messages, so a change to the event text the overlay logs on a
     * close click must be made here too.
     */
    private static final String CLOSE_CLICK = "event 广告 / 首页情趣 / 点击关闭";
    private Activity activity;

    @Before
    public void setUp() {
        // Host.setUp resets the app's singletons and writes the default library before any ad code
        // runs. The plain Activity lets the ad managers and the overlay be tested without
        // MainActivity or the music service.
        Host.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Both managers are singletons that Host.setUp does not reset, so they are released here
        // with this test's activity; otherwise the next test could find an ad loaded here.
        NativeCoverAdManager.getInstance().release(activity);
        InterstitialAdManager.getInstance().release(activity);
        Host.stopService();
    }

    private static MainActivity startApp() {
        // The service must exist before MainActivity is built, so the bindService call the
        // activity makes is handed the service's binder. idle then runs what the start posted to
        // the main looper.
        Host.startService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        return main;
    }

    /** Lets the networks answer and what they start run its course. */
    private static void networksAnswer() {
        // One second passes the networks' answer delay; the extra 100 ms runs what their answers
        // posted in turn, such as filling a view or the next step of a mediation run.
        Host.advance(1000);
        Host.advance(100);
    }

    private static RecyclerView list(MainActivity main, Class<? extends Fragment> type) {
        return find(main.getSupportFragmentManager(), type).getView().findViewById(R.id.recyclerview);
    }

    private static Fragment find(FragmentManager manager, Class<? extends Fragment> type) {
        // Depth-first over each manager's fragments, descending only into child managers of added
        // fragments. It returns the first instance of type, or null when none is found.
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = type.isInstance(fragment) ? fragment
                    : fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String title(View view) {
        TextView title = view.findViewById(R.id.ad_title_textview);
        // Null when the view has no title or hides it, so a row that is not an ad reads as null.
        return title != null && title.getVisibility() == View.VISIBLE ? title.getText().toString() : null;
    }

    private static int cover(View ad) {
        ImageView cover = ad.findViewById(R.id.ad_cover_imageview);
        // Native graphics mode gives bitmaps real pixels, so pixel (0, 0) tells which network's
        // image is shown. A cover that is not a BitmapDrawable fails the cast.
        return ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static void codes(String key, String list) {
        // commit writes at once, so a load started right after reads the new list.
        Host.app().getSharedPreferences(AdPlacementKeys.PREFS_NAME, 0).edit().putString(key, list).commit();
    }

    /** The events Analytics has logged in this test, oldest first. */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        // Analytics writes each event as an INFO line under this tag; lines at other levels are
        // skipped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.type == Log.INFO) {
                events.add(item.msg);
            }
        }
        return events;
    }

    private static List<String> parsed(AdConfigList list) {
        List<String> out = new ArrayList<>();
        for (AdConfig config : list) {
            // Keeps the simple class name and the variant: for example, a type ending in
            // ".AdmobBanner" with variant "h" gives "AdmobBanner/h".
            out.add(config.getType().substring(config.getType().lastIndexOf('.') + 1) + "/" + config.getVariant());
        }
        return out;
    }

    @Test
    public void songsListShowsTheHomeBanner() {
        // The home banner takes the first row of the songs list; the next row is a song, which has
        // no visible ad title.
        MainActivity main = startApp();
        networksAnswer();
        RecyclerView songs = list(main, SongFragment.class);
        assertEquals("Test ad", title(songs.getChildAt(0)));
        assertNull(title(songs.getChildAt(1)));
    }

    @Test
    public void albumGridShowsTheAlbumBannerOverItsBlurredCover() {
        // A library of four albums: Harbour Lights, Paper Boats and Northern Line from three
        // LIBRARY songs, plus Low Fires.
        Host.setUp(Host.LIBRARY[0], Host.LIBRARY[2], Host.LIBRARY[3], "Music/C/Ember.mp3|Ember|Cy Rowe|Low Fires|Folk|1|2015|2");
        MainActivity main = startApp();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Moves one page at a time up to the album tab at index 3, idling after each move so that
        // page's fragment is set up before the next one.
        for (int page = 1; page <= 3; page++) {
            pager.setCurrentItem(page);
            Host.idle();
        }
        networksAnswer();
        View ad = list(main, AlbumFragment.class).getChildAt(2).findViewById(R.id.ad_native_layout);
        assertEquals("Test ad", title(ad));
        // The teal pixel names the network that answered; the BitmapDrawable background is the
        // blurred cover drawn behind the ad.
        assertEquals(TEAL, cover(ad));
        assertTrue(ad.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void parserTurnsEachCodeListIntoConfigsInOrder() {
        // Codes map to configs in list order, for example "f-b-r" to FanBanner/r. A code the list
        // type does not take is dropped, as "a-b-h" in the native list and "alt" in the
        // interstitial list, so those lists give six and four configs from seven and five codes.
        AdListParser parser = new AdListParser();
        assertEquals(Arrays.asList("FanBanner/r", "AdmobNativeBanner/h", "AltamobNativeBanner/n", "BaiduNativeBanner/n",
                "ZjadNativeBanner/n", "VkNativeBanner/n", "AdmobBanner/h"),
                parsed(parser.parseBannerAds("[\"f-b-r\",\"a-n-h\",\"alt\",\"du\",\"s\",\"vk\",\"a-b-h\"]", new AdConfigList(null))));
        assertEquals(Arrays.asList("ZjadNativeCard/n", "FanNativeCard/r", "AltamobNativeCard/n", "AdmobNativeCard/r",
                "BaiduNativeCard/n", "VkNativeCard/n"),
                parsed(parser.parseNativeAds("[\"s\",\"a-b-h\",\"f-n-r\",\"alt\",\"a-n-r\",\"du\",\"vk\"]", new AdConfigList(null))));
        assertEquals(Arrays.asList("MopubInterstitial/n", "AdmobInterstitial/r", "VkInterstitial/n", "FanInterstitial/h"),
                parsed(parser.parseInterstitialAds("[\"mop\",\"alt\",\"a-i-r\",\"vk\",\"f-i-h\"]", new AdConfigList(null))));
    }

    @Test
    public void parserKeepsTheListOnBadInputAndFlagsInitOnly() {
        AdListParser parser = new AdListParser();
        // offered is the size of the list a fresh AdConfigList holds. Malformed JSON (an unclosed
        // bracket) and an empty string leave that list as it was, while a well-formed list whose
        // codes the interstitial parser does not know empties it.
        int offered = new AdConfigList(null).size();
        assertEquals(offered, parser.parseNativeAds("[\"alt\"", new AdConfigList(null)).size());
        assertEquals(offered, parser.parseBannerAds("", new AdConfigList(null)).size());
        assertTrue(parser.parseInterstitialAds("[\"x\",\"s\"]", new AdConfigList(null)).isEmpty());
        // An "-init" suffix keeps the code's config but sets only_init in its params; the next
        // config, which has no suffix, has it false.
        AdConfigList init = parser.parseBannerAds("[\"alt-init\",\"a-b-r\"]", new AdConfigList(null));
        assertEquals(Arrays.asList("AltamobNativeBanner/n", "AdmobBanner/r"), parsed(init));
        assertTrue(init.get(0).getAdInfo().getParams().getBoolean("only_init"));
        assertFalse(init.get(1).getAdInfo().getParams().getBoolean("only_init"));
    }

    @Test
    public void interstitialLoadsShowsAndLogsItsClose() {
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        // loadInterstitial only starts the request; idle runs what it posts, but the ad is not
        // there until the networks answer.
        ads.loadInterstitial(activity);
        Host.idle();
        assertFalse("not before the network answers", ads.showInterstitial(activity));
        networksAnswer();
        assertTrue(ads.showInterstitial(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content view holds the ad, and the ad's first child is the title text.
        assertEquals("Test ad", ((TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getText());
        // Dismissing and then idling lets the close be logged; it must be the latest event.
        dialog.dismiss();
        Host.idle();
        assertEquals("event 广告 / 全屏 / 关闭", events().get(events().size() - 1));
    }

    @Test
    public void coverAdLoadsAndShowsOverItsBlurredCover() {
        NativeCoverAdManager cover = NativeCoverAdManager.getInstance();
        List<ItemState> states = new ArrayList<>();
        // Subscribed before the first load, so every status the manager emits is recorded.
        cover.statusSubject.subscribe(states::add);
        // A list with only "vk" yields no cover. The next list yields one, and the recorded states
        // show that only the second load emitted, once, as LOADED.
        codes("secondary_native_ad_list", "[\"vk\"]");
        cover.loadAd(activity);
        networksAnswer();
        assertFalse(cover.hasCover());
        codes("secondary_native_ad_list", "[\"a-n-r\"]");
        cover.loadAd(activity);
        networksAnswer();
        assertTrue(cover.hasCover());
        assertEquals(Arrays.asList(ItemState.LOADED), states);
        FrameLayout frame = new FrameLayout(activity);
        assertTrue(cover.showAd(activity, frame));
        View ad = frame.getChildAt(0);
        assertEquals("Test ad", title(ad));
        // Indigo: the ad came from the network that the "a-n-r" code selects.
        assertEquals(INDIGO, cover(ad));
        assertTrue(ad.findViewById(R.id.ad_native_layout).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void overlayShowsItsAdAndCloses() {
        // The overlay starts loading when it is constructed, so the networks can answer before it
        // is attached to a layout.
        FunnyAd overlay = new FunnyAd(activity);
        networksAnswer();
        FrameLayout frame = new FrameLayout(activity);
        overlay.attachToLayout(frame);
        View ad = frame.findViewById(R.id.ad_native_layout);
        assertEquals("Test ad", title(ad));
        assertEquals(TEAL, cover(ad));
        assertEquals(0x7f000000, ((ColorDrawable) frame.findViewById(R.id.effects_view).getBackground()).getColor());
        // Clicking close must destroy the overlay, empty the frame it was attached to and log
        // CLOSE_CLICK as the latest event.
        frame.findViewById(R.id.close_button).performClick();
        assertTrue(overlay.isDestroyed());
        assertEquals(0, frame.getChildCount());
        assertEquals(CLOSE_CLICK, events().get(events().size() - 1));
    }

    @Test
    public void mediationFallsThroughToTheNextNetworkAndReportsAnEmptyRun() {
        // Written before the overlay is built, since the overlay starts its mediation run on
        // construction.
        codes("native_ad_list", "[\"vk\",\"alt-init\",\"a-n-h\"]");
        FunnyAd overlay = new FunnyAd(activity);
        networksAnswer();
        FrameLayout frame = new FrameLayout(activity);
        overlay.attachToLayout(frame);
        assertEquals("no adapter, init only, then the Google stand-in", INDIGO, cover(frame.findViewById(R.id.ad_native_layout)));

        // Without the last code the run ends with no ad. events first holds the log size, so only
        // the events logged after this overlay starts are searched.
        codes("native_ad_list", "[\"vk\",\"alt-init\"]");
        int events = events().size();
        FunnyAd failed = new FunnyAd(activity);
        networksAnswer();
        assertTrue("a run with no ad closes the overlay", failed.isDestroyed());
        assertFalse("and is not logged as a close click",
                events().subList(events, events().size()).contains(CLOSE_CLICK));
    }

    @Test
    public void aNewAlbumBannerBackupLetsGoOfOneStillLoading() {
        // Each banner that becomes ready is recorded from the hub's event stream.
        List<BannerSlot> ready = new ArrayList<>();
        Disposable heard = AnalyticsHub.bannerReadyEvents.subscribe(ready::add);
        AlbumBannerAd banner = AlbumBannerAd.getInstance();
        banner.prepareMain(activity);
        networksAnswer();
        // 30 s on, a backup starts loading; 30 s later it has not come, and another starts.
        ReflectionHelpers.setField(banner, "lastLoadTime", 0L);
        // Zeroing lastLoadTime before each call makes the backup's wait look long past, so both
        // calls start a backup. The second starts while the first is still loading, with no answer
        // in between.
        banner.prepareBackup(activity);
        ReflectionHelpers.setField(banner, "lastLoadTime", 0L);
        banner.prepareBackup(activity);
        networksAnswer();
        // Listening stops before destroy, so the list holds only what became ready while the
        // networks answered.
        heard.dispose();
        banner.destroy(activity);
        assertEquals("the main ad and one backup", Arrays.asList(BannerSlot.ALBUM_BANNER, BannerSlot.ALBUM_BANNER), ready);
    }

    @Test
    public void anAltamobBannerWhoseIconFailsStillReportsItsAd() {
        List<View> loaded = new ArrayList<>();
        AltamobNativeBanner banner = new AltamobNativeBanner();
        // Reflection sets the private listener and calls onAdLoaded with an AD built here, so the
        // banner handles an ad without any request.
        ReflectionHelpers.setField(banner, "loadListener", new MediationAd.MediationListener() {
            public void onAdLoad(Activity activity, View view) { loaded.add(view); }
            public void onAdLoadFailed(Activity activity, AdErrorMessage error) { }
            public void onAdClick(Activity activity) { }
            public void onAdClosed(Activity activity) { }
        });
        ReflectionHelpers.callInstanceMethod(banner, "onAdLoaded", ClassParameter.from(Activity.class, activity),
                ClassParameter.from(AD.class, new AD("Test ad", "", "")));
        // idle runs what onAdLoaded posts; exactly one view must reach the listener, and it must
        // carry the AD's title.
        Host.idle();
        assertEquals(1, loaded.size());
        assertEquals("Test ad", title(loaded.get(0)));
    }
}
