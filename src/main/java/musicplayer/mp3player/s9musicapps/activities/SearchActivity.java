/*
 * Runs a live search over the visible library. Each text edit pushes the query into a
 * BehaviorSubject, and combineLatest pairs the latest query with the latest song list from
 * LibraryFilter. search turns each pair into one flat list of header strings followed by matching
 * songs, albums and artists. The adapter gets that list on the main thread. A change to either the
 * query or the library reruns the search. Opening a detail screen adds a back-stack entry, which
 * hides the results until the stack is empty again.
 */
package musicplayer.mp3player.s9musicapps.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.adapters.SearchAdapter;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.models.Song;

/**
 * Search of the visible library: the songs, albums and artists whose names hold the query, each
 * group under its header. The detail screens that the rows open go into fragment_container, over
 * the results.
 */
public class SearchActivity extends BaseActivity {

    /**
     * The "" default gives combineLatest a query before any typing; search answers it with an
     * empty list.
     */
    private final BehaviorSubject<String> queries = BehaviorSubject.createDefault("");
    private SearchAdapter adapter;
    private Disposable results;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        adapter = new SearchAdapter(this);
        RecyclerView list = findViewById(R.id.search_results);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        EditText query = findViewById(R.id.search_query);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, deletions included, so clearing the field empties the
                // results.
                queries.onNext(s.toString());
            }
        });

        View content = findViewById(R.id.search_content);
        // The results panel is hidden while any detail screen is on the back stack and shown again
        // once the stack is empty.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> content.setVisibility(
                getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.GONE : View.VISIBLE));

        // observeOn(io) on the queries moves searches caused by typing off the main thread;
        // searches caused by the library run on the thread LibraryFilter emits from, which is an
        // io thread in its reload.
        results = Observable.combineLatest(queries.observeOn(Schedulers.io()), LibraryFilter.getInstance().getSongs(), this::search)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace);
    }

    /** The matches for a query among the songs, with the headers of the groups that have any. */
    private List<Object> search(String query, List<Song> songs) throws Exception {
        // The query and each name at the check below are lowercased in the same locale, so "  Rock
        // " matches "Rockabilly".
        String text = query.trim().toLowerCase(Locale.getDefault());
        if (text.isEmpty()) {
            return Collections.emptyList();
        }
        List<Object> items = new ArrayList<>();
        addMatches(items, R.string.songs, songs, song -> song.title, text);
        addMatches(items, R.string.albums, LibraryFilter.groupAlbums(songs), album -> album.title, text);
        addMatches(items, R.string.artists, LibraryFilter.groupArtists(songs), artist -> artist.name, text);
        return items;
    }

    /** Adds the header and the candidates whose name holds the text, when any does. */
    private <T> void addMatches(List<Object> items, int header, List<T> candidates, Function<T, String> name,
                                String text) throws Exception {
        // The header is inserted at the group's start position only after matches were found. For
        // example, with a header and 3 songs already in the list (size 4), two album matches raise
        // the size to 6, and the albums header goes in at index 4.
        int start = items.size();
        for (T candidate : candidates) {
            String value = name.apply(candidate);
            // Candidates with a null name never match.
            if (value != null && value.toLowerCase(Locale.getDefault()).contains(text)) {
                items.add(candidate);
            }
        }
        if (items.size() > start) {
            items.add(start, getString(header));
        }
    }

    /** The playing song's row shows it. */
    @Override
    public void onPlaybackUpdated() {
        super.onPlaybackUpdated();
        // Skips the refresh if the callback comes before onCreate has built the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the combined subscription, which would otherwise keep getting library updates
        // after the screen is gone.
        results.dispose();
        super.onDestroy();
    }
}
