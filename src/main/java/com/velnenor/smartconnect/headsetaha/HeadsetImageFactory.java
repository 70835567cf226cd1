package com.velnenor.smartconnect.headsetaha;

import com.sonyericsson.j2.content.AhaImageFactory;

/**
 * Images for a headset, which shows them on its small display.
 */
public class HeadsetImageFactory implements AhaImageFactory {
}
