package musicplayer.mp3player.s9musicapps;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrobex.admob.AdmobNativeBanner;
import com.obrobex.admob.AdmobTypes;
import com.obrobex.altamob.AltamobSdkInitializer;
import com.obrobex.baseadlib.ads.AdConfig;
import com.obrobex.baseadlib.ads.AdConfigList;
import com.obrobex.fan.FanTypes;
import com.obrobex.vk.VkTypes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import musicplayer.mp3player.s9musicapps.activities.MainActivity;
import musicplayer.mp3player.s9musicapps.ads.AdListParser;
import musicplayer.mp3player.s9musicapps.ads.BannerSlot;
import musicplayer.mp3player.s9musicapps.ads.FunnyAd;
import musicplayer.mp3player.s9musicapps.ads.HomeBannerAd;
import musicplayer.mp3player.s9musicapps.ads.InterstitialAdManager;
import musicplayer.mp3player.s9musicapps.ads.NativeCoverAdManager;
import musicplayer.mp3player.s9musicapps.config.AdPlacementKeys;
import musicplayer.mp3player.s9musicapps.fragments.AlbumFragment;
import musicplayer.mp3player.s9musicapps.fragments.SongFragment;
import musicplayer.mp3player.s9musicapps.state.ItemState;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The ad placements on the stand-in mediation: the home and album banners, the cover ad, the interstitial, the overlay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsTest {
    private static final int INDIGO = 0xFF3949AB;
    private static final int TEAL = 0xFF00897B;
    private Activity activity;

    @Before
    public void setUp() {
        Host.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        NativeCoverAdManager.getInstance().release(activity);
        InterstitialAdManager.getInstance().release(activity);
        Host.stopService();
    }

    private static MainActivity startApp() {
        Host.startService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            Host.idle();
        }
        return main;
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static int coverColor(View ad) {
        Bitmap cover = ((BitmapDrawable) ((ImageView) ad.findViewById(R.id.ad_cover_imageview)).getDrawable()).getBitmap();
        return cover.getPixel(0, 0);
    }

    private static void prefs(String key, String codes) {
        Host.app().getSharedPreferences(AdPlacementKeys.PREFS_NAME, 0).edit().putString(key, codes).commit();
    }

    @Test
    public void songsListShowsTheHomeBanner() {
        List<BannerSlot> ready = new ArrayList<>();
        AnalyticsHub.bannerReadyEvents.subscribe(ready::add);
        MainActivity main = startApp();
        SongFragment songs = find(main.getSupportFragmentManager(), SongFragment.class);
        RecyclerView list = songs.getView().findViewById(R.id.recyclerview);
        ViewGroup adl = list.getChildAt(0).findViewById(R.id.ad_layout);
        System.out.println("has " + HomeBannerAd.getInstance().hasMainView() + " adl " + adl.getChildCount() + " req " + list.isLayoutRequested());
        Host.advance(100);
        System.out.println("has " + HomeBannerAd.getInstance().hasMainView() + " adl " + adl.getChildCount() + " req " + list.isLayoutRequested()+ list.getChildAt(0).findViewById(R.id.ad_layout).getClass());
        List<String> row = new ArrayList<>();
        texts(list.getChildAt(0), row);
        List<String> next = new ArrayList<>();
        texts(list.getChildAt(1), next);
        System.out.println(ready + " " + row + " " + next);
        assertTrue(ready.contains(BannerSlot.HOME_BANNER));
        assertTrue(row.contains("Test ad"));
        assertFalse(next.contains("Test ad"));
    }

    @Test
    public void albumGridShowsTheAlbumBannerWithItsBlurredCover() {
        Host.setUp(Host.LIBRARY[0], Host.LIBRARY[2], Host.LIBRARY[3], "Music/C/Ember.mp3|Ember|Cy Rowe|Low Fires|Folk|1|2015|2");
        MainActivity main = startApp();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        for (int i = 0; i < 4; i++) {
            Host.idle();
        }
        AlbumFragment albums = find(main.getSupportFragmentManager(), AlbumFragment.class);
        RecyclerView grid = albums.getView().findViewById(R.id.recyclerview);
        System.out.println(grid.getAdapter().getItemCount() + " " + grid.getChildCount());
        View ad = grid.getChildAt(2).findViewById(R.id.ad_native_layout);
        assertNotNull(ad);
        assertTrue(ad.getBackground() instanceof BitmapDrawable);
        assertEquals(TEAL, coverColor(ad));
    }

    @Test
    public void parserTurnsEachCodeListIntoConfigsInOrder() {
        AdListParser parser = new AdListParser();
        List<String> banner = types(parser.parseBannerAds("[\"f-b-r\",\"a-n-h\",\"alt\",\"x\",\"du\",\"vk\"]", new AdConfigList(null)));
        System.out.println(banner);
        List<String> natives = types(parser.parseNativeAds("[\"a-b-h\",\"s\",\"f-n-r\",\"alt\",\"a-n-r\"]", new AdConfigList(null)));
        System.out.println(natives);
        List<String> inter = types(parser.parseInterstitialAds("[\"mop\",\"alt\",\"a-i-r\",\"vk\",\"f-i-h\"]", new AdConfigList(null)));
        System.out.println(inter);
    }

    private static List<String> types(AdConfigList list) {
        List<String> out = new ArrayList<>();
        for (AdConfig config : list) {
            out.add(config.getType() + "/" + config.getVariant());
        }
        return out;
    }

    @Test
    public void interstitialLoadsAndShows() {
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        ads.loadInterstitial(activity);
        assertFalse(ads.showInterstitial(activity));
        Host.idle();
        assertTrue(ads.showInterstitial(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), shown);
        assertEquals(Arrays.asList("Test ad"), shown);
        dialog.dismiss();
        Host.idle();
        assertFalse(ads.showInterstitial(activity));
    }

    @Test
    public void coverAdLoadsAndShowsOverItsBlurredCover() {
        NativeCoverAdManager cover = NativeCoverAdManager.getInstance();
        List<ItemState> states = new ArrayList<>();
        cover.statusSubject.subscribe(states::add);
        cover.loadAd(activity);
        Host.idle();
        assertTrue(cover.hasCover());
        FrameLayout frame = new FrameLayout(activity);
        assertTrue(cover.showAd(activity, frame));
        View ad = frame.getChildAt(0);
        assertEquals(INDIGO, coverColor(ad));
        assertTrue(ad.findViewById(R.id.ad_native_layout).getBackground() instanceof BitmapDrawable);
        System.out.println(states);
    }

    @Test
    public void overlayShowsItsAdWithEffectsAndClose() {
        FunnyAd overlay = new FunnyAd(activity);
        Host.idle();
        FrameLayout frame = new FrameLayout(activity);
        overlay.attachToLayout(frame);
        assertNotNull(frame.findViewById(R.id.effects_view));
        assertNotNull(frame.findViewById(R.id.close_button));
        View ad = frame.findViewById(R.id.ad_native_layout);
        assertEquals(TEAL, coverColor(ad));
    }
}
