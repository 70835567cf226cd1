/*
 * Logs, then sends one broadcast with a fixed action, limited to receivers that hold the host
 * permission.
 */
package com.sonyericsson.j2;

import android.content.Context;
import android.content.Intent;

import com.velnenor.smartconnect.raphael.Manifest;

/**
 * Tells the extensions that the accessory is connected and its protocol version verified.
 */
public class AhaIntentSender {

    public static final String ACTION_ACCESSORY_CONNECTED =
            "com.sonyericsson.extras.liveware.extension.ACCESSORY_CONNECTED";

    private final Context mContext;

    public AhaIntentSender(Context context) {
        mContext = context;
    }

    public void sendAccessoryConnectedIntent() {
        AhaLog.d("Accessory connected and verified, telling the extensions.");
        // Unlike ControlExtension.showBitmap, this sets no package, so any app holding the
        // permission receives it.
        mContext.sendBroadcast(new Intent(ACTION_ACCESSORY_CONNECTED),
                Manifest.permission.HOSTAPP_PERMISSION);
    }
}
