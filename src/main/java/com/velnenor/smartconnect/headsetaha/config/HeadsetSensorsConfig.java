package com.velnenor.smartconnect.headsetaha.config;

import com.sonyericsson.j2.config.SensorsConfig;

/**
 * A headset registers no sensors with the LWM.
 */
public class HeadsetSensorsConfig implements SensorsConfig {
}
