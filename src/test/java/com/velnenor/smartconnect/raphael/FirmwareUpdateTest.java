/*
 * Drives the firmware update over the air end to end. A HeadsetStandIn connects with a software id
 * and versions, the app's version check decides whether to post a notification, and the headset
 * then pulls the bundled firmware in blocks that are compared with the raw resources. connect
 * takes the FirmwareConfigRequest and PairedDevicesRequest of the handshake, so later takes see
 * only update traffic. The drop and reconnect show the update carrying on with the next outdated
 * part.
 */
package com.velnenor.smartconnect.raphael;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.sonyericsson.j2.AccessoryState;
import com.sonyericsson.j2.Aha;
import com.sonyericsson.j2.commands.AhaCommand;
import com.sonyericsson.j2.commands.ConnectionModePreferenceCommand.ConnectionMode;
import com.sonyericsson.j2.commands.FirmwareConfigRequest;
import com.sonyericsson.j2.commands.FotaBlockRequest;
import com.sonyericsson.j2.commands.FotaBlockResponse;
import com.sonyericsson.j2.commands.FotaSizeResponse;
import com.sonyericsson.j2.commands.PairedDevicesRequest;
import com.velnenor.smartconnect.stubs.HeadsetStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The firmware update over the air, through the whole app.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * The versions list holds the software id, application version, font version and protocol
     * version "1.0", in that order.
     */
    private HeadsetStandIn connect(String softwareId, String appVersion, String fontVersion) {
        HeadsetStandIn headset = new HeadsetStandIn(
                List.of(softwareId, appVersion, fontVersion, "1.0"),
                HeadsetLinkTest.PHONE_AND_COMPUTER, ConnectionMode.SINGLEPOINT_DEVICE_1);
        headset.connect(new RaphaelBluetoothConfig().getAhaServerUUID());
        headset.take(FirmwareConfigRequest.CODE);
        headset.take(PairedDevicesRequest.CODE);
        return headset;
    }

    private List<Notification> notifications() {
        return shadowOf(mContext.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** Asks for the size, then for every block, as the headset does. */
    private byte[] download(HeadsetStandIn headset) {
        // Command 130 is answered with a FotaSizeResponse. Each request then asks for 100 bytes
        // from offset while offset is at most size. For example, size 250 requests offsets 0, 100
        // and 200, and the assertion below needs the last answer to hold the remaining 50.
        headset.send(new AhaCommand(130));
        int size = ((FotaSizeResponse) headset.take(FotaSizeResponse.CODE)).getSize();
        ByteArrayOutputStream firmware = new ByteArrayOutputStream();
        for (int offset = 0; offset <= size; offset += 100) {
            headset.send(new FotaBlockRequest(offset, 100));
            firmware.writeBytes(((FotaBlockResponse) headset.take(FotaBlockResponse.CODE)).getData());
        }
        // The blocks together must be exactly the reported size, so an answer running past the end
        // fails here.
        assertEquals(size, firmware.size());
        return firmware.toByteArray();
    }

    /**
     * Reads the whole bundled raw resource for comparison with what was downloaded.
     */
    private byte[] bundled(int resId) throws IOException {
        try (InputStream in = mContext.getResources().openRawResource(resId)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void outdatedHeadsetIsToldAndGetsTheBundledFirmwareEvenAfterADrop() throws IOException {
        // Application 2.1.1.13.0 is older than the bundled 2.1.1.14.0, while font 4 matches the
        // Japan font, so connecting posts exactly one notification.
        HeadsetStandIn headset = connect(RaphaelFirmwareConfiguration.PRODUCT_ID_JAPAN,
                "2.1.1.13.0", "4");
        assertEquals(1, notifications().size());
        assertEquals("New headset software is available. Updating is recommended.",
                notifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        // After command 129 the first outdated part is the application firmware, id 0, so the
        // download equals R.raw.firmware.
        headset.send(new AhaCommand(129));
        assertArrayEquals(bundled(R.raw.firmware), download(headset));

        // The headset drops mid-way, comes back with its new application firmware and asks for
        // the failed update to restart: the Japan font is next.
        headset.disconnect();
        // Waiting until the app sees the drop keeps the reconnect from overlapping the old link.
        AccessoryState state = ((Aha) mContext).getAhaEngine().getAccessoryState();
        HeadsetStandIn.waitFor(() -> !state.isAppConnected());
        // The application is now current but font 3 is older than the Japan font 4, so after
        // command 135 the download is R.raw.font_japan.
        headset = connect(RaphaelFirmwareConfiguration.PRODUCT_ID_JAPAN, "2.1.1.14.0", "3");
        headset.send(new AhaCommand(135));
        assertArrayEquals(bundled(R.raw.font_japan), download(headset));
    }

    @Test
    public void currentHeadsetIsNotToldOfAnUpdate() {
        // A rest-of-world headset with application 2.1.1.14.0 and font 3 matches both bundled
        // parts, so nothing is posted.
        HeadsetStandIn headset = connect(RaphaelFirmwareConfiguration.PRODUCT_ID_ROW,
                "2.1.1.14.0", "3");
        headset.received();
        assertEquals(List.of(), notifications());
    }
}
