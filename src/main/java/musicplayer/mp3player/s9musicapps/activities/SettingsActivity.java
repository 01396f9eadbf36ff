/*
 * Hosts SettingsFragment in settings_container under a toolbar whose navigation button acts as
 * back.
 */
package musicplayer.mp3player.s9musicapps.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.fragments.SettingsFragment;

/**
 * The settings screen: a toolbar over SettingsFragment.
 */
public class SettingsActivity extends BaseThemedActivity {

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Only on first creation: after a recreation the fragment manager restores the fragment,
        // and replacing it would discard that restored instance.
        if (state == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }
}
