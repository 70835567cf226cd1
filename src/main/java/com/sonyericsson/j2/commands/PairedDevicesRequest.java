/*
 * No payload; the frame is 227, 0, 0.
 */
package com.sonyericsson.j2.commands;

/**
 * Asks the accessory for its paired devices; it answers with PairedDevicesResponse.
 */
public class PairedDevicesRequest extends AhaCommand {

    public static final int CODE = 227;

    public PairedDevicesRequest() {
        super(CODE);
    }
}
