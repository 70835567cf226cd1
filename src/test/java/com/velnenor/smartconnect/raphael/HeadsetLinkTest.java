/*
 * Connects a HeadsetStandIn on the RaphaelBluetoothConfig UUID and checks what the app does with
 * the reported protocol version. A compatible version is asked for connection mode and paired
 * devices and makes the app broadcast ACTION_ACCESSORY_CONNECTED. An incompatible or empty one
 * only gets FwUpgradeNeededNotification. The static connect helpers are shared with the other
 * tests, and every check reads or waits on the AccessoryState of the app's Aha engine; the
 * settings test shows the connection-mode entry following that state.
 */
package com.velnenor.smartconnect.raphael;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;

import com.sonyericsson.j2.AccessoryState;
import com.sonyericsson.j2.Aha;
import com.sonyericsson.j2.AhaIntentSender;
import com.sonyericsson.j2.DevicePairedToAccessory;
import com.sonyericsson.j2.DevicePairedToAccessory.DeviceClass;
import com.sonyericsson.j2.commands.ConnectionModePreferenceCommand.ConnectionMode;
import com.sonyericsson.j2.commands.ConnectionModePreferenceRequest;
import com.sonyericsson.j2.commands.FirmwareConfigRequest;
import com.sonyericsson.j2.commands.FwUpgradeNeededNotification;
import com.sonyericsson.j2.commands.PairedDevicesRequest;
import com.velnenor.smartconnect.raphael.preferences.RaphaelAccessorySettings;
import com.velnenor.smartconnect.stubs.HeadsetStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The headset link and version check, and the settings entry it enables.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class HeadsetLinkTest {

    /**
     * Paired devices in slots 0 and 1; slot 1 turning non-null in AccessoryState is what the
     * helpers wait for.
     */
    public static final DevicePairedToAccessory[] PHONE_AND_COMPUTER = {
            new DevicePairedToAccessory(0, "Phone", DeviceClass.PHONE),
            new DevicePairedToAccessory(1, "Laptop", DeviceClass.COMPUTER)};

    private AccessoryState mState;

    @Before
    public void setUp() {
        // Taken afresh before each test from the application's engine.
        mState = ((Aha) RuntimeEnvironment.getApplication()).getAhaEngine().getAccessoryState();
    }

    /**
     * The versions list always carries the same software id, application version and font version;
     * callers vary only the protocol version, devices and mode.
     */
    public static HeadsetStandIn connect(String protocolVersion, DevicePairedToAccessory[] devices,
            ConnectionMode mode) {
        HeadsetStandIn headset = new HeadsetStandIn(
                List.of("1274-8295", "2.1.1.14.0", "3", protocolVersion), devices, mode);
        headset.connect(new RaphaelBluetoothConfig().getAhaServerUUID());
        return headset;
    }

    /** Connects a compatible headset with a phone and a computer, and waits for the handshake. */
    public static HeadsetStandIn connectPhoneAndComputer() {
        // The three takes follow the requests of a multipoint handshake. Waiting on slot 1 makes
        // sure the paired-devices answer is stored before the caller goes on.
        HeadsetStandIn headset = connect("1.0", PHONE_AND_COMPUTER,
                ConnectionMode.MULTIPOINT_MASTER_1);
        headset.take(FirmwareConfigRequest.CODE);
        headset.take(ConnectionModePreferenceRequest.CODE);
        headset.take(PairedDevicesRequest.CODE);
        AccessoryState state =
                ((Aha) RuntimeEnvironment.getApplication()).getAhaEngine().getAccessoryState();
        HeadsetStandIn.waitFor(() -> state.getPairedDevices()[1] != null);
        return headset;
    }

    /**
     * True if any broadcast so far had ACTION_ACCESSORY_CONNECTED. Broadcasts stay recorded, so a
     * later check in the same test also sees earlier ones.
     */
    private boolean verifiedIntentSent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(Intent::getAction).anyMatch(AhaIntentSender.ACTION_ACCESSORY_CONNECTED::equals);
    }

    @Test
    public void compatibleHeadsetIsVerifiedAndAskedForModeAndPairedDevices() {
        // Protocol 1.4 is accepted, so a higher minor version than 1.0 passes; nothing else is
        // sent after the three requests.
        HeadsetStandIn headset = connect("1.4", PHONE_AND_COMPUTER, ConnectionMode.MULTIPOINT_MASTER_2);
        headset.take(FirmwareConfigRequest.CODE);
        headset.take(ConnectionModePreferenceRequest.CODE);
        headset.take(PairedDevicesRequest.CODE);
        HeadsetStandIn.waitFor(() -> mState.getPairedDevices()[1] != null);

        assertEquals("1.4", mState.getProtocolVersion());
        assertEquals("2.1.1.14.0", mState.getAppVersion());
        assertEquals(ConnectionMode.MULTIPOINT_MASTER_2, mState.getConnectionMode());
        assertEquals("Laptop", mState.getPairedDevices()[1].getName());
        assertEquals(DeviceClass.COMPUTER, mState.getPairedDevices()[1].getDeviceClass());
        assertTrue(verifiedIntentSent());
        assertEquals(List.of(), headset.received());
    }

    @Test
    public void incompatibleOrMissingProtocolVersionOnlyAsksForAnUpgrade() {
        // "2.0" has another major version, "10.1" would pass a check on its first character alone,
        // and "" has none. Each gets only the config request and the upgrade notice, with no
        // verification broadcast. The wait after disconnecting lets the next round start
        // unconnected.
        for (String version : new String[] {"2.0", "10.1", ""}) {
            HeadsetStandIn headset = connect(version, PHONE_AND_COMPUTER,
                    ConnectionMode.MULTIPOINT_MASTER_1);
            headset.take(FirmwareConfigRequest.CODE);
            headset.take(FwUpgradeNeededNotification.CODE);
            assertEquals(List.of(), headset.received());
            assertFalse(verifiedIntentSent());
            headset.disconnect();
            HeadsetStandIn.waitFor(() -> !mState.isAppConnected());
        }
    }

    @Test
    public void connectionModeEntryNeedsConnectionAndTwoPairedDevices() {
        ActivityController<RaphaelAccessorySettings> settings =
                Robolectric.buildActivity(RaphaelAccessorySettings.class).setup();
        Preference entry = settings.get().findPreference("connectionModePreference");
        assertFalse(entry.isEnabled());

        // With slot 1 empty, one paired device still leaves the entry disabled after the pause and
        // resume pass.
        HeadsetStandIn headset = connect("1.0", new DevicePairedToAccessory[] {
                PHONE_AND_COMPUTER[0], null}, ConnectionMode.SINGLEPOINT_DEVICE_1);
        headset.take(PairedDevicesRequest.CODE);
        settings.pause().resume();
        assertFalse(entry.isEnabled());
        headset.disconnect();
        HeadsetStandIn.waitFor(() -> !mState.isAppConnected());

        // With both slots filled and the headset connected, the entry becomes enabled after the
        // next resume.
        headset = connect("1.0", PHONE_AND_COMPUTER, ConnectionMode.SINGLEPOINT_DEVICE_1);
        headset.take(PairedDevicesRequest.CODE);
        HeadsetStandIn.waitFor(() -> mState.getPairedDevices()[1] != null);
        settings.pause().resume();
        assertTrue(entry.isEnabled());

        // The observer refreshes the entry when the headset goes.
        headset.disconnect();
        // The change reaches the entry after the disconnect is handled, so the test polls for it.
        HeadsetStandIn.waitFor(() -> !entry.isEnabled());
    }
}
