/*
 * Loads the extensions preference layout, then adds one checkbox per Aea from HeadsetAeaProvider
 * that the subclass accepts, keyed by its package name and on by default. After each checkbox is
 * added, the subclass ties it to another preference. Once the list is built, the search entry is
 * removed through the subclass if nothing can open the market search intent. Subclasses call
 * sendMarketExtensionsSearchIntent from that entry.
 */
package com.velnenor.smartconnect.headsetaha.preferences;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.sonyericsson.j2.content.Aea;
import com.sonyericsson.j2.preferences.BasePreferenceActivity;
import com.velnenor.smartconnect.headsetaha.HeadsetAeaProvider;
import com.velnenor.smartconnect.raphael.R;

/**
 * Lists the LWM's extensions, each with a switch, and offers a market search for more.
 */
@SuppressWarnings("deprecation")
public abstract class HeadsetExtensions extends BasePreferenceActivity {

    private static final Uri MARKET_SEARCH_URI =
            Uri.parse("market://search?q=liveware%20extension");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.extensions_preferences);

        for (Aea aea : new HeadsetAeaProvider(this, null).getAeas()) {
            if (isExtensionSupposedToIncludedInList(aea)) {
                CheckBoxPreference pref = new CheckBoxPreference(this);
                // Keying by package name stores each switch's value under that package, so two
                // Aeas with one package share one stored value.
                pref.setKey(aea.getPackageName());
                pref.setTitle(aea.getName());
                pref.setDefaultValue(true);
                getPreferenceScreen().addPreference(pref);
                makeExtensionItemDependant(pref);
            }
        }

        // resolveActivity returns null when no installed activity handles the market URI;
        // startActivity would then throw ActivityNotFoundException, so the entry is taken away.
        if (getPackageManager().resolveActivity(getMarketSearchIntent(), 0) == null) {
            removeSearchPreference();
        }
    }

    protected boolean isExtensionSupposedToIncludedInList(Aea aea) {
        return true;
    }

    protected abstract void makeExtensionItemDependant(Preference pref);

    protected abstract void removeSearchPreference();

    protected Preference getSearchPreference() {
        return findPreference(getString(R.string.search_for_apps_pref_key));
    }

    protected void sendMarketExtensionsSearchIntent() {
        startActivity(getMarketSearchIntent());
    }

    private Intent getMarketSearchIntent() {
        return new Intent(Intent.ACTION_VIEW, MARKET_SEARCH_URI);
    }
}
