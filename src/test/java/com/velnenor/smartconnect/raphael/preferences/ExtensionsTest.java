/*
 * Robolectric tests of what the app writes into the LWM content provider and of the extensions
 * screen that reads from it. The first test installs LwmStandIn, fills its extension table, adds a
 * market app and connects the headset. It then compares the registration rows with expected
 * strings and checks the screen's rows and their enabled state. The second runs with neither
 * provider nor market app and expects a single row.
 */
package com.velnenor.smartconnect.raphael.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.sonyericsson.j2.content.EventProvider;
import com.velnenor.smartconnect.raphael.HeadsetLinkTest;
import com.velnenor.smartconnect.stubs.HeadsetStandIn;
import com.velnenor.smartconnect.stubs.LwmStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.TreeMap;

/**
 * Registration with the LWM and the extensions screen.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class ExtensionsTest {

    /**
     * Reads the one row of an LWM table as a string of column=value pairs sorted by TreeMap, so
     * column order does not matter. For example, control_api_version comes before icon_height. The
     * assertion fails unless the table holds exactly one row, and try-with-resources closes the
     * cursor.
     */
    private static String row(LwmStandIn lwm, String table) {
        try (Cursor cursor = lwm.query(Uri.withAppendedPath(EventProvider.LWM_URI, table),
                null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            return new TreeMap<>(values.getValues()).toString();
        }
    }

    @Test
    public void hostAppRegistersAndTheScreenListsNotificationExtensions() {
        LwmStandIn lwm = LwmStandIn.install();
        // Each entry pairs a name with a notification API version. Weather, at 0, is the one the
        // screen leaves out; Messenger and Mail keep insert order at rows 2 and 3.
        String[][] extensions = {{"Messenger", "1"}, {"Weather", "0"}, {"Mail", "2"}};
        for (String[] extension : extensions) {
            ContentValues values = new ContentValues();
            values.put("name", extension[0]);
            values.put("package_name", "com.example." + extension[0]);
            values.put("notification_api_version", Integer.parseInt(extension[1]));
            lwm.insert(EventProvider.EXTENSION_URI, values);
        }
        // Registers an activity for ACTION_VIEW on market: URIs so that the screen finds a market
        // app and keeps its search category.
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        ComponentName store = new ComponentName("com.example.store", "Store");
        ShadowPackageManager packages =
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(store);
        packages.addIntentFilterForActivity(store, market);

        HeadsetStandIn headset = HeadsetLinkTest.connectPhoneAndComputer();
        // Called for its wait: about 300 ms of main looper runs let the app finish registering
        // before the rows are read. The list returned is discarded.
        headset.received();
        // The host_application row declares 18 by 18 icons and only the notification API, at
        // version 1.
        assertEquals("{control_api_version=0, icon_height=18, icon_width=18,"
                + " notification_api_version=1, package_name=com.velnenor.smartconnect.raphael,"
                + " sensor_api_version=0, version=1, widget_api_version=0}",
                row(lwm, "host_application"));
        // The device row points back to the host application by package name.
        assertEquals("{firmware_version=1.0, host_application=com.velnenor.smartconnect.raphael,"
                + " marketing_name=SBH52, model=SBH52, sub_type=, type=Bluetooth Headset, uid=669,"
                + " vendor=Sony, vibrator=0, widget_height=0, widget_width=0}", row(lwm, "device"));

        RaphaelExtensions screen = Robolectric.setupActivity(RaphaelExtensions.class);
        PreferenceScreen prefs = screen.getPreferenceScreen();
        // Four rows: the switch at row 0, with the two extensions at rows 2 and 3.
        assertEquals(4, prefs.getPreferenceCount());
        Preference messenger = prefs.getPreference(2);
        Preference mail = prefs.getPreference(3);
        assertEquals("Messenger", messenger.getTitle());
        assertEquals("Mail", mail.getTitle());
        assertTrue(messenger.isEnabled());
        ((SwitchPreference) prefs.getPreference(0)).setChecked(false);
        assertFalse(messenger.isEnabled());
        assertFalse(mail.isEnabled());

        // The search preference opens the market through an ACTION_VIEW intent with a market: URI.
        Preference search = screen.findPreference("search_for_apps");
        search.getOnPreferenceClickListener().onPreferenceClick(search);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("market", sent.getData().getScheme());
    }

    @Test
    public void withoutAMarketAppTheSearchCategoryGoes() {
        RaphaelExtensions screen = Robolectric.setupActivity(RaphaelExtensions.class);
        assertNull(screen.findPreference("search_for_apps_category"));
        assertEquals(1, screen.getPreferenceScreen().getPreferenceCount());
    }
}
