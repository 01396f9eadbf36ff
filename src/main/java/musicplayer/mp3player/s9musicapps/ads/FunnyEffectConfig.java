/*
 * Supplies the overlay ad effect's item size, 12 dp converted to pixels once for the given
 * activity, and a fixed colour.
 */
package musicplayer.mp3player.s9musicapps.ads;

import android.app.Activity;

import com.obrobex.funnyad.effects.DisplayUtils;
import com.obrobex.funnyad.effects.EffectConfig;

/**
 * The overlay ad's effect items: pink dots 12 dp wide.
 */
public class FunnyEffectConfig implements EffectConfig {
    private final int itemSize;

    public FunnyEffectConfig(Activity activity) {
        itemSize = DisplayUtils.dpToPx(activity, 12f);
    }

    @Override
    public int getItemSize() {
        return itemSize;
    }

    @Override
    public int getItemColor() {
        return 0xCCFF4081;
    }
}
