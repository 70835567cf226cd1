package com.velnenor.smartconnect.headsetaha.config;

import com.sonyericsson.j2.config.DisplayConfig;

/**
 * A headset registers no display with the LWM.
 */
public class HeadsetDisplayConfig implements DisplayConfig {
}
