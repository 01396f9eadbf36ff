/*
 * Shows the mini player for the current song. onCreateView inflates and themes the views.
 * onViewCreated registers the fragment as a PlayerListener on its BaseActivity and draws once.
 * Each player callback redraws from MusicPlayer.service until onDestroyView unregisters the
 * fragment. update reads the song and the play state fresh each time instead of keeping them, and
 * it reloads the cover only when the album id changes. The play/pause button toggles on a
 * background thread, and the new state comes back through onPlaybackUpdated.
 */
package musicplayer.mp3player.s9musicapps.subfragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.bumptech.glide.Glide;

import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.MusicService;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.activities.BaseActivity;
import musicplayer.mp3player.s9musicapps.listeners.PlayerListener;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.tasks.Background;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;

/**
 * The mini player at the bottom of the home screen: the current song's art, title and artist and a
 * play/pause button. A tap elsewhere opens now playing.
 */
public class QuickControlsFragment extends Fragment implements PlayerListener {

    private ImageView art;
    private TextView title;
    private TextView artist;
    private ImageView playPause;
    /**
     * This is the album id of the cover on screen. MIN_VALUE matches no album and differs from -1
     * (the no-song value), so the first update always sets the art, whether or not a song is
     * playing.
     */
    private long shownAlbumId = Long.MIN_VALUE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_controls, container, false);
        // The theme key selects the current theme's colours from the theme engine for the
        // background, text and icon.
        String themeKey = ThemeUtils.getThemeKey(getActivity());
        view.setBackgroundColor(Config.primaryColor(getActivity(), themeKey));
        art = view.findViewById(R.id.quick_controls_art);
        title = view.findViewById(R.id.quick_controls_title);
        artist = view.findViewById(R.id.quick_controls_artist);
        playPause = view.findViewById(R.id.quick_controls_play_pause);
        title.setTextColor(Config.textColorPrimary(getActivity(), themeKey));
        artist.setTextColor(Config.textColorSecondary(getActivity(), themeKey));
        playPause.setColorFilter(Config.iconColor(getActivity(), themeKey));
        // togglePause runs off the main thread. The service is read inside the task because it may
        // be null, and then the tap does nothing; the icon changes only when a callback calls
        // update.
        playPause.setOnClickListener(v -> Background.execute(() -> {
            MusicService service = MusicPlayer.service;
            if (service != null) {
                service.togglePause();
            }
        }));
        view.setOnClickListener(v -> NavigationHelper.navigateToNowPlaying(getActivity(), false));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity) getActivity()).addListener(this);
        // The first draw happens here, because a callback may not arrive until playback changes.
        update();
    }

    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onPlayerReady() {
        update();
    }

    @Override
    public void onPlaybackUpdated() {
        update();
    }

    /** Redraws from the service: its current song and whether it plays. */
    private void update() {
        // A callback that arrives while the fragment has no view returns here and touches no
        // field.
        if (getView() == null) {
            return;
        }
        MusicService service = MusicPlayer.service;
        // When the service is null or has no song, the idle text shows, the artist line is hidden
        // and the play icon is set.
        Song song = service != null ? service.getCurrentSong() : null;
        boolean playing = service != null && service.isPlaying();
        title.setText(song != null ? song.title : getString(R.string.quick_controls_idle));
        artist.setText(song != null ? song.artistName : "");
        artist.setVisibility(song != null ? View.VISIBLE : View.GONE);
        playPause.setImageResource(playing ? R.drawable.icon_pause_vector : R.drawable.icon_play_vector);
        playPause.setContentDescription(getString(playing ? R.string.quick_controls_pause : R.string.quick_controls_play));
        // -1 stands for no song, so the default art is drawn.
        long albumId = song != null ? song.albumId : -1;
        // For example, when two songs of album 7 play in turn, the second update finds 7 equal to
        // shownAlbumId and skips Glide, so the cover does not reload on the track change.
        if (albumId != shownAlbumId) {
            shownAlbumId = albumId;
            int defaultArt = MusicUtils.getDefaultArtRes(getActivity());
            if (song != null) {
                // The default art shows while the cover loads and stays if the load fails, for
                // example for an album without art.
                Glide.with(this).load(MusicUtils.getAlbumArtUri(albumId)).placeholder(defaultArt).error(defaultArt).into(art);
            } else {
                // Clearing cancels any pending Glide load into the view, so a late cover cannot
                // overwrite the default art set on the next line.
                Glide.clear(art);
                art.setImageResource(defaultArt);
            }
        }
    }
}
