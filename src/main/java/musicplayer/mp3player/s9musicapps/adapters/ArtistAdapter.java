/*
 * Shows a list of album cards, each with cover art, title and a pluralised song count, and opens
 * the tapped album with a shared art transition. Theme colours and the placeholder image are fixed
 * in the constructor. The view holder applies the colours once, and binding sets only per-album
 * content.
 */
package musicplayer.mp3player.s9musicapps.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.bumptech.glide.Glide;

import java.util.List;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.models.Album;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.NavigationHelper;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {

    private List<Album> albums;
    private String ateKey;
    private Activity activity;

    private int primaryTextColor;
    private int secondaryTextColor;

    /**
     * Theme-dependent default art, shown both while the cover loads and when loading fails.
     */
    Drawable placeholderDrawable;

    /**
     * The activity supplies the theme key, colours and navigation; albums is used as given and may
     * be null.
     */
    public ArtistAdapter(Activity activity, List<Album> albums) {
        this.albums = albums;
        this.activity = activity;

        this.ateKey = ThemeUtils.getThemeKey(this.activity);
        placeholderDrawable = ContextCompat.getDrawable(this.activity,
                MusicUtils.getDefaultArtRes(this.activity, ateKey, false));
        primaryTextColor = Config.textColorPrimary(this.activity, ateKey);
        secondaryTextColor = Config.textColorSecondary(this.activity, ateKey);
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_album, null);
        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        Album album = albums.get(position);

        holder.titleTextView.setText(album.title);

        // Uses the Nsongs plural resource with the album's song count, so the wording follows the
        // count's plural form.
        String songCountText = MusicUtils.formatPlural(activity, R.plurals.Nsongs, album.songCount);
        holder.detailsTextView.setText(songCountText);

        // Glide is tied to the application context here, so loads are not bound to this activity's
        // lifecycle.
        Glide.with(activity.getApplicationContext())
                .load(MusicUtils.getAlbumArtUri(album.id)).placeholder(placeholderDrawable).error(placeholderDrawable)
                .dontAnimate()
                .into(holder.artImageView);

        if (MusicUtils.supportsTransitions()) {
            // Must match the name built in onClick from the same position, so the art animates
            // into the album screen.
            holder.artImageView.setTransitionName("transition_album_art" + position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing instead of failing.
        return albums != null ? albums.size() : 0;
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected CardView rootView;
        protected TextView titleTextView;
        protected TextView detailsTextView;
        protected ImageView artImageView;

        public ArtistViewHolder(View view) {
            super(view);
            this.rootView = view.findViewById(R.id.root_view);
            this.titleTextView = view.findViewById(R.id.album_title);
            this.detailsTextView = view.findViewById(R.id.album_details);
            this.artImageView = view.findViewById(R.id.album_art);

            titleTextView.setTextColor(primaryTextColor);
            detailsTextView.setTextColor(secondaryTextColor);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ignores clicks while the holder has no adapter position, such as during removal.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                NavigationHelper.openAlbum(activity, albums.get(getAdapterPosition()).id, new Pair<>(artImageView, "transition_album_art" + getAdapterPosition()));
            }
        }
    }
}
