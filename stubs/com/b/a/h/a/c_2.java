// Facade: Glide 3 GlideAnimation under the short name the first commit calls; it is a
// com.bumptech.glide.request.animation.GlideAnimation.
package com.b.a.h.a;

import com.bumptech.glide.request.animation.GlideAnimation;

public interface c_2<R> extends GlideAnimation<R> {

    /** Wraps a real GlideAnimation (null stays null). */
    static <R> c_2<R> of(GlideAnimation<R> animation) {
        return animation == null ? null : animation::animate;
    }
}
