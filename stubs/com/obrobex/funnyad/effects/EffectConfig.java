// Stand-in for the overlay-ad library's effect parameters (not served; ad services are not rebuilt).
package com.obrobex.funnyad.effects;

/** What EffectItems.create reads: the size and colour of one effect item. */
public interface EffectConfig {
    int getItemSize();

    int getItemColor();
}
