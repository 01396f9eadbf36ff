// Stand-in for the overlay-ad library's effect item (not served; ad services are not rebuilt).
package com.obrobex.funnyad.effects.item;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A dot that falls from its start to its end point over one round of the effect. */
public class EffectItem {
    private final float x, startY, endY, radius;
    private final int color;

    public EffectItem(float x, float startY, float endY, float radius, int color) {
        this.x = x;
        this.startY = startY;
        this.endY = endY;
        this.radius = radius;
        this.color = color;
    }

    public void draw(Canvas canvas, Paint paint, float fraction) {
        paint.setColor(color);
        canvas.drawCircle(x, startY + (endY - startY) * fraction, radius, paint);
    }
}
