/*
 * Its payload is a count byte followed by that many strings in modified UTF-8, each with its own
 * two-byte length. AccessoryState reads them in the same index order.
 */
package com.sonyericsson.j2.commands;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The accessory's versions: software id, application version, font version, protocol version.
 */
public class FirmwareConfigResponse extends AhaCommand {

    public static final int CODE = 225;

    private List<String> mVersions;

    public FirmwareConfigResponse(List<String> versions) {
        super(CODE);
        mVersions = versions;
    }

    public List<String> getVersions() {
        return mVersions;
    }

    @Override
    protected void writePayload(DataOutputStream out) throws IOException {
        // Two versions "1" and "2" encode as 2, then 0, 1, '1', then 0, 1, '2'.
        out.writeByte(mVersions.size());
        for (String version : mVersions) {
            out.writeUTF(version);
        }
    }

    @Override
    protected void readPayload(DataInputStream in) throws IOException {
        int count = in.readUnsignedByte();
        mVersions = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            mVersions.add(in.readUTF());
        }
    }
}
