/*
 * Brings the app up under Robolectric with the LWM and call log providers installed, and connects
 * a HeadsetStandIn in multipoint mode with a phone and a computer paired. It then prints the
 * AccessoryState and, for each entry of RaphaelAccessorySettings, whether it is enabled and which
 * activity it opens. Nothing is asserted; the printed output is the result.
 */
package com.velnenor.smartconnect.raphael;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.sonyericsson.j2.AccessoryState;
import com.sonyericsson.j2.Aha;
import com.sonyericsson.j2.DevicePairedToAccessory;
import com.sonyericsson.j2.DevicePairedToAccessory.DeviceClass;
import com.sonyericsson.j2.commands.ConnectionModePreferenceCommand.ConnectionMode;
import com.velnenor.smartconnect.raphael.preferences.RaphaelAccessorySettings;
import com.velnenor.smartconnect.stubs.CallLogStandIn;
import com.velnenor.smartconnect.stubs.HeadsetStandIn;
import com.velnenor.smartconnect.stubs.LwmStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app under Robolectric with the stand-ins, connects the stand-in headset and prints
 * what the launcher screen shows. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class StartApp {

    @Test
    public void start() {
        LwmStandIn.install();
        CallLogStandIn.install();
        AccessoryState state = ((Aha) RuntimeEnvironment.getApplication()).getAhaEngine()
                .getAccessoryState();
        HeadsetStandIn headset = new HeadsetStandIn(List.of("1274-8295", "2.1.1.14.0", "3", "1.0"),
                new DevicePairedToAccessory[] {
                        new DevicePairedToAccessory(0, "Phone", DeviceClass.PHONE),
                        new DevicePairedToAccessory(1, "Laptop", DeviceClass.COMPUTER)},
                ConnectionMode.MULTIPOINT_MASTER_1);
        headset.connect(new RaphaelBluetoothConfig().getAhaServerUUID());
        // Slot 1 being filled means the paired-devices answer is stored, so the screen built next
        // sees a connected headset with two devices.
        HeadsetStandIn.waitFor(() -> state.getPairedDevices()[1] != null);

        System.out.printf("Headset connected: %s, versions %s, mode %s%n", state.isAppConnected(),
                state.getVersions(), state.getConnectionMode());
        // Built only after the wait, so the enabled states printed reflect the connected headset.
        PreferenceScreen screen =
                Robolectric.setupActivity(RaphaelAccessorySettings.class).getPreferenceScreen();
        System.out.println("Launcher screen:");
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference pref = screen.getPreference(i);
            // Every entry is expected to carry an intent with a component; an entry without one
            // would throw NullPointerException here.
            System.out.printf("  %s (%s) -> %s%n", pref.getTitle(),
                    pref.isEnabled() ? "enabled" : "disabled",
                    pref.getIntent().getComponent().getShortClassName());
        }
    }
}
