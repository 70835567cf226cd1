/*
 * Checks start-up end to end. The application is a RaphaelAha with no headset connected at first.
 * A headset connecting on the RaphaelBluetoothConfig UUID counts as connected once the app has
 * sent its FirmwareConfigRequest. The settings screen then lists two entries opening
 * MultiSingleMasterPreferences and RaphaelExtensions, and the final wait lets the disconnect
 * finish before the test ends.
 */
package com.velnenor.smartconnect.raphael;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceScreen;

import com.sonyericsson.j2.AccessoryState;
import com.sonyericsson.j2.Aha;
import com.sonyericsson.j2.DevicePairedToAccessory;
import com.sonyericsson.j2.commands.ConnectionModePreferenceCommand.ConnectionMode;
import com.sonyericsson.j2.commands.FirmwareConfigRequest;
import com.velnenor.smartconnect.raphael.preferences.MultiSingleMasterPreferences;
import com.velnenor.smartconnect.raphael.preferences.RaphaelAccessorySettings;
import com.velnenor.smartconnect.raphael.preferences.RaphaelExtensions;
import com.velnenor.smartconnect.stubs.HeadsetStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class StartTest {

    @Test
    public void appStartsListensForTheHeadsetAndOpensTheLauncherScreen() {
        Aha app = (Aha) RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RaphaelAha);
        AccessoryState state = app.getAhaEngine().getAccessoryState();
        assertFalse(state.isAppConnected());

        // An empty two-slot device array means nothing is paired; the mode is single-point.
        HeadsetStandIn headset = new HeadsetStandIn(List.of("1274-8295", "2.1.1.14.0", "3", "1.0"),
                new DevicePairedToAccessory[2], ConnectionMode.SINGLEPOINT_DEVICE_1);
        headset.connect(new RaphaelBluetoothConfig().getAhaServerUUID());
        // Taking the first request shows the app has answered the connection, so the connected
        // flag can be read without waiting.
        headset.take(FirmwareConfigRequest.CODE);
        assertTrue(state.isAppConnected());

        PreferenceScreen screen =
                Robolectric.setupActivity(RaphaelAccessorySettings.class).getPreferenceScreen();
        // Exactly two entries, and the connection-mode entry comes first.
        assertEquals(2, screen.getPreferenceCount());
        assertEquals("connectionModePreference", screen.getPreference(0).getKey());
        assertEquals(MultiSingleMasterPreferences.class.getName(),
                screen.getPreference(0).getIntent().getComponent().getClassName());
        assertEquals(RaphaelExtensions.class.getName(),
                screen.getPreference(1).getIntent().getComponent().getClassName());

        headset.disconnect();
        HeadsetStandIn.waitFor(() -> !state.isAppConnected());
    }
}
