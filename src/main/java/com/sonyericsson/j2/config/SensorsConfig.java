package com.sonyericsson.j2.config;

/**
 * The accessory's sensors; a headset registers none.
 */
public interface SensorsConfig {
}
