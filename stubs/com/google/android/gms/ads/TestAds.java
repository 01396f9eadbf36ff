// Stand-in for the Google Mobile Ads SDK (old API), not served: ad services are not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** The one ad this stand-in serves: a solid indigo image with the words "Test ad". */
final class TestAds {
    static final String HEADLINE = "Test ad";
    /** A network answers a request after this delay, as a real one does, not within the frame that asked. */
    static final long DELAY_MS = 300;

    static BitmapDrawable image(Context context) {
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3949AB);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    static View view(Context context) {
        TextView view = new TextView(context);
        view.setText(HEADLINE);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(150);
        view.setBackground(image(context));
        return view;
    }
}
