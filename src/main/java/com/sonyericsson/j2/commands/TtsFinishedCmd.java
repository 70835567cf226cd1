/*
 * No payload; the frame is 140, 0, 0.
 */
package com.sonyericsson.j2.commands;

/**
 * Tells the accessory that the text it asked for has been read.
 */
public class TtsFinishedCmd extends AhaCommand {

    public static final int CODE = 140;

    public TtsFinishedCmd() {
        super(CODE);
    }
}
