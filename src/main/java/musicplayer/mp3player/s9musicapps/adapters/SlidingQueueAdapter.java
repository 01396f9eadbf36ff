/*
 * Shows the playback queue as a strip of album-art cells, loading each song's art through Glide,
 * and moves the player to a cell's queue index when that cell is tapped. The placeholder drawable
 * is resolved once in the constructor and reused for both the loading and the error state of every
 * cell. The song list is held by reference and replaced with setSongs, which does not notify the
 * RecyclerView itself.
 */
package musicplayer.mp3player.s9musicapps.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.tasks.Background;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;

/**
 * 显示滑动队列的幻灯片 Adapter.
 *
 */
public class SlidingQueueAdapter extends RecyclerView.Adapter{

    private List<Song> songs;
    private Activity activity;
    private Drawable placeholder;
    private int selectedPosition = -1;

    public SlidingQueueAdapter(Activity activity, List<Song> songs) {
        this.songs = songs;
        this.activity = activity;
        // Resolved once here, so every bind reuses the same drawable instead of looking it up per
        // row.
        this.placeholder = ContextCompat.getDrawable(activity, MusicUtils.getDefaultArtRes(activity, false));

    }

    public AlbumArtViewHolder createAlbumArtViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root layout params from the item XML are not
        // resolved against the RecyclerView.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_sliding_queue, null);
        AlbumArtViewHolder viewHolder = new AlbumArtViewHolder(convertView);
        return viewHolder;
    }

    public void bindViewHolder(final AlbumArtViewHolder holder, int position) {
        // 获取到这首歌曲信息.
        Song item = songs.get(position);

        // The application context ties the request to the app's lifecycle rather than the
        // activity's. The placeholder covers both the wait and missing or failed album art.
        Glide.with(activity.getApplicationContext())
                .load(MusicUtils.getAlbumArtUri(item.albumId))
                .placeholder(placeholder)
                .error(placeholder)
                .centerCrop()
                .dontAnimate()
                .into(holder.albumArt);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the strip shows no cells.
        return songs != null ? songs.size() : 0;
    }

    public class AlbumArtViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected ImageView albumArt;

        public AlbumArtViewHolder(View itemView) {
            super(itemView);
            albumArt = itemView.findViewById(R.id.album_art);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is seen while the item is being removed or rebound.
            final int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                // The queue jump runs through Background.execute, off the UI thread, with the
                // position read here.
                Background.execute(() -> MusicPlayer.setQueuePosition(pos));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The RecyclerView callbacks delegate to the typed create and bind methods; the cast holds
        // because onCreateViewHolder only returns AlbumArtViewHolder.
        bindViewHolder((AlbumArtViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumArtViewHolder(parent, viewType);
    }

    public List<Song> getSongs() { return songs; }
    /**
     * Replaces only the list reference; the caller has to notify the adapter before the strip
     * redraws.
     */
    public void setSongs(List<Song> songs) { this.songs = songs; }
}
