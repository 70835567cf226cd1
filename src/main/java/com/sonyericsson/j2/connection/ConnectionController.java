/*
 * Abstracts the accessory link for the engine: commands leave through the inherited sender method,
 * observers hear connects and disconnects, and closeConnection drops the current link.
 */
package com.sonyericsson.j2.connection;

import com.sonyericsson.j2.AhaCommandSender;

/**
 * The link to the accessory: sends commands, tells observers of connects and disconnects.
 */
public interface ConnectionController extends AhaCommandSender {

    /**
     * Hears the accessory connect and disconnect.
     */
    interface AhaConnectionObserver {
        void onConnected();

        void onDisconnected();
    }

    void addConnectionObserver(AhaConnectionObserver observer);

    void removeConnectionObserver(AhaConnectionObserver observer);

    /**
     * Drops the current connection; the accessory may connect again.
     */
    void closeConnection();
}
