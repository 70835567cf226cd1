package com.sonyericsson.j2.content;

/**
 * The extensions whose controls are shown on the accessory; a headset shows only the call log.
 */
public class ControlLevelAeaStack {
}
