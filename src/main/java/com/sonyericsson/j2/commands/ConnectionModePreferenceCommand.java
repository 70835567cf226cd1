/*
 * Its payload, in either direction, is the mode's ordinal in one byte.
 */
package com.sonyericsson.j2.commands;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The accessory's connection mode: the accessory reports it, and the app sends the one the user
 * chooses.
 */
public class ConnectionModePreferenceCommand extends AhaCommand {

    public static final int CODE = 112;

    /**
     * Single point keeps one device connected, multipoint both; the number names the primary one.
     */
    public enum ConnectionMode {
        /**
         * The order of these constants is the wire format: SINGLEPOINT_DEVICE_1 is 0 and
         * MULTIPOINT_MASTER_2 is 3.
         */
        SINGLEPOINT_DEVICE_1, SINGLEPOINT_DEVICE_2, MULTIPOINT_MASTER_1, MULTIPOINT_MASTER_2;

        public static int getConnectionModeCount() {
            return values().length;
        }
    }

    private ConnectionMode mConnectionMode;

    public ConnectionModePreferenceCommand(ConnectionMode connectionMode) {
        super(CODE);
        mConnectionMode = connectionMode;
    }

    public ConnectionMode getConnectionMode() {
        return mConnectionMode;
    }

    @Override
    protected void writePayload(DataOutputStream out) throws IOException {
        out.writeByte(mConnectionMode.ordinal());
    }

    @Override
    protected void readPayload(DataInputStream in) throws IOException {
        // The byte read indexes values(), so byte 2 gives MULTIPOINT_MASTER_1.
        mConnectionMode = ConnectionMode.values()[in.readUnsignedByte()];
    }
}
