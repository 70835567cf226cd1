/*
 * Keeps the whole firmware image in memory after load and hands out slices of it for the transfer.
 */
package com.sonyericsson.j2.fota;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Holds the firmware being sent to the accessory and serves it in blocks.
 */
public class FirmwareFetcher {

    private final Resources mResources;
    /**
     * Empty until load succeeds, so the size is 0 and every block is empty.
     */
    private byte[] mFirmware = new byte[0];

    public FirmwareFetcher(Resources resources) {
        mResources = resources;
    }

    public void load(int resourceId) throws IOException {
        try (InputStream in = mResources.openRawResource(resourceId)) {
            mFirmware = in.readAllBytes();
        }
    }

    public int getFirmwareSize() {
        return mFirmware.length;
    }

    /**
     * @return the block at offset, cut short at the end of the firmware.
     */
    public byte[] getBlockData(int offset, int size) {
        // With 1,000 bytes, offset 960 and size 64 give end 1,000 and 40 bytes; offset 1,200
        // clamps the start to 1,000 and gives none.
        int end = Math.min(mFirmware.length, offset + size);
        return Arrays.copyOfRange(mFirmware, Math.min(offset, end), end);
    }
}
