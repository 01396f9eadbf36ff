package musicplayer.mp3player.s9musicapps;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import musicplayer.mp3player.s9musicapps.data.RecentMediaStorage;
import musicplayer.mp3player.s9musicapps.loaders.SongLoader;
import musicplayer.mp3player.s9musicapps.loaders.TrackHistoryLoader;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.widgets.desktop.SmallWidget;
import musicplayer.mp3player.s9musicapps.widgets.desktop.StandardWidget;

/**
 * Plays a queue of media-store songs with MediaPlayer. Activities bind it (MusicPlayer); widgets
 * start it with their button actions. Every change is announced as a broadcast carrying the whole
 * state, to the app and to the widgets.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String PREFIX = "musicplayer.mp3player.s9musicapps.";
    public static final String META_CHANGED = PREFIX + "metachanged";
    public static final String PLAYSTATE_CHANGED = PREFIX + "playstatechanged";
    public static final String QUEUE_CHANGED = PREFIX + "queuechanged";
    public static final String PLAYLIST_CHANGED = PREFIX + "playlistchanged";
    public static final String REFRESH = PREFIX + "refresh";
    public static final String TRACK_ERROR = PREFIX + "trackerror";
    public static final String[] ANNOUNCED_ACTIONS = {META_CHANGED, PLAYSTATE_CHANGED, QUEUE_CHANGED, PLAYLIST_CHANGED, REFRESH, TRACK_ERROR};

    public static final String TOGGLE_PAUSE = PREFIX + "togglepause";
    public static final String NEXT = PREFIX + "next";
    public static final String PREVIOUS_FORCE = PREFIX + "previous.force";

    /** previous() restarts the current song when it has played this long. */
    private static final int RESTART_THRESHOLD_MS = 3000;

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable sleepTimer = this::pause;
    private final List<Long> queue = new ArrayList<>();
    private int position = -1;
    private Song current;
    private boolean playing;
    private boolean stopAtEndOfSong;
    private MediaPlayer player;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (TOGGLE_PAUSE.equals(action)) {
            togglePause();
        } else if (NEXT.equals(action)) {
            next();
        } else if (PREVIOUS_FORCE.equals(action)) {
            previous(true);
        } else if (REFRESH.equals(action)) {
            refresh();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(sleepTimer);
        player.release();
        super.onDestroy();
    }

    /**
     * Makes ids the queue and opens the song at position (0 for a negative one); shuffled, the
     * queue is shuffled and starts at its head. Playback starts only when play is set. No ids on
     * an empty queue change nothing and announce nothing.
     */
    public synchronized void open(long[] ids, int position, boolean shuffle, boolean play) {
        if (ids.length == 0 && queue.isEmpty()) {
            return;
        }
        queue.clear();
        for (long id : ids) {
            queue.add(id);
        }
        if (shuffle) {
            Collections.shuffle(queue);
        }
        this.position = queue.isEmpty() ? -1 : (shuffle || position < 0 || position >= queue.size() ? 0 : position);
        notifyChange(QUEUE_CHANGED);
        // A new playing list: listeners of the playing list (the queue screen) load it again.
        notifyChange(PLAYLIST_CHANGED);
        openCurrent(play);
    }

    /** Puts ids right after the current song; on an empty queue they play at once. */
    public synchronized void playNext(long[] ids) {
        insert(position + 1, ids);
    }

    /** Puts ids at the end of the queue; on an empty queue they play at once. */
    public synchronized void addToQueue(long[] ids) {
        insert(queue.size(), ids);
    }

    private void insert(int at, long[] ids) {
        for (int i = 0; i < ids.length; i++) {
            queue.add(at + i, ids[i]);
        }
        notifyChange(QUEUE_CHANGED);
        if (position < 0 && !queue.isEmpty()) {
            position = 0;
            openCurrent(true);
        }
    }

    public synchronized void moveQueueItem(int from, int to) {
        if (from < 0 || from >= queue.size() || to < 0 || to >= queue.size() || from == to) {
            return;
        }
        queue.add(to, queue.remove(from));
        if (position == from) {
            position = to;
        } else if (from < position && to >= position) {
            position--;
        } else if (from > position && to <= position) {
            position++;
        }
        notifyChange(QUEUE_CHANGED);
    }

    /** Takes one entry out of the queue; if it was playing, the next one plays. */
    public synchronized void removeQueueItem(int index) {
        if (index < 0 || index >= queue.size()) {
            return;
        }
        queue.remove(index);
        notifyChange(QUEUE_CHANGED);
        if (index < position) {
            position--;
        } else if (index == position) {
            boolean wasPlaying = playing;
            position = queue.isEmpty() ? -1 : position % queue.size();
            openCurrent(wasPlaying);
        }
    }

    public synchronized void setQueuePosition(int index) {
        if (index >= 0 && index < queue.size()) {
            position = index;
            openCurrent(true);
        }
    }

    public synchronized void next() {
        if (!queue.isEmpty()) {
            position = (position + 1) % queue.size();
            openCurrent(true);
        }
    }

    /** Back to the start of the song, or with force (or early in the song) to the one before. */
    public synchronized void previous(boolean force) {
        if (queue.isEmpty()) {
            return;
        }
        if (!force && current != null && player.getCurrentPosition() > RESTART_THRESHOLD_MS) {
            player.seekTo(0);
            return;
        }
        position = position > 0 ? position - 1 : queue.size() - 1;
        openCurrent(true);
    }

    public synchronized void togglePause() {
        if (playing) {
            pause();
        } else if (current != null) {
            player.start();
            playing = true;
            notifyChange(PLAYSTATE_CHANGED);
        } else if (!queue.isEmpty()) {
            position = Math.max(position, 0);
            openCurrent(true);
        }
    }

    public synchronized void pause() {
        if (playing) {
            player.pause();
            playing = false;
            notifyChange(PLAYSTATE_CHANGED);
        }
    }

    /**
     * 0 turns the timer off, -1 stops playback when the current song ends, any other value stops
     * it after that many milliseconds.
     */
    public synchronized void setSleepTimer(long millis) {
        handler.removeCallbacks(sleepTimer);
        stopAtEndOfSong = millis == -1;
        if (millis > 0) {
            handler.postDelayed(sleepTimer, millis);
        }
    }

    /** Announces the whole state again, so lists reload and widgets redraw. */
    public void refresh() {
        notifyChange(REFRESH);
    }

    /** Announces the current state (an id of -1 while nothing is loaded), e.g. to a screen that has just bound. */
    public void announceState() {
        notifyChange(META_CHANGED);
    }

    public synchronized List<Long> getQueue() {
        return new ArrayList<>(queue);
    }

    public synchronized int getQueuePosition() {
        return position;
    }

    public synchronized Song getCurrentSong() {
        return current;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    private void openCurrent(boolean play) {
        player.reset();
        playing = false;
        current = position >= 0 ? SongLoader.getSongForId(this, queue.get(position)) : null;
        if (current != null) {
            try {
                player.setDataSource(current.path);
                player.prepare();
                if (play) {
                    player.start();
                    playing = true;
                    TrackHistoryLoader.addPlay(this, current.id);
                    new RecentMediaStorage(this).saveMedia(current.path);
                }
            } catch (Exception e) {
                Log.e("MusicService", "can't play " + current.path, e);
                Intent error = new Intent(TRACK_ERROR).putExtra("trackname", current.title);
                sendBroadcast(error.setPackage(getPackageName()));
                player.reset();
            }
        }
        notifyChange(META_CHANGED);
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mp) {
        if (stopAtEndOfSong || position >= queue.size() - 1) {
            stopAtEndOfSong = false;
            playing = false;
            notifyChange(PLAYSTATE_CHANGED);
        } else {
            next();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playing = false;
        notifyChange(PLAYSTATE_CHANGED);
        return true;
    }

    private void notifyChange(String action) {
        Intent intent = new Intent(action)
                .putExtra("id", current != null ? current.id : -1L)
                .putExtra("track", current != null ? current.title : null)
                .putExtra("artist", current != null ? current.artistName : null)
                .putExtra("album", current != null ? current.albumName : null)
                .putExtra("albumid", current != null ? current.albumId : -1L)
                .putExtra("playing", playing);
        sendBroadcast(new Intent(intent).setPackage(getPackageName()));
        // Widgets receive it by name: implicit broadcasts don't reach manifest receivers.
        sendBroadcast(new Intent(intent).setComponent(new ComponentName(this, SmallWidget.class)));
        sendBroadcast(new Intent(intent).setComponent(new ComponentName(this, StandardWidget.class)));
    }
}
