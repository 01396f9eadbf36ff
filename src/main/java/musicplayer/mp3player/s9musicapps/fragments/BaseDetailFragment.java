package musicplayer.mp3player.s9musicapps.fragments;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;

import com.afollestad.appthemeengine.Config;

import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;

/**
 * Base of the detail screens with a collapsing header. The subclass assigns collapsingToolbar;
 * primaryColor is the colour of the collapsed bar, -1 for none.
 */
public abstract class BaseDetailFragment extends BaseFragment {

    protected CollapsingToolbarLayout collapsingToolbar;
    protected int primaryColor = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            primaryColor = Config.primaryColor(getActivity(), ThemeUtils.getThemeKey(getActivity()));
        }
    }
}
