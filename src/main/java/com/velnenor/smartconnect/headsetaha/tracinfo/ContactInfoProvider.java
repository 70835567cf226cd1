package com.velnenor.smartconnect.headsetaha.tracinfo;

/**
 * Contact details for calls; a headset asks for none.
 */
public class ContactInfoProvider {
}
