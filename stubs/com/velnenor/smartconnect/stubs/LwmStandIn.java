/*
 * Stand-in for the LWM, the manager app that host apps register with and that holds the
 * extensions and their events. Its registration (host_application, device), extension and event
 * tables live in an in-memory SQLite database.
 */
package com.velnenor.smartconnect.stubs;

import com.sonyericsson.j2.content.EventProvider;

import org.robolectric.Robolectric;

import java.util.List;

public class LwmStandIn extends SqliteProviderStandIn {

    public static LwmStandIn install() {
        return Robolectric.setupContentProvider(LwmStandIn.class,
                EventProvider.LWM_URI.getAuthority());
    }

    @Override
    protected List<String> getSchema() {
        return List.of(
                "CREATE TABLE host_application (package_name TEXT PRIMARY KEY, version TEXT,"
                        + " icon_width INTEGER, icon_height INTEGER, control_api_version INTEGER,"
                        + " widget_api_version INTEGER, notification_api_version INTEGER,"
                        + " sensor_api_version INTEGER)",
                "CREATE TABLE device (uid TEXT PRIMARY KEY, host_application TEXT, model TEXT,"
                        + " type TEXT, sub_type TEXT, marketing_name TEXT, vendor TEXT,"
                        + " widget_width INTEGER, widget_height INTEGER, vibrator INTEGER,"
                        + " firmware_version TEXT)",
                "CREATE TABLE extension (_id INTEGER PRIMARY KEY, name TEXT, package_name TEXT,"
                        + " notification_api_version INTEGER)",
                "CREATE TABLE event (_id INTEGER PRIMARY KEY, extension_id INTEGER, title TEXT,"
                        + " message TEXT, display_name TEXT, publish_time INTEGER)");
    }
}
