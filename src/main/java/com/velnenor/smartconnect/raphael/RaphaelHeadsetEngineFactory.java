/*
 * Supplies the Raphael-specific parts to the generic headset engine factory: the Bluetooth
 * configuration, the command handler, the firmware configuration and the call log adaptor. Each
 * hook returns a new Raphael object built only from what its caller passes in. The callers of
 * these hooks decide when each part is created and which shared accessory state and FOTA
 * controller they share.
 */
package com.velnenor.smartconnect.raphael;

import android.content.Context;

import com.sonyericsson.j2.AccessoryState;
import com.sonyericsson.j2.AhaIntentSender;
import com.sonyericsson.j2.AhaSettings;
import com.sonyericsson.j2.ServiceTerminator;
import com.sonyericsson.j2.connection.BluetoothConnectionController;
import com.sonyericsson.j2.connection.ConnectionController;
import com.sonyericsson.j2.content.ControlLevelAeaStack;
import com.sonyericsson.j2.content.EventProvider;
import com.sonyericsson.j2.fota.FirmwareConfiguration;
import com.sonyericsson.j2.fota.FotaController;
import com.velnenor.smartconnect.headsetaha.CallLogAeaAdaptor;
import com.velnenor.smartconnect.headsetaha.HeadsetAccessoryState;
import com.velnenor.smartconnect.headsetaha.HeadsetAeaProvider;
import com.velnenor.smartconnect.headsetaha.HeadsetCommandHandler;
import com.velnenor.smartconnect.headsetaha.HeadsetEngineFactory;
import com.velnenor.smartconnect.headsetaha.HeadsetImageFactory;
import com.velnenor.smartconnect.headsetaha.NotificationEventsQueue;
import com.velnenor.smartconnect.headsetaha.tracinfo.ContactInfoProvider;
import com.velnenor.smartconnect.headsetaha.tracinfo.MediaInfoProvider;
import com.velnenor.smartconnect.headsetaha.tts.TtsController;
import com.velnenor.smartconnect.raphael.call_log.RaphaelCallLogAeaAdaptor;

public class RaphaelHeadsetEngineFactory extends HeadsetEngineFactory {

    @Override
    protected BluetoothConnectionController.BluetoothConfiguration createHeadsetBtConfig() {
        // A new configuration object is returned on each call.
        return new RaphaelBluetoothConfig();
    }

    @Override
    protected HeadsetCommandHandler createHeadsetCommandHandler(
            ConnectionController connController,
            HeadsetAeaProvider aeaProvider, HeadsetImageFactory imageFactory,
            HeadsetAccessoryState accessoryState, AhaSettings ahaSettings,
            AhaIntentSender ahaIntentSender, ContactInfoProvider contactInfoProvider,
            MediaInfoProvider mediaInfoProvider, EventProvider eventProvider,
            FotaController fotaController, TtsController ttsControler,
            ControlLevelAeaStack controlAeaStack, NotificationEventsQueue notificationEventsQueue,
            ServiceTerminator terminationRunner, Context context) {

        // The connection controller is handed over as the AhaCommandSender, so every command the
        // handler sends goes out through it.
        return new RaphaelCommandHandler(connController, aeaProvider, imageFactory, accessoryState,
                ahaSettings, ahaIntentSender, contactInfoProvider, mediaInfoProvider, eventProvider,
                fotaController, ttsControler, controlAeaStack, notificationEventsQueue,
                terminationRunner);
    }

    @Override
    public FirmwareConfiguration createFirmwareConfiguration(Context context,
            AccessoryState accessoryState) {
        // Resources come from the given context, so the bundled version strings and raw firmware
        // ids are read from this app's resources.
        return new RaphaelFirmwareConfiguration(context.getResources(), accessoryState);
    }

    @Override
    protected CallLogAeaAdaptor createCallLogAeaAdaptor(Context context, HeadsetImageFactory imageFactory) {
        // Call log entries use the Raphael adaptor, built from the context and image factory the
        // caller supplies.
        return new RaphaelCallLogAeaAdaptor(context, imageFactory);
    }


}
