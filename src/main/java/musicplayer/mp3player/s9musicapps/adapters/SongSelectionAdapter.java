/*
 * Presents songs with a tick on each row, plus a select-all row at position 0 whenever the list is
 * non-empty. Song rows read selections at their position minus one. Clicks change the selected
 * flag of the SongSelection objects in the shared list in place and report the new tick count to
 * the SelectionChangeListener. A header tap sets every entry at once and refreshes the whole list,
 * while a song tap flips one entry and refreshes only that row.
 */
package musicplayer.mp3player.s9musicapps.adapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.bumptech.glide.Glide;

import java.util.List;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.models.SongSelection;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;
import musicplayer.mp3player.s9musicapps.widgets.indexScroller.IndexItem;

/**
 * 歌曲选择的Adapter。
 */
public class SongSelectionAdapter extends SectionedAdapter {

    private List<SongSelection> selections;
    private FragmentActivity activity;
    private String themeName;
    /**
     * Only the header tap changes this; row taps leave it alone. The header icon is drawn from
     * this flag alone.
     */
    private boolean allSelected = false;
    /**
     * The ticked songs, counted again on each click.
     */
    private int selectedCount = 0;
    private SelectionChangeListener listener;
    private Drawable placeholderIcon;
    private Drawable uncheckedIcon;

    private int primaryTextColor;
    private int secondaryTextColor;


    public interface SelectionChangeListener {
        void onSelectionCountChanged(int selectedCount);
    }

    public SongSelectionAdapter(FragmentActivity activity, List<SongSelection> selections, SelectionChangeListener listener) {
        this.selections = selections;
        this.activity = activity;
        this.themeName = ThemeUtils.getThemeKey(activity);
        this.listener = listener;
        this.uncheckedIcon = ContextCompat.getDrawable(activity, R.drawable.ic_playlist_add_unchecked);
        // The tint is applied once to the shared drawable, so every unchecked row shows the theme
        // icon colour.
        this.uncheckedIcon.setColorFilter(Config.iconColor(activity, themeName), PorterDuff.Mode.SRC_ATOP);

        this.placeholderIcon = ContextCompat.getDrawable(activity, MusicUtils.getDefaultArtRes(activity, themeName, false));
        this.primaryTextColor = Config.textColorPrimary(activity, themeName);
        this.secondaryTextColor = Config.textColorSecondary(activity, themeName);
    }

    public SelectionViewHolder createSelectionViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any non-zero view type gets the header layout; getItemViewType returns -1 for position
        // 0.
        if (viewType != 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item_song_selection_all, null);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_selection, null);
        }
        return new SelectionViewHolder(view, viewType);
    }

    public void bindViewHolder(final SelectionViewHolder holder, int position) {
        // Position 0 is the header. Song rows read one slot back, so position 3 shows
        // selections.get(2).
        if (position != 0) {
            final SongSelection selection = selections.get(position - 1);
            holder.titleView.setText(selection.title);
            holder.artistView.setText(selection.artistName);

            Glide.with(activity.getApplicationContext())
                    .load(MusicUtils.getAlbumArtUri(selection.albumId))
                    .placeholder(placeholderIcon)
                    .error(placeholderIcon)
                    .centerCrop()
                    .dontAnimate()
                    .into(holder.albumArtView);

            selection.bindBitrateIcon(holder.bitrateIcon);

            // Both branches set the icon, so a recycled holder never keeps the previous row's
            // tick.
            if (selection.selected)
                holder.selectionIcon.setImageResource(R.drawable.ic_playlist_add_checked);
            else
                holder.selectionIcon.setImageDrawable(uncheckedIcon);
        } else {
            if (allSelected)
                holder.selectionIcon.setImageResource(R.drawable.ic_playlist_add_checked);
            else
                holder.selectionIcon.setImageDrawable(uncheckedIcon);
        }
    }

    public class SelectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView titleView;
        protected TextView artistView;
        protected ImageView albumArtView;
        protected ImageView selectionIcon;
        protected ImageView bitrateIcon;

        public SelectionViewHolder(View view, int viewType) {
            super(view);

            titleView = view.findViewById(R.id.song_title);
            artistView = view.findViewById(R.id.song_artist);
            albumArtView = view.findViewById(R.id.albumArt);
            selectionIcon = view.findViewById(R.id.iv_selection);
            bitrateIcon = view.findViewById(R.id.iv_bitrate);

            titleView.setTextColor(primaryTextColor);
            // Only song rows (type 0) get the secondary colour on the artist view.
            if (viewType == 0)
                artistView.setTextColor(secondaryTextColor);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() != android.support.v7.widget.RecyclerView.NO_POSITION) {
                // A result below zero means the header was tapped.
                int pos = getAdapterPosition() - getFirstSectionIndex();

                // 点击全选图标,会全选或者一个都不选,并刷新列表,算是设置Header的点击响应.
                if (pos < 0) {
                    allSelected = !allSelected;
                    for (SongSelection selection : selections)
                        selection.selected = allSelected;

                    // For example, with 5 songs, ticking all sets the count to 5 and unticking all
                    // sets it to 0, without scanning.
                    if (allSelected)
                        selectedCount = selections.size();
                    else
                        selectedCount = 0;

                    notifyDataSetChanged();
                    // 选择歌曲区域,点选会切换图标,同时更新计数,不刷新列表.
                } else {
                    SongSelection selection = selections.get(pos);
                    selection.selected = !selection.selected;

                    // Refreshes just this row, so its icon is redrawn from the flag just flipped.
                    notifyItemChanged(getAdapterPosition());

                    // Recounts by scanning the whole list, so the count stays exact: with 3 of 5
                    // ticked, ticking another gives 4.
                    selectedCount = 0;
                    for (SongSelection s : selections) selectedCount += s.selected ? 1 : 0;
                }

                // Runs after both header and row taps.
                listener.onSelectionCountChanged(selectedCount);
            }
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = selections != null ? selections.size() : 0;
        // Adds the header slot only when there are songs; an empty or null list gives 0, so no
        // header shows.
        return itemCount != 0 ? itemCount + 1 : itemCount;
    }

    @Override
    protected int getFirstSectionIndex() {
        // Song rows start at 1 whenever the header is present, and at 0 for an empty list.
        return getItemCount() > 0 ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? -1 : 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSelectionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SelectionViewHolder)holder, position);
    }

    @Override
    protected List<? extends IndexItem> getIndexableItems() {
        return selections;
    }
}
