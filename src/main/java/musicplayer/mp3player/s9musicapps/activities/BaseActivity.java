/*
 * Base activity that binds the music playback service and turns player status events into
 * callbacks for its registered PlayerListener objects. Events come from two places, an Rx event
 * stream and messages passed to handleServiceMessage, and both map actions the same way: meta and
 * play-state changes become onPlaybackUpdated, refresh becomes onRefreshRequested, playlist
 * changes become onPlaylistChanged, and a track error shows a toast. Subclasses register listeners
 * with addListener and override the callbacks instead of adding themselves. onCreate sets up the
 * binding, handler and subscription, and onDestroy undoes them and empties the listener list. It
 * also applies the saved language, the theme key, the options menu and the panel-slide overlay
 * alpha.
 */
package musicplayer.mp3player.s9musicapps.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.ATEActivity;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.helpers.MessageHandler;
import musicplayer.mp3player.s9musicapps.listeners.PlayerListener;
import musicplayer.mp3player.s9musicapps.permission.PermissionChecker;
import musicplayer.mp3player.s9musicapps.slidinguppanel.SlidingUpPanelLayout;
import musicplayer.mp3player.s9musicapps.subfragments.QuickControlsFragment;
import musicplayer.mp3player.s9musicapps.fragments.ToastMessage;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.AppSettings;
import musicplayer.mp3player.s9musicapps.utils.ErrorLogger;
import musicplayer.mp3player.s9musicapps.utils.LocaleWrapper;
import musicplayer.mp3player.s9musicapps.utils.LogUtils;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;

public class BaseActivity extends ATEActivity implements ServiceConnection, MessageHandler.MessageReceiver, PlayerListener {

    /**
     * Token from binding; null when the service was never bound (storage permission missing) or
     * after onDestroy has unbound it, which the null check in onDestroy relies on.
     */
    private MusicPlayer.ServiceToken musicServiceToken;
    /**
     * Receivers of the callbacks; addListener does not check for duplicates, so a listener added
     * twice is called once per entry.
     */
    private final ArrayList<PlayerListener> listeners = new ArrayList<>();
    /**
     * Null until onCreate runs; postDelayedMessage checks for that, but onResume uses it directly
     * and so depends on onCreate having run first.
     */
    private MessageHandler<BaseActivity> handler = null;
    private Messenger messenger;

    /**
     * Holds the player-event subscription so onDestroy can dispose it.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // When storage permission is required and not granted, nothing is bound here and
        // musicServiceToken stays null; a subclass can call bindMusicService later.
        if (MusicUtils.needsStoragePermission()) {
            if (PermissionChecker.hasPermission(this, READ_EXTERNAL_STORAGE)) {
                bindMusicService();
            }
        } else {
            bindMusicService();
        }
        // create the messenger in the main application thread
        handler = new MessageHandler<>(this);
        // Messenger wraps this same handler, so messages sent through it are handled on the
        // handler's thread.
        messenger = new Messenger(handler);
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        subscribeToPlayerEvents();
    }

    /**
     * Call at most once per instance: a second call replaces the stored token, and only the stored
     * token is unbound in onDestroy.
     */
    protected void bindMusicService(){
        musicServiceToken = MusicPlayer.bindToService(this, this);
    }

    private void subscribeToPlayerEvents(){

        // The hub is initialized before broadcastEvents is read from it.
        AnalyticsHub.initialize();

        // Events are observed on the main thread because the callbacks reach listeners and show
        // toasts; an error is logged and, since Rx ends a stream on error, no later events reach
        // this activity.
        subscriptions.add(AnalyticsHub.broadcastEvents
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(intent -> {
                    final String action = intent.getAction();
                    Log.e("BaseActivity", "receive action:" + action);
                    // Same action-to-callback mapping as handleServiceMessage; unknown actions are
                    // ignored.
                    if (action.equals("musicplayer.mp3player.s9musicapps.metachanged")) {
                        onPlaybackUpdated();
                    } else if (action.equals("musicplayer.mp3player.s9musicapps.playstatechanged")) {
                        onPlaybackUpdated();
                    } else if (action.equals("musicplayer.mp3player.s9musicapps.refresh")) {
                        onRefreshRequested();
                    } else if (action.equals("musicplayer.mp3player.s9musicapps.playlistchanged")) {
                        onPlaylistChanged();
                    } else if (action.equals("musicplayer.mp3player.s9musicapps.trackerror")) {
                        // The toast names the failed track, taken from the "trackname" extra.
                        ToastMessage.makeText(this, getString(R.string.error_playing_track, intent.getStringExtra("trackname")), false, Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    ErrorLogger.logError("BaseActivity", "PlayerPresenter: Error sending broadcast", throwable);
                }));
    }

    /**
     * Queues the message on the activity's handler after delay ms; before onCreate the handler is
     * null, so the message is recycled and dropped, and the caller must not use it afterwards.
     */
    public void postDelayedMessage(Message message, long delay){
        if (handler != null){
            handler.sendMessageDelayed(message, delay);
        }else{
            message.recycle();
            Log.d("BaseActivity","msg dropped");
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved language before the activity reads resources, so
        // getString and layouts use that locale.
        super.attachBaseContext(LocaleWrapper.wrap(newBase, AppSettings.getInstance(newBase).getLanguage()));
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Reports the concrete subclass name, so each screen is tracked under its own class.
        LogUtils.trackScreen(getClass().getSimpleName());
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    public void onResume(){
        super.onResume();
        // The refresh runs 100 ms later from the handler's queue rather than inline in onResume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onPlaybackUpdated();
            }
        },100);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        //updates all listeners on player ready
        onPlaybackUpdated();
        // Listeners get the current playback state first and the readiness call after it.
        onPlayerReady();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onPlayerReady(){
        // Dispatch walks the live list and skips null entries; a listener that adds or removes
        // listeners during the call would make the for-each throw ConcurrentModificationException.
        for (PlayerListener listener : listeners) {
            if (listener != null) {
                listener.onPlayerReady();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // After unbinding, disposing and emptying the list, no later event is passed on to the
        // former listeners.
        super.onDestroy();
        if (musicServiceToken != null) {
            MusicPlayer.unbindFromService(musicServiceToken);
            musicServiceToken = null;
        }
        subscriptions.clear();
        listeners.clear();
        MusicUtils.releaseResources();
    }

    @Override
    public void onPlaybackUpdated(){
        for (PlayerListener listener : listeners) {
            if (listener != null) {
                listener.onPlaybackUpdated();
            }
        }
    }

    @Override
    public void onRefreshRequested(){
        for (PlayerListener listener : listeners) {
            if (listener != null) {
                listener.onRefreshRequested();
            }
        }
    }

    @Override
    public void onPlaylistChanged(){
        for (PlayerListener listener : listeners) {
            if (listener != null) {
                listener.onPlaylistChanged();
            }
        }
    }

    public void addListener(PlayerListener listener){
        // The activity may not register itself: its own callbacks loop over this list, so a self
        // entry would call the same method again without end.
        if (listener == this){
            throw new UnsupportedOperationException("Override the method, don't add a listener");
        }

        // Null is ignored; adding the same listener twice makes it notified twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener){
        if (listener != null){
            // ArrayList.remove drops only the first matching entry, so a listener added twice
            // needs two calls.
            listeners.remove(listener);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Tints the inflated menu with the current theme key.
        ATE.applyMenu(this, getATEKey(), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes straight to the superclass back handling, bypassing any onBackPressed
                // override in a subclass.
                super.onBackPressed();
                break;
            case R.id.action_search:
                // Search is logged to analytics before the search screen opens.
                Analytics.logEvent(this, "首页", "Search", "");
                NavigationHelper.openSearch(this);
                break;
            default:
                // Other items go to the superclass, and its result is returned.
                handled = super.onOptionsItemSelected(item);
                break;

        }
        return handled;
    }


    @Override
    public String getATEKey() {
        //configure the Ate
        return ThemeUtils.getThemeKey(this);
    }

    /**
     * Publishes the overlay alpha from the panel position: while dragging it is 1 − slideOffset
     * (offset 0.25 gives 0.75), expanded publishes 1, collapsed publishes 0, and anchored or
     * hidden publish nothing.
     */
    public void attachPanelSlideListener(SlidingUpPanelLayout slidingUpPanelLayout) {
        slidingUpPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                AnalyticsHub.overlayAlpha.onNext(1f - slideOffset);
            }

            @Override
            public void onPanelExpanded(View panel) {
                AnalyticsHub.overlayAlpha.onNext(1f);
            }

            @Override
            public void onPanelCollapsed(View panel) {
                AnalyticsHub.overlayAlpha.onNext(0f);
            }

            @Override
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelHidden(View panel) {
            }
        });
    }

    @Override
    public void handleServiceMessage(Message message) {
        // Only messages with what 256 are read; their obj must be a Bundle whose "MSG_ACTION_WHAT"
        // string names the action, and other what values or unknown actions are ignored.
        if (message.what == 256) {
            Bundle data = (Bundle)message.obj;
            String action = data.getString("MSG_ACTION_WHAT");
            switch (action) {
                case "musicplayer.mp3player.s9musicapps.metachanged":
                    onPlaybackUpdated();
                    break;
                case "musicplayer.mp3player.s9musicapps.playstatechanged":
                    onPlaybackUpdated();
                    break;
                case "musicplayer.mp3player.s9musicapps.refresh":
                    onRefreshRequested();
                    break;
                case "musicplayer.mp3player.s9musicapps.playlistchanged":
                    onPlaylistChanged();
                    break;
                case "musicplayer.mp3player.s9musicapps.trackerror":
                    ToastMessage.makeText(this, getString(R.string.error_playing_track, data.getString("trackname")), false, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Replaces whatever is in quickcontrols_container with a new QuickControlsFragment;
     * commitAllowingStateLoss avoids the exception a normal commit throws after state is saved,
     * and any other failure is printed and swallowed.
     */
    protected void addQuickControls() {
        //QuickControls quick controls
        try {
            QuickControlsFragment quickControlsFragment = new QuickControlsFragment();
            getSupportFragmentManager()
                        .beginTransaction()
                .replace(R.id.quickcontrols_container, quickControlsFragment)
                .commitAllowingStateLoss();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
