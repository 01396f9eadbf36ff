package musicplayer.mp3player.s9musicapps.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.lang.ref.WeakReference;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.directory.DirectoryItem;
import musicplayer.mp3player.s9musicapps.fragments.BaseFragment;
import musicplayer.mp3player.s9musicapps.fragments.FolderBrowserFragment;
import musicplayer.mp3player.s9musicapps.fragments.MainFragment;
import musicplayer.mp3player.s9musicapps.fragments.SleepTimerDialog;
import musicplayer.mp3player.s9musicapps.loaders.SongFinder;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.permission.PermissionChecker;
import musicplayer.mp3player.s9musicapps.slidinguppanel.SlidingUpPanelLayout;
import musicplayer.mp3player.s9musicapps.tasks.Background;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;

/**
 * The home screen: MainFragment (the library tabs) in R.id.fragment_container, the quick controls
 * in the sliding panel below it. Detail screens replace MainFragment on the back stack.
 */
public class MainActivity extends BaseActivity {

    /** Message for the running MainActivity: the language changed, so it is built again. */
    public static final int MSG_LANGUAGE_CHANGED = 8208;
    /** Extra of the widgets' intents: which widget opened the app. */
    public static final String EXTRA_SENDER = "Sender";

    private static final int REQUEST_STORAGE = 1;
    private static WeakReference<MainActivity> running = new WeakReference<>(null);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        running = new WeakReference<>(this);
        SlidingUpPanelLayout panel = findViewById(R.id.sliding_layout);
        // The panel is exactly as tall as the mini player, which opens now playing on a tap, so
        // it is not dragged.
        panel.setTouchEnabled(false);
        attachPanelSlideListener(panel);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new MainFragment())
                    .commit();
            addQuickControls();
        }
        if (MusicUtils.needsStoragePermission() && !PermissionChecker.hasPermission(this, READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** A widget's intent names the widget; the queue intent opens the playing queue. */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String sender = intent.getStringExtra(EXTRA_SENDER);
        if (sender != null) {
            Analytics.logEvent(this, "Widget", "Open app", sender);
        }
        if (NavigationHelper.ACTION_SHOW_QUEUE.equals(intent.getAction())) {
            NavigationHelper.navigateToQueue(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            bindMusicService();
            LibraryFilter.getInstance().reload();
        }
    }

    @Override
    protected void onDestroy() {
        if (running.get() == this) {
            running.clear();
        }
        super.onDestroy();
    }

    /** Delivers msg to the running MainActivity after delayMillis; with none running it is dropped. */
    public static void sendMessage(Message msg, long delayMillis) {
        MainActivity activity = running.get();
        if (activity != null) {
            activity.postDelayedMessage(msg, delayMillis);
        } else {
            msg.recycle();
        }
    }

    @Override
    public void handleServiceMessage(Message message) {
        if (message.what == MSG_LANGUAGE_CHANGED) {
            recreate();
        } else {
            super.handleServiceMessage(message);
        }
    }

    /** A folder row opens that folder; a song file row plays the song. */
    public void openDirectory(DirectoryItem item) {
        if (item.isDirectory) {
            showFolder(item.path, false);
        } else if (item.isFile) {
            String path = item.path;
            Background.execute(() -> {
                Song song = SongFinder.findSong(this, path);
                if (song != null) {
                    MusicPlayer.playAll(this, new long[]{song.id}, 0, -1, MusicUtils.PlaybackOrigin.NA, false);
                }
            });
        }
    }

    /** Opens the folder browser at a storage root. */
    public void openFolder(String path) {
        showFolder(path, true);
    }

    private void showFolder(String path, boolean sendPageView) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, FolderBrowserFragment.newInstance(path, sendPageView))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                showNavigationMenu();
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The home button's menu: sleep timer and settings. */
    private void showNavigationMenu() {
        View anchor = findViewById(R.id.toolbar);
        PopupMenu menu = new PopupMenu(this, anchor != null ? anchor : findViewById(R.id.fragment_container));
        menu.inflate(R.menu.menu_navigation);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.nav_sleep_timer) {
                new SleepTimerDialog().show(getSupportFragmentManager(), "SLEEP_TIMER");
            } else if (item.getItemId() == R.id.nav_settings) {
                startActivity(new Intent(this, SettingsActivity.class));
            }
            return true;
        });
        menu.show();
    }

    /** Back lets the shown screen handle it first, then pops the back stack. */
    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment shown = manager.findFragmentById(R.id.fragment_container);
        if (shown instanceof BaseFragment && ((BaseFragment) shown).handleBackPressed()) {
            return;
        }
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
