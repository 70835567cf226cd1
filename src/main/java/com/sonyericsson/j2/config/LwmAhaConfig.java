/*
 * Bundles the per-part configurations that HeadsetAha passes to the engine; registration with the
 * LWM reads only the host app and device parts.
 */
package com.sonyericsson.j2.config;

/**
 * Everything the host app registers with the LWM.
 */
public interface LwmAhaConfig {
    HostAppConfig getHostAppConfig();

    DeviceConfig getDeviceConfig();

    DisplayConfig getDisplayConfig();

    SensorsConfig getSensorConfig();

    InputConfig getInputConfig();

    LedConfig getLedConfig();
}
