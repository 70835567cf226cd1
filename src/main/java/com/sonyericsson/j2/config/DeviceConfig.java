/*
 * Describes the accessory's identity, widget size, vibrator and firmware; HeadsetEngineFactory
 * copies each value into a column of the LWM's device row.
 */
package com.sonyericsson.j2.config;

/**
 * The accessory as registered with the LWM.
 */
public interface DeviceConfig {
    String getModel();

    String getType();

    String getSubType();

    String getMarketingName();

    String getVendor();

    String getUid();

    int getWidgetWidth();

    int getWidgetHeight();

    boolean hasVibrator();

    String getFirmwareVersion();
}
