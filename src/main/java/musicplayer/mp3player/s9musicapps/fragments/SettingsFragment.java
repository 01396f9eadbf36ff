/*
 * Builds the settings screen from the preferences XML, removes the last.fm and advanced categories
 * from it, and wires handlers for language, rating, lock-screen playback, upgrade and library
 * scan. Choosing a language stores the index, applies the locale, starts a fresh SettingsActivity,
 * finishes the current activity and messages MainActivity. Dialogs are shown through a
 * DialogManager that is dismissed on pause. The fragment registers itself as a preference-change
 * listener, but its callback is empty.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rateus.lib.OnRateListener;
import com.rateus.lib.RateUsAnalytics;
import com.rateus.lib.RateUsDialog;

import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.activities.MainActivity;
import musicplayer.mp3player.s9musicapps.activities.ScanActivity;
import musicplayer.mp3player.s9musicapps.activities.SettingsActivity;
import musicplayer.mp3player.s9musicapps.utils.Analytics;
import musicplayer.mp3player.s9musicapps.utils.AppSettings;
import musicplayer.mp3player.s9musicapps.utils.DialogManager;
import musicplayer.mp3player.s9musicapps.utils.LanguageUtils;
import musicplayer.mp3player.s9musicapps.utils.MusicUtils;
import musicplayer.mp3player.s9musicapps.utils.ThemeUtils;

public class SettingsFragment extends android.support.v7.preference.PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * These three final flags are set to false by the constructor.
     */
    private final boolean billingHandlerActive;
    private final boolean billingTransactionProcessing;
    private final boolean billingPendingPurchase;
    /**
     * Looked up in onCreatePreferences and removed from the root screen there, so neither category
     * is shown.
     */
    PreferenceCategory lastFmCategory, advancedCategory;
    AppSettings settings;
    private Context context;
    private String themeKey;
    private DialogManager dialogManager;

    public SettingsFragment() {
        billingHandlerActive = false;
        billingTransactionProcessing = false;
        billingPendingPurchase = false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        dialogManager = new DialogManager();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Stored here because onViewCreated, which runs after preferences are created, needs the
        // key for the divider and ATE theming.
        themeKey = ThemeUtils.getThemeKey(getActivity());
        setPreferencesFromResource(R.xml.preferences, rootKey);
        PreferenceScreen rootPreferenceScreen = (PreferenceScreen) findPreference("preference_screen_root");
        settings = AppSettings.getInstance(getActivity());

        lastFmCategory = (PreferenceCategory) findPreference("last_fm_cat");
        advancedCategory = (PreferenceCategory) findPreference("advanced");

        rootPreferenceScreen.removePreference(lastFmCategory);
        rootPreferenceScreen.removePreference(advancedCategory);

        // Registration only; onSharedPreferenceChanged does nothing with the events.
        AppSettings.getInstance(getActivity()).registerListener(this);
        //语言设置
        Preference languagePref = findPreference("setting_language");
        languagePref.setOnPreferenceClickListener(
                preference -> {
                    showLanguageDialog();
                    return false;
                });
        // A negative stored index shows the default-language string; otherwise the index picks the
        // name, for example index 2 shows languageNames[2].
        int lang = AppSettings.getInstance(context).getLanguageIndex();
        if (lang >= 0) {
            languagePref.setSummary(LanguageUtils.languageNames[lang]);
        } else {
            languagePref.setSummary(getString(R.string.setting_language_default));
        }

        // Returning true marks the click as handled.
        findPreference("rateUs").setOnPreferenceClickListener(
                preference -> {
                    showRateUsDialog();
                    return true;
                });

        findPreference("toggle_screen_lock_play").setOnPreferenceChangeListener(
                (preference, newValue) -> {
                    // When isAdded() is false the lambda returns false and nothing is logged.
                    if (!isAdded()) return false;
                    // The new value is a Boolean; only switching it off is logged. Returning true
                    // lets the preference store the change.
                    if (!(Boolean)newValue) {
                        Analytics.logEvent(getActivity(), "锁屏播放器", "设置中关闭锁屏", "");
                    }
                    return true;
                });

        findPreference("upgrade").setOnPreferenceClickListener(this::handlePreferenceClick);

        findPreference("scan_library").setOnPreferenceClickListener(
                preference -> {
                    if (isAdded()) {
                        startLibraryScan();
                    }
                    return false;
                });
    }

    /**
     * Opens the upgrade dialog and returns true, marking the click as handled.
     */
    final boolean handlePreferenceClick(Preference preference) {
            musicplayer.mp3player.s9musicapps.dialogs.UpgradeDialog.show(getActivity());
            return true;
    }

    /**
     * Opens ScanActivity from the hosting activity; callers check isAdded() first.
     */
    private void startLibraryScan() {
        Intent intent = new Intent(getActivity(), ScanActivity.class);
        getActivity().startActivity(intent);
    }

    private void showRateUsDialog()
    {
        // Three outcomes mark the app as rated; only onNotRated() clears the flag.
        new RateUsDialog().show(getActivity(), new OnRateListener() {
            @Override
            public void onFiveStars() {
                settings.setRated(true);
            }

            @Override
            public void onFourStars() {
                settings.setRated(true);
            }

            @Override
            public void onThreeStarsOrFewer() {
                settings.setRated(true);
            }

            @Override
            public void onNotRated() {
                settings.setRated(false);
            }
        }, new RateUsAnalytics() {
            @Override
            public void logEvent(String category, String action, String label, Long value) {
                // The value passed in by the rate dialog is dropped and 0L is logged instead.
                Analytics.logEvent(getActivity(), category, action, label, 0L);
            }

            @Override
            public void logError(String title, Throwable e, boolean isShow) {
                Analytics.logError(getActivity(), title, e, isShow);
            }
        });

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes a language dialog still open when the screen pauses.
        dialogManager.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A light divider is set only for a light theme; other themes keep the default divider.
        if (MusicUtils.isLightTheme(getActivity(), themeKey)) {
            Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.light_divider, null);
            setDivider(d);
        }
        // Applies the theme from the stored key to the whole preference view.
        ATE.apply(view, themeKey);
    }

    private void showLanguageDialog() {
        AppSettings settings = new AppSettings(getActivity());
        // The stored index preselects the current language in the single-choice list.
        int currentLang = settings.getLanguageIndex();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.items(LanguageUtils.languageNames)
                .itemsCallbackSingleChoice(currentLang, (dialog, v, which, text) -> {
                    applyLanguage(which);
                    return false;
                })
                .title(R.string.change_language_title);

        dialogManager.show(builder.build());
    }

    private void applyLanguage(int lang) {
        // Order matters: the index is saved and the locale set before the new SettingsActivity
        // starts, so it comes up in the chosen language; the cast assumes the attached context is
        // an Activity.
        new AppSettings(context).setLanguageIndex(lang);
        LanguageUtils.setLocale(context, lang);
        startActivity(new Intent(context, SettingsActivity.class));
        ((Activity) context).finish();
        Message msg = Message.obtain();
        // MainActivity receives MSG_LANGUAGE_CHANGED after the restart is requested.
        msg.what = MainActivity.MSG_LANGUAGE_CHANGED;
        MainActivity.sendMessage(msg, 0);
    }
}
