/*
 * Lists every folder that holds songs with a tick box, starting from the stored blacklist, and on
 * save writes the unticked folders back as the new blacklist. onCreate wires the list and buttons,
 * then reads the blacklist and builds the folder rows with loadFolders on an io thread. Back on
 * the main thread it hands the rows to the adapter and unticks the hidden ones. Every tick change
 * ends in onSelectionChanged, which refreshes the "selected of total" label. save writes on an io
 * thread and then finishes; the load and save jobs share one CompositeDisposable that onDestroy
 * clears.
 */
package musicplayer.mp3player.s9musicapps.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.adapters.ScanFoldersAdapter;
import musicplayer.mp3player.s9musicapps.fragments.FoldersFragment;
import musicplayer.mp3player.s9musicapps.loaders.SongLoader;
import musicplayer.mp3player.s9musicapps.models.MusicFolder;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.models.folder.Folder;
import musicplayer.mp3player.s9musicapps.provider.BlacklistStore;

/**
 * The library scan screen: every folder that holds songs, ticked when the library shows it. Save
 * hides the unticked folders (the blacklist) and closes the screen.
 */
public class ScanActivity extends BaseThemedActivity implements ScanFoldersAdapter.SelectionChangeListener {

    private ScanFoldersAdapter adapter;
    private TextView selectedCount;
    /**
     * Holds the load and save subscriptions so onDestroy can dispose both and neither callback
     * reaches a destroyed screen.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_scan);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        selectedCount = findViewById(R.id.scan_selected_count);
        adapter = new ScanFoldersAdapter(ContextCompat.getDrawable(this, R.drawable.ic_playlist_add_checked),
                ContextCompat.getDrawable(this, R.drawable.ic_playlist_add_unchecked), this);
        RecyclerView list = findViewById(R.id.scan_folders);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        findViewById(R.id.scan_select_all).setOnClickListener(v -> {
            // A bulk change is followed by an explicit count refresh, as the per-row changes are.
            adapter.selectAll(true);
            onSelectionChanged();
        });
        findViewById(R.id.scan_select_none).setOnClickListener(v -> {
            adapter.selectAll(false);
            onSelectionChanged();
        });
        findViewById(R.id.scan_save).setOnClickListener(v -> save());

        // The background jobs capture the application context rather than the activity.
        Context context = getApplicationContext();
        // Filled inside the callable on the io thread and read in the subscriber on the main
        // thread, which runs only after the callable has returned.
        List<String> hidden = new ArrayList<>();
        disposables.add(Single.fromCallable(() -> {
            hidden.addAll(BlacklistStore.getInstance().getPaths(context));
            return loadFolders(SongLoader.getAllSongs(context));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(folders -> {
                    adapter.setFolders(folders);
                    // Must follow setFolders so the unticking applies to rows that exist; a
                    // blacklisted path with no songs has no row and stays out of the list.
                    adapter.deselectFolders(hidden);
                    onSelectionChanged();
                }, Throwable::printStackTrace));
    }

    /** One row per folder that directly holds songs, by path. */
    static List<Folder> loadFolders(List<Song> songs) {
        List<Folder> folders = new ArrayList<>();
        for (MusicFolder folder : FoldersFragment.groupByFolder(songs)) {
            folders.add(new Folder(folder.path, folder.name, folder.songCount));
        }
        // Plain String.compareTo is case-sensitive, so "/sdcard/Music" sorts before
        // "/sdcard/music" because 'M' (77) is below 'm' (109).
        Collections.sort(folders, (a, b) -> a.folderPath.compareTo(b.folderPath));
        return folders;
    }

    @Override
    public void onSelectionChanged() {
        // Shows ticked rows against all rows, e.g. 3 ticked of 5 folders.
        selectedCount.setText(getString(R.string.scan_selected_count,
                adapter.getSelectedFolders().size(), adapter.getItemCount()));
    }

    /** The unticked folders become the blacklist, which LibraryFilter applies. */
    private void save() {
        // The unticked paths are read on the main thread before the write moves to the io thread.
        List<String> hidden = adapter.getUnselectedFolders();
        Context context = getApplicationContext();
        disposables.add(Completable.fromAction(() -> BlacklistStore.getInstance().setFolders(context, hidden))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::finish, Throwable::printStackTrace));
    }

    @Override
    protected void onDestroy() {
        // Disposing here drops a pending load or save, so finish is not called for a save that has
        // not completed.
        disposables.clear();
        super.onDestroy();
    }
}
