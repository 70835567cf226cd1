/*
 * Its payload is two big-endian four-byte ints, offset then size, eight bytes in all; readPayload
 * reads them in the same order.
 */
package com.sonyericsson.j2.commands;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The accessory asks for a block of the firmware being updated.
 */
public class FotaBlockRequest extends AhaCommand {

    public static final int CODE = 132;

    private int mOffset;
    private int mSize;

    public FotaBlockRequest(int offset, int size) {
        super(CODE);
        mOffset = offset;
        mSize = size;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getSize() {
        return mSize;
    }

    @Override
    protected void writePayload(DataOutputStream out) throws IOException {
        // Offset 4096 and size 512 become 0, 0, 16, 0 then 0, 0, 2, 0.
        out.writeInt(mOffset);
        out.writeInt(mSize);
    }

    @Override
    protected void readPayload(DataInputStream in) throws IOException {
        mOffset = in.readInt();
        mSize = in.readInt();
    }
}
