/*
 * Plain holder of the accessory's versions, connection state, connection mode and two
 * paired-device slots; setters replace the stored objects and getters return them as stored,
 * without copies. Only the connected flag is volatile, so only its writes are guaranteed to be
 * visible to other threads.
 */
package com.sonyericsson.j2;

import com.sonyericsson.j2.commands.ConnectionModePreferenceCommand.ConnectionMode;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app knows of the connected accessory. The version list holds, by index, the software
 * id, the application version, the font version and the protocol version.
 */
public class AccessoryState {

    private List<String> mVersions = new ArrayList<String>();
    private volatile boolean mAppConnected;
    /**
     * This mode holds until setConnectionMode replaces it.
     */
    private ConnectionMode mConnectionMode = ConnectionMode.SINGLEPOINT_DEVICE_1;
    private DevicePairedToAccessory[] mPairedDevices = new DevicePairedToAccessory[2];

    public List<String> getVersions() {
        return mVersions;
    }

    public void setVersions(List<String> versions) {
        mVersions = versions;
    }

    public String getAppVersion() {
        return getVersion(1);
    }

    public String getProtocolVersion() {
        return getVersion(3);
    }

    private String getVersion(int index) {
        // Missing entries read as null: with two versions stored, getAppVersion gives index 1 and
        // getProtocolVersion gives null.
        return index < mVersions.size() ? mVersions.get(index) : null;
    }

    public boolean isAppConnected() {
        return mAppConnected;
    }

    public void setAppConnected(boolean appConnected) {
        mAppConnected = appConnected;
    }

    public ConnectionMode getConnectionMode() {
        return mConnectionMode;
    }

    public void setConnectionMode(ConnectionMode connectionMode) {
        mConnectionMode = connectionMode;
    }

    /**
     * Always two slots; a slot with no paired device holds null.
     */
    public DevicePairedToAccessory[] getPairedDevices() {
        return mPairedDevices;
    }

    public void setPairedDevices(DevicePairedToAccessory[] pairedDevices) {
        mPairedDevices = pairedDevices;
    }
}
