/*
 * Shows the detail screen for one genre, passed as a serialized Album3: a collapsing toolbar with
 * the genre name and artwork above a child GenreSongsFragment listing its songs. The artwork is
 * the album art for genre.albumId, loaded with Glide, with the default art drawable as both
 * placeholder and fallback. onCreateView adds the child fragment, and onDestroyView removes it,
 * removes the offset listener and cancels loadTask. Toolbar colours are applied from primaryColor
 * in onResume.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.models.Album3;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.ThemeColorUtils;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;

public class GenreDetailFragment extends BaseDetailFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * The argument key under which newInstance stores the Album3 and onCreate reads it back.
     */
    public static String ARG_GENRE = "GenreArg";
    private Album3 genre;

    ImageView artImage;
    Toolbar toolbar;
    AppBarLayout appBar;
    AsyncTask loadTask = null;

    boolean hasTransition = false;
    boolean appBarCollapsed = false;
    /**
     * Once true, loadArtImage does nothing. It stays false for a genre named "<unknown>".
     */
    boolean artLoaded = false;
    /**
     * Holds the latest app bar offset from onOffsetChanged; 0 means fully expanded.
     */
    int verticalOffset = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public static GenreDetailFragment newInstance(Album3 album, boolean useTransition, String transitionName) {
        GenreDetailFragment fragment = new GenreDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_GENRE, album);
        arguments.putBoolean("transition", useTransition);
        // The transition name is stored only when useTransition is set, matching the check in
        // onCreateView.
        if (useTransition) {
            arguments.putString("transition_name", transitionName);
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            genre = (Album3) getArguments().getSerializable(ARG_GENRE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_artist_detail, container, false);
        artImage = rootView.findViewById(R.id.artist_art);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        appBar = rootView.findViewById(R.id.app_bar);
        appBar.addOnOffsetChangedListener(this);
        toolbar = rootView.findViewById(R.id.toolbar);
        // The shared-element name is set only on Lollipop and later, where View.setTransitionName
        // exists.
        if (getArguments().getBoolean("transition") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String artistTransitionName = getArguments().getString("transition_name");
            artImage.setTransitionName(artistTransitionName);
        }
        setupToolbar();
        loadArtImage(true);
        // The child list is built from genre.id and placed in R.id.container, the same id
        // onDestroyView uses to find it.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, GenreSongsFragment.newInstance(genre.id))
                .commit();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logScreenView(getActivity(), "Genres详情页面");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment container = fragmentManager.findFragmentById(R.id.container);
        if (container != null) {
            // commitAllowingStateLoss is used because the view can be destroyed after the host has
            // saved its state, when a plain commit would throw.
            fragmentManager.beginTransaction().remove(container).commitAllowingStateLoss();
        }
        appBar.removeOnOffsetChangedListener(this);
        MusicUtils.cancelTask(loadTask);
        loadTask = null;
    }

    private void setupToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // The action bar title is hidden because the collapsing toolbar already shows the genre
        // name.
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void loadArtImage(boolean checkNetwork) {
        if (!artLoaded) {
            // With checkNetwork true, this sets the title and starts the Glide request; with
            // false, only the artLoaded flag below is updated.
            if (checkNetwork) {
                collapsingToolbar.setTitle(genre.name);
                final Drawable placeholder = ContextCompat.getDrawable(getActivity(), MusicUtils.getDefaultArtRes(getActivity(), true));
                Glide.with(getActivity())
                        .load(MusicUtils.getAlbumArtUri(genre.albumId))
                        .asBitmap()
                        .placeholder(placeholder)
                        .error(placeholder)
                        .fitCenter()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                artImage.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                artImage.setImageDrawable(placeholder);
                            }
                        });
            }
            // For "<unknown>", artLoaded stays false so that a later call can run again.
            if (!"<unknown>".equals(genre.name)) {
                artLoaded = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A transparent toolbar lets the collapsing layout's image and scrim show through.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        // The scrim and activity colours are applied only when primaryColor is not -1 and the
        // fragment is still attached.
        if (primaryColor != -1) {
            if (getActivity() != null) {
                collapsingToolbar.setContentScrimColor(primaryColor);
                String themeName = ThemeUtils.getThemeKey(getActivity());
                ThemeColorUtils.applyPrimaryColor(getActivity(), themeName, primaryColor);
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        this.verticalOffset = verticalOffset;
        // Acts only when the offset is back to 0 while appBarCollapsed is set. It then clears the
        // flag and calls loadArtImage(false).
        if (this.verticalOffset == 0 && appBarCollapsed) {
            appBarCollapsed = false;
            loadArtImage(false);
        }
    }
}
