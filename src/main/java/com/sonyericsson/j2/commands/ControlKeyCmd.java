/*
 * Carries the key as one unsigned byte, 0 to 255; when written, larger values keep only their low
 * eight bits.
 */
package com.sonyericsson.j2.commands;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A key pressed on the accessory while a control is shown.
 */
public class ControlKeyCmd extends AhaCommand {

    public static final int CODE = 144;

    private int mKey;

    public ControlKeyCmd(int key) {
        super(CODE);
        mKey = key;
    }

    public int getKey() {
        return mKey;
    }

    @Override
    protected void writePayload(DataOutputStream out) throws IOException {
        out.writeByte(mKey);
    }

    @Override
    protected void readPayload(DataInputStream in) throws IOException {
        // The frame for key 3 is 144, 0, 1, 3.
        mKey = in.readUnsignedByte();
    }
}
