/*
 * Its payload is the event id as a big-endian four-byte int, then the app-name flag as one byte.
 * That makes five bytes in all, read back in the same order.
 */
package com.sonyericsson.j2.commands;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The accessory asks for an event to be read aloud, with or without the name of its app.
 */
public class ReadEventCmd extends AhaCommand {

    public static final int CODE = 142;

    private int mEventId;
    private boolean mIncludeAppName;

    public ReadEventCmd(int eventId, boolean includeAppName) {
        super(CODE);
        mEventId = eventId;
        mIncludeAppName = includeAppName;
    }

    public int getEventId() {
        return mEventId;
    }

    public boolean isIncludeAppName() {
        return mIncludeAppName;
    }

    @Override
    protected void writePayload(DataOutputStream out) throws IOException {
        // Event 7 with the app name gives 0, 0, 0, 7, 1.
        out.writeInt(mEventId);
        out.writeBoolean(mIncludeAppName);
    }

    @Override
    protected void readPayload(DataInputStream in) throws IOException {
        mEventId = in.readInt();
        mIncludeAppName = in.readBoolean();
    }
}
