package com.velnenor.smartconnect.headsetaha.config;

import com.sonyericsson.j2.config.InputConfig;

/**
 * A headset registers no inputs with the LWM.
 */
public class HeadsetInputConfig implements InputConfig {
}
