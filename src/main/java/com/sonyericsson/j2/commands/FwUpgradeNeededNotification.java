/*
 * Sends no payload; its frame is the three bytes 226, 0, 0.
 */
package com.sonyericsson.j2.commands;

/**
 * Tells the accessory that its protocol version is not supported and its firmware must be updated.
 */
public class FwUpgradeNeededNotification extends AhaCommand {

    public static final int CODE = 226;

    public FwUpgradeNeededNotification() {
        super(CODE);
    }
}
