/*
 * Builds the now-playing screen and keeps it current. onPlaybackUpdated reads the current song,
 * play state, queue and queue position from MusicPlayer.service and QueueLoader on the io
 * scheduler, and show then applies them to the views on the main thread. This runs when the view
 * is created, on each PlayerListener callback from a BaseActivity and on each QUEUE_CHANGED
 * broadcast. Button taps go through send, which runs the command in the background against the
 * service if there is one. onDestroyView undoes the listener registration and clears the
 * subscriptions.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.MusicService;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.activities.BaseActivity;
import musicplayer.mp3player.s9musicapps.adapters.SlidingQueueAdapter;
import musicplayer.mp3player.s9musicapps.listeners.PlayerListener;
import musicplayer.mp3player.s9musicapps.loaders.QueueLoader;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.tasks.Background;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;

/**
 * The playing song: its art, title and artist, the controls, the strip of the queue's covers and
 * a way to the queue. Redrawn whenever the player reports.
 */
public class NowPlayingFragment extends Fragment implements PlayerListener {

    /**
     * One action against the service, so send can wrap any call in the same null check and
     * background dispatch.
     */
    private interface Command {
        void run(MusicService service);
    }

    /** What the screen shows, read off the main thread. */
    private static class State {
        /**
         * With no service, song stays null, playing false and position 0.
         */
        Song song;
        boolean playing;
        /**
         * Loaded whether or not a service exists.
         */
        List<Song> queue;
        int position;
    }

    private ImageView artView;
    private ImageView toggleButton;
    private TextView titleView;
    private TextView artistView;
    private RecyclerView queueStrip;
    private SlidingQueueAdapter queueAdapter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_now_playing, container, false);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(R.string.now_playing);

        artView = root.findViewById(R.id.now_playing_art);
        titleView = root.findViewById(R.id.now_playing_title);
        artistView = root.findViewById(R.id.now_playing_artist);
        toggleButton = root.findViewById(R.id.now_playing_toggle);
        queueStrip = root.findViewById(R.id.now_playing_strip);
        queueStrip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        queueAdapter = new SlidingQueueAdapter(activity, new ArrayList<Song>());
        queueStrip.setAdapter(queueAdapter);

        root.findViewById(R.id.now_playing_prev).setOnClickListener(v -> send(service -> service.previous(false)));
        toggleButton.setOnClickListener(v -> send(MusicService::togglePause));
        root.findViewById(R.id.now_playing_next).setOnClickListener(v -> send(MusicService::next));
        root.findViewById(R.id.now_playing_queue).setOnClickListener(v -> NavigationHelper.navigateToQueue(getActivity()));

        // Only a BaseActivity delivers player callbacks; under another activity the screen still
        // updates on QUEUE_CHANGED broadcasts.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addListener(this);
        }
        // Only broadcasts whose action equals MusicService.QUEUE_CHANGED trigger a reload; other
        // intents on the stream are ignored.
        disposables.add(AnalyticsHub.broadcastEvents
                .filter(intent -> MusicService.QUEUE_CHANGED.equals(intent.getAction()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(intent -> onPlaybackUpdated(), Throwable::printStackTrace));
        // Fills the views right away, before any callback or broadcast arrives.
        onPlaybackUpdated();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onCreateView; together with disposables.clear it keeps show
        // from being called once the views are gone.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).removeListener(this);
        }
        disposables.clear();
    }

    /**
     * The service is read inside the background task, so if it has gone by the time the task runs
     * the command is skipped, not called on null.
     */
    private static void send(Command command) {
        Background.execute(() -> {
            MusicService service = MusicPlayer.service;
            if (service != null) {
                command.run(service);
            }
        });
    }

    @Override
    public void onPlaybackUpdated() {
        // The background callable uses only the application context; getActivity() must be
        // non-null here, so this may run only while the fragment is attached.
        Context context = getActivity().getApplicationContext();
        // Each call adds another Single to the container, and onDestroyView disposes them all
        // together.
        disposables.add(Single.fromCallable(() -> {
            State state = new State();
            MusicService service = MusicPlayer.service;
            state.queue = QueueLoader.getQueueSongs(context);
            if (service != null) {
                state.song = service.getCurrentSong();
                state.playing = service.isPlaying();
                state.position = service.getQueuePosition();
            }
            return state;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, Throwable::printStackTrace));
    }

    private void show(State state) {
        // Without a song the text is cleared instead of keeping the previous title.
        titleView.setText(state.song != null ? state.song.title : "");
        artistView.setText(state.song != null ? state.song.artistName : "");
        toggleButton.setImageResource(state.playing ? R.drawable.icon_pause_vector : R.drawable.icon_play_vector);
        int defaultArt = MusicUtils.getDefaultArtRes(getActivity());
        // -1 is passed as the album id when there is no song; either way the default art shows
        // while loading and on error.
        Glide.with(this).load(MusicUtils.getAlbumArtUri(state.song != null ? state.song.albumId : -1))
                .placeholder(defaultArt).error(defaultArt).into(artView);
        queueAdapter.setSongs(state.queue);
        queueAdapter.notifyDataSetChanged();
        // Scrolls only to a position inside the queue: position 5 with a 3-song queue leaves the
        // strip where it is.
        if (state.position >= 0 && state.position < state.queue.size()) {
            queueStrip.scrollToPosition(state.position);
        }
    }
}
