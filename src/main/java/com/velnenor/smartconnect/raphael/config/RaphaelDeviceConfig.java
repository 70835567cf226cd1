/*
 * Reports a fixed identity for the device. Every method returns a constant, so the object holds no
 * state and any two instances answer alike. The model and the marketing name are the same string.
 */
package com.velnenor.smartconnect.raphael.config;

import com.sonyericsson.j2.config.DeviceConfig;

/**
 * {@link RaphaelDeviceConfig} specifies configuration settings for the device being
 * developed.
 */
public class RaphaelDeviceConfig implements DeviceConfig {

    @Override
    public String getModel() {
        return "SBH52";
    }

    @Override
    public String getType() {
        return "Bluetooth Headset";
    }

    @Override
    public String getSubType() {
        return "";
    }

    @Override
    public String getMarketingName() {
        return "SBH52";
    }

    @Override
    public String getVendor() {
        return "Sony";
    }

    @Override
    public String getUid() {
        // The UID is returned as a string, not a number.
        return "669";
    }

    @Override
    public int getWidgetWidth() {
        // Widget width and height are both reported as zero.
        return 0;
    }

    @Override
    public int getWidgetHeight() {
        return 0;
    }

    @Override
    public boolean hasVibrator() {
        return false;
    }

    @Override
    public String getFirmwareVersion() {
        return "1.0";
    }

}
