/*
 * Shows a short in-app message bar. makeText stores the message, duration and check-icon flag,
 * then inflates a themed view. show() adds that view to a container in the current activity and
 * posts this object to run 2000 ms later, and run() removes the view from its parent. For a
 * context that is not an Activity, a platform Toast is shown instead.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.appthemeengine.Config;

import java.lang.ref.WeakReference;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;

public class ToastMessage implements Runnable {
    /**
     * A weak reference is used so the toast does not hold the context; if it is cleared before
     * show, nothing is shown.
     */
    WeakReference<Context> contextRef;
    String message;
    int duration;
    /**
     * Must be set before initView, which hides the check icon when it is false; both factories
     * call setContent first.
     */
    boolean showChecker;
    View view = null;
    AlertDialog dialog = null;
    TextView messageView = null;
    ImageView checkerView = null;
    int[] location = new int[2];

    private void setContent(String message, int duration, boolean showChecker) {
        this.message = message;
        this.duration = duration;
        this.showChecker = showChecker;
    }
    /**
     * Reads message and showChecker, so setContent has to run before it.
     */
    public void initView(Context context) {
        contextRef = new WeakReference<>(context);
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fragment_toast, null);
        messageView = view.findViewById(R.id.tv_prompt);
        checkerView = view.findViewById(R.id.iv_checker);

        // Background color comes from the theme config for the context's theme key.
        int color = Config.toastBackgroundColor(context,
                ThemeUtils.getThemeKey(context));
        view.setBackgroundColor(color);

        if (!showChecker) {
            checkerView.setVisibility(View.GONE);
        }
        messageView.setText(message);
    }

    private void showView(View view) {
        final Context c = contextRef.get();
        if (c != null) {
            if (c instanceof Activity) {
                Window win = ((Activity) c).getWindow();
                View container = null;

                if (c instanceof FragmentActivity) {
                    // Search order: the toast_position view inside the fragment in
                    // fragment_container, then toast_position anywhere in the window, then the
                    // root view.
                    Fragment infoFragment = ((FragmentActivity) c).getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                    if (infoFragment != null && infoFragment.getView() != null) {
                        container = infoFragment.getView().findViewById(R.id.toast_position);
                    }
                }

                if (container == null) {
                    container = win.findViewById(R.id.toast_position);
                }

                int statusbarHeight = 0;
                // Only a RelativeLayout or FrameLayout is accepted; anything else falls back to
                // the root view, offset by the status bar height.
                if (container == null || (!(container instanceof RelativeLayout) && !(container instanceof FrameLayout))) {
                    container = win.findViewById(android.R.id.content).getRootView(); // 没找到，就显示最底层控件上面
                    statusbarHeight = MusicUtils.getStatusBarHeight(c);
                }

                ViewGroup.LayoutParams lp;
                // In a FrameLayout the bar is pinned to the top, below the status bar on the
                // root-view fallback; other containers get plain match-width, wrap-height params.
                if (container instanceof FrameLayout) {
                    lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((FrameLayout.LayoutParams) lp).gravity = Gravity.TOP;//设置子类控件靠上显示
                    if (statusbarHeight != 0)
                        ((FrameLayout.LayoutParams) lp).topMargin = statusbarHeight;
                } else {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                ((ViewGroup) container).addView(view, lp);
                // Removal is always scheduled after 2000 ms; duration is used only by the platform
                // Toast fallback.
                container.postDelayed(this, 2000);
            } else {
                Toast.makeText(c, message, duration).show();
            }
        }
    }

    public void show() {
        showView(view);
    }

    public static ToastMessage makeText(Context c, String message, int duration) {
        ToastMessage toast = new ToastMessage();
        toast.setContent(message, duration, true);
        toast.initView(c);
        return toast;
    }
    /**
     * Same as the three-argument factory, but lets the caller hide the check icon, which that
     * factory always shows.
     */
    public static ToastMessage makeText(Context c, String message, boolean showChecker, int duration) {
        ToastMessage toast = new ToastMessage();
        toast.setContent(message, duration, showChecker);
        toast.initView(c);
        return toast;
    }

    @Override
    public void run() {
        // Removes the bar only if it is still attached to a ViewGroup.
        ViewParent parent = view.getParent(); // 移除，否则还在
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
