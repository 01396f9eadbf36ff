/*
 * Base activity without the theme engine that binds the music service in onCreate, unbinds it in
 * onDestroy, and turns service status messages into playback callbacks for its listener list.
 * Messages reach handleServiceMessage, which maps meta and play-state changes to
 * onPlaybackUpdated, refresh to onRefreshRequested, playlist changes to onPlaylistChanged and
 * track errors to a toast. It also applies the saved language, sends volume keys to the music
 * stream, tracks the screen, and handles the home and search menu items. onPlayerReady does
 * nothing here, and playback is refreshed at once on resume.
 */
package musicplayer.mp3player.s9musicapps.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;

import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.helpers.MessageHandler;
import musicplayer.mp3player.s9musicapps.listeners.PlayerListener;
import musicplayer.mp3player.s9musicapps.fragments.ToastMessage;
import musicplayer.mp3player.s9musicapps.utils.AppSettings;
import musicplayer.mp3player.s9musicapps.utils.LocaleWrapper;
import musicplayer.mp3player.s9musicapps.utils.LogUtils;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;

public class BaseNoThemeActivity extends AppCompatActivity implements ServiceConnection,MessageHandler.MessageReceiver, PlayerListener {

    /**
     * Token kept for onDestroy; binding here happens on every creation, with no storage permission
     * check.
     */
    private MusicPlayer.ServiceToken musicServiceToken;
    /**
     * Created in onCreate with this activity as its receiver.
     */
    private MessageHandler<BaseNoThemeActivity> handler;
    /**
     * Receives the callbacks passed on by this activity; emptied in onDestroy.
     */
    private final ArrayList<PlayerListener> listeners = new ArrayList<PlayerListener>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        musicServiceToken = MusicPlayer.bindToService(this, this);

        handler = new MessageHandler<>( this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase, AppSettings.getInstance(newBase).getLanguage()));
    }

    @Override
    protected void onStart(){
        super.onStart();
        LogUtils.trackScreen(getClass().getSimpleName());
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Pushes the current playback state as soon as the activity resumes, with no delay.
        onPlaybackUpdated();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only onPlaybackUpdated is sent on connection; onPlayerReady is not called from here.
        onPlaybackUpdated();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    protected void onDestroy() {
        // The token is nulled after unbinding so the service is released only once.
        super.onDestroy();
        if (musicServiceToken != null) {
            MusicPlayer.unbindFromService(musicServiceToken);
            musicServiceToken = null;
        }
        listeners.clear();
        MusicUtils.releaseResources();
    }

    @Override
    public void onPlaybackUpdated(){
        // Null entries are skipped; listeners must not change the list during dispatch, since the
        // for-each would throw ConcurrentModificationException.
        for (PlayerListener listener : listeners) {
            if (listener != null) {
                listener.onPlaybackUpdated();
            }
        }
    }

    /**
     * Does nothing, so listeners of this activity never receive onPlayerReady.
     */
    @Override
    public void onPlayerReady(){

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

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home acts like the back button and goes through onBackPressed, including any
                // subclass override.
                onBackPressed();
                break;
            case R.id.action_search:
                NavigationHelper.openSearch(this);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;

        }
        return handled;
    }

    @Override
    public void handleServiceMessage(Message message) {
        // Only what 256 is read, with a Bundle in obj carrying the action under "MSG_ACTION_WHAT";
        // other messages and unknown actions are ignored.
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
                    // The toast names the failed track from the bundle's "trackname" entry.
                    ToastMessage.makeText(this, getString(R.string.error_playing_track, data.getString("trackname")), false, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
