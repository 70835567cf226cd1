/*
 * Supplies fixed Bluetooth service UUIDs for the server and client roles, parsed from literals on
 * each call.
 */
package com.velnenor.smartconnect.raphael;

import com.sonyericsson.j2.connection.BluetoothConnectionController;

import java.util.UUID;

public class RaphaelBluetoothConfig implements BluetoothConnectionController.BluetoothConfiguration {

    @Override
    public UUID getAhaServerUUID() {
        return UUID.fromString("8E780622-3c51-11e1-8d8d-001cc4d601d8");
    }

    @Override
    public UUID getAhaClientUUID() {
        // Differs from the server UUID only in the first group's final hex digit.
        return UUID.fromString("8E780623-3c51-11e1-8d8d-001cc4d601d8");
    }
}
