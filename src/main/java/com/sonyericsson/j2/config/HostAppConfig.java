/*
 * Gives the host app's package, version, icon size and supported API versions, which
 * HeadsetEngineFactory writes into the LWM's host_application row.
 */
package com.sonyericsson.j2.config;

/**
 * The host application as registered with the LWM.
 */
public interface HostAppConfig {
    int getIconWidth();

    int getIconHeight();

    String getAhaPackageName();

    String getVersion();

    int usesControlApiVersion();

    int usesWidgetApiVersion();

    int usesNotificationApiVersion();

    int usesSensorApiVersion();
}
