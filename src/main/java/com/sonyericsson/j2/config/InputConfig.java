package com.sonyericsson.j2.config;

/**
 * The accessory's inputs; a headset registers none.
 */
public interface InputConfig {
}
