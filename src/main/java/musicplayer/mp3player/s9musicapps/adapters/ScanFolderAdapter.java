package musicplayer.mp3player.s9musicapps.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.appthemeengine.Config;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.models.folder.Folder;
import musicplayer.mp3player.s9musicapps.utils.AppInstance;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;

/**
 * Shows one row per folder with a check mark. Selection is stored as folder paths, not positions,
 * so it stays with the folder through rebinding.
 */
public class ScanFolderAdapter extends RecyclerView.Adapter<ScanFolderAdapter.FolderSelectionViewHolder> {
    private final List<Folder> items = new ArrayList<>();
    /**
     * A folder counts as selected when its folderPath is in this list.
     */
    private final ArrayList<String> selectedFolders = new ArrayList<>();
    private final int primaryTextColor;
    private final int secondaryTextColor;
    private SelectionChangeListener listener;
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;

    public ScanFolderAdapter(Drawable checkedDrawable, Drawable uncheckedDrawable, SelectionChangeListener listener) {
        this.listener = listener;
        this.checkedDrawable = checkedDrawable;
        this.uncheckedDrawable = uncheckedDrawable;

        // The text colours are read once from the application context and the current theme key. A
        // later theme change only takes effect in a new adapter.
        Context context = AppInstance.getInstance().getContext();
        String ateKey = ThemeUtils.getThemeKey(context);
        primaryTextColor = Config.textColorPrimary(context, ateKey);
        secondaryTextColor = Config.textColorSecondary(context, ateKey);
    }

    @Override
    public FolderSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_selection, parent, false);
        return new FolderSelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FolderSelectionViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live list, not a copy. Changes made by a caller show in rows bound afterwards.
     */
    public ArrayList<String> getSelectedFolders() {
        return selectedFolders;
    }

    /**
     * Returns listed paths missing from the selection, in list order. The result is empty when
     * every row is checked or the list is empty.
     */
    public List<String> getUnselectedFolders() {
        List<String> list = new ArrayList<>();
        for (Folder folder : items) {
            if (!selectedFolders.contains(folder.folderPath)) {
                list.add(folder.folderPath);
            }
        }
        return list;
    }

    /**
     * Replaces the whole selection rather than adding to it. The listener is not called here.
     */
    public void selectAll(boolean selected) {
        selectedFolders.clear();
        if (selected) {
            for (Folder folder : items) {
                selectedFolders.add(folder.folderPath);
            }
        }
        notifyItemRangeChanged(0, items.size());
    }

    /**
     * Every folder in the new list starts out selected, and any earlier selection goes with the
     * old items.
     */
    public void setFolders(List<Folder> folders) {
        if (!items.isEmpty()) {
            items.clear();
            selectedFolders.clear();
        }
        items.addAll(folders);
        selectedFolders.addAll(Stream.of(folders).mapIndexed((index, folder) -> folder.folderPath).toList());
        notifyDataSetChanged();
    }

    /**
     * Paths that are not selected are ignored. The listener is not called.
     */
    public void deselectFolders(List<String> folderPaths) {
        selectedFolders.removeAll(folderPaths);
        notifyItemRangeChanged(0, items.size());
    }

    public interface SelectionChangeListener {
        void onSelectionChanged();
    }

    class FolderSelectionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_selection)
        ImageView checkImageView;

        @BindView(R.id.folder_name)
        TextView folderNameTextView;

        @BindView(R.id.folder_path)
        TextView folderPathTextView;

        @BindView(R.id.songs_count)
        TextView songsCount;

        public FolderSelectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            folderNameTextView.setTextColor(primaryTextColor);
            folderPathTextView.setTextColor(secondaryTextColor);
        }

        public void bind(Folder item) {
            folderNameTextView.setText(item.folderName);
            folderPathTextView.setText(item.folderPath);
            // The count is concatenated into a String so that setText does not take a number as a
            // resource id.
            songsCount.setText(item.songCount + "");
            updateCheckState(item);
        }

        /**
         * The click listener is replaced on every toggle, so each tap acts on the state currently
         * shown. The row redraws itself without notifying the adapter.
         */
        private void updateCheckState(final Folder item) {
            if (selectedFolders.contains(item.folderPath)) {
                checkImageView.setImageDrawable(checkedDrawable);
                itemView.setOnClickListener(v -> {
                    selectedFolders.remove(item.folderPath);
                    updateCheckState(item);
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                });
            } else {
                checkImageView.setImageDrawable(uncheckedDrawable);
                itemView.setOnClickListener(v -> {
                    selectedFolders.add(item.folderPath);
                    updateCheckState(item);
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                });
            }
        }
    }
}
