package com.sonyericsson.j2.config;

/**
 * The accessory's display; a headset registers no display.
 */
public interface DisplayConfig {
}
