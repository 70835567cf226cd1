/*
 * Stand-in for the headset (a device, not rebuilt here). It connects to the app's listening
 * Bluetooth socket through Robolectric's Bluetooth shadows, answers the firmware config, paired
 * devices and connection mode requests from the state it was given, keeps the mode it is sent,
 * records what it receives and sends what its caller asks. It speaks the app's own command classes.
 */
package com.velnenor.smartconnect.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.sonyericsson.j2.DevicePairedToAccessory;
import com.sonyericsson.j2.commands.AhaCommand;
import com.sonyericsson.j2.commands.ConnectionModePreferenceCommand;
import com.sonyericsson.j2.commands.ConnectionModePreferenceCommand.ConnectionMode;
import com.sonyericsson.j2.commands.ConnectionModePreferenceRequest;
import com.sonyericsson.j2.commands.FirmwareConfigRequest;
import com.sonyericsson.j2.commands.FirmwareConfigResponse;
import com.sonyericsson.j2.commands.PairedDevicesRequest;
import com.sonyericsson.j2.commands.PairedDevicesResponse;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

public class HeadsetStandIn {

    private static final long TIMEOUT_MILLIS = 5000;

    /**
     * Robolectric's Bluetooth adapter, keeping the server sockets the app listens on so that the
     * headset can connect to them. Named in robolectric.properties.
     */
    @Implements(BluetoothAdapter.class)
    public static class ListeningAdapter extends ShadowBluetoothAdapter {
        final Map<UUID, BluetoothServerSocket> mServerSockets =
                new ConcurrentHashMap<UUID, BluetoothServerSocket>();

        @Implementation
        @Override
        protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid)
                throws IOException {
            BluetoothServerSocket socket = super.listenUsingRfcommWithServiceRecord(name, uuid);
            mServerSockets.put(uuid, socket);
            return socket;
        }
    }

    private final List<String> mVersions;
    private final DevicePairedToAccessory[] mPairedDevices;
    private volatile ConnectionMode mConnectionMode;
    private final List<AhaCommand> mReceived = new CopyOnWriteArrayList<AhaCommand>();
    private OutputStream mToApp;

    public HeadsetStandIn(List<String> versions, DevicePairedToAccessory[] pairedDevices,
            ConnectionMode connectionMode) {
        mVersions = versions;
        mPairedDevices = pairedDevices;
        mConnectionMode = connectionMode;
    }

    /**
     * Connects to the socket the app listens on with this UUID, once it listens.
     */
    public void connect(UUID serverUuid) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Map<UUID, BluetoothServerSocket> serverSockets =
                ((ListeningAdapter) Shadow.extract(adapter)).mServerSockets;
        waitFor(() -> serverSockets.containsKey(serverUuid));
        BluetoothSocket socket = shadowOf(serverSockets.get(serverUuid))
                .deviceConnected(adapter.getRemoteDevice("00:11:22:33:44:55"));
        mToApp = shadowOf(socket).getInputStreamFeeder();
        InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        new Thread(() -> read(fromApp), "HeadsetStandIn").start();
    }

    private void read(InputStream fromApp) {
        try {
            while (true) {
                AhaCommand command = AhaCommand.readFrame(fromApp);
                mReceived.add(command);
                answer(command);
            }
        } catch (IOException | UncheckedIOException e) {
            disconnect();
        }
    }

    private void answer(AhaCommand command) {
        switch (command.getCode()) {
        case FirmwareConfigRequest.CODE:
            send(new FirmwareConfigResponse(mVersions));
            break;
        case PairedDevicesRequest.CODE:
            send(new PairedDevicesResponse(mPairedDevices));
            break;
        case ConnectionModePreferenceRequest.CODE:
            send(new ConnectionModePreferenceCommand(mConnectionMode));
            break;
        case ConnectionModePreferenceCommand.CODE:
            mConnectionMode = ((ConnectionModePreferenceCommand) command).getConnectionMode();
            break;
        default:
            break;
        }
    }

    public synchronized void send(AhaCommand command) {
        try {
            command.writeFrame(mToApp);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Drops the connection, as when the headset is switched off.
     */
    public void disconnect() {
        try {
            mToApp.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ConnectionMode getConnectionMode() {
        return mConnectionMode;
    }

    /**
     * Waits for a command with this code, and takes it from those received.
     */
    public AhaCommand take(int code) {
        waitFor(() -> mReceived.stream().anyMatch(command -> command.getCode() == code));
        AhaCommand taken = mReceived.stream().filter(command -> command.getCode() == code)
                .findFirst().get();
        mReceived.remove(taken);
        return taken;
    }

    /**
     * @return the codes received and not taken, after the app has settled.
     */
    public List<Integer> received() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            idleMainLooper();
        }
        return mReceived.stream().map(AhaCommand::getCode).toList();
    }

    /**
     * Runs the app's main looper until the condition holds; fails after five seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the app.");
            }
            idleMainLooper();
        }
    }

    private static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
