/*
 * Plugs device-specific controls into the generic call log factory. RaphaelCallLogService builds a
 * new instance with its handler and itself as the context, and the superclass keeps both. The two
 * creation hooks are overridden to return RaphaelCallLogControl for the log and
 * RaphaelCallConfirmControl for confirmation, with every argument passed through unchanged.
 */
package com.velnenor.smartconnect.raphael.call_log;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.sonyericsson.extras.liveware.extension.call_log.CallLogControlManager;
import com.sonyericsson.extras.liveware.extension.call_log.ControlLogFactory;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

/**
 * In this class, a delegation to the correct factory methods is done.
 * @see ControlLogFactory
 */
public class RaphaelCallLogControlExtensionFactory extends ControlLogFactory {

    /**
     * A constructor that delegates both arguments to super.
     * @see ControlLogFactory
     */
    public RaphaelCallLogControlExtensionFactory(final Handler handler, final Context context) {
        super(handler, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ControlExtension createCallLogControl(final Context context,
            final String hostAppPackageName, final Handler handler,
            final CallLogControlManager callLogControlManager) {
        // Each call builds a new control, and nothing is cached here.
        return new RaphaelCallLogControl(context, hostAppPackageName, handler,
                callLogControlManager);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ControlExtension createCallConfirmControl(final Context context,
            final String hostAppPackageName,
            final CallLogControlManager callLogControlManager, final Bundle bundle) {
        // Of the two hooks, only this one receives a bundle, and it goes to the confirm control as
        // is.
        return new RaphaelCallConfirmControl(context, hostAppPackageName,
                callLogControlManager, bundle);
    }

}
