/*
 * Bundles the accessory state and the connection controller, both built elsewhere; the controller
 * also serves as the command sender, so commands go out through the same connection.
 */
package com.sonyericsson.j2;

import com.sonyericsson.j2.connection.ConnectionController;

/**
 * Gives the screens the accessory state and the connection to the accessory.
 */
public class AhaEngine {

    private final AccessoryState mAccessoryState;
    private final ConnectionController mConnectionController;

    public AhaEngine(AccessoryState accessoryState, ConnectionController connectionController) {
        mAccessoryState = accessoryState;
        mConnectionController = connectionController;
    }

    public AccessoryState getAccessoryState() {
        return mAccessoryState;
    }

    public ConnectionController getConnectionController() {
        return mConnectionController;
    }

    /**
     * Commands are sent through the connection controller.
     */
    public AhaCommandSender getCommandSender() {
        // Returning the controller as the sender means ConnectionController implements
        // AhaCommandSender.
        return mConnectionController;
    }
}
