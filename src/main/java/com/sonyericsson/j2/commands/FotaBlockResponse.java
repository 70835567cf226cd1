/*
 * The block is the whole payload with no inner length, so it ends where the frame says and holds
 * at most 65535 bytes.
 */
package com.sonyericsson.j2.commands;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A block of the firmware being updated.
 */
public class FotaBlockResponse extends AhaCommand {

    public static final int CODE = 133;

    private byte[] mData;

    public FotaBlockResponse(byte[] data) {
        super(CODE);
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    @Override
    protected void writePayload(DataOutputStream out) throws IOException {
        out.write(mData);
    }

    @Override
    protected void readPayload(DataInputStream in) throws IOException {
        // Reads the rest of the frame's payload buffer.
        mData = in.readAllBytes();
    }
}
