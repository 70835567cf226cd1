package com.velnenor.smartconnect.headsetaha;

/**
 * New events waiting to be shown; a headset reads them aloud instead.
 */
public class NotificationEventsQueue {
}
