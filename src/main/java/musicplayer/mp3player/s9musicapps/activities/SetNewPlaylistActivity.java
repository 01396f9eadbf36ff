/*
 * Edits which songs a playlist holds. start passes the playlist id, the name and the current song
 * ids in the intent. onCreate takes one snapshot of the visible library and makes a SongSelection
 * per song, ticked when its id is a current member. The adapter toggles those selections and
 * reports the count through showCount. save compares each selection with the starting ids, then
 * removes unticked members, adds newly ticked songs in one batch, sends the playlist update and
 * closes with RESULT_OK.
 */
package musicplayer.mp3player.s9musicapps.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.adapters.SongSelectionAdapter;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.fragments.PlaylistFragment;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.models.SongSelection;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;

/**
 * Picks the songs of a playlist from the visible library; its songs come ticked. Save adds the
 * newly ticked songs, takes out the unticked ones and closes with RESULT_OK.
 */
public class SetNewPlaylistActivity extends BaseThemedActivity {

    /**
     * Passed to startActivityForResult; the result comes back to the caller under this code.
     */
    public static final int REQUEST_CODE = 111;

    private final List<SongSelection> selections = new ArrayList<>();
    /**
     * The playlist's song ids at launch, never changed, so save can compare each selection against
     * them.
     */
    private final Set<Long> currentIds = new HashSet<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Toolbar toolbar;
    private long playlistId;

    public static void start(FragmentActivity activity, long playlistId, String playlistName, long[] currentSongIds) {
        Intent intent = new Intent(activity, SetNewPlaylistActivity.class)
                .putExtra("playlist_id", playlistId)
                .putExtra("playlist_name", playlistName)
                .putExtra("song_ids", currentSongIds);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_set_new_playlist);
        // -1 when the extra is missing.
        playlistId = getIntent().getLongExtra("playlist_id", -1);
        long[] songIds = getIntent().getLongArrayExtra("song_ids");
        // With no song_ids extra, every row starts unticked.
        if (songIds != null) {
            for (long id : songIds) {
                currentIds.add(id);
            }
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("playlist_name"));
        toolbar.setNavigationOnClickListener(v -> finish());
        SongSelectionAdapter adapter = new SongSelectionAdapter(this, selections, this::showCount);
        RecyclerView list = findViewById(R.id.set_playlist_songs);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.set_playlist_save).setOnClickListener(v -> save());

        // firstOrError takes a single library snapshot, so later library changes never add a
        // second set of rows to selections.
        disposables.add(LibraryFilter.getInstance().getSongs().firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    int count = 0;
                    for (Song song : songs) {
                        selections.add(new SongSelection(song, currentIds.contains(song.id)));
                        // Counts only members that are in the visible library; a member in a
                        // hidden folder has no row and is not counted, nor touched by save.
                        count += currentIds.contains(song.id) ? 1 : 0;
                    }
                    adapter.notifyDataSetChanged();
                    showCount(count);
                }, Throwable::printStackTrace));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    private void showCount(int count) {
        // The count picks the plural form and is also the format argument, e.g. 1 gives the
        // singular text.
        toolbar.setSubtitle(getResources().getQuantityString(R.plurals.songs_selected, count, count));
    }

    private void save() {
        List<Long> added = new ArrayList<>();
        for (SongSelection selection : selections) {
            // Example: with members {1, 2} and ticked rows {2, 3}, song 3 is added, song 1 is
            // removed and song 2 is left alone.
            if (selection.selected && !currentIds.contains(selection.id)) {
                added.add(selection.id);
            } else if (!selection.selected && currentIds.contains(selection.id)) {
                MusicUtils.removeFromPlaylist(this, selection.id, playlistId);
            }
        }
        // The boxed ids are copied into the long[] that addToPlaylist takes.
        long[] ids = new long[added.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = added.get(i);
        }
        MusicUtils.addToPlaylist(this, ids, playlistId);
        // Sent after both the removals and the additions so listeners see the final contents.
        PlaylistFragment.sendPlaylistUpdate(this, playlistId);
        setResult(RESULT_OK);
        finish();
    }
}
