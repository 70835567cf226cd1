/*
 * Has no payload, so its frame is the three bytes 111, 0, 0.
 */
package com.sonyericsson.j2.commands;

/**
 * Asks the accessory for its connection mode; it answers with ConnectionModePreferenceCommand.
 */
public class ConnectionModePreferenceRequest extends AhaCommand {

    public static final int CODE = 111;

    public ConnectionModePreferenceRequest() {
        super(CODE);
    }
}
