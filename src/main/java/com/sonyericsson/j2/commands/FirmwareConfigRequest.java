/*
 * No payload; the frame is 224, 0, 0.
 */
package com.sonyericsson.j2.commands;

/**
 * Asks the accessory for its versions; it answers with FirmwareConfigResponse.
 */
public class FirmwareConfigRequest extends AhaCommand {

    public static final int CODE = 224;

    public FirmwareConfigRequest() {
        super(CODE);
    }
}
