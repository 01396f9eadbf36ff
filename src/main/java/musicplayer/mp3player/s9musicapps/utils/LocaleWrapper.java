package musicplayer.mp3player.s9musicapps.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Gives a screen the language the user picked.
 */
public class LocaleWrapper {

    /** A context whose configuration has that language; "" or null leaves the context as it is. */
    public static Context wrap(Context base, String language) {
        if (TextUtils.isEmpty(language)) {
            return base;
        }
        Locale locale = new Locale(language);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.locale = locale;
            base.getResources().updateConfiguration(configuration, base.getResources().getDisplayMetrics());
            return base;
        }
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
