// Stand-in for the overlay-ad library's effect item source (not served; ad services are not rebuilt).
package com.obrobex.funnyad.effects.provider;

import android.graphics.Rect;

import com.obrobex.funnyad.effects.item.EffectItem;

public interface EffectItemProvider {
    EffectItem[] createItems(Rect rect);
}
