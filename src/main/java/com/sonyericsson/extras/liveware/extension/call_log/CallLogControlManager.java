/*
 * Holds the one CallLogControl instance for the session and a current control that receives every
 * key; each show makes a control current and calls its onResume so that it draws. startCallLog
 * must run first, since onKey and back use the controls it sets.
 */
package com.sonyericsson.extras.liveware.extension.call_log;

import android.os.Bundle;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

/**
 * Switches between the call log and the call confirmation, and passes keys to the one shown.
 */
public class CallLogControlManager {

    private final ControlLogFactory mFactory;
    private final String mHostAppPackageName;
    private ControlExtension mCallLogControl;
    private ControlExtension mCurrentControl;

    public CallLogControlManager(ControlLogFactory factory, String hostAppPackageName) {
        mFactory = factory;
        mHostAppPackageName = hostAppPackageName;
    }

    public void startCallLog() {
        mCallLogControl = mFactory.createCallLogControl(mFactory.mContext, mHostAppPackageName,
                mFactory.mHandler, this);
        show(mCallLogControl);
    }

    /**
     * @param bundle the number and name of the entry to call.
     */
    public void startCallConfirm(Bundle bundle) {
        // A new confirmation is built for each select and dropped on back, so it keeps no state
        // between calls.
        show(mFactory.createCallConfirmControl(mFactory.mContext, mHostAppPackageName, this,
                bundle));
    }

    /**
     * Returns to the call log, at the entry it showed.
     */
    public void back() {
        show(mCallLogControl);
    }

    public void onKey(int key) {
        mCurrentControl.onKey(key);
    }

    private void show(ControlExtension control) {
        mCurrentControl = control;
        control.onResume();
    }
}
