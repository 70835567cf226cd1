/*
 * Exercises the headset's call log from command to placed call. setUp installs the call log
 * provider, connects a headset with its handshake done and creates RaphaelCallLogService. press
 * sends a headset command and then hands the service intent it causes to that service. Each
 * DisplayImageCmd image is decoded and sampled at four points, whose colours tell which call type
 * is shown, which ways paging can go and whether the list is empty.
 */
package com.velnenor.smartconnect.raphael.call_log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.CallLog.Calls;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.j2.commands.AhaCommand;
import com.sonyericsson.j2.commands.ControlKeyCmd;
import com.sonyericsson.j2.commands.DisplayImageCmd;
import com.velnenor.smartconnect.headsetaha.HeadsetCommandHandler;
import com.velnenor.smartconnect.raphael.HeadsetLinkTest;
import com.velnenor.smartconnect.stubs.CallLogStandIn;
import com.velnenor.smartconnect.stubs.HeadsetStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The call log on the headset, from the headset's commands to the call placed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallLogTest {

    /**
     * Colours the sampled pixels are compared with; NONE is a transparent pixel, meaning nothing
     * is drawn there.
     */
    private static final int NONE = Color.TRANSPARENT;
    private static final int WHITE = Color.WHITE;
    private static final int INCOMING = Color.rgb(40, 200, 70);
    private static final int MISSED = Color.rgb(230, 50, 50);
    private static final int OUTGOING = Color.rgb(60, 130, 240);

    private Application mApp;
    private CallLogStandIn mCallLog;
    private HeadsetStandIn mHeadset;
    /**
     * Created once in setUp; press drives onStartCommand on it, since Robolectric only records
     * started services and does not run them.
     */
    private ServiceController<RaphaelCallLogService> mService;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mCallLog = CallLogStandIn.install();
        mHeadset = HeadsetLinkTest.connectPhoneAndComputer();
        mService = Robolectric.buildService(RaphaelCallLogService.class).create();
    }

    /**
     * The date orders the list, so a call at 3000 shows before calls at 2000 and 1000.
     */
    private void addCall(String number, String name, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.CACHED_NAME, name);
        values.put(Calls.TYPE, type);
        values.put(Calls.DATE, date);
        mCallLog.insert(Calls.CONTENT_URI, values);
    }

    /** Sends the headset's command; Android hands the service intent it causes to the service. */
    private void press(AhaCommand command) {
        mHeadset.send(command);
        // Waits until the app has asked to start a service, then delivers that intent.
        HeadsetStandIn.waitFor(() -> shadowOf(mApp).peekNextStartedService() != null);
        mService.withIntent(shadowOf(mApp).getNextStartedService()).startCommand(0, 0);
    }

    /** @return the pixels of the next image the headset shows: icon, left and right arrow. */
    private List<Integer> shown() {
        byte[] png = ((DisplayImageCmd) mHeadset.take(DisplayImageCmd.CODE)).getImage();
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The image must have the control's full size, so the sampled coordinates land inside it.
        assertEquals(RaphaelCallLogControl.WIDTH, image.getWidth());
        assertEquals(RaphaelCallLogControl.HEIGHT, image.getHeight());
        // (64, 18) is the centre, where the empty-list icon is drawn.
        return List.of(image.getPixel(16, 17), image.getPixel(3, 18), image.getPixel(123, 18),
                image.getPixel(64, 18));
    }

    private static List<Integer> entry(int icon, int left, int right) {
        // For a listed call the centre point is expected to stay transparent.
        return List.of(icon, left, right, NONE);
    }

    @Test
    public void headsetPagesTheCallLogAndCallsBack() {
        // Alice at 3000 is newest, so she shows first with only a right arrow. After one right,
        // the unnamed missed call shows with both arrows.
        addCall("+46701", "Alice", Calls.INCOMING_TYPE, 3000);
        addCall("+46702", null, Calls.MISSED_TYPE, 2000);
        addCall("+46703", "Carol", Calls.OUTGOING_TYPE, 1000);

        press(new AhaCommand(HeadsetCommandHandler.OPEN_CALL_LOG));
        assertEquals(entry(INCOMING, NONE, WHITE), shown());
        press(new ControlKeyCmd(ControlExtension.KEY_RIGHT));
        assertEquals(entry(MISSED, WHITE, WHITE), shown());

        // The first select shows another image. The second starts ACTION_CALL to tel:+46702, and
        // the display goes back to the same entry.
        press(new ControlKeyCmd(ControlExtension.KEY_SELECT));
        shown();
        press(new ControlKeyCmd(ControlExtension.KEY_SELECT));
        Intent call = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        assertEquals("+46702", call.getData().getSchemeSpecificPart());
        assertEquals(entry(MISSED, WHITE, WHITE), shown());
    }

    @Test
    public void keysStopAtTheEndsAndBackLeavesWithoutCalling() {
        addCall("+46701", "Alice", Calls.INCOMING_TYPE, 3000);
        addCall("+46703", "Carol", Calls.OUTGOING_TYPE, 1000);

        press(new AhaCommand(HeadsetCommandHandler.OPEN_CALL_LOG));
        assertEquals(entry(INCOMING, NONE, WHITE), shown());
        // Left at the first entry and back from the list do not move it, so the next right still
        // lands on Carol, the last entry, with only a left arrow.
        press(new ControlKeyCmd(ControlExtension.KEY_LEFT));
        press(new ControlKeyCmd(ControlExtension.KEY_BACK));
        press(new ControlKeyCmd(ControlExtension.KEY_RIGHT));
        assertEquals(entry(OUTGOING, WHITE, NONE), shown());
        // A right at the last entry likewise does not move the list.
        press(new ControlKeyCmd(ControlExtension.KEY_RIGHT));

        press(new ControlKeyCmd(ControlExtension.KEY_SELECT));
        shown();
        // Back after the first select returns to Carol without starting a call.
        press(new ControlKeyCmd(ControlExtension.KEY_BACK));
        assertEquals(entry(OUTGOING, WHITE, NONE), shown());
        assertNull(shadowOf(mApp).getNextStartedActivity());
        // The headset received nothing beyond the images taken, so the key presses at the ends
        // sent no image.
        assertEquals(List.of(), mHeadset.received());
    }

    @Test
    public void emptyCallLogShowsTheEmptyIconCentred() {
        // With no calls, only the grey centre icon is drawn, and select sends nothing to the
        // headset.
        press(new AhaCommand(HeadsetCommandHandler.OPEN_CALL_LOG));
        assertEquals(List.of(NONE, NONE, NONE, Color.rgb(150, 150, 150)), shown());
        press(new ControlKeyCmd(ControlExtension.KEY_SELECT));
        assertEquals(List.of(), mHeadset.received());
    }
}
