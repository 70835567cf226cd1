package com.velnenor.smartconnect.raphael.call_log;

import android.os.Handler;

import com.sonyericsson.extras.liveware.extension.call_log.CallLogService;
import com.sonyericsson.extras.liveware.extension.call_log.ControlLogFactory;

/**
 * Call log service for this device.
 * The controls are created by {@link RaphaelCallLogControlExtensionFactory}.
 */
public class RaphaelCallLogService extends CallLogService {

    /**
     * Handler passed to the control factory.
     */
    private Handler mHandler = new Handler();

    /**
     *
     * {@inheritDoc}
     */
    @Override
    protected ControlLogFactory getControlLogFactory() {
        // Every call builds a new factory, yet all of them share mHandler, which is bound to the
        // looper of the thread that created this service.
        return new RaphaelCallLogControlExtensionFactory(mHandler, this);
    }
}
