package com.velnenor.smartconnect.headsetaha.tracinfo;

/**
 * Track details of the playing media; a headset asks for none.
 */
public class MediaInfoProvider {
}
