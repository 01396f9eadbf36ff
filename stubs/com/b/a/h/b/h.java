// Facade: Glide 3 SimpleTarget under the short name the first commit calls; it is a
// com.bumptech.glide.request.target.SimpleTarget whose callbacks go to the short-named methods.
package com.b.a.h.b;

import android.graphics.drawable.Drawable;

import com.b.a.h.a.c_2;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public abstract class h<Z> extends SimpleTarget<Z> {

    /** onResourceReady */
    public abstract void a(Z resource, c_2<? super Z> animation);

    /** onLoadFailed */
    public void a(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public final void onResourceReady(Z resource, GlideAnimation<? super Z> animation) {
        a(resource, c_2.of(animation));
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        a(e, errorDrawable);
    }
}
