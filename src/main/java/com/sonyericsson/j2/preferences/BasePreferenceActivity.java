package com.sonyericsson.j2.preferences;

import android.preference.PreferenceActivity;

/**
 * The base of the app's settings screens.
 */
public abstract class BasePreferenceActivity extends PreferenceActivity {
}
