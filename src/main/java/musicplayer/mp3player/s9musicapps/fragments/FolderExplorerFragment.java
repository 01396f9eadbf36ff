/*
 * Lists the storage roots (internal storage first, then each SD card path that exists) as rows,
 * and opens the tapped root through MainActivity.openFolder. onCreate builds a main-thread Handler
 * and the adapter, then starts loadFolders, which scans on a plain background thread and posts the
 * finished list to that Handler. The Handler replaces the shared folders field, which the adapter
 * reads directly. It notifies the adapter only while viewActive is true and stops the swipe
 * spinner. Swipe-to-refresh reruns the same scan.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.activities.MainActivity;
import musicplayer.mp3player.s9musicapps.utils.AppInstance;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.StorageUtils;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;

public class FolderExplorerFragment extends BaseFragment   implements SwipeRefreshLayout.OnRefreshListener {
    private List<FolderItem> folders;
    private FolderAdapter adapter;
    private Handler handler;

    private SwipeRefreshLayout refreshLayout;
    private  boolean viewActive;
    private ActionBar actionBar;
    private int countColor;
    private int nameColor;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // onCreate runs on the main thread, so Looper.myLooper() is the main looper, and
        // handleMessage may touch views and the adapter.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // Returns before any field or view is touched when isSafe() is false, so a scan
                // that finishes late is dropped.
                if (!isSafe())
                    return;
                super.handleMessage(msg);

                // A message with no list is ignored and leaves the spinner as it is; loadFolders
                // always posts a non-null list.
                if (msg.obj  != null) {

                    // Assignment is the whole update, because the adapter reads the folders field
                    // directly and keeps no copy.
                    folders = (List<FolderItem>) (msg.obj);

                    // Between onDestroyView and the next onCreateView only the field changes; the
                    // next onCreateView's setAdapter shows the stored list.
                    if (viewActive) {
                        adapter.notifyDataSetChanged();
                    }

                    // stopping the refreshing
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
                
            }
        };
        
        // Colors are read once per fragment instance, and every FolderViewHolder created later
        // uses them.
        String themeKey = ThemeUtils.getThemeKey( AppInstance.getInstance().getContext() );

        nameColor = Config.textColorPrimary(AppInstance.getInstance().getContext(), themeKey);
        countColor = Config.textColorSecondary(AppInstance.getInstance().getContext(), themeKey);

        adapter = new FolderAdapter();

        // The first scan starts before any view exists; its result waits in folders until
        // onCreateView attaches the adapter.
        if (folders == null) {
            loadFolders();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_list_refresh, container, false);
        refreshLayout = view.findViewById(R.id.SwipeRefreshLayout);
        refreshLayout.setEnabled( true);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView
                listView = view.findViewById(R.id.recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(AppInstance.getInstance().getContext(), LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        
        Toolbar toolbar = view.findViewById(R.id.tb_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setSubtitle(null);
        actionBar.setTitle(R.string.directories);
        
        setHasOptionsMenu(true);

        // From here on the Handler may call notifyDataSetChanged, because the adapter is attached
        // to a live list.
        viewActive = true;

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ATE.apply(view, ThemeUtils.getThemeKey(getActivity()));
    }
    
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the ads and search items on this screen; Menu.removeItem does nothing when the id
        // is absent.
        menu.removeItem(R.id.action_ads);
        menu.removeItem(R.id.action_search);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isSafe())
            return false;
        switch (item.getItemId()) {
            
            case android.R.id.home: {
                // handleBackPressed gets the first chance at the Up arrow; only when it returns
                // false does the activity's normal back handling run.
                if (!handleBackPressed()) {
                    getActivity().onBackPressed();
                }
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onPause() {
        super.onPause();

        // Stops the spinner when the fragment pauses, so it does not keep spinning while the
        // fragment is not resumed.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away, so a late Handler message updates only the field and
        // never notifies a detached list.
        viewActive = false;
        // With this null, the Handler's spinner check skips the destroyed layout.
        refreshLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        loadFolders();
    }

    private void loadFolders() {

        // The label is read on the calling thread before the worker starts, so the worker never
        // needs the fragment's resources.
        final String internalName = getString(R.string.internal_sd);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<String> sdCards = StorageUtils.getSdCardPaths();

                // The capacity covers the internal root plus every reported card, for example 2
                // card paths give capacity 3.
                List<FolderItem> roots = new ArrayList<>(sdCards.size()+1);
                roots.add(new FolderItem(StorageUtils.internalStoragePath, internalName, false));

                for (String sdCard : sdCards) {
                    // Null entries and paths missing on disk are skipped, so the list can be
                    // shorter than the capacity.
                    if (sdCard != null && new File(sdCard).exists()) {
                        roots.add(new FolderItem(sdCard, MusicUtils.getFolderDisplayName(sdCard,sdCard), true));
                    }
                }
                // send the folders list to the handler to update the array in the adapter
                handler.obtainMessage(0, roots).sendToTarget();
            }
        });
        // No handle to the thread is kept, so repeated refreshes can run scans side by side, and
        // each posted list replaces the previous one.
        thread.start();
    }

    /**
     * Holds one row: path is passed to openFolder on click, name is shown, and sdCard picks the
     * icon.
     */
    private class FolderItem {

        private String path;
        private String name;
        private boolean sdCard;

        private FolderItem(String path, String name, boolean sdCard) {
            this.path = path;
            this.name= name;
            this.sdCard = sdCard;
        }
    }
    
    

    private class FolderViewHolder extends RecyclerView.ViewHolder {
       final TextView nameView;
       final TextView countView;
       final ImageView iconView;

        FolderViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            countView = view.findViewById(R.id.count);
            iconView = view.findViewById(R.id.icon);

            nameView.setTextColor(nameColor);
            countView.setTextColor(countColor);
        }
    }

    private class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_explorer, parent, false);
            return new FolderViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FolderItem folder = folders.get(position);
            FolderViewHolder viewHolder = (FolderViewHolder) holder;
            viewHolder.nameView.setText(folder.name);
            // Roots show no count line.
            viewHolder.countView.setVisibility(View.GONE);
            viewHolder.iconView.setImageResource(folder.sdCard ? R.drawable.ic_folder_sd : R.drawable.ic_folder);
            // The row carries its FolderItem as a tag, so the adapter serves as the single click
            // listener for every row.
            viewHolder.itemView.setTag(folder);
            viewHolder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            // Reports 0 until the first scan's list reaches the Handler.
            return folders != null ? folders.size() : 0;
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored when isSafe() is false or the tag holds no FolderItem.
            if (!isSafe()
                    || !(view.getTag() instanceof FolderItem))
                return;
            // The host activity is cast to MainActivity, so this fragment only works inside that
            // activity.
            FolderItem folderItem = (FolderItem) view.getTag();
            (( MainActivity) getActivity()).openFolder(folderItem.path);
        }
    }
}
