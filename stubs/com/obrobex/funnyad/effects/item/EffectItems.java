// Stand-in for the overlay-ad library's effect item factory (not served; ad services are not rebuilt).
package com.obrobex.funnyad.effects.item;

import android.content.Context;
import android.graphics.Rect;

import com.obrobex.funnyad.effects.EffectConfig;

import java.util.Random;

public class EffectItems {
    private static final Random RANDOM = new Random();

    /** An item at a random column of rect, falling from above its top to below its bottom. */
    public static EffectItem create(Context context, EffectConfig config, Rect rect) {
        float radius = config.getItemSize() / 2f;
        float x = rect.left + RANDOM.nextFloat() * rect.width();
        float startY = rect.top - radius - RANDOM.nextFloat() * rect.height();
        float fall = 2 * rect.height() + 2 * radius;
        return new EffectItem(x, startY, startY + fall, radius, config.getItemColor());
    }
}
