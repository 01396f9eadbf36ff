package musicplayer.mp3player.s9musicapps.widgets.indexScroller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list that carries an index bar.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    /** Margin of the index bar in px, shared by every index list. */
    public static int indexBarMargin;

    public IndexFastScrollRecyclerView(Context context) {
        super(context);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
