// Facade: Glide 3 (com.bumptech.glide.Glide) under the short names the first commit calls; the nested request
// types hand each short-named step on to Glide's RequestManager and request builders.
package com.b.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.concurrent.Future;

public final class g_2 {
    private g_2() {
    }

    /** with(Activity) */
    public static Requests a(Activity activity) {
        return new Requests(Glide.with(activity));
    }

    /** with(Context) */
    public static Requests b(Context context) {
        return new Requests(Glide.with(context));
    }

    /** RequestManager */
    public static final class Requests {
        private final RequestManager manager;

        Requests(RequestManager manager) {
            this.manager = manager;
        }

        /** load(Uri) */
        public DrawableRequest a(Uri uri) {
            return new DrawableRequest(manager.load(uri));
        }

        /** load(String) */
        public DrawableRequest a(String path) {
            return new DrawableRequest(manager.load(path));
        }
    }

    /** DrawableTypeRequest / DrawableRequestBuilder */
    public static final class DrawableRequest {
        private final DrawableTypeRequest<?> typeRequest;
        private DrawableRequestBuilder<?> builder;

        DrawableRequest(DrawableTypeRequest<?> request) {
            typeRequest = request;
            builder = request;
        }

        /** placeholder */
        public DrawableRequest a(Drawable placeholder) {
            builder = builder.placeholder(placeholder);
            return this;
        }

        /** error */
        public DrawableRequest b(Drawable error) {
            builder = builder.error(error);
            return this;
        }

        /** signature */
        public DrawableRequest a(com.b.a.i.c_2 signature) {
            builder = builder.signature(signature);
            return this;
        }

        /** centerCrop */
        public DrawableRequest a() {
            builder = builder.centerCrop();
            return this;
        }

        /** dontAnimate */
        public DrawableRequest d() {
            builder = builder.dontAnimate();
            return this;
        }

        /** asBitmap (right after load, as the callers use it) */
        public BitmapRequest j() {
            return new BitmapRequest(typeRequest.asBitmap());
        }

        /** into(ImageView) */
        public void a(ImageView view) {
            builder.into(view);
        }
    }

    /** BitmapTypeRequest / BitmapRequestBuilder */
    public static final class BitmapRequest {
        private BitmapRequestBuilder<?, Bitmap> builder;

        BitmapRequest(BitmapRequestBuilder<?, Bitmap> builder) {
            this.builder = builder;
        }

        /** signature */
        public BitmapRequest a(com.b.a.i.c_2 signature) {
            builder = builder.signature(signature);
            return this;
        }

        /** placeholder */
        public BitmapRequest a(Drawable placeholder) {
            builder = builder.placeholder(placeholder);
            return this;
        }

        /** error */
        public BitmapRequest b(Drawable error) {
            builder = builder.error(error);
            return this;
        }

        /** centerCrop */
        public BitmapRequest a() {
            builder = builder.centerCrop();
            return this;
        }

        /** fitCenter */
        public BitmapRequest c() {
            builder = builder.fitCenter();
            return this;
        }

        /** override(width, height) */
        public BitmapRequest a(int width, int height) {
            builder = builder.override(width, height);
            return this;
        }

        /** into(ImageView) */
        public void a(ImageView view) {
            builder.into(view);
        }

        /** into(Target) */
        public com.b.a.h.b.h<Bitmap> a(com.b.a.h.b.h<Bitmap> target) {
            return builder.into(target);
        }

        /** into(width, height): a future of the loaded bitmap (blocking get, off the main thread) */
        public Future<Bitmap> c(int width, int height) {
            return builder.into(width, height);
        }
    }
}
