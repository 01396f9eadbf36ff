package musicplayer.mp3player.s9musicapps.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home screen's sliding panel (it holds the quick controls): the panel library's layout under the
 * app's name.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
