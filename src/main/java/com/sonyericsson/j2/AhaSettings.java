/*
 * Reads the TTS language from the default shared preferences on every call, so a change takes
 * effect on the next call.
 */
package com.sonyericsson.j2;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's settings, kept in the default shared preferences.
 */
public class AhaSettings {

    public static final String TTS_LANGUAGE_KEY = "tts_language";

    private final Context mContext;

    public AhaSettings(Context context) {
        mContext = context;
    }

    /**
     * @return the chosen TTS language, such as en_US, or null when none is chosen.
     */
    @SuppressWarnings("deprecation")
    public String getTtsLanguage() {
        // android.preference.PreferenceManager is deprecated on newer Android versions.
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(TTS_LANGUAGE_KEY, null);
    }
}
