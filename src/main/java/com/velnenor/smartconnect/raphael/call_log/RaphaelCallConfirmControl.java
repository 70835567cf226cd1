package com.velnenor.smartconnect.raphael.call_log;

import android.content.Context;
import android.os.Bundle;

import com.sonyericsson.extras.liveware.extension.call_log.CallConfirmControl;
import com.sonyericsson.extras.liveware.extension.call_log.CallLogControlManager;

/**
 * Call confirm control for this device.
 * @see CallConfirmControl
 */
public class RaphaelCallConfirmControl extends CallConfirmControl {

    /**
     * A constructor that directly delegates its arguments to super.
     * @see CallConfirmControl
     */
    public RaphaelCallConfirmControl(final Context context, final String hostAppPackageName,
            final CallLogControlManager callLogControlManager, final Bundle bundle) {
        // All behaviour comes from CallConfirmControl; this subclass only gives the factory a
        // device-specific type to return, so edits here touch this device alone.
        super(context, hostAppPackageName, callLogControlManager, bundle);
    }

}
