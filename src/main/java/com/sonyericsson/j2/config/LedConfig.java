package com.sonyericsson.j2.config;

/**
 * The accessory's LEDs; a headset registers none.
 */
public interface LedConfig {
}
