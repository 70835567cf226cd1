/*
 * Each start without a key builds a new manager and log, replacing any earlier one; a key that
 * arrives before any such start is dropped. START_NOT_STICKY keeps the system from restarting the
 * service after a kill, so keys are then dropped until the next start without a key.
 */
package com.sonyericsson.extras.liveware.extension.call_log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Shows the call log on the accessory. Started without a key it opens the log; started with
 * {@link #EXTRA_KEY} it passes that key to the control shown.
 */
public abstract class CallLogService extends Service {

    public static final String EXTRA_KEY = "key";

    private CallLogControlManager mControlManager;

    protected abstract ControlLogFactory getControlLogFactory();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!intent.hasExtra(EXTRA_KEY)) {
            mControlManager = new CallLogControlManager(getControlLogFactory(), getPackageName());
            mControlManager.startCallLog();
        } else if (mControlManager != null) {
            // The default 0 matches no key constant, so the controls ignore it.
            mControlManager.onKey(intent.getIntExtra(EXTRA_KEY, 0));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
