/*
 * Each slot is a presence flag; a present slot adds its name in modified UTF-8 and its class
 * ordinal as one byte. Reading always fills exactly two slots and sets each device's slot index
 * from its position.
 */
package com.sonyericsson.j2.commands;

import com.sonyericsson.j2.DevicePairedToAccessory;
import com.sonyericsson.j2.DevicePairedToAccessory.DeviceClass;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The devices paired to the accessory's two slots; an empty slot is null.
 */
public class PairedDevicesResponse extends AhaCommand {

    public static final int CODE = 228;

    private DevicePairedToAccessory[] mPairedDevices;

    public PairedDevicesResponse(DevicePairedToAccessory[] pairedDevices) {
        super(CODE);
        mPairedDevices = pairedDevices;
    }

    public DevicePairedToAccessory[] getPairedDevices() {
        return mPairedDevices;
    }

    @Override
    protected void writePayload(DataOutputStream out) throws IOException {
        // Writes one entry per array element, so an array of two matches what readPayload expects.
        for (DevicePairedToAccessory device : mPairedDevices) {
            out.writeBoolean(device != null);
            if (device != null) {
                out.writeUTF(device.getName());
                out.writeByte(device.getDeviceClass().ordinal());
            }
        }
    }

    @Override
    protected void readPayload(DataInputStream in) throws IOException {
        mPairedDevices = new DevicePairedToAccessory[2];
        for (int slot = 0; slot < mPairedDevices.length; slot++) {
            if (in.readBoolean()) {
                // Slot 0 empty and slot 1 a phone named "A" are read from 0, 1, 0, 1, 'A', 0.
                mPairedDevices[slot] = new DevicePairedToAccessory(slot, in.readUTF(),
                        DeviceClass.values()[in.readUnsignedByte()]);
            }
        }
    }
}
