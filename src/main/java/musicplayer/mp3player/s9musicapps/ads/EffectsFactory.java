/*
 * Supplies the effect items for one EffectDrawer: each createItems call makes eight new items.
 * Every item is built by EffectItems.create from the same context, config and drawing area.
 */
package musicplayer.mp3player.s9musicapps.ads;

import android.content.Context;
import android.graphics.Rect;

import com.obrobex.funnyad.effects.EffectConfig;
import com.obrobex.funnyad.effects.item.EffectItem;
import com.obrobex.funnyad.effects.item.EffectItems;
import com.obrobex.funnyad.effects.provider.EffectItemProvider;

public class EffectsFactory implements EffectItemProvider {
    private EffectConfig funnyAd;
    private Context context;

    public EffectsFactory(Context context, EffectConfig funnyAd) {
        this.funnyAd = funnyAd;
        this.context = context;
    }

    @Override
    public EffectItem[] createItems(Rect rect) {
        // The array size sets how many items the drawer receives per call.
        EffectItem[] effects = new EffectItem[8];
        for (int i = 0; i < effects.length; i++) {
            effects[i] = EffectItems.create(context, funnyAd, rect);
        }
        return effects;
    }
}
