/*
 * Robolectric tests of the connection mode screen, which is reached from the accessory settings,
 * and of the rules behind it. Two tests drive a real connection through
 * HeadsetLinkTest.connectPhoneAndComputer. They check the four mode options, the warning dialog
 * that gates a switch, the ConnectionModePreferenceCommand the headset then receives, and whether
 * the app stays connected. The other two tests set paired devices and mode directly on the shared
 * accessory state, then check every warning text and every option icon. All four read or write
 * mState, and openModeScreen and chooseMode drive the screen the way a user's taps would.
 */
package com.velnenor.smartconnect.raphael.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.widget.RadioButton;

import com.sonyericsson.j2.AccessoryState;
import com.sonyericsson.j2.Aha;
import com.sonyericsson.j2.DevicePairedToAccessory;
import com.sonyericsson.j2.DevicePairedToAccessory.DeviceClass;
import com.sonyericsson.j2.commands.ConnectionModePreferenceCommand;
import com.sonyericsson.j2.commands.ConnectionModePreferenceCommand.ConnectionMode;
import com.velnenor.smartconnect.raphael.HeadsetLinkTest;
import com.velnenor.smartconnect.raphael.R;
import com.velnenor.smartconnect.stubs.HeadsetStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * The connection mode screen, and the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class ConnectionModeTest {

    /**
     * The app's accessory state. It is read back to check which mode the app believes is in effect
     * and whether it is still connected; the last two tests write to it directly instead of going
     * through the headset.
     */
    private AccessoryState mState;

    @Before
    public void setUp() {
        // The cast to Aha is what gives access to the engine, so the test application must
        // implement Aha.
        mState = ((Aha) RuntimeEnvironment.getApplication()).getAhaEngine().getAccessoryState();
    }

    /**
     * Starts the accessory settings, clicks the first item of its preference screen and builds the
     * mode screen from the intent that click started. If the settings screen's first row stops
     * leading here, every test that calls this breaks.
     */
    private MultiSingleMasterPreferences openModeScreen() {
        RaphaelAccessorySettings settings = Robolectric.setupActivity(RaphaelAccessorySettings.class);
        PreferenceScreen screen = settings.getPreferenceScreen();
        screen.onItemClick(null, null, 0, 0);
        Intent started = shadowOf(settings).getNextStartedActivity();
        // visible() attaches the window so the list lays out its rows; the radio check in the
        // first test reads them through getChildAt.
        return Robolectric.buildActivity(MultiSingleMasterPreferences.class, started)
                .setup().visible().get();
    }

    /**
     * Clicks the option at this row through its click listener and returns the newest alert dialog
     * of the test, or null if none was ever shown. A null therefore only proves that no dialog
     * appeared while no earlier dialog exists, as in the second test, where this is the first
     * call.
     */
    private AlertDialog chooseMode(MultiSingleMasterPreferences screen, int row) {
        Preference option = screen.getPreferenceScreen().getPreference(row);
        option.getOnPreferenceClickListener().onPreferenceClick(option);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void modeScreenShowsTheOptionsAndSwitchesAfterTheWarning() {
        // The cancel step below expects MULTIPOINT_MASTER_1 to remain, so the connection starts in
        // multipoint with the phone primary.
        HeadsetStandIn headset = HeadsetLinkTest.connectPhoneAndComputer();
        MultiSingleMasterPreferences screen = openModeScreen();

        PreferenceScreen options = screen.getPreferenceScreen();
        // Rows follow the ConnectionMode order: row 0 gives SINGLEPOINT_DEVICE_1 in the second
        // test, row 2 is the mode in effect and row 3 gives MULTIPOINT_MASTER_2. Single point
        // summaries list only the one device kept.
        assertEquals(4, options.getPreferenceCount());
        assertEquals("Single point", options.getPreference(1).getTitle());
        assertEquals("• Laptop (primary)", options.getPreference(1).getSummary().toString());
        assertEquals("Multipoint", options.getPreference(2).getTitle());
        assertEquals("• Phone (primary)\n• Laptop", options.getPreference(2).getSummary().toString());
        ListView list = screen.getListView();
        // Only the row of the mode in effect, row 2, may show a checked radio.
        for (int i = 0; i < 4; i++) {
            RadioButton radio = list.getChildAt(i).findViewById(R.id.radiobutton);
            assertEquals(i == 2, radio.isChecked());
        }

        // Row 3 moves the primary side to the laptop, so the warning mentions a reconnect; this is
        // the same text the third test expects at cell [2][3].
        AlertDialog warning = chooseMode(screen, 3);
        assertEquals("Laptop will become the primary device, and the headset reconnects. Continue?",
                shadowOf(warning).getMessage().toString());
        // Cancelling must change nothing. The mode stays put, the screen stays open, and
        // received() waits about 300 ms before finding no codes sent to the headset.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(ConnectionMode.MULTIPOINT_MASTER_1, mState.getConnectionMode());
        assertFalse(screen.isFinishing());
        assertEquals(List.of(), headset.received());

        chooseMode(screen, 3).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // take waits up to five seconds for the command and removes it from the headset's record,
        // so later received() calls no longer list it.
        ConnectionModePreferenceCommand sent =
                (ConnectionModePreferenceCommand) headset.take(ConnectionModePreferenceCommand.CODE);
        assertEquals(ConnectionMode.MULTIPOINT_MASTER_2, sent.getConnectionMode());
        // The headset adopts the mode it is sent, and the app's state follows.
        assertEquals(ConnectionMode.MULTIPOINT_MASTER_2, headset.getConnectionMode());
        assertEquals(ConnectionMode.MULTIPOINT_MASTER_2, mState.getConnectionMode());
        // A confirmed switch closes the screen.
        assertTrue(screen.isFinishing());
        // The primary device changed sides, so the connection is closed.
        HeadsetStandIn.waitFor(() -> !mState.isAppConnected());

        // The info menu opens a dialog titled "Connection modes".
        shadowOf(screen).clickMenuItem(R.id.menu_info);
        assertEquals("Connection modes",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void switchKeepingThePrimaryDeviceKeepsTheConnection() {
        HeadsetStandIn headset = HeadsetLinkTest.connectPhoneAndComputer();
        MultiSingleMasterPreferences screen = openModeScreen();

        // Choosing the mode in effect asks nothing.
        assertEquals(null, chooseMode(screen, 2));
        // Row 0 is single point with the phone.
        chooseMode(screen, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Taken only to clear it, so the empty list below shows that nothing else was sent.
        headset.take(ConnectionModePreferenceCommand.CODE);
        assertEquals(ConnectionMode.SINGLEPOINT_DEVICE_1, mState.getConnectionMode());
        assertEquals(List.of(), headset.received());
        // Unlike the switch to MULTIPOINT_MASTER_2 in the first test, this one leaves the app
        // connected.
        assertTrue(mState.isAppConnected());
    }

    @Test
    public void warningNamesTheDeviceThatWillBePrimary() {
        mState.setPairedDevices(HeadsetLinkTest.PHONE_AND_COMPUTER);
        MultiSingleMasterPreferences screen =
                Robolectric.setupActivity(MultiSingleMasterPreferences.class);
        ConnectionMode[] modes = ConnectionMode.values();
        // The row is the current mode and the column the next one, both in ConnectionMode order.
        // An empty string on the diagonal means that choosing the current mode gives no warning.
        // From multipoint, keeping only the primary (cells [2][0] and [3][1]) needs no reconnect;
        // keeping only the other device or swapping the primary does.
        String[][] expected = {
                {"", "Only Laptop will be connected to the headset. Continue?",
                        "Both devices will be connected, with Phone as the primary device. Continue?",
                        "Both devices will be connected, with Laptop as the primary device. Continue?"},
                {"Only Phone will be connected to the headset. Continue?", "",
                        "Both devices will be connected, with Phone as the primary device. Continue?",
                        "Both devices will be connected, with Laptop as the primary device. Continue?"},
                {"Only Phone, the primary device, will stay connected. Continue?",
                        "Only Laptop will stay connected, and the headset reconnects. Continue?", "",
                        "Laptop will become the primary device, and the headset reconnects. Continue?"},
                {"Only Phone will stay connected, and the headset reconnects. Continue?",
                        "Only Laptop, the primary device, will stay connected. Continue?",
                        "Phone will become the primary device, and the headset reconnects. Continue?",
                        ""}};
        for (int current = 0; current < modes.length; current++) {
            // Only mState changes between rows, so the message must be derived from the mode
            // current at each call, not at screen creation.
            mState.setConnectionMode(modes[current]);
            for (int next = 0; next < modes.length; next++) {
                assertEquals(modes[current] + " to " + modes[next], expected[current][next],
                        screen.getWarningMessage(modes[next]).toString());
            }
        }
    }

    @Test
    public void imagesFollowTheDeviceClassesAndThePrimaryDevice() {
        DeviceClass phone = DeviceClass.PHONE;
        DeviceClass pc = DeviceClass.COMPUTER;
        DeviceClass tab = DeviceClass.TABLET;
        // Each case holds the classes of devices A and B, then the expected icons of rows 0 to 3.
        // For phone then pc, row 2 (phone primary) is set_phone_top_pc and row 3 is
        // set_phone_low_pc. For pc then phone, row 3 reuses set_phone_top_pc. Equal classes use
        // numbered images instead.
        Object[][] cases = {
                {phone, phone, R.drawable.set_phone1, R.drawable.set_phone2,
                        R.drawable.set_phone1_phone, R.drawable.set_phone2_phone},
                {phone, pc, R.drawable.set_phone1, R.drawable.set_pc2,
                        R.drawable.set_phone_top_pc, R.drawable.set_phone_low_pc},
                {phone, tab, R.drawable.set_phone1, R.drawable.set_tab2,
                        R.drawable.set_phone_top_tab, R.drawable.set_phone_low_tab},
                {pc, phone, R.drawable.set_pc1, R.drawable.set_phone2,
                        R.drawable.set_pc_top_phone, R.drawable.set_phone_top_pc},
                {pc, pc, R.drawable.set_pc1, R.drawable.set_pc2,
                        R.drawable.set_pc1_pc, R.drawable.set_pc2_pc},
                {pc, tab, R.drawable.set_pc1, R.drawable.set_tab2,
                        R.drawable.set_pc_top_tab, R.drawable.set_pc_low_tab},
                {tab, phone, R.drawable.set_tab1, R.drawable.set_phone2,
                        R.drawable.set_tab_top_phone, R.drawable.set_tab_low_phone},
                {tab, pc, R.drawable.set_tab1, R.drawable.set_pc2,
                        R.drawable.set_tab_top_pc, R.drawable.set_tab_low_pc},
                {tab, tab, R.drawable.set_tab1, R.drawable.set_tab2,
                        R.drawable.set_tab1_tab, R.drawable.set_tab2_tab}};
        for (Object[] c : cases) {
            mState.setPairedDevices(new DevicePairedToAccessory[] {
                    new DevicePairedToAccessory(0, "A", (DeviceClass) c[0]),
                    new DevicePairedToAccessory(1, "B", (DeviceClass) c[1])});
            // A fresh screen is built for each case after the paired devices are set on mState.
            PreferenceScreen options = Robolectric.setupActivity(MultiSingleMasterPreferences.class)
                    .getPreferenceScreen();
            for (int row = 0; row < 4; row++) {
                // Compares the resource each icon was created from, not its pixels; the message
                // names the pair and row for a failure.
                assertEquals(c[0] + "+" + c[1] + " row " + row, c[row + 2], shadowOf(
                        options.getPreference(row).getIcon()).getCreatedFromResId());
            }
        }
        // An option inflated without the icon attribute has none.
        assertEquals(null, new RadioIconPreference(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build()).getIcon());
    }
}
