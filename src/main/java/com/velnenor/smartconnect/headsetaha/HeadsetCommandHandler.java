/*
 * Dispatches the headset's commands on the main thread. A2DP state and read-event requests go to
 * the TTS controller, and call log and key commands go to the call log adaptor. Events are fetched
 * from the LWM each time they are asked for, so nothing is cached. The class is not final, and its
 * protocol version check and connected intent are protected for subclasses.
 */
package com.velnenor.smartconnect.headsetaha;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sonyericsson.j2.AhaCommandSender;
import com.sonyericsson.j2.AhaIntentSender;
import com.sonyericsson.j2.AhaLog;
import com.sonyericsson.j2.AhaSettings;
import com.sonyericsson.j2.ServiceTerminator;
import com.sonyericsson.j2.commands.A2dpSourceStateCmd;
import com.sonyericsson.j2.commands.ControlKeyCmd;
import com.sonyericsson.j2.commands.ReadEventCmd;
import com.sonyericsson.j2.content.AhaImageFactory;
import com.sonyericsson.j2.content.ControlLevelAeaStack;
import com.sonyericsson.j2.content.EventProvider;
import com.sonyericsson.j2.fota.FotaController;
import com.velnenor.smartconnect.headsetaha.tracinfo.ContactInfoProvider;
import com.velnenor.smartconnect.headsetaha.tracinfo.MediaInfoProvider;
import com.velnenor.smartconnect.headsetaha.tts.TtsController;

/**
 * Handles the commands every headset sends; the message's what is the command code and its obj
 * the command.
 */
public class HeadsetCommandHandler extends Handler {

    /** Sent by the engine, not the headset, when the headset connects. */
    public static final int ACCESSORY_CONNECTED = 8;
    /** The headset asks for the call log; the command carries no data. */
    public static final int OPEN_CALL_LOG = 143;

    /**
     * Only the major part of the accessory's protocol version is compared against this.
     */
    private static final String SUPPORTED_PROTOCOL_MAJOR_VERSION = "1";

    private final HeadsetAeaProvider mAeaProvider;
    private final AhaIntentSender mAhaIntentSender;
    private final EventProvider mEventProvider;
    private final TtsController mTtsController;

    public HeadsetCommandHandler(AhaCommandSender ahaCommandSender,
            HeadsetAeaProvider aeaProvider, AhaImageFactory ahaImageFactory,
            HeadsetAccessoryState accessoryState, AhaSettings ahaSettings,
            AhaIntentSender ahaIntentSender, ContactInfoProvider contactInfoProvider,
            MediaInfoProvider mediaInfoProvider, EventProvider eventProvider,
            FotaController fotaController, TtsController ttsController,
            ControlLevelAeaStack controlAeaStack, NotificationEventsQueue notificationEventsQueue,
            ServiceTerminator terminationRunner) {
        // The main looper makes commands run on the same thread as the connection observers.
        super(Looper.getMainLooper());
        mAeaProvider = aeaProvider;
        mAhaIntentSender = ahaIntentSender;
        mEventProvider = eventProvider;
        mTtsController = ttsController;
        ttsController.notifyTtsFinished(ahaCommandSender);
    }

    /**
     * @return whether the version has the major number this handler supports, as 1 in 1.4.
     */
    protected boolean isProtocolVersionCompatible(String protocolVersion) {
        // split takes a regex, so the dot is escaped; "1.4" and "1" give true, while "10.2", ""
        // and null give false.
        return protocolVersion != null
                && protocolVersion.split("\\.")[0].equals(SUPPORTED_PROTOCOL_MAJOR_VERSION);
    }

    protected void notifyVersionCompatibilityVerified() {
        mAhaIntentSender.sendAccessoryConnectedIntent();
    }

    @Override
    public void handleMessage(Message msg) {
        // what is the command code set by BluetoothConnectionController, and obj is cast to the
        // command class for that code, so the two must match.
        switch (msg.what) {
        case A2dpSourceStateCmd.CODE:
            mTtsController.setIsA2dpSource(((A2dpSourceStateCmd) msg.obj).isA2dpSource());
            break;
        case ReadEventCmd.CODE:
            ReadEventCmd readEvent = (ReadEventCmd) msg.obj;
            // The event is read from the LWM on this thread; an id with no row passes null to
            // speak.
            mTtsController.speak(mEventProvider.getEvent(readEvent.getEventId()),
                    readEvent.isIncludeAppName());
            break;
        case OPEN_CALL_LOG:
            // OPEN_CALL_LOG carries no data, so obj is not read.
            mAeaProvider.getCallLogAeaAdaptor().openCallLog();
            break;
        case ControlKeyCmd.CODE:
            mAeaProvider.getCallLogAeaAdaptor().onKey(((ControlKeyCmd) msg.obj).getKey());
            break;
        default:
            // Any other code, including an empty message with a null obj, is only logged.
            AhaLog.d("Unhandled command %d: %s.", msg.what, msg.obj);
            break;
        }
    }
}
