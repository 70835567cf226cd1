/*
 * Extension list screen for this accessory, built on HeadsetExtensions. It lists only extensions
 * that also use the Notification API, and it makes each listed item depend on the new-events
 * preference. It wires the search entry to a market search and, when asked to remove search, drops
 * the whole search category.
 */
package com.velnenor.smartconnect.raphael.preferences;

import android.os.Bundle;
import android.preference.Preference;

import com.sonyericsson.j2.content.Aea;
import com.velnenor.smartconnect.headsetaha.preferences.HeadsetExtensions;
import com.velnenor.smartconnect.raphael.R;

public class RaphaelExtensions extends HeadsetExtensions {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null result leaves the search entry without a click listener.
        Preference searchPref = getSearchPreference();
        if (searchPref != null) {
            searchPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    sendMarketExtensionsSearchIntent();
                    return true;
                }
            });
        }
    }

    @Override
    protected void makeExtensionItemDependant(Preference pref) {
        // Ties each extension item to the new-events preference key, so Android's preference
        // dependency handling enables or disables the item along with that preference.
        pref.setDependency(getString(R.string.new_events_enabled_pref_key));
    }

    @Override
    protected boolean isExtensionSupposedToIncludedInList(Aea aea) {
        boolean result = super.isExtensionSupposedToIncludedInList(aea);

        // Only extensions that use the Notification API are listed here.
        result = result && aea.usesNotificationApi();
        return result;
    }

    @Override
    protected void removeSearchPreference() {
        Preference searchCategoryPref =
                findPreference(getString(R.string.search_for_apps_category_pref_key));
        if (searchCategoryPref != null) {
            // Removing the enclosing category takes the search entry with it; nothing happens if
            // the key is not found.
            getPreferenceScreen().removePreference(searchCategoryPref);
        }
    }


}
