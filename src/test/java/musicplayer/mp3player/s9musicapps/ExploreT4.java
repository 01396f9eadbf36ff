package musicplayer.mp3player.s9musicapps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.s9musicapps.activities.MainActivity;
import musicplayer.mp3player.s9musicapps.fragments.BaseFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExploreT4 {

    @Test
    public void explore() throws Exception {
        Host.setUp();
        Host.startService();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = c.get();
        Host.idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        for (int t = 0; t < 6; t++) {
            pager.setCurrentItem(t, false);
            Host.idle();
            Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(t);
            System.out.println("TAB " + t + " " + f.getClass().getSimpleName() + " added=" + f.isAdded());
            View v = f.getView();
            if (v != null) {
                RecyclerView list = v.findViewById(R.id.recyclerview);
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 1000);
                System.out.println("  count " + list.getAdapter().getItemCount() + " children " + list.getChildCount());
                for (int i = 0; i < list.getChildCount(); i++) {
                    List<String> texts = new ArrayList<>();
                    texts(list.getChildAt(i), texts);
                    System.out.println("   row " + list.getChildAt(i).getWidth() + " " + texts);
                }
            }
            png(activity, "target/tab" + t + ".png");
        }
        pager.setCurrentItem(5, false);
        Host.idle();
        c.pause().stop();
        Host.idle();
        c.restart().start().resume();
        Host.idle();
        report("A after stop/resume on tab 5", pager);
        // scenario B: a detail screen and back
        pager.setCurrentItem(2, false);
        Host.idle();
        activity.openFolder(android.os.Environment.getExternalStorageDirectory().getPath());
        Host.idle();
        activity.onBackPressed();
        Host.idle();
        pager = activity.findViewById(R.id.viewpager);
        report("B after detail and back", pager);
        c.recreate();
        Host.idle();
        pager = c.get().findViewById(R.id.viewpager);
        report("C after recreate", pager);
    }

    private void report(String what, ViewPager pager) {
        android.support.v4.app.FragmentPagerAdapter a = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
        StringBuilder sb = new StringBuilder(what + " cur=" + pager.getCurrentItem() + ":");
        for (int i = 0; i < a.getCount(); i++) {
            Fragment f = a.getItem(i);
            sb.append(" ").append(i).append(f.isAdded() ? "+" : "-").append(((BaseFragment) f).active ? "A" : "i");
        }
        System.out.println(sb);
    }

    static void png(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
