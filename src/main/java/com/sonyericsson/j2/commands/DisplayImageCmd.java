/*
 * The whole payload is the image bytes with no length of their own, so the frame's length field
 * limits an image to 65535 bytes.
 */
package com.sonyericsson.j2.commands;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A PNG image for the accessory's display.
 */
public class DisplayImageCmd extends AhaCommand {

    public static final int CODE = 145;

    private byte[] mData;

    public DisplayImageCmd(byte[] data) {
        super(CODE);
        mData = data;
    }

    public byte[] getImage() {
        return mData;
    }

    @Override
    protected void writePayload(DataOutputStream out) throws IOException {
        out.write(mData);
    }

    @Override
    protected void readPayload(DataInputStream in) throws IOException {
        // readAllBytes takes everything left in the frame's payload buffer.
        mData = in.readAllBytes();
    }
}
