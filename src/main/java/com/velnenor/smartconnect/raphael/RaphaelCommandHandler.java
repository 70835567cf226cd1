/*
 * Handles messages from a Raphael headset accessory. Version negotiation and firmware-over-the-air
 * transfer are dealt with here, and every other message code goes to the headset command handler
 * this class extends. On connection it asks for the firmware configuration. The response stores
 * the versions in the shared accessory state and, while the app is connected, either requests
 * connection-mode and paired-device data or tells the accessory an upgrade is needed. Later
 * firmware size and block requests are answered from the fetcher taken from the FOTA controller at
 * construction.
 */
package com.velnenor.smartconnect.raphael;

import android.os.Message;

import com.sonyericsson.j2.AccessoryState;
import com.sonyericsson.j2.AhaCommandSender;
import com.sonyericsson.j2.AhaIntentSender;
import com.sonyericsson.j2.AhaLog;
import com.sonyericsson.j2.AhaSettings;
import com.sonyericsson.j2.ServiceTerminator;
import com.sonyericsson.j2.commands.ConnectionModePreferenceCommand;
import com.sonyericsson.j2.commands.ConnectionModePreferenceRequest;
import com.sonyericsson.j2.commands.FirmwareConfigRequest;
import com.sonyericsson.j2.commands.FirmwareConfigResponse;
import com.sonyericsson.j2.commands.FotaBlockRequest;
import com.sonyericsson.j2.commands.FotaBlockResponse;
import com.sonyericsson.j2.commands.FotaSizeResponse;
import com.sonyericsson.j2.commands.FwUpgradeNeededNotification;
import com.sonyericsson.j2.commands.PairedDevicesRequest;
import com.sonyericsson.j2.commands.PairedDevicesResponse;
import com.sonyericsson.j2.content.AhaImageFactory;
import com.sonyericsson.j2.content.ControlLevelAeaStack;
import com.sonyericsson.j2.content.EventProvider;
import com.sonyericsson.j2.fota.FirmwareFetcher;
import com.sonyericsson.j2.fota.FotaController;
import com.velnenor.smartconnect.headsetaha.HeadsetAccessoryState;
import com.velnenor.smartconnect.headsetaha.HeadsetAeaProvider;
import com.velnenor.smartconnect.headsetaha.HeadsetCommandHandler;
import com.velnenor.smartconnect.headsetaha.NotificationEventsQueue;
import com.velnenor.smartconnect.headsetaha.tracinfo.ContactInfoProvider;
import com.velnenor.smartconnect.headsetaha.tracinfo.MediaInfoProvider;
import com.velnenor.smartconnect.headsetaha.tts.TtsController;

public class RaphaelCommandHandler extends HeadsetCommandHandler {

    /**
     * Taken once from the FOTA controller in the constructor, so size replies and block replies
     * both come from this same fetcher.
     */
    private final FirmwareFetcher mFirmwareFetcher;
    private FotaController mFotaController;
    /**
     * The same sender and state are also passed to the superclass; holding them here lets the
     * Raphael branches send commands and update state directly. The state is held as the general
     * AccessoryState type although a HeadsetAccessoryState is passed in.
     */
    protected final AhaCommandSender ahaCommandSender;
    protected final AccessoryState accessoryState;


    public RaphaelCommandHandler(AhaCommandSender ahaCommandSender,
            HeadsetAeaProvider aeaProvider, AhaImageFactory ahaImageFactory,
            HeadsetAccessoryState accessoryState, AhaSettings ahaSettings,
            AhaIntentSender ahaIntentSender, ContactInfoProvider contactInfoProvider,
            MediaInfoProvider mediaInfoProvider, EventProvider eventProvider,
            FotaController fotaController, TtsController ttsController,
            ControlLevelAeaStack controlAeaStack, NotificationEventsQueue notificationEventsQueue,
            ServiceTerminator terminationRunner) {
        super(ahaCommandSender, aeaProvider, ahaImageFactory, accessoryState, ahaSettings,
                ahaIntentSender,contactInfoProvider, mediaInfoProvider, eventProvider,
                fotaController, ttsController, controlAeaStack, notificationEventsQueue,
                terminationRunner);

        this.ahaCommandSender = ahaCommandSender;
        this.accessoryState = accessoryState;

        mFotaController = fotaController;
        mFirmwareFetcher = fotaController.getFirmwareFetcher();
    }

    @Override
    public void handleMessage(Message msg) {
        // Raphael specific command codes; everything else goes to the headset handler
        try {
            // ACCESSORY_CONNECTED is handled only here and never reaches the superclass; the
            // request sent here starts the sequence that the FirmwareConfigResponse branch
            // continues.
            if (msg.what == ACCESSORY_CONNECTED) {
                ahaCommandSender.sendCommand(new FirmwareConfigRequest());
            } else if (msg.what == FirmwareConfigResponse.CODE) {
                FirmwareConfigResponse response = (FirmwareConfigResponse) msg.obj;

                // Versions are stored first, before the protocol version is read back from the
                // accessory state below; if the app is not connected, nothing further is sent.
                accessoryState.setVersions(response.getVersions());
                if (accessoryState.isAppConnected()) {
                    mFotaController.checkIfUpgradeRecommended();

                    // A compatible protocol version leads to two requests whose answers arrive in
                    // the ConnectionModePreferenceCommand and PairedDevicesResponse branches; an
                    // incompatible one gets only the upgrade-needed notification.
                    if (isProtocolVersionCompatible(accessoryState.getProtocolVersion())) {
                        notifyVersionCompatibilityVerified();
                        ahaCommandSender.sendCommand(new ConnectionModePreferenceRequest());
                        ahaCommandSender.sendCommand(new PairedDevicesRequest());
                    } else {
                        ahaCommandSender.sendCommand(new FwUpgradeNeededNotification());
                    }
                }
            } else if (msg.what == ConnectionModePreferenceCommand.CODE) {
                ConnectionModePreferenceCommand pref = (ConnectionModePreferenceCommand) msg.obj;
                accessoryState.setConnectionMode(pref.getConnectionMode());
            } else if (msg.what == PairedDevicesResponse.CODE) {
                PairedDevicesResponse response = (PairedDevicesResponse) msg.obj;
                accessoryState.setPairedDevices(response.getPairedDevices());
            } else if (msg.what == 135) {
                // Code 135 restarts the upgrade when the controller reports it interrupted or not
                // ongoing, and then in every case asks for the next firmware update, so a running,
                // uninterrupted update skips the restart.
                if (mFotaController.isUpdateInterrupted() || !mFotaController.isUpdateOngoing()) {
                    mFotaController.restartFailedUpgrade();
                }
                mFotaController.startNextFirmwareUpdateIfNeeded();
            } else if (msg.what == 129) {
                mFotaController.startNextFirmwareUpdateIfNeeded();
            } else if (msg.what == 130) {
                ahaCommandSender.sendCommand(new FotaSizeResponse(mFirmwareFetcher.getFirmwareSize()));
            } else if (msg.what == FotaBlockRequest.CODE) {
                FotaBlockRequest cmd = (FotaBlockRequest) msg.obj;
                // The reply carries the fetcher's data for exactly the offset and size that the
                // accessory asked for.
                ahaCommandSender.sendCommand(new FotaBlockResponse(mFirmwareFetcher.
                        getBlockData(cmd.getOffset(), cmd.getSize())));
            } else {
                super.handleMessage(msg);
            }
        } catch (Exception ex) {
            // Any exception is logged with the message object and not rethrown, so one bad message
            // does not escape handleMessage. This includes a ClassCastException when msg.obj does
            // not match its code.
            AhaLog.d(ex, "Failed handling command: %s.", msg.obj);
        }
    }
}
