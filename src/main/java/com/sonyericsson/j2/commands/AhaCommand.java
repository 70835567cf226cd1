/*
 * writeFrame asks the subclass for its payload and prefixes the code and length, and readFrame
 * reads one frame, picks the class by code and lets it parse its payload. Codes with no case in
 * create, such as the requests and TtsFinishedCmd, come back as a plain AhaCommand, so callers
 * tell them apart by getCode.
 */
package com.sonyericsson.j2.commands;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A command to or from the accessory. On the wire it is a frame: the code (one byte), the payload
 * length (unsigned short) and the payload. A command without a payload needs no subclass.
 */
public class AhaCommand {

    private final int mCode;

    public AhaCommand(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    protected void writePayload(DataOutputStream out) throws IOException {
    }

    protected void readPayload(DataInputStream in) throws IOException {
    }

    public void writeFrame(OutputStream out) throws IOException {
        // Buffering the payload first gives its length before the header is written; ControlKeyCmd
        // with key 3 becomes 144, 0, 1, 3.
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        writePayload(new DataOutputStream(payload));
        DataOutputStream frame = new DataOutputStream(out);
        // writeByte keeps the low eight bits and readUnsignedByte returns 0 to 255, so a code such
        // as 224 comes back unchanged.
        frame.writeByte(mCode);
        frame.writeShort(payload.size());
        payload.writeTo(frame);
        frame.flush();
    }

    /**
     * Reads one frame; blocks until it is complete.
     */
    public static AhaCommand readFrame(InputStream in) throws IOException {
        DataInputStream frame = new DataInputStream(in);
        int code = frame.readUnsignedByte();
        // The length is an unsigned big-endian short, 0 to 65535; readFully throws EOFException if
        // the stream ends first.
        byte[] payload = new byte[frame.readUnsignedShort()];
        frame.readFully(payload);
        AhaCommand command = create(code);
        // Parsing from the frame's own buffer keeps a subclass from reading past its frame and
        // lets readAllBytes take exactly the rest.
        command.readPayload(new DataInputStream(new ByteArrayInputStream(payload)));
        return command;
    }

    private static AhaCommand create(int code) {
        switch (code) {
        case FirmwareConfigResponse.CODE:
            // These constructor arguments are placeholders that readPayload overwrites.
            return new FirmwareConfigResponse(null);
        case ConnectionModePreferenceCommand.CODE:
            return new ConnectionModePreferenceCommand(null);
        case PairedDevicesResponse.CODE:
            return new PairedDevicesResponse(null);
        case FotaSizeResponse.CODE:
            return new FotaSizeResponse(0);
        case FotaBlockRequest.CODE:
            return new FotaBlockRequest(0, 0);
        case FotaBlockResponse.CODE:
            return new FotaBlockResponse(null);
        case A2dpSourceStateCmd.CODE:
            return new A2dpSourceStateCmd(false);
        case ReadEventCmd.CODE:
            return new ReadEventCmd(0, false);
        case ControlKeyCmd.CODE:
            return new ControlKeyCmd(0);
        case DisplayImageCmd.CODE:
            return new DisplayImageCmd(null);
        default:
            return new AhaCommand(code);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + mCode + ")";
    }
}
