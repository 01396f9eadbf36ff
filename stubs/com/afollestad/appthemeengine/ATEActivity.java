// Stand-in: App Theme Engine ATEActivity (not served). An AppCompatActivity that applies the colour set of
// its theme key getATEKey() (see Config) when created: window background, status bar and action bar colours.
package com.afollestad.appthemeengine;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class ATEActivity extends AppCompatActivity {

    /** The theme key; null takes the light set. */
    public String getATEKey() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = getATEKey();
        getWindow().setBackgroundDrawable(new ColorDrawable(Config.windowBackground(key)));
        if (Build.VERSION.SDK_INT >= 21) {
            int primary = Config.primaryColor(this, key);
            float[] hsv = new float[3];
            Color.colorToHSV(primary, hsv);
            hsv[2] *= 0.8f;
            getWindow().setStatusBarColor(Color.HSVToColor(hsv));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setBackgroundDrawable(new ColorDrawable(Config.primaryColor(this, getATEKey())));
        }
    }
}
