package musicplayer.mp3player.s9musicapps;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.s9musicapps.activities.MainActivity;
import musicplayer.mp3player.s9musicapps.data.FavouriteStore;
import musicplayer.mp3player.s9musicapps.fragments.PlaylistFragment;
import musicplayer.mp3player.s9musicapps.loaders.PlaylistSongLoader;
import musicplayer.mp3player.s9musicapps.loaders.SongLoader;
import musicplayer.mp3player.s9musicapps.models.MediaFolder;
import musicplayer.mp3player.s9musicapps.models.Song;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;

import static org.robolectric.Shadows.shadowOf;

/** What the UI tests share: MainActivity on the Host library, its lists, row menus and dialogs. */
@Config(qualifiers = "h2000dp")
public abstract class UiBase {

    /** The sample songs in title order, as the Songs tab lists them. */
    protected static final String[] ALL = {"Iron Bridge", "Lantern", "Morning Tide", "Quiet Yard", "Salt Road"};

    protected MusicService service;
    protected MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        Host.setUp();
        service = Host.startService();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Host.idle();
    }

    /** Closes the screens, so that nothing of this test hears the next one's broadcasts. */
    @After
    public void stop() {
        controller.pause().stop().destroy();
        Host.stopService();
    }

    /** Library tab i: 0 songs, 1 playlists, 2 folders, 3 albums, 4 artists, 5 genres. */
    protected RecyclerView tab(int i) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(i);
        Host.idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView().findViewById(R.id.recyclerview);
    }

    /** The list with that id on the screen shown. */
    protected RecyclerView list(int id) {
        Host.idle();
        return activity.findViewById(id);
    }

    protected View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void tap(RecyclerView list, int position) {
        row(list, position).performClick();
        Host.idle();
    }

    /** Opens the menu of the row and picks the item. */
    protected void menu(RecyclerView list, int position, String item) {
        row(list, position).findViewById(R.id.popup_menu).performClick();
        pick(item);
    }

    /** Picks the item of the list dialog shown last. */
    protected void pick(String item) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        for (int i = 0; i < dialog.getItems().length; i++) {
            if (item.equals(dialog.getItems()[i].toString())) {
                dialog.clickOnItem(i);
                Host.idle();
                return;
            }
        }
        throw new AssertionError(item + " not in the menu");
    }

    /** Types text (unless null) in the field of the dialog shown last, then presses its positive button. */
    protected void ok(int field, String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(field)).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /** The texts of the view with that id in each row shown (song titles by default). */
    protected List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    protected List<String> titles(RecyclerView list) {
        return texts(list, R.id.song_title);
    }

    protected static Song song(String title) {
        for (Song song : SongLoader.getAllSongs(Host.app())) {
            if (song.title.equals(title)) {
                return song;
            }
        }
        return null;
    }

    protected static List<String> titles(List<?> ids) {
        List<String> titles = new ArrayList<>();
        for (Object id : ids) {
            titles.add(id instanceof Song ? ((Song) id).title : SongLoader.getSongForId(Host.app(), (Long) id).title);
        }
        return titles;
    }

    protected List<String> queue() {
        return titles(service.getQueue());
    }

    protected String current() {
        return service.getCurrentSong().title;
    }

    protected static long[] ids(String... titles) {
        long[] ids = new long[titles.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = song(titles[i]).id;
        }
        return ids;
    }

    /** Plays these songs from the first. */
    protected void play(String... titles) {
        MusicPlayer.playAll(activity, ids(titles), 0, -1, MusicUtils.PlaybackOrigin.NA, false);
        Host.idle();
    }

    protected static List<String> playlist(long id) {
        return titles(PlaylistSongLoader.getSongsInPlaylist(Host.app(), id));
    }

    /** The id of the stored playlist with that name, else -1. */
    protected static long playlistId(String name) {
        for (Object playlist : FavouriteStore.getPlaylists(Host.app(), false)) {
            if (((MediaFolder) playlist).name.equals(name)) {
                return ((MediaFolder) playlist).id;
            }
        }
        return -1;
    }

    /** Stores a playlist of these songs; the playlist screens hear of it. */
    protected static void newPlaylist(String name, String... titles) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        long id = ContentUris.parseId(Host.app().getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values));
        MusicUtils.addToPlaylist(Host.app(), ids(titles), id);
        PlaylistFragment.sendPlaylistUpdate(Host.app(), id);
        Host.idle();
    }
}
