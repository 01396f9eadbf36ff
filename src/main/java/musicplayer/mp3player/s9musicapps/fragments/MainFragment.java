/*
 * Hosts the main screen: a toolbar, a six-tab ViewPager of library fragments with a matching
 * TabLayout, and a shuffle button shown only on the first tab. It also keeps the player queue in
 * step with the library's song list. Whenever the song stream or a queue-reload event fires while
 * the service exists and a song id is set, reloadQueue replaces the queue if the current song is
 * no longer listed or nothing has played yet. Page changes are written to
 * AnalyticsHub.currentPage, which GenresFragment reads. The last tab can be saved in onPause and
 * restored in onViewCreated, and all subscriptions share one CompositeDisposable cleared in
 * onDestroyView.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.afollestad.appthemeengine.util.ColorUtil;
import com.annimon.stream.Stream;
import com.obrobex.funnyad.effects.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.ads.HomeBannerAd;
import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.config.AdPlacementKeys;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.AppInstance;
import musicplayer.mp3player.s9musicapps.utils.AppSettings;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;
import musicplayer.mp3player.s9musicapps.widgets.indexScroller.IndexFastScrollRecyclerView;

public class MainFragment extends Fragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    ViewPager viewPager;
    FloatingActionButton fab;
    TabLayout tabLayout;
    AppBarLayout appBar;
    AppSettings prefs;

    /**
     * Holds the queue-reload, song-list and shuffle subscriptions; clearing it in onDestroyView
     * disposes them all while leaving the container reusable.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public MainFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = AppSettings.getInstance(getActivity());

        // Sets a static margin shared by every IndexFastScrollRecyclerView, converted from 2 dp to
        // pixels with the application context.
        int ratio = 2;
        IndexFastScrollRecyclerView.indexBarMargin = DisplayUtils.dpToPx(AppInstance.getInstance().getContext(), ratio);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, parent, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(R.string.app_name);
        }

        // Runs first so that viewPager is assigned before setupWithViewPager is called on it
        // below.
        initViewPager(view);

        appBar = view.findViewById(R.id.appbar);
        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(this);

        // Reload events equal to the previous one are skipped, and the rest are handled on a new
        // thread. The song list is read with blockingFirst, which waits for a first list or falls
        // back to an empty one if the stream completes without emitting.
        disposables.add(AnalyticsHub.queueReloadEvents
                .distinctUntilChanged()
                .observeOn(Schedulers.newThread())
                .subscribe((event) -> {
                    // Nothing happens until the playback service exists and the current song id no
                    // longer holds Integer.MIN_VALUE.
                    if(MusicPlayer.service !=null
                            && AnalyticsHub.currentSongId !=Integer.MIN_VALUE) {
                        reloadQueue(LibraryFilter.getInstance()
                                .getSongs()
                                .blockingFirst(Collections.<Song>emptyList()));
                    }

                }, error -> error.printStackTrace())
        );

        subscribeToSongs();

        return view;
    }

    private void subscribeToSongs() {

        // distinctUntilChanged compares each list with the previous one by equals, so an equal
        // list emitted again does not trigger a reload.
        disposables.add(LibraryFilter.getInstance().getSongs()
                .observeOn(Schedulers.newThread())
                .distinctUntilChanged()
                .subscribe(songs -> {
                    if(MusicPlayer.service !=null
                            && AnalyticsHub.currentSongId !=Integer.MIN_VALUE) {
                        reloadQueue(songs);
                    }
                })
        );
    }

    /**
     * Called from background threads by both subscriptions, and does nothing once the fragment is
     * detached. With a positive current id the queue is replaced only when no listed song has that
     * id. For example, with ids 4, 7 and 9 and current id 8, the queue becomes 4, 7, 9 starting at
     * index 0. With a zero or negative id the queue is always replaced, and an empty list gives an
     * empty id array.
     */
    private void reloadQueue(List<Song> songList) {
        if (isAdded()) {
            long currentAudioId = AnalyticsHub.currentSongId;
            Log.d("MainFragment", "currentAudioId:" + currentAudioId);
            FragmentActivity activity = getActivity();
            // 当前正在播放,验证当前播放的歌曲是否被隐藏了。
            if (currentAudioId > 0) {

                if (Stream.of(songList)
                        .anyMatch(song -> song.id == currentAudioId)) {
                    Log.d("MainFragment", "current audio exist");
                    // exist

                } else {
                    Log.d("MainFragment", "current audio is hide, Reload queue");
                    MusicPlayer.playAll(activity
                            , Stream.of(songList).mapToLong(song -> song.id).toArray()
                            , 0
                            , -1
                            , MusicUtils.PlaybackOrigin.NA);
                }

            } else { // 从未播放过,重置播放队列。
                Log.d("MainFragment", "Reload queue");
                MusicPlayer.playAll(activity
                        , Stream.of(songList).mapToLong(song -> song.id).toArray()
                        , 0
                        , -1
                        , MusicUtils.PlaybackOrigin.NA);
            }
        }
    }

    private void initViewPager(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        if (viewPager != null) {
            setupPagerAdapter(viewPager);
            // Pages up to two positions away from the current one are kept alive, so at most five
            // of the six tabs hold views at once.
            viewPager.setOffscreenPageLimit(2);

            // This listener only mirrors the selected position into AnalyticsHub.currentPage; fab
            // visibility is handled by this fragment's own onPageSelected, which setupPagerAdapter
            // registers separately.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if(AnalyticsHub.currentPage!= position) {
                        AnalyticsHub.currentPage = position;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set the initial theme
        boolean shouldUseDarkTheme = PreferenceManager

                .getDefaultSharedPreferences(getActivity())

                .getBoolean("dark_theme", false);

        // The stored boolean selects one of two ATE theme keys for this fragment.
        if (shouldUseDarkTheme) {
            ATE.apply(this, "dark_theme");
        } else {
            ATE.apply(this, "light_theme");
        }



        // The restored tab also sets currentPage and calls onPageSelected directly, so the position-0
        // branch for the fab runs for the restored tab.
        if (prefs.rememberLastTab()) {

            int position = prefs.getLastTab();
            AnalyticsHub.currentPage = position;
            viewPager.setCurrentItem(position);
            onPageSelected(position);

        }
        applyTheme();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing subscriptions first stops the background reload and shuffle work from reaching
        // this fragment. The pager is then detached from its adapter and listener, and the home
        // banner is destroyed along with the view.
        disposables.clear();
        fab.setOnClickListener(null);

        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager.removeOnPageChangeListener(this);
        }
        HomeBannerAd.getInstance().destroy(getActivity());
    }

    private void applyTheme() {
        // The fab always takes the accent derived from the primary color. When the two colors are
        // equal, the tabs use white text (unselected text at half alpha) and a white indicator.
        // Otherwise the selected text and the indicator use the accent, and unselected text
        // depends on whether the primary is the light theme color; for any other primary, the app
        // bar's elevation is also set to 0.
        final int themeColor = Config.primaryColor(getActivity(), ThemeUtils.getThemeKey(getActivity()));
        final int accentColor = MusicUtils.getAccentColor(themeColor);

        ColorStateList csl = ColorStateList.valueOf(accentColor);

        fab.setBackgroundTintList(csl);
        tabLayout.setBackgroundColor(themeColor);
        if (themeColor == accentColor) {


            tabLayout.setTabTextColors(
                    ColorUtil.adjustAlpha(
                            Color.WHITE, 0.5f),
                    Color.WHITE);
            tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        } else {
            if (themeColor == MusicUtils.lightThemeColor) {

                tabLayout.setTabTextColors(MusicUtils.lightTabTextColor, accentColor);

            } else {
                appBar.setTargetElevation(0);
                tabLayout.setTabTextColors(MusicUtils.defaultTabTextColor, accentColor);
            }
            tabLayout.setSelectedTabIndicatorColor(accentColor);
        }
    }

    private void setupPagerAdapter(ViewPager viewPager) {
        // The order fixes the page indices: 0 songs, 1 playlist, 2 folders, 3 albums, 4 artists, 5
        // genres. Both the fab's position-0 rule and GenresFragment's page-5 check rely on this
        // order. Each call builds new fragment instances.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager());
        adapter.addFragment(new SongFragment(), getString(R.string.songs));
        adapter.addFragment(new PlaylistFragment(), getString(R.string.playlist));
        adapter.addFragment(new FoldersFragment().build(), getString(R.string.folders));
        adapter.addFragment(new AlbumFragment(), getString(R.string.albums));
        adapter.addFragment(new ArtistFragment(), getString(R.string.artists));
        adapter.addFragment(new GenresFragment(), getString(R.string.genres));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (prefs.rememberLastTab()) {

            // The current page is stored only when the remember-last-tab setting is on, and
            // onViewCreated reads it back under the same setting.
            prefs.setLastTab(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        if (viewPager != null) {
            int currentPosition = viewPager.getCurrentItem();

            final FragmentTabAdapter fragmentTabAdapter = (FragmentTabAdapter) viewPager.getAdapter();
            // With all six pages present, a neighbour of the current page is checked: the next one
            // for positions 0 to 3 and the previous one for 4 and 5 (current 5 checks 4). If that
            // neighbour is null, not a BaseFragment, or a BaseFragment whose active flag is false,
            // the whole adapter is rebuilt with fresh fragments.
            if (fragmentTabAdapter.getCount() == 6) {
                if (currentPosition < 4) {
                    currentPosition++;
                } else {
                    currentPosition--;
                }
                final Fragment fragment = fragmentTabAdapter.getItem(currentPosition);
                boolean needRestore = true;
                if (fragment != null && fragment instanceof BaseFragment) {
                    final BaseFragment baseFragment = (BaseFragment) fragment;
                    needRestore = !baseFragment.active;
                }
                if(needRestore) {
                    setupPagerAdapter(viewPager);
                }
            }
        }


        // Both the backup and the main home banner are prepared on each resume, but only when the
        // placement is enabled.
        if(AdPlacementKeys.isHomeBannerEnabled(getContext())) {
            HomeBannerAd.getInstance().prepareBackup(getActivity());
            HomeBannerAd.getInstance().prepareMain(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter instanceof FragmentTabAdapter) {
            final FragmentTabAdapter tabAdapter = (FragmentTabAdapter) pagerAdapter;

            // The result is forwarded only to tab fragments that are visible at the time it
            // arrives.
            for (int i = 0; i < tabAdapter.getCount(); i++) {
                Fragment fragment = tabAdapter.getItem(i);
                if (fragment.isVisible()) fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // The shuffle button is shown only on the songs page at index 0 and hidden on every other
        // tab.
        if (position == 0) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fab:
                if (isAdded()) {
                    Analytics.logEvent(getActivity(), "首页", "随机按钮", "");
                    // Takes the first song list, or an empty one if the stream completes first,
                    // and maps it to ids in list order on an io thread. The ids are then passed to
                    // shuffleAll on a new thread, so an empty library passes an empty array.
                    disposables.add(LibraryFilter.getInstance().getSongs().first(Collections.<Song>emptyList())
                            .map(songs -> Stream.of(songs).mapToLong(song -> song.id).toArray())
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.newThread())
                            .subscribe(ids -> {
                                MusicPlayer.shuffleAll(ids);
                            }, error -> error.printStackTrace())
                    );

                }
                break;
            default:
                break;
        }
    }


    /**
     * Fragments and titles are kept in two parallel lists that addFragment appends to together, so
     * index i in each refers to the same page. getItem returns the stored instance rather than
     * creating a new one.
     */
    static class FragmentTabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FragmentTabAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
