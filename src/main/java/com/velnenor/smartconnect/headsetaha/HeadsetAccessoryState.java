package com.velnenor.smartconnect.headsetaha;

import com.sonyericsson.j2.AccessoryState;

/**
 * The state of a connected headset.
 */
public class HeadsetAccessoryState extends AccessoryState {
}
