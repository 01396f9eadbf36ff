// Stand-in for the overlay-ad library's effect animation (not served; ad services are not rebuilt).
package com.obrobex.funnyad.effects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.obrobex.funnyad.effects.item.EffectItem;
import com.obrobex.funnyad.effects.provider.EffectItemProvider;

/** Draws the provider's items over rect as one round of a ValueAnimator; each repeat takes new items. */
public class EffectDrawer {
    private final EffectItemProvider provider;
    private final Rect rect;
    private final Paint paint;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(4000);
    private EffectItem[] items;

    public EffectDrawer(EffectItemProvider provider, Rect rect, Paint paint) {
        this.provider = provider;
        this.rect = rect;
        this.paint = paint;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                items = provider.createItems(rect);
            }
        });
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public void setRepeatMode(int mode) {
        animator.setRepeatMode(mode);
    }

    public void start(final View view) {
        items = provider.createItems(rect);
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(animation -> view.invalidate());
        animator.start();
    }

    public void stop() {
        animator.cancel();
    }

    public void draw(Canvas canvas) {
        if (items != null) {
            for (EffectItem item : items) {
                item.draw(canvas, paint, animator.getAnimatedFraction());
            }
        }
    }
}
