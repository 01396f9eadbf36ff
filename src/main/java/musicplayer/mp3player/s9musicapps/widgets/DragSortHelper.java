/*
 * Drags a list row by its handle. onInterceptTouchEvent claims a gesture only when it starts on a
 * visible handle. After that, onTouchEvent feeds finger positions to track, which picks the target
 * row, and onDraw shifts the dragged row so its grab point stays under the finger. The scroll
 * listener reruns track when the list scrolls under a resting finger. The object must be added as
 * item decoration and as touch listener, and a non-null dragged marks a drag in progress.
 */
package musicplayer.mp3player.s9musicapps.widgets;

import android.graphics.Canvas;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drag to reorder: a row dragged by its handle follows the finger, and when the finger lifts the
 * listener hears where it went (adapter positions). Moving the data is the listener's job.
 */
public class DragSortHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public interface OnItemMovedListener {
        void onItemMoved(int from, int to);
    }

    private int handleId;
    private OnItemMovedListener listener;
    private View dragged;
    /**
     * from and to are adapter positions. to follows the finger and is reported on drop.
     */
    private int from = RecyclerView.NO_POSITION;
    private int to = RecyclerView.NO_POSITION;
    /**
     * grabOffset is the distance from the row's top to the finger at grab. fingerY is the latest
     * finger y in RecyclerView coordinates.
     */
    private float grabOffset;
    private float fingerY;

    public void setViewHandleId(@IdRes int handleId) {
        this.handleId = handleId;
    }

    public void setOnItemMovedListener(OnItemMovedListener listener) {
        this.listener = listener;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dragged != null) {
                    track(recyclerView);
                }
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // Once a drag has started, claiming every later event sends the rest of the gesture to
            // onTouchEvent. Otherwise RecyclerView keeps scrolling and clicks.
            return dragged != null;
        }
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        View handle = row != null ? row.findViewById(handleId) : null;
        if (handle == null || handle.getVisibility() != View.VISIBLE || !isOver(handle, row, e.getX(), e.getY())) {
            return false;
        }
        // Setting both to the start means a drop without moving leaves to == from, so no move is
        // reported.
        from = to = rv.getChildAdapterPosition(row);
        if (from == RecyclerView.NO_POSITION) {
            return false;
        }
        dragged = row;
        // For example, finger at y 130 over a row whose top is 100 gives grabOffset 30.
        grabOffset = e.getY() - row.getTop();
        fingerY = e.getY();
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (dragged == null) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                fingerY = e.getY();
                track(rv);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                fingerY = e.getY();
                track(rv);
                // Resetting the offset keeps a recycled row from carrying the drag shift.
                dragged.setTranslationY(0);
                dragged = null;
                // A cancelled gesture ends the drag without calling the listener.
                if (e.getActionMasked() == MotionEvent.ACTION_UP && to != RecyclerView.NO_POSITION
                        && to != from && listener != null) {
                    listener.onItemMoved(from, to);
                }
                rv.invalidate();
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (dragged != null) {
            // With grabOffset 30, finger at 250 and row top 100, translation is 120, so the row is
            // drawn from 220 and the grab point sits at 250.
            dragged.setTranslationY(fingerY - grabOffset - dragged.getTop());
        }
    }

    /** The target is the row whose place (untranslated) is under the finger. */
    private void track(RecyclerView rv) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            // getTop and getBottom ignore translation, so the dragged row's own original slot can
            // be the target. Above or below all rows, to keeps its last value.
            if (fingerY >= child.getTop() && fingerY < child.getBottom()) {
                int position = rv.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    to = position;
                }
            }
        }
        rv.invalidate();
    }

    private static boolean isOver(View handle, View row, float x, float y) {
        float left = row.getLeft() + row.getTranslationX();
        float top = row.getTop() + row.getTranslationY();
        // Adds each view's offset from the handle up to the row, giving the handle's position in
        // RecyclerView coordinates.
        for (View v = handle; v != row && v != null; v = (View) v.getParent()) {
            left += v.getLeft() + v.getTranslationX();
            top += v.getTop() + v.getTranslationY();
        }
        return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
    }
}
