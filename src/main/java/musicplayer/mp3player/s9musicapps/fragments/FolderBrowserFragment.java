/*
 * Lists the subfolders and media files of one filesystem path, folders first, in a RecyclerView
 * with pull-to-refresh. onCreate reads the path from the arguments, makes it absolute, and starts
 * the first scan before any view exists. Each scan runs on an RxJava computation thread and posts
 * its lists to FolderHandler, which stores them in items and the adapter on the handler's looper.
 * The list is redrawn only once the view has been created. A pull-to-refresh repeats the same
 * scan, and onDestroyView disposes any scan still subscribed.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.data.RecentMediaStorage;
import musicplayer.mp3player.s9musicapps.directory.DirectoryAdapter;
import musicplayer.mp3player.s9musicapps.directory.DirectoryItem;
import musicplayer.mp3player.s9musicapps.utils.AppInstance;
import musicplayer.mp3player.s9musicapps.utils.FileUtils;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;

public class FolderBrowserFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    /**
     * Created with the fragment, so it is bound to the Looper of the thread that constructs it.
     * Background scans send their results here instead of touching the adapter themselves.
     */
    private final FolderHandler handler = new FolderHandler(this);

    private DirectoryAdapter folderAdapter;
    private String path;

    private boolean sendPageView;
    /**
     * True only from a successful onCreateView until onDestroyView. The handler checks it before
     * asking the adapter to redraw.
     */
    private boolean viewCreated;
    /**
     * Holds the last list the handler delivered. While it is still null, onCreate starts a scan.
     */
    private List<DirectoryItem> items;

    /**
     * Collects the scan subscriptions so that onDestroyView can dispose them all at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Stores the path and the page-view flag under "path" and "sendPV", the keys that onCreate
     * reads back.
     */
    public static FolderBrowserFragment newInstance(String path, boolean shouldSendPageView) {
        FolderBrowserFragment fragment = new FolderBrowserFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putBoolean("sendPV", shouldSendPageView);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.getThemeKey(AppInstance.getInstance().getContext());
        Bundle args = getArguments();
        if (args != null) {
            path = args.getString("path");
            sendPageView = args.getBoolean("sendPV");
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                // An absolute path lets onCreateView spot the storage root by plain string
                // equality, and it is the text shown as the subtitle.
                path = f.getAbsolutePath();
            }
        }
        folderAdapter = new DirectoryAdapter(getActivity());
        // The scan can finish before the view exists. Its result is then held by the adapter and
        // appears once the RecyclerView attaches that adapter.
        if (items == null) {
            loadFiles();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (sendPageView) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_list_refresh, container, false);
        // With no path there is nothing to list, so the fragment leaves by posting a back press.
        // Posting it means it runs after this view creation has returned.
        if (TextUtils.isEmpty(path)) {
            handler.post(getActivity()::onBackPressed);
        } else {
            refreshLayout = mainView.findViewById(R.id.SwipeRefreshLayout);
            refreshLayout.setEnabled(true);
            refreshLayout.setOnRefreshListener(this);
            RecyclerView listView = mainView.findViewById(R.id.recycler_view);
            listView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            listView.setAdapter(folderAdapter);
            // This fragment's own toolbar becomes the activity's action bar, so the title and
            // subtitle set below describe this folder.
            Toolbar toolbar = mainView.findViewById(R.id.tb_toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            FragmentActivity activity = getActivity();
            String themeName = ThemeUtils.getThemeKey(activity);
            int tabsTextColor = Config.primaryColor(getActivity(), themeName);
            // When the theme's primary color comes back as -1, the subtitle is drawn as HTML in
            // the secondary text color. The substring drops the alpha byte: 0xFF757575 gives
            // "ff757575", which becomes "757575".
            if (tabsTextColor == -1) {
                tabsTextColor = Config.textColorSecondary(activity, themeName);
                String colorHex = Integer.toHexString(tabsTextColor).substring(2);
                Spanned text = Html.fromHtml("<font color='#" + colorHex + "'>" + path + "</font>");
                ab.setSubtitle(text);
            } else {
                ab.setSubtitle(path);
            }

            // The storage root gets a fixed title; any other folder is titled with
            // MusicUtils.getFolderName(path).
            if (path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                ab.setTitle(R.string.storage);
            } else {
                ab.setTitle(MusicUtils.getFolderName(path));
            }
            setHasOptionsMenu(true);
            viewCreated = true;
        }
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ATE.apply(view, ThemeUtils.getThemeKey(getActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Removes the ads and search entries from the shared options menu so this screen does not
        // offer them.
        menu.removeItem(R.id.action_ads);
        menu.removeItem(R.id.action_search);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isSafe()) {
            return false;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is offered to handleBackPressed first. The activity performs its own back
                // navigation only when that returns false.
                if (!handleBackPressed()) {
                    getActivity().onBackPressed();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A refresh still spinning is stopped when the screen is paused. Otherwise only an
        // arriving result would stop it.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        // Disposes the scans, then detaches the refresh listener and clears the reference so
        // nothing keeps the old SwipeRefreshLayout.
        disposables.clear();
        viewCreated = false;
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(null);
        }
        refreshLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        loadFiles();
    }

    /**
     * Scans path off the main thread and sends up to two sorted lists to handler: first the bare
     * entries, then, if any folder was found, copies with subfolder and media counts. Nothing is
     * sent when path is null, and errors are only printed.
     */
    private void loadFiles() {
        disposables.add(Completable.fromAction(() -> {
            if (path == null) {
                return;
            }
            // Keeps directories whose names do not start with "." and files that
            // FileUtils.isMediaFile accepts. For example, a ".thumbs" folder is dropped and
            // "song.mp3" is kept if it is recognised as media.
            File[] files = new File(path).listFiles(new FileFilter() {
                @Override
                public boolean accept(File f) {
                    if (f.isDirectory()) {
                        return !f.getName().startsWith(".");
                    } else {
                        return FileUtils.isMediaFile(f.getName());
                    }
                }
            });

            // listFiles returns null when the path is not a readable directory. An empty list is
            // then delivered, so the screen clears and a running refresh stops.
            if (files == null) {
                handler.obtainMessage(0, new ArrayList(0)).sendToTarget();
                return;
            } else {
                boolean foundDirectory = false;
                // One RecentMediaStorage serves the whole loop; each media file's recent-media
                // record is looked up by its absolute path.
                RecentMediaStorage recentMediaStorage = new RecentMediaStorage(AppInstance.getInstance().getContext());
                List<DirectoryItem> directoryItems = new ArrayList<DirectoryItem>(files.length);
                DirectoryItem item;
                for (File file : files) {
                    // Skips entries that no longer exist by the time they are checked.
                    if (file.exists()) {
                        item = new DirectoryItem();
                        item.path = file.getAbsolutePath();
                        item.name = file.getName();
                        item.isDirectory = file.isDirectory();
                        if (item.isDirectory) {
                            foundDirectory = true;
                        } else if (FileUtils.isMediaFile(item.name)) {
                            item.isFile = true;
                            item.recentMedia = recentMediaStorage.getRecentMedia(item.path);
                        }
                        directoryItems.add(item);
                    }
                }
                // Folders come before files. Within the same kind, names are compared in lower
                // case with Locale.ENGLISH, so the order does not depend on the device locale, and
                // an exact-case comparison breaks ties. For example, folder "zeta" precedes file
                // "a.mp3"; "ABC" and "abc" tie in lower case, and then "ABC" sorts first.
                Collections.sort(directoryItems, new Comparator<DirectoryItem>() {
                    @Override
                    public int compare(DirectoryItem item1, DirectoryItem item2) {
                        int response = -1;
                        if (item1.isDirectory && !item2.isDirectory) {
                            response = -1;
                        } else if (!item1.isDirectory && item2.isDirectory) {
                            response = 1;
                        } else {
                            String lName = item1.name;
                            String rName = item2.name;
                            if (item1.name != null) {
                                lName = item1.name.toLowerCase(Locale.ENGLISH);
                            }
                            if (item2.name != null) {
                                rName = item2.name.toLowerCase(Locale.ENGLISH);
                            }
                            if (!lName.equals(rName)) {
                                response = lName.compareTo(rName);
                            } else {
                                if (item1.name == null) {
                                    response = -1;
                                } else {
                                    response = item1.name.compareTo(item2.name);
                                }
                            }
                        }
                        return response;
                    }
                });
                // The first delivery shows the listing at once, before the slower per-folder
                // counting below.
                handler.obtainMessage(0, directoryItems).sendToTarget();
                // Second pass: count the subfolders and media files inside each directory
                if (foundDirectory) {
                    // Counts are written to objects from copy() rather than to the items already
                    // sent to the handler, which the main thread may be displaying.
                    List<DirectoryItem> itemsCopy = new ArrayList<DirectoryItem>(directoryItems.size());
                    for (DirectoryItem directoryItem : directoryItems) {
                        DirectoryItem copy = directoryItem.copy();
                        itemsCopy.add(copy);
                        if (copy.isDirectory) {
                            copy.subFolderCount = 0;
                            copy.mediaFileCount = 0;
                            // A folder is marked empty only when listing it fails or returns
                            // nothing. A folder holding only hidden entries gets isEmpty false
                            // with both counts at zero.
                            copy.isEmpty = true;
                            File[] children = new File(copy.path).listFiles();
                            if (children == null || children.length == 0) {
                                continue;
                            }
                            copy.isEmpty = false;
                            // Hidden children are skipped. For example, "a.mp3", "Live" and
                            // ".nomedia" give subFolderCount 1 and mediaFileCount 1, provided
                            // isMediaFile accepts "a.mp3".
                            for (File file : children) {
                                if (file.getName().startsWith(".")) {
                                    continue;
                                }
                                if (file.exists()) {
                                    if (file.isDirectory()) {
                                        copy.subFolderCount++;
                                    } else if (FileUtils.isMediaFile(file.getName())) {
                                        copy.mediaFileCount++;
                                    }
                                }
                            }
                        }
                    }
                    // The second delivery replaces the first list, so the adapter then shows the
                    // counts.
                    handler.obtainMessage(0, itemsCopy).sendToTarget();
                }

            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {}, e -> e.printStackTrace()));
    }

    /**
     * Receives scan results on its looper. It holds the fragment only weakly, so queued messages
     * do not keep a discarded fragment in memory.
     */
    private static final class FolderHandler extends Handler {

        private WeakReference<FolderBrowserFragment> fragmentRef;

        public FolderHandler(FolderBrowserFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null) {
                FolderBrowserFragment fragment = fragmentRef.get();
                // A result is applied only while the fragment is still reachable and isSafe()
                // passes; otherwise the message is ignored.
                if (fragment != null && fragment.isSafe()) {
                    if (msg.obj != null) {
                        // The list is handed to the adapter even when there is no view yet; the
                        // redraw waits for viewCreated.
                        fragment.items = (List<DirectoryItem>) msg.obj;
                        fragment.folderAdapter.setDirectories(fragment.items);
                        if (fragment.viewCreated) {
                            fragment.folderAdapter.notifyDataSetChanged();
                        }
                        // Any delivery ends a pull-to-refresh, so the spinner stops after the
                        // first list, before the counts arrive.
                        if (fragment.refreshLayout != null && fragment.refreshLayout.isRefreshing()) {
                            fragment.refreshLayout.setRefreshing(false);
                        }
                    }
                    super.handleMessage(msg);
                }
            }
        }
    }
}
