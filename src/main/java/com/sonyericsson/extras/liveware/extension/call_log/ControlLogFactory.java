/*
 * Subclasses build the call log and confirmation controls for one device. The manager reads the
 * package-visible context and handler fields and passes them back into the two create methods, so
 * every control shares the factory's context.
 */
package com.sonyericsson.extras.liveware.extension.call_log;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

/**
 * Creates the device's call log controls.
 */
public abstract class ControlLogFactory {

    final Handler mHandler;
    final Context mContext;

    public ControlLogFactory(Handler handler, Context context) {
        mHandler = handler;
        mContext = context;
    }

    protected abstract ControlExtension createCallLogControl(Context context,
            String hostAppPackageName, Handler handler,
            CallLogControlManager callLogControlManager);

    protected abstract ControlExtension createCallConfirmControl(Context context,
            String hostAppPackageName, CallLogControlManager callLogControlManager,
            Bundle bundle);
}
