/*
 * Immutable record of one paired device: its slot, name and class, all set once in the
 * constructor.
 */
package com.sonyericsson.j2;

/**
 * A phone, computer or tablet paired to one of the accessory's two slots.
 */
public class DevicePairedToAccessory {

    /**
     * Each constant's ordinal is its byte on the wire in PairedDevicesResponse, so the order must
     * stay as it is.
     */
    public enum DeviceClass { PHONE, COMPUTER, TABLET }

    private final int mSlotIndex;
    private final String mName;
    private final DeviceClass mDeviceClass;

    public DevicePairedToAccessory(int slotIndex, String name, DeviceClass deviceClass) {
        mSlotIndex = slotIndex;
        mName = name;
        mDeviceClass = deviceClass;
    }

    public int getSlotIndex() {
        return mSlotIndex;
    }

    public String getName() {
        return mName;
    }

    public DeviceClass getDeviceClass() {
        return mDeviceClass;
    }
}
