package com.velnenor.smartconnect.raphael.config;

import com.sonyericsson.j2.config.DeviceConfig;
import com.sonyericsson.j2.config.DisplayConfig;
import com.sonyericsson.j2.config.HostAppConfig;
import com.sonyericsson.j2.config.InputConfig;
import com.sonyericsson.j2.config.LedConfig;
import com.sonyericsson.j2.config.LwmAhaConfig;
import com.sonyericsson.j2.config.SensorsConfig;
import com.velnenor.smartconnect.headsetaha.config.HeadsetDisplayConfig;
import com.velnenor.smartconnect.headsetaha.config.HeadsetInputConfig;
import com.velnenor.smartconnect.headsetaha.config.HeadsetLedConfig;
import com.velnenor.smartconnect.headsetaha.config.HeadsetSensorsConfig;

/**
 * {@link RaphaelLwmConfig} is the top level class for all LWM configurations.
 */
public class RaphaelLwmConfig implements LwmAhaConfig {

    /**
     * The {@link HostAppConfig} used in the LWM.
     */
    private HostAppConfig hostAppConfig;

    /**
     * The {@link DeviceConfig} used in the LWM.
     */
    private DeviceConfig deviceConfig;

    /**
     * The {@link DisplayConfig} used in the LWM.
     */
    private DisplayConfig displayConfig;

    /**
     * The {@link SensorsConfig} used in the LWM.
     */
    private SensorsConfig sensorConfig;

    /**
     * The {@link InputConfig} used in the LWM.
     */
    private InputConfig inputConfig;

    /**
     * The {@link LedConfig} used in the LWM.
     */
    private LedConfig ledConfig;

    /**
     * Construct a {@link RaphaelLwmConfig} with the provided version and compose the LWM using
     * the provided config classes.
     * @param hostAppVersion
     *            the version passed to the {@link HostAppConfig} used in the LWM.
     */
    public RaphaelLwmConfig(String hostAppVersion) {

        // Compose the LWM with provided configs.
        this.hostAppConfig = new RaphaelHostAppConfig(hostAppVersion);
        // Only the host app and device configs are specific to this device. Display, sensors,
        // input and LED reuse the shared headset configs.
        this.deviceConfig = new RaphaelDeviceConfig();
        // Every field is assigned exactly once, in this constructor, and is never reassigned
        // afterwards. The getters therefore never return null.
        this.displayConfig = new HeadsetDisplayConfig();
        this.sensorConfig = new HeadsetSensorsConfig();
        this.inputConfig = new HeadsetInputConfig();
        this.ledConfig = new HeadsetLedConfig();
    }

    /**
     * Each getter returns the single instance built in the constructor. All callers of one
     * RaphaelLwmConfig therefore share the same config objects, so state kept in any of them is
     * seen by every caller.
     */
    @Override
    public HostAppConfig getHostAppConfig() {
        return this.hostAppConfig;
    }

    @Override
    public DeviceConfig getDeviceConfig() {
        return this.deviceConfig;
    }

    @Override
    public DisplayConfig getDisplayConfig() {
        return this.displayConfig;
    }

    @Override
    public SensorsConfig getSensorConfig() {
        return this.sensorConfig;
    }

    @Override
    public InputConfig getInputConfig() {
        return this.inputConfig;
    }

    @Override
    public LedConfig getLedConfig() {
        return this.ledConfig;
    }
}
