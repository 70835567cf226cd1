/*
 * Builds a headset's engine: it creates the shared parts, asks the subclass for the
 * device-specific ones, and wires them to the Bluetooth link. Commands from the headset flow from
 * the connection controller to the command handler. Connects and disconnects flow to an observer
 * that updates the accessory state, registers with the LWM, and resets FOTA and TTS. Control
 * images from extensions flow through a broadcast receiver back out to the headset. The connection
 * starts last, once every target is in place.
 */
package com.velnenor.smartconnect.headsetaha;

import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.RemoteException;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.j2.AccessoryState;
import com.sonyericsson.j2.AhaEngine;
import com.sonyericsson.j2.AhaIntentSender;
import com.sonyericsson.j2.AhaLog;
import com.sonyericsson.j2.AhaSettings;
import com.sonyericsson.j2.ServiceTerminator;
import com.sonyericsson.j2.commands.DisplayImageCmd;
import com.sonyericsson.j2.config.DeviceConfig;
import com.sonyericsson.j2.config.HostAppConfig;
import com.sonyericsson.j2.config.LwmAhaConfig;
import com.sonyericsson.j2.connection.BluetoothConnectionController;
import com.sonyericsson.j2.connection.ConnectionController;
import com.sonyericsson.j2.content.ControlLevelAeaStack;
import com.sonyericsson.j2.content.EventProvider;
import com.sonyericsson.j2.fota.FirmwareConfiguration;
import com.sonyericsson.j2.fota.FotaController;
import com.velnenor.smartconnect.headsetaha.tracinfo.ContactInfoProvider;
import com.velnenor.smartconnect.headsetaha.tracinfo.MediaInfoProvider;
import com.velnenor.smartconnect.headsetaha.tts.HeadsetTtsController;
import com.velnenor.smartconnect.headsetaha.tts.TtsController;
import com.velnenor.smartconnect.raphael.Manifest;

/**
 * Builds a headset's engine from the parts the device supplies, joins them, and starts listening
 * for the headset.
 */
public abstract class HeadsetEngineFactory {

    /**
     * Gives the RFCOMM UUIDs the connection controller uses.
     */
    protected abstract BluetoothConnectionController.BluetoothConfiguration createHeadsetBtConfig();

    /**
     * The subclass picks the handler class and which of these parts it keeps; the connection
     * controller is passed in as the command sender.
     */
    protected abstract HeadsetCommandHandler createHeadsetCommandHandler(
            ConnectionController connController,
            HeadsetAeaProvider aeaProvider, HeadsetImageFactory imageFactory,
            HeadsetAccessoryState accessoryState, AhaSettings ahaSettings,
            AhaIntentSender ahaIntentSender, ContactInfoProvider contactInfoProvider,
            MediaInfoProvider mediaInfoProvider, EventProvider eventProvider,
            FotaController fotaController, TtsController ttsControler,
            ControlLevelAeaStack controlAeaStack, NotificationEventsQueue notificationEventsQueue,
            ServiceTerminator terminationRunner, Context context);

    public abstract FirmwareConfiguration createFirmwareConfiguration(Context context,
            AccessoryState accessoryState);

    /**
     * Receives the engine's image factory; the resulting adaptor ends up in the
     * HeadsetAeaProvider.
     */
    protected abstract CallLogAeaAdaptor createCallLogAeaAdaptor(Context context,
            HeadsetImageFactory imageFactory);

    public AhaEngine createEngine(final Context context, final LwmAhaConfig lwmConfig) {
        // One state object is shared by the firmware configuration, the handler, the observer and
        // the engine.
        final HeadsetAccessoryState accessoryState = new HeadsetAccessoryState();
        final BluetoothConnectionController connController =
                new BluetoothConnectionController(context, createHeadsetBtConfig());
        HeadsetImageFactory imageFactory = new HeadsetImageFactory();
        AhaSettings ahaSettings = new AhaSettings(context);
        final FotaController fotaController = new FotaController(context,
                createFirmwareConfiguration(context, accessoryState));
        // The same settings object goes to TTS and to the handler.
        final TtsController ttsController = new HeadsetTtsController(ahaSettings, context);
        final HeadsetCommandHandler handler = createHeadsetCommandHandler(connController,
                new HeadsetAeaProvider(context, createCallLogAeaAdaptor(context, imageFactory)),
                imageFactory, accessoryState, ahaSettings, new AhaIntentSender(context),
                new ContactInfoProvider(), new MediaInfoProvider(), new EventProvider(context),
                fotaController, ttsController, new ControlLevelAeaStack(),
                new NotificationEventsQueue(), new ServiceTerminator(), context);
        // Must come before start below, as serve posts every command to this handler without a
        // null check.
        connController.setCommandHandler(handler);

        connController.addConnectionObserver(new ConnectionController.AhaConnectionObserver() {
            @Override
            public void onConnected() {
                // Runs on the main thread: the state is updated and the LWM rows are inserted
                // before the handler sees ACCESSORY_CONNECTED, which it handles later on the same
                // thread.
                accessoryState.setAppConnected(true);
                registerWithLwm(context, lwmConfig);
                handler.sendEmptyMessage(HeadsetCommandHandler.ACCESSORY_CONNECTED);
            }

            @Override
            public void onDisconnected() {
                accessoryState.setAppConnected(false);
                // Marks a running firmware update as interrupted; when FOTA is idle, the flag is
                // cleared.
                fotaController.notifyConnectionLost();
                ttsController.shutdown();
            }
        });

        // Extensions show their controls by sending images; they go on to the headset's display.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Only broadcasts from holders of HOSTAPP_PERMISSION arrive, and the receiver is
                // exported so other apps' extensions can send them. The image bytes go out as they
                // are, and with no link sendCommand drops them.
                connController.sendCommand(new DisplayImageCmd(
                        intent.getByteArrayExtra(ControlExtension.EXTRA_IMAGE)));
            }
        }, new IntentFilter(ControlExtension.ACTION_SHOW_IMAGE),
                Manifest.permission.HOSTAPP_PERMISSION, null, Context.RECEIVER_EXPORTED);

        // Started last so the handler and observer are in place before the first link can form.
        connController.start();
        return new AhaEngine(accessoryState, connController);
    }

    /**
     * Registers the host app and the device with the LWM, if one is installed.
     */
    private void registerWithLwm(Context context, LwmAhaConfig lwmConfig) {
        // acquireContentProviderClient gives null when no provider has the LWM authority;
        // otherwise try-with-resources closes the client.
        try (ContentProviderClient lwm = context.getContentResolver()
                .acquireContentProviderClient(EventProvider.LWM_URI)) {
            if (lwm == null) {
                AhaLog.d("No LWM is installed; the host app is not registered.");
                return;
            }
            HostAppConfig hostApp = lwmConfig.getHostAppConfig();
            ContentValues values = new ContentValues();
            values.put("package_name", hostApp.getAhaPackageName());
            values.put("version", hostApp.getVersion());
            values.put("icon_width", hostApp.getIconWidth());
            values.put("icon_height", hostApp.getIconHeight());
            values.put("control_api_version", hostApp.usesControlApiVersion());
            values.put("widget_api_version", hostApp.usesWidgetApiVersion());
            values.put("notification_api_version", hostApp.usesNotificationApiVersion());
            values.put("sensor_api_version", hostApp.usesSensorApiVersion());
            lwm.insert(Uri.withAppendedPath(EventProvider.LWM_URI, "host_application"), values);

            DeviceConfig device = lwmConfig.getDeviceConfig();
            values = new ContentValues();
            // Links the device row to the host app row inserted above through the same package
            // name.
            values.put("host_application", hostApp.getAhaPackageName());
            values.put("model", device.getModel());
            values.put("type", device.getType());
            values.put("sub_type", device.getSubType());
            values.put("marketing_name", device.getMarketingName());
            values.put("vendor", device.getVendor());
            values.put("uid", device.getUid());
            values.put("widget_width", device.getWidgetWidth());
            values.put("widget_height", device.getWidgetHeight());
            values.put("vibrator", device.hasVibrator());
            values.put("firmware_version", device.getFirmwareVersion());
            lwm.insert(Uri.withAppendedPath(EventProvider.LWM_URI, "device"), values);
        } catch (RemoteException e) {
            AhaLog.d(e, "Failed registering with the LWM.");
        }
    }
}
