/*
 * Lightweight base activity that takes its ATE theme key from ThemeUtils, applies the saved
 * language to the base context, sends hardware volume keys to the music stream and reports the
 * concrete screen name on start; unlike the other bases, it does not bind the music service.
 */
package musicplayer.mp3player.s9musicapps.activities;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.afollestad.appthemeengine.ATEActivity;

import musicplayer.mp3player.s9musicapps.utils.AppSettings;
import musicplayer.mp3player.s9musicapps.utils.LocaleWrapper;
import musicplayer.mp3player.s9musicapps.utils.LogUtils;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;

public class BaseThemedActivity extends ATEActivity{


    @Override
    public String getATEKey() {
        //configure the Ate
        return ThemeUtils.getThemeKey(this);
    }

    @Override
    protected void onCreate(Bundle state){
        super.onCreate(state);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase, AppSettings.getInstance(newBase).getLanguage()));
    }

    @Override
    protected void onStart(){
        super.onStart();
        LogUtils.trackScreen(getClass().getSimpleName());
    }
}
