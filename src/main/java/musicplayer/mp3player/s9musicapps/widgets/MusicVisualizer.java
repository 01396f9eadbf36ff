/*
 * Marks the playing song with three fixed bars. Each bar fills a third of the width, and its
 * height is a fraction of the view's height from HEIGHTS. The bars do not move, and setColor
 * repaints them in a new colour.
 */
package musicplayer.mp3player.s9musicapps.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "now playing" mark of a song row: three solid bars in one colour.
 */
public class MusicVisualizer extends View {

    private static final float[] HEIGHTS = {0.6f, 1f, 0.4f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MusicVisualizer(Context context) {
        this(context, null);
    }

    public MusicVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1E88E5);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = getWidth() / (float) HEIGHTS.length;
        float height = getHeight();
        for (int i = 0; i < HEIGHTS.length; i++) {
            // With width 30, each slot is 10 wide and is inset 1.5 on each side, so bar 0 spans x
            // 1.5 to 8.5 and starts 40% down the height.
            canvas.drawRect(i * slot + slot * 0.15f, height * (1 - HEIGHTS[i]), (i + 1) * slot - slot * 0.15f, height, paint);
        }
    }
}
