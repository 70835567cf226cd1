package com.velnenor.smartconnect.headsetaha.config;

import com.sonyericsson.j2.config.LedConfig;

/**
 * A headset registers no LEDs with the LWM.
 */
public class HeadsetLedConfig implements LedConfig {
}
