/*
 * Its payload is one big-endian four-byte int, so a size of 65536 gives the frame 131, 0, 4, 0, 1,
 * 0, 0.
 */
package com.sonyericsson.j2.commands;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The size in bytes of the firmware being updated.
 */
public class FotaSizeResponse extends AhaCommand {

    public static final int CODE = 131;

    private int mSize;

    public FotaSizeResponse(int size) {
        super(CODE);
        mSize = size;
    }

    public int getSize() {
        return mSize;
    }

    @Override
    protected void writePayload(DataOutputStream out) throws IOException {
        out.writeInt(mSize);
    }

    @Override
    protected void readPayload(DataInputStream in) throws IOException {
        mSize = in.readInt();
    }
}
