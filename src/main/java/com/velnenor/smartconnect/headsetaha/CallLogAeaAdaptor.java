/*
 * Turns the headset's call log requests into startService intents for a service class that each
 * subclass names.
 */
package com.velnenor.smartconnect.headsetaha;

import android.content.Context;
import android.content.Intent;

import com.sonyericsson.extras.liveware.extension.call_log.CallLogService;
import com.sonyericsson.j2.content.AhaImageFactory;

/**
 * Passes the headset's call log requests on to the device's call log service.
 */
public abstract class CallLogAeaAdaptor {

    private final Context mContext;

    public CallLogAeaAdaptor(Context context, AhaImageFactory imageFactory) {
        mContext = context;
    }

    protected abstract Class<?> getCallLogServiceClass();

    public void openCallLog() {
        mContext.startService(new Intent(mContext, getCallLogServiceClass()));
    }

    public void onKey(int key) {
        // The key value goes under CallLogService.EXTRA_KEY unchanged; every press starts the
        // service again with a new intent.
        mContext.startService(new Intent(mContext, getCallLogServiceClass())
                .putExtra(CallLogService.EXTRA_KEY, key));
    }
}
