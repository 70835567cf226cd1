package com.velnenor.smartconnect.raphael.config;

import com.sonyericsson.j2.config.HostAppConfig;

/**
 * {@link RaphaelHostAppConfig} host application configuration settings for this application.
 */
public class RaphaelHostAppConfig implements HostAppConfig {

    /**
     * The version of the application.
     */
    private String version;

    /**
     * Construct a {@link RaphaelHostAppConfig} with the provided version and set it as the version
     * for the application.
     * @param version
     *            the version of the application.
     */
    public RaphaelHostAppConfig(String version) {
        // The version is stored as given, null included, and getVersion returns it unchanged.
        this.version = version;
    }

    @Override
    public int getIconWidth() {
        return 18;
    }

    @Override
    public int getIconHeight() {
        return 18;
    }

    @Override
    public String getAhaPackageName() {
        // This matches the Java package of these classes. Keep the two in step if either is
        // renamed.
        return "com.velnenor.smartconnect.raphael";
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    /**
     * Only the notification API gets a nonzero version here. The control, widget and sensor APIs
     * all return 0.
     */
    @Override
    public int usesControlApiVersion() {
        return 0;
    }

    @Override
    public int usesWidgetApiVersion() {
        return 0;
    }

    @Override
    public int usesNotificationApiVersion() {
        return 1;
    }

    @Override
    public int usesSensorApiVersion() {
        return 0;
    }

}
