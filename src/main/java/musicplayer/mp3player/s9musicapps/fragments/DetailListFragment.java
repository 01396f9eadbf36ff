package musicplayer.mp3player.s9musicapps.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.data.LibraryFilter;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;

/**
 * A detail screen: a toolbar over a list of songs. The songs are loaded off the main thread, less
 * those in hidden folders, and again whenever the library changes; the playing row is redrawn as
 * the player reports.
 */
public abstract class DetailListFragment extends Fragment {

    protected Toolbar toolbar;
    protected RecyclerView.Adapter adapter;
    protected final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_detail_list, container, false);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        toolbar = root.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        Context context = activity.getApplicationContext();
        disposables.add(reloads()
                .observeOn(Schedulers.io())
                .map(event -> {
                    List<Song> songs = LibraryFilter.getInstance().filterSongs(context, loadSongs(context));
                    return songs != null ? songs : new ArrayList<Song>();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    showSongs(songs);
                    adapter.notifyDataSetChanged();
                }, Throwable::printStackTrace));
        disposables.add(AnalyticsHub.INSTANCE.observeChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> adapter.notifyItemRangeChanged(0, adapter.getItemCount()), Throwable::printStackTrace));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    /** Each emission loads the songs again: by default, each new state of the visible library. */
    protected Observable<?> reloads() {
        return LibraryFilter.getInstance().getSongs();
    }

    protected abstract RecyclerView.Adapter createAdapter();

    /** Runs off the main thread. */
    protected abstract List<Song> loadSongs(Context context);

    /** Hands the loaded songs to the adapter; the list is redrawn after. */
    protected abstract void showSongs(List<Song> songs);
}
