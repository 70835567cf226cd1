/*
 * Accessory settings screen that keeps the connection mode entry enabled only while the app is
 * connected and both paired slots hold a device. That state is refreshed on every resume and on
 * each connect or disconnect event. The events come through an observer that is registered with
 * the ConnectionController in onCreate and removed in onDestroy.
 */
package com.velnenor.smartconnect.raphael.preferences;

import android.os.Bundle;
import android.preference.Preference;

import com.sonyericsson.j2.AccessoryState;
import com.sonyericsson.j2.Aha;
import com.sonyericsson.j2.AhaEngine;
import com.sonyericsson.j2.DevicePairedToAccessory;
import com.sonyericsson.j2.connection.ConnectionController;
import com.sonyericsson.j2.preferences.BasePreferenceActivity;
import com.velnenor.smartconnect.raphael.R;

public class RaphaelAccessorySettings extends BasePreferenceActivity {

    private ConnectionController.AhaConnectionObserver mConnectionObserver;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.accessory_settings);

        // Both callbacks post the refresh with runOnUiThread, so preferences are changed on the UI
        // thread whichever thread delivers the event.
        mConnectionObserver = new ConnectionController.AhaConnectionObserver() {
            @Override
            public void onDisconnected() {
                refreshPreferencesOnUiThread();
            }

            @Override
            public void onConnected() {
                refreshPreferencesOnUiThread();
            }

            private void refreshPreferencesOnUiThread() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshPreferences();
                    }
                });
            }
        };
        getAhaEngine().getConnectionController().addConnectionObserver(mConnectionObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes each time the screen returns to the foreground, in addition to the refreshes
        // triggered by connection events.
        refreshPreferences();
    }

    @SuppressWarnings("deprecation")
    private void refreshPreferences() {
        AccessoryState accessoryState = getAhaEngine().getAccessoryState();
        DevicePairedToAccessory[] pairedDevices = accessoryState.getPairedDevices();

        Preference connectionModePref = findPreference("connectionModePreference");
        // A missing key leaves the screen unchanged. A disconnected app or an empty slot at either
        // index disables the entry.
        if (connectionModePref != null) {
            if (!accessoryState.isAppConnected() ||
                    pairedDevices[0] == null || pairedDevices[1] == null) {
                connectionModePref.setEnabled(false);
            } else {
                connectionModePref.setEnabled(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so the controller stops
        // calling into this activity once it is destroyed.
        getAhaEngine().getConnectionController().removeConnectionObserver(mConnectionObserver);
        super.onDestroy();
    }

    private AhaEngine getAhaEngine() {
        return ((Aha) getApplication()).getAhaEngine();

    }

}
