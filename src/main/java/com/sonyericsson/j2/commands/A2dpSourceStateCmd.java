/*
 * Carries one flag as its payload: writeBoolean sends 1 or 0, and readBoolean takes any nonzero
 * byte as true. A frame is therefore 141, 0, 1 and the flag byte.
 */
package com.sonyericsson.j2.commands;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The accessory tells whether this phone is its A2DP source; only then is text read aloud.
 */
public class A2dpSourceStateCmd extends AhaCommand {

    public static final int CODE = 141;

    private boolean mA2dpSource;

    public A2dpSourceStateCmd(boolean a2dpSource) {
        super(CODE);
        mA2dpSource = a2dpSource;
    }

    public boolean isA2dpSource() {
        return mA2dpSource;
    }

    @Override
    protected void writePayload(DataOutputStream out) throws IOException {
        out.writeBoolean(mA2dpSource);
    }

    @Override
    protected void readPayload(DataInputStream in) throws IOException {
        mA2dpSource = in.readBoolean();
    }
}
