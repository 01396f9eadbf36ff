/*
 * Starts the app the way a user would, on the sample library Host sets up, with no test base
 * class: it sets up Host, starts the player service, builds MainActivity and idles twice before
 * reading anything. It prints the tab titles and the text of each laid-out row of the Songs tab,
 * then draws the window into a bitmap and writes it to target/screen.png. Native graphics mode
 * makes the drawing real, and the qualifiers fix a 360 × 640 dp screen at xhdpi, two pixels per
 * dp.
 */
package musicplayer.mp3player.s9musicapps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.s9musicapps.activities.MainActivity;
import musicplayer.mp3player.s9musicapps.fragments.SongFragment;

/**
 * The start command (README): `mvn -q test -Dtest=StartApp`. Starts MainActivity as a user does,
 * on the host's sample library (Host), prints the tab titles and the rows of the Songs tab, and
 * writes a picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.setUp();
        Host.startService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        Host.idle();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        System.out.println("Tabs: " + String.join(" | ", titles));

        SongFragment songs = find(activity.getSupportFragmentManager(), SongFragment.class);
        RecyclerView list = songs.getView().findViewById(R.id.recyclerview);
        // The count is every row in the adapter, but only rows that are laid out are printed
        // below.
        System.out.println("Songs tab (" + list.getAdapter().getItemCount() + " rows):");
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            System.out.println("  " + String.join(" - ", texts));
        }

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's measured size, so it covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // try-with-resources closes the file even if compressing fails; quality 100 is ignored by
        // lossless PNG.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    /** The first fragment of that type in the manager or its children. */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth-first: a fragment's children are searched before its later siblings, and null
        // comes back when no fragment matches.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            // Only added fragments are searched, since child managers are read only from fragments
            // in the manager.
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The non-empty texts of the visible TextViews under view. */
    private static void texts(View view, List<String> out) {
        // A hidden or gone view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView is not a ViewGroup, so a TextView with empty text adds nothing and the search
        // stops there.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
