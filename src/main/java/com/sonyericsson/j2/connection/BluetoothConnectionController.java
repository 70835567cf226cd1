/*
 * Keeps one RFCOMM link to the accessory at a time on its own thread. Bonded devices advertising
 * the client UUID are tried first, then connections on the server UUID are accepted indefinitely.
 * While a link lives, serve reads frames and posts each command to the handler, and sendCommand
 * writes frames from any thread. Both share the socket fields under this object's lock. Observers
 * hear connects and disconnects on the main thread.
 */
package com.sonyericsson.j2.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.sonyericsson.j2.AhaLog;
import com.sonyericsson.j2.commands.AhaCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connects to the accessory over Bluetooth RFCOMM: first to bonded devices that offer the client
 * UUID, then it listens on the server UUID. Each command read is handed to the command handler as
 * a message whose what is the command code; observers are told on the main thread.
 */
public class BluetoothConnectionController implements ConnectionController {

    /**
     * The service UUIDs of the accessory.
     */
    public interface BluetoothConfiguration {
        UUID getAhaServerUUID();

        UUID getAhaClientUUID();
    }

    private static final String SERVICE_NAME = "Aha";

    private final Context mContext;
    private final BluetoothConfiguration mConfiguration;
    private final List<AhaConnectionObserver> mObservers =
            new CopyOnWriteArrayList<AhaConnectionObserver>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once before start; serve posts every command to it and has no null check.
     */
    private Handler mCommandHandler;
    /**
     * Current link, null with mOutputStream when no accessory is connected; both are read and
     * written only under this object's lock.
     */
    private BluetoothSocket mSocket;
    private OutputStream mOutputStream;

    public BluetoothConnectionController(Context context, BluetoothConfiguration configuration) {
        mContext = context;
        mConfiguration = configuration;
    }

    public void setCommandHandler(Handler commandHandler) {
        mCommandHandler = commandHandler;
    }

    /**
     * Starts connecting and listening on a background thread.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                connectAndListen();
            }
        }, "AhaConnection").start();
    }

    private void connectAndListen() {
        BluetoothAdapter adapter =
                mContext.getSystemService(BluetoothManager.class).getAdapter();
        try {
            UUID clientUuid = mConfiguration.getAhaClientUUID();
            // serve returns only when a link ends, so bonded devices are tried one after another,
            // and listening begins after the last one.
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                ParcelUuid[] uuids = device.getUuids();
                // getUuids gives the device's cached service UUIDs and may be null when none are
                // known; ParcelUuid compares by UUID value.
                if (uuids != null && List.of(uuids).contains(new ParcelUuid(clientUuid))) {
                    try {
                        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(clientUuid);
                        socket.connect();
                        serve(socket);
                    } catch (IOException e) {
                        AhaLog.d(e, "Could not connect to %s.", device.getAddress());
                    }
                }
            }
            BluetoothServerSocket serverSocket = adapter.listenUsingRfcommWithServiceRecord(
                    SERVICE_NAME, mConfiguration.getAhaServerUUID());
            while (true) {
                // accept blocks until an accessory connects, and the next accept waits until serve
                // is done with this link; a listen or accept failure ends the thread for good.
                serve(serverSocket.accept());
            }
        } catch (IOException e) {
            AhaLog.d(e, "Stopped listening for the accessory.");
        }
    }

    /**
     * Reads commands from the socket until the connection ends.
     */
    private void serve(BluetoothSocket socket) throws IOException {
        InputStream in = socket.getInputStream();
        synchronized (this) {
            mSocket = socket;
            mOutputStream = socket.getOutputStream();
        }
        notifyObservers(true);
        try {
            while (true) {
                // Any read IOException ends the link and runs the teardown below, including one
                // caused by closeConnection closing the socket.
                AhaCommand command = AhaCommand.readFrame(in);
                AhaLog.d("Received %s.", command);
                mCommandHandler.obtainMessage(command.getCode(), command).sendToTarget();
            }
        } catch (IOException e) {
            AhaLog.d("Connection ended: %s.", e.getMessage());
        }
        // The fields are cleared after closing, so later sendCommand calls drop their commands
        // instead of writing.
        closeConnection();
        synchronized (this) {
            mSocket = null;
            mOutputStream = null;
        }
        notifyObservers(false);
    }

    /**
     * Posted rather than run inline, so observers always run on the main thread, in the order the
     * links change.
     */
    private void notifyObservers(final boolean connected) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AhaConnectionObserver observer : mObservers) {
                    if (connected) {
                        observer.onConnected();
                    } else {
                        observer.onDisconnected();
                    }
                }
            }
        });
    }

    @Override
    public synchronized void sendCommand(AhaCommand command) {
        if (mOutputStream == null) {
            AhaLog.d("Not connected, dropped %s.", command);
            return;
        }
        try {
            command.writeFrame(mOutputStream);
            AhaLog.d("Sent %s.", command);
        } catch (IOException e) {
            AhaLog.d(e, "Failed sending %s.", command);
        }
    }

    @Override
    public void addConnectionObserver(AhaConnectionObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void removeConnectionObserver(AhaConnectionObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public synchronized void closeConnection() {
        if (mSocket != null) {
            try {
                mOutputStream.close();
                mSocket.close();
            } catch (IOException e) {
                AhaLog.d(e, "Failed closing the connection.");
            }
        }
    }
}
