/*
 * Turns each emission of LibraryFilter's song stream into a sorted list of folders with song
 * counts through groupByFolder, and shows it in a DirectoryAdapter. The progress bar is hidden
 * once data arrives. The subscription is cleared together with the view.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.adapters.DirectoryAdapter;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.loaders.SongLoader;
import musicplayer.mp3player.s9musicapps.models.MusicFolder;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.WrapLinearLayoutManager;

/**
 * The Folders tab: the folders that hold visible songs, then the folder-chooser and scan-library
 * buttons. build() gives the tab's fragment (this one).
 */
public class FoldersFragment extends BaseFragment {

    private DirectoryAdapter adapter;
    private ProgressBar progressBar;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Returns this same instance rather than a new fragment.
     */
    public Fragment build() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        android.support.v7.widget.RecyclerView list = view.findViewById(R.id.recyclerview);
        progressBar = view.findViewById(R.id.progressBar);
        list.setLayoutManager(new WrapLinearLayoutManager(getActivity()));
        adapter = new DirectoryAdapter(getActivity(), new ArrayList<>());
        list.setAdapter(adapter);
        disposables.add(LibraryFilter.getInstance().getSongs()
                .map(FoldersFragment::groupByFolder)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(folders -> {
                    adapter.setDirectories(folders);
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }, Throwable::printStackTrace));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    /** One MusicFolder per parent folder of the songs, sorted by name. */
    public static List<MusicFolder> groupByFolder(List<Song> songs) {
        // Keyed by parent path so each folder appears once; the sort below decides the final
        // order.
        Map<String, MusicFolder> folders = new LinkedHashMap<>();
        for (Song song : songs) {
            // A null path, or one without a parent such as a bare file name like a.mp3, gives null
            // and the song is skipped.
            String path = song.path != null ? new File(song.path).getParent() : null;
            if (path == null) {
                continue;
            }
            MusicFolder folder = folders.get(path);
            if (folder == null) {
                // The first song seen in a folder creates its entry with a count of 1 and an id
                // from SongLoader.getFolderId; the name is the last path element, so
                // /sdcard/Music/Rock gives Rock.
                folders.put(path, new MusicFolder(SongLoader.getFolderId(path), new File(path).getName(), path, 1));
            } else {
                // Later songs in the same folder only raise the count: three songs under
                // /sdcard/Music give one folder with songCount 3.
                folder.songCount++;
            }
        }
        List<MusicFolder> result = new ArrayList<>(folders.values());
        // Compares names ignoring case; folders with equal names in different places keep their
        // map order, since Collections.sort is stable.
        Collections.sort(result, (a, b) -> a.name.compareToIgnoreCase(b.name));
        return result;
    }
}
