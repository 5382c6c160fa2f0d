/*
 * One static call records a language code in the default shared preferences and then applies it in
 * two places, the JVM default locale and the given context's resources; no instance is ever
 * needed.
 */
package com.calrevex.friend_search_tool;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Saves the chosen UI language under the key that Change_lang.getSavedLanguage reads, and switches
 * the app's resources and the default locale to it, so the screens opened next show its strings.
 */
public class AppHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static void setLocale(Context context, String language) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read that follows in the same process already sees the new code.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SELECTED_LANGUAGE, language).apply();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Views that are already inflated keep the text they were given. Only strings looked up
        // through these resources afterwards come out in the new language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
